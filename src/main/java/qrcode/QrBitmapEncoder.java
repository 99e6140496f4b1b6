/*
 * RxJava mapping step that turns a string into a square black-and-white QR code bitmap of the size
 * given at construction. ZXing encodes the text into a module matrix, which is copied pixel by
 * pixel into an ARGB bitmap.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.valdalix.x2pro.ui.program.dialog.QRCodeDialog;

import coroutines.MessageReporter;

import java.util.Hashtable;

import io.reactivex.functions.Function;

public class QrBitmapEncoder implements Function {
    public final int size;

    public QrBitmapEncoder(QRCodeDialog dialog, int size) {
        this.size = size;

    }

    @Override
    public Object apply(Object obj) {
        String content = (String) obj;
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H error correction and a zero margin make the code fill the whole bitmap with no
        // quiet zone; the text is encoded as UTF-8.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        int side = size;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side, hints);
            // Pixels are stored row by row: with size 300 the array holds 90,000 entries, and
            // module x=5, y=2 lands at index 2*300+5 = 605.
            int[] pixels = new int[side * side];
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    boolean dark = matrix.get(x, y);
                    // Black for set modules, white otherwise.
                    if (dark) {
                        pixels[(y * side) + x] = Color.BLACK;
                    } else {
                        pixels[(y * side) + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, side, 0, 0, side, side);
            return bitmap;
        } catch (Exception e) {
            // Encoding errors are reported and mapped to null instead of propagating.
            MessageReporter.report(e.getMessage());
            return null;
        }
    }
}
