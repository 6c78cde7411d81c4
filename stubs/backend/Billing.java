// Stand-in for the billing part of the app's backend: it makes orders, their pay codes (scan and
// PIX) and answers their state. Every order stays unpaid; only a test's own call to markPaid
// marks one paid. Times are written as the app reads them: "yyyy-MM-dd HH:mm:ss" in UTC.
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import backend.BackendServer.Reply;

public class Billing {
    private static final long PAID_PERIOD_MS = 30L * 24 * 60 * 60 * 1000;

    private static class Order {
        final long id;
        final String code;
        final long createdMillis = System.currentTimeMillis();
        volatile long paidMillis;
        volatile boolean cancelled;

        Order(long id, String code) {
            this.id = id;
            this.code = code;
        }
    }

    private final BackendServer server;
    private final AtomicLong lastId = new AtomicLong();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();

    Billing(BackendServer server) {
        this.server = server;
        server.route("api/order/create", this::createOrder);
        server.route("api/order/status", this::orderStatus);
        server.route("api/pay/wechat", fields -> scanCode("wechat", fields));
        server.route("api/pay/alipay", fields -> scanCode("alipay", fields));
        server.route("api/pix/pay", this::pixPay);
        server.route("api/pix/qr", this::pixQr);
        server.route("api/pix/check", this::pixCheck);
        server.route("api/pix/cancel", this::pixCancel);
    }

    /** A test's own call: marks the order (by id or PIX code) paid now. */
    public void markPaid(String orderIdOrCode) {
        orders.get(orderIdOrCode).paidMillis = System.currentTimeMillis();
    }

    private Order newOrder(boolean pix) {
        long id = lastId.incrementAndGet();
        Order order = new Order(id, pix ? String.format(Locale.US, "PIX%08d", id) : null);
        orders.put(String.valueOf(id), order);
        if (pix) {
            orders.put(order.code, order);
        }
        return order;
    }

    /** An order for a VIP package (vippackid) or a movie (movieid). */
    private Reply createOrder(Map<String, String> fields) {
        String type = fields.get("targettype");
        String item = "VipPackage".equals(type) ? fields.get("vippackid") : "Movie".equals(type) ? fields.get("movieid") : null;
        if (item == null || item.isEmpty() || "0".equals(item)) {
            return Reply.json(200, "{\"status\":\"0\",\"error\":\"nothing to buy\"}");
        }
        return Reply.json(200, "{\"status\":\"1\",\"orderId\":" + newOrder(false).id + "}");
    }

    /** Status "2" once paid, else "1"; error "ok" for a known order. */
    private Reply orderStatus(Map<String, String> fields) {
        Order order = orders.get(String.valueOf(fields.get("orderId")));
        if (order == null) {
            return Reply.json(200, "{\"status\":\"0\",\"error\":\"order not found\"}");
        }
        return Reply.json(200, "{\"status\":\"" + (order.paidMillis > 0 ? "2" : "1") + "\",\"error\":\"ok\"}");
    }

    /** The text that the app shows as a scan code: the order's pay page on this server. */
    private Reply scanCode(String channel, Map<String, String> fields) {
        Order order = orders.get(String.valueOf(fields.get("orderid")));
        if (order == null) {
            return Reply.json(404, "{\"msg\":\"order not found\"}");
        }
        return Reply.text(server.url() + "pay/" + channel + "/" + order.id);
    }

    /** A new PIX order for the package (cardId); the old code (oldPixId), if any, is cancelled. */
    private Reply pixPay(Map<String, String> fields) {
        if (fields.getOrDefault("cardId", "").isEmpty()) {
            return Reply.json(400, "{\"msg\":\"no package\"}");
        }
        Order old = orders.get(fields.getOrDefault("oldPixId", ""));
        if (old != null) {
            old.cancelled = true;
        }
        Order order = newOrder(true);
        return Reply.json(200, "{\"orderId\":" + order.id + ",\"code\":\"" + order.code + "\",\"qrUrl\":\""
                + server.url() + "api/pix/qr?code=" + order.code + "\"}");
    }

    /** The PIX code as a PNG QR image. */
    private Reply pixQr(Map<String, String> fields) throws IOException {
        Order order = orders.get(fields.getOrDefault("code", ""));
        if (order == null || order.code == null) {
            return Reply.json(404, "{\"msg\":\"order not found\"}");
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(order.code, BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /** Paid: the end of the paid period. Unpaid: 402 with the order's creation time. */
    private Reply pixCheck(Map<String, String> fields) {
        Order order = orders.get(fields.getOrDefault("code", ""));
        if (order == null || order.code == null || order.cancelled) {
            return Reply.json(404, "{\"msg\":\"order not found\"}");
        }
        if (order.paidMillis > 0) {
            return Reply.json(200, "{\"createTime\":\"" + time(order.createdMillis) + "\",\"expiredTime\":\""
                    + time(order.paidMillis + PAID_PERIOD_MS) + "\"}");
        }
        return Reply.json(402, "{\"msg\":\"processing\",\"data\":{\"createTime\":\"" + time(order.createdMillis)
                + "\",\"message\":\"waiting for the payment\"}}");
    }

    private Reply pixCancel(Map<String, String> fields) {
        Order order = orders.get(fields.getOrDefault("code", ""));
        if (order == null || order.code == null) {
            return Reply.json(404, "{\"msg\":\"order not found\"}");
        }
        order.cancelled = true;
        return Reply.json(200, "{\"msg\":\"cancelled\"}");
    }

    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }
}
