/*
 * Checks the scan-to-pay screen through AppStart. Each test launches the screen with intent extras
 * and MainApp settings, drives it with the same step strings as the start command, and matches the
 * printed screen text. The @After stop() ends every launch, destroys the screens and writes
 * MainApp's fields back, so no test sees another's backend or fields. Orders are marked paid
 * through the backend's billing, using the order id cut from the QR code's URL.
 */
package android.media.ViviTV.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.ViviTV.AppStart;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The purchase screen's jobs, each run as the start command runs them. */
@RunWith(RobolectricTestRunner.class)
public class ScanPurchaseActivityTest {
    /**
     * These are the extras for buying a VIP package. purchaseInfo is read from JSON as an
     * unnamed.PurchaseInfo whose name is Gold.
     */
    private static final String VIP = "payType=VipPackage;purchaseID=3;moviePrice=9.90;"
            + "purchaseInfo:unnamed.PurchaseInfo={\"name\":\"Gold\"}";

    /**
     * The returned screen has an empty title and holds only the toasts shown since the previous
     * screen() call.
     */
    private static String screenAfter(String... steps) {
        for (String step : steps) {
            AppStart.step(step);
        }
        return AppStart.screen("");
    }

    @After
    public void stop() throws Exception {
        AppStart.stop();
    }

    @Test
    public void vipPackageShowsItsWechatCodeAndPollsTheOrderUntilPaid() throws Exception {
        AppStart.launch(ScanPurchaseActivity.class, VIP, "");
        // Four seconds give the screen time to create the order and poll it several times before
        // anything is read.
        String screen = screenAfter("wait 4000");
        assertTrue(screen, screen.contains("tv_vip_name: Gold\n") && screen.contains("tv_price: 9.90\n"));
        assertTrue(screen, screen.contains("tv_hint: Scan the code with WeChat to pay"));
        // No toast at all may have appeared: neither an error nor an early payment notice.
        assertFalse(screen, screen.contains("toast"));
        AppStart.server.billing.markPaid(screen.replaceAll("(?s).*\\[QR http://[^ ]*/pay/wechat/(\\d+)].*", "$1"));
        // The next polls see the order as paid and confirm it by toast.
        assertTrue(screenAfter("wait 2000").contains("toast: Payment received"));
    }

    @Test
    public void focusOnAlipayMakesANewOrderWithTheAlipayCode() throws Exception {
        AppStart.launch(ScanPurchaseActivity.class, VIP, "");
        // The screen does not use DPAD_RIGHT, so AppStart moves focus to the Alipay button, and
        // that focus alone makes a new order.
        String screen = screenAfter("key DPAD_RIGHT");
        assertTrue(screen, screen.contains("rb_ali_scan (focused)") && screen.contains("/pay/alipay/"));
        assertTrue(screen, screen.contains("tv_hint: Scan the code with Alipay to pay"));
    }

    @Test
    public void anOrderNoLongerShownIsNoLongerPolled() throws Exception {
        AppStart.launch(ScanPurchaseActivity.class, VIP, "");
        // The WeChat order id is taken before the switch, so it can be paid after it is no longer
        // shown.
        String wechat = AppStart.screen("").replaceAll("(?s).*\\[QR http://[^ ]*/pay/wechat/(\\d+)].*", "$1");
        assertTrue(screenAfter("key DPAD_RIGHT").contains("/pay/alipay/"));
        AppStart.server.billing.markPaid(wechat);
        String screen = screenAfter("wait 4000");
        // Paying the hidden order must bring no success toast, because only the shown order is
        // polled.
        assertFalse(screen, screen.contains("toast: Payment received"));
    }

    @Test
    public void moviePurchaseShowsTheMoviePriceAndCode() throws Exception {
        AppStart.launch(ScanPurchaseActivity.class, "payType=Movie;movieId=7;moviePrice=3.50", "");
        String screen = AppStart.screen("");
        assertTrue(screen, screen.contains("tv_price: 3.50") && screen.contains("/pay/wechat/"));
    }

