/*
 * RxJava mapping step that renders a view into a bitmap, writes it as a PNG file in the app's
 * storage directory and registers that file in the media store, yielding true once the file is
 * written. The bitmap is also kept on the dialog as qrBitmap, which the rest of the method reads
 * back. An existing media row for the same path is updated; otherwise a new one is inserted. A
 * media scan is then started for the file.
 */
package qrcode;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.valdalix.x2pro.ui.program.dialog.QRCodeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.update.FileUtils;

import io.reactivex.functions.Function;

public class ViewSaver implements Function {
    public final QRCodeDialog dialog;
    public final Context context;
    public final String fileName;

    public ViewSaver(QRCodeDialog dialog, Context context, String fileName) {
        this.dialog = dialog;
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public Object apply(Object obj) {
        View view = (View) obj;
        QRCodeDialog owner = dialog;
        // The view must already have a non-zero width and height, because Bitmap.createBitmap
        // rejects zero dimensions.
        int width = view.getWidth();
        int height = view.getHeight();
        // Renders the view onto a bitmap filled with the dialog's background colour.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Context ownerContext = owner.getContext();
        boolean saved = false;
        // Without a context the background colour cannot be read, so no bitmap is made, qrBitmap
        // is cleared and the result is false.
        if (ownerContext != null) {
            canvas.drawColor(owner.getContext().getResources().getColor(2131034890));
            view.layout(0, 0, width, height);
            view.draw(canvas);
        } else {
            bitmap = null;
        }
        owner.qrBitmap = bitmap;
        Bitmap qrBitmap = dialog.qrBitmap;
        if (qrBitmap != null) {
            String displayName = fileName + ".png";
            String storageDir = FileUtils.getStorageDir(context);
            File file = new File(storageDir, displayName);
            // A failed write ends the step with false before any media-store work.
            try (FileOutputStream stream = new FileOutputStream(file)) {
                qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return saved;
            }
            String absolutePath = file.getAbsolutePath();
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = context.getContentResolver();
            values.put("description", "Acme-Charger");
            // The absolute path stored here is also the key for the lookup below. From API 29 the
            // media store owns _data and refuses it on insert.
            if (Build.VERSION.SDK_INT < 29) values.put("_data", absolutePath);
            values.put("title", context.getString(com.valdalix.x2pro.R.string.app_name));
            values.put("_display_name", displayName);
            values.put("mime_type", "image/png");
            values.put("width", Integer.valueOf(qrBitmap.getWidth()));
            values.put("height", Integer.valueOf(qrBitmap.getHeight()));
            // The size is read back from the file just written, after its stream has been flushed
            // and closed.
            values.put("_size", Long.valueOf(new File(absolutePath).length()));
            if (Build.VERSION.SDK_INT >= 29) {
                values.put("is_pending", Integer.valueOf(0));
            }
            String[] projection = {"_id", "_data"};
            String[] selectionArgs = {absolutePath};
            ContentResolver queryResolver = context.getContentResolver();
            // Looks up an existing media entry for the same file path.
            Uri uri = null;
            // Any query failure is logged and treated as no existing row, which leads to an
            // insert.
            try {
                Uri found = null;
                try (Cursor cursor = queryResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        "_data=? ", selectionArgs, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        cursor.close();
                        found = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                    }
                }
                uri = found;
            } catch (Exception e) {
                Log.e("SdUtils", e.getMessage());
            }
            if (uri != null) {
                contentResolver.update(uri, values, null, null);
            } else {
                if (Build.VERSION.SDK_INT >= 29) {
                    values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
                }
                // date_added is in seconds and datetaken in milliseconds: a clock value of 5,000
                // ms gives date_added 5.
                values.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000L));
                // The row goes to external images when external storage is mounted, otherwise to
                // internal images.
                uri = contentResolver.insert(Environment.getExternalStorageState().equals("mounted")
                        ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                        values);
            }
            if (uri != null) {
                new QRCodeDialog.MediaScanClient(dialog.getContext(), file);
            }
            // The result is true once the file is written, whether or not the media store accepted
            // the row.
            saved = true;
        }
        return saved;
    }
}
