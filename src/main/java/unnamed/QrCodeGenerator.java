/*
 * Two unrelated helpers: generate renders a ZXing bit matrix into an ARGB bitmap, and
 * formatDuration spells out a span in hours, minutes and seconds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** Draws text as a QR code. */
public final class QrCodeGenerator {
    private QrCodeGenerator() {
    }

    /** A width x height black-on-white QR code of the content; null when it cannot be encoded. */
    public static Bitmap generate(String content, int width, int height) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            return null;
        }
        // Row-major pixels, one int each, so a 300 x 300 code takes 90,000 ints; set bits become
        // black.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The milliseconds as hours, minutes and seconds with the units, e.g. "+1h5min0s"; withSign puts
     * "+" or "-" in front, skipZeroUnits leaves out a zero hour or minute part that leads.
     */
    public static String formatDuration(long millis, boolean withSign, String hourUnit, String minuteUnit,
            String secondUnit, boolean skipZeroUnits) {
        // Sub-second parts are cut off, so 999 ms shows as 0 seconds, and 0 gets "+" when signed.
        long seconds = Math.abs(millis) / 1000L;
        StringBuilder text = new StringBuilder(withSign ? (millis < 0L ? "-" : "+") : "");
        // A unit is skipped only while the whole span is below it: with units h, min and s,
        // -65,000 ms signed and skipping gives "-1min5s", but 3,605,000 ms still gives "1h0min5s".
        if (!skipZeroUnits || seconds >= 3600L) {
            text.append(seconds / 3600L).append(hourUnit);
        }
        if (!skipZeroUnits || seconds >= 60L) {
            text.append(seconds / 60L % 60L).append(minuteUnit);
        }
        return text.append(seconds % 60L).append(secondUnit).toString();
    }
}
