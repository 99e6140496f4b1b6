/*
 * Receives a value from an RxJava stream and shows it in the dialog's QR image view; the value
 * must be a Bitmap.
 */
package qrcode;

import android.graphics.Bitmap;

import com.valdalix.x2pro.ui.program.dialog.QRCodeDialog;

import io.reactivex.functions.Consumer;

public class BitmapConsumer implements Consumer {
    public final QRCodeDialog dialog;

    public BitmapConsumer(QRCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(Object bitmap) {
        dialog.qrImage.setImageBitmap((Bitmap) bitmap);
    }
}