    @Test
    public void customerServiceModeShowsTheContactHintAndMakesNoOrder() throws Exception {
        AppStart.launch(ScanPurchaseActivity.class, VIP, "customerServiceOnly=true");
        // Moving to Alipay and refreshing still shows only the contact image, and no decoded QR
        // code appears.
        String screen = screenAfter("key DPAD_RIGHT", "click tv_refresh");
        assertTrue(screen, screen.contains("tv_hint: Please contact customer service to buy"));
        assertTrue(screen, screen.contains("iv_qr_code: [ic_customer_service]") && !screen.contains("QR"));
    }

    @Test
    public void pixCodeCountsDownRefreshesAndIsCheckedAgainstItsPayWindow() throws Exception {
        AppStart.launch(ScanPurchaseActivity.class, VIP, "pixPayEnabled=true");
        // The countdown starts at 20 minutes, so 5.3 s later it shows 19 min 55 s.
        String screen = screenAfter("wait 300", "wait 5000");
        assertTrue(screen, screen.contains("[QR PIX00000001]") && screen.contains("Code valid for 19 min 55 s"));
        screen = screenAfter("click tv_refresh", "wait 300", "click tv_check");
        // A refresh brings the next code with a full 20 minutes again.
        assertTrue(screen, screen.contains("[QR PIX00000002]") && screen.contains("Code valid for 20 min 0 s"));
        assertTrue(screen, screen.contains("toast: The payment is still being processed"));
        assertTrue(screen, screen.contains("dialog PaymentCodeDialog:\n    tv_pay_countdown: Code valid for 29 min 59 s"));
        // Thirty-one minutes pass the dialog's 30-minute pay window, which showed 29 min 59 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        screen = screenAfter("click tv_check");
        assertTrue(screen, screen.contains("tv_remaining: The code has expired"));
        // endsWith makes this toast the last line printed.
        assertTrue(screen, screen.endsWith("toast: The time to pay this order is over\n"));
        AppStart.server.billing.markPaid("PIX00000002");
        screen = screenAfter("click tv_check");
        // Once the backend reports the order paid, a check shows success even after the window.
        assertTrue(screen, screen.contains("tv_dialog_message: Payment successful"));
    }

    @Test
    public void backAsksAndReturnFinishesWithoutSuccessWhileUnpaid() throws Exception {
        AppStart.launch(ScanPurchaseActivity.class, VIP, "");
        String screen = screenAfter("key BACK");
        // BACK goes through press(), with a settle between down and up, so the confirm dialog is
        // what shows.
        assertTrue(screen, screen.contains("dialog ConfirmDialog:\n    tv_dialog_message: Have you finished paying?"));
        screen = screenAfter("click btn_dialog_negative");
        // The negative button finishes the screen with result code 1 and a null result extra.
        assertTrue(screen, screen.contains("finished, result code 1 Bundle[{result=null}]"));
    }

    @Test
    public void backReleasedOnTheScreenItselfLeavesItOpenUnderItsDialog() throws Exception {
        ScanPurchaseActivity activity = AppStart.launch(ScanPurchaseActivity.class, VIP, "");
        // These events bypass AppStart's dialog routing, so the up reaches the activity itself
        // while its dialog is showing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertTrue(AppStart.screen("").contains("dialog ConfirmDialog:\n    tv_dialog_message: Have you finished paying?"));
    }

    @Test
    public void orderErrorsAreToldByToast() throws Exception {
        // Without purchaseID the screen refuses to order and says so by toast.
        AppStart.launch(ScanPurchaseActivity.class, VIP.replace("purchaseID=3;", ""), "");
        assertTrue(AppStart.screen("").contains("toast: Please choose a package first"));
        // Each launch starts its own backend, so the first run is stopped before the second.
        AppStart.stop();
        // The serverUrl setting is applied after the backend's URL, so requests go to port 1 and
        // order creation fails.
        AppStart.launch(ScanPurchaseActivity.class, VIP, "serverUrl=http://127.0.0.1:1/");
        assertTrue(AppStart.screen("").contains("toast: Could not create the order, please try again"));
    }
}
