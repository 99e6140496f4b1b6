/*
 * Shows one charge setting in a popup (battery type, cell count, mode, current, date and a hash of
 * the setting) beside a QR image. The QR image encodes JSON that pairs the hash with the hex form
 * of the packet built from the setting. The QR bitmap is encoded on the computation scheduler and
 * handed to BitmapConsumer on the main thread. The save button renders the content view on the io
 * scheduler through ViewSaver and reports the outcome on the main thread. Both subscriptions share
 * one CompositeDisposable, which onDestroy disposes before recycling qrBitmap. MediaScanClient
 * asks the media scanner to index one saved PNG.
 */
package com.valdalix.x2pro.ui.program.dialog;

import com.clj.fastble.utils.HexUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import app.charger.ChargeOptions;

import com.google.gson.Gson;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.jsonbean.ChargeSN;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import qrcode.ActionClickListener;
import qrcode.BitmapConsumer;
import qrcode.QrBitmapEncoder;
import qrcode.ViewSaver;

import app.update.FileUtils;
import app.update.PacketCodec;

@SuppressLint("ViewConstructor")
public class QRCodeDialog extends CenterPopupView {

    /**
     * Source of every displayed value and of the QR payload; it is read only in onCreate.
     */
    public final ChargeSetting setting;
    public TextView batteryNumText;
    public TextView batteryTypeText;
    public TextView snText;
    /**
     * Recycled in onDestroy unless it is null or already recycled.
     */
    public Bitmap qrBitmap;
    public TextView currentText;
    public TextView chargeModeText;
    public ImageView qrImage;
    /**
     * Hash of the setting, assigned in onCreate. It is shown in snText, put into the QR JSON and
     * passed to ViewSaver when a save is clicked.
     */
    public String sn;
    public TextView dateText;
    /**
     * Created in onCreate and disposed in onDestroy, which cancels a pending save or QR encode so
     * neither delivers to a closed dialog.
     */
    public CompositeDisposable disposables;

    public static final int NONE = 0x00;

    public QRCodeDialog(@NonNull Context context, ChargeSetting setting) {
        super(context);
        this.setting = setting;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_qr_code;
    }

    @Override
    public void onCreate() {
        // Must exist before the QR subscription is added below and before any save click adds its
        // subscription.
        disposables = new CompositeDisposable();
        Button saveButton = findViewById(R.id.button_save);
        Button actionButtonDone = findViewById(R.id.button_action_done);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = findViewById(R.id.layout_content);
                Context context = getContext();
                Observable saveObservable;
                // Without the media permission the save is reported as failed
                if (!XXPermissions.isGranted(context, "android.permission.READ_MEDIA_IMAGES")) {
                    // A refused permission still goes through the main-thread consumer below, so
                    // it shows the same failure toast as a failed save.
                    saveObservable = Observable.just(Boolean.FALSE).observeOn(AndroidSchedulers.mainThread());
                } else {
                    Objects.requireNonNull(contentView, "item is null");
                    // Rendering and writing the view runs off the UI thread. The map result is
                    // then moved back to the main thread, because the consumer shows toasts and
                    // dismisses the dialog.
                    Observable viewObservable = new ObservableJust<>(contentView).observeOn(Schedulers.io());
                    // Reads sn at click time, which is after onCreate has assigned it.
                    ViewSaver viewSaver = new ViewSaver(QRCodeDialog.this, context, sn);
                    saveObservable = new ObservableMap<>(viewObservable, viewSaver).observeOn(AndroidSchedulers.mainThread());
                }
                // A thrown error shows the same failure toast as a false result, so the user sees
                // one message for both.
                disposables.add(saveObservable.subscribe(new Consumer() {
                    @Override
                    public void accept(Object saveSuccess) {
                        if ((Boolean) saveSuccess) {
                            File storageDir = new File(FileUtils.getStorageDir(getContext()));
                            // Shows the storage path with the external storage root stripped, or
                            // nothing if the directory is missing. For example, a root of
                            // /storage/emulated/0 and a directory of
                            // /storage/emulated/0/Pictures/App shows /Pictures/App. replaceFirst
                            // treats the root path as a regular expression.
                            Toast.makeText(getContext(), getContext().getString(R.string.saved_image_to) + (storageDir.exists() ? storageDir.getAbsolutePath().replaceFirst(Environment.getExternalStorageDirectory().getAbsolutePath(), "") : ""), Toast.LENGTH_LONG).show();
                            // Set before dismiss() so the action is attached when the dismissal
                            // runs.
                            QRCodeDialog.this.dismissWithRunnable = new SaveDismissAction(this);
                            QRCodeDialog.this.dismiss();
                        } else {
                            ToastUtils.show(R.string.save_failed);
                        }
                    }
                }, throwable -> {
                    ToastUtils.show(R.string.save_failed);
                }, Functions.EMPTY_ACTION));

            }
        });


        actionButtonDone.setOnClickListener(new ActionClickListener(this, NONE));

        batteryTypeText = findViewById(R.id.mode);
        batteryNumText = findViewById(R.id.time);
        chargeModeText = findViewById(R.id.state);
        currentText = findViewById(R.id.item);
        snText = findViewById(R.id.sn);
        qrImage = findViewById(R.id.qr_code);
        dateText = findViewById(R.id.update);


        batteryTypeText.setText(BatteryType.fromValue(setting.batteryType).label);
        // A DJI type, or a cell count of 0, shows the label on its own. Any other type gets "S"
        // appended, so a label of 4 reads "4S".
        if (setting.batteryType != BatteryType.DJI.value && setting.batteryNum != 0) {
            batteryNumText.setText(BatteryNum.fromValue(setting.batteryNum).label + "S");
        } else {
            batteryNumText.setText(BatteryNum.fromValue(setting.batteryNum).label);
        }
        chargeModeText.setText(ChargeMode.fromValue(setting.chargeMode).label);
        // The current shown depends on the charge mode
        switch (ChargeMode.fromValue(setting.chargeMode).ordinal()) {
            // Cases match enum ordinals, so reordering ChargeMode changes which list is used.
            // Current values in the setting are 1-based, so chargeCurrent 1 reads index 0.
            // Ordinals with no case leave the text unset.
            case 0:
            case 1:
            case 2:
            case 4:
            case 7:
                currentText.setText(ChargeOptions.getInstance().getCurrentsFull().get(setting.chargeCurrent - 1).name);
                break;
            case 3:
                currentText.setText(ChargeOptions.getInstance().getCurrentsLow().get(setting.dischargeCurrent - 1).name);
                break;
            case 6:
                currentText.setText(ChargeOptions.getInstance().getAllCurrents().get(setting.feedbackCurrent - 1).name);
                break;
            case 5:
                // This mode shows both currents as "charge/discharge", each from its own list.
                currentText.setText(ChargeOptions.getInstance().getCurrentsFull().get(setting.chargeCurrent - 1).name + "/" + ChargeOptions.getInstance().getCurrentsLow().get(setting.dischargeCurrent - 1).name);
                break;
            default:
                break;
        }
        // Must run before ChargeSN is built, because the hash is both displayed and embedded in
        // the JSON.
        sn = ChargeSetting.computeHash(setting, getContext());
        snText.setText(sn);
        ChargeSN chargeSN = new ChargeSN();
        chargeSN.setSn(sn);
        chargeSN.setData(HexUtil.encodeHexStr(PacketCodec.buildPacket(setting), false));
        String json = new Gson().toJson(chargeSN);
        Objects.requireNonNull(json, "item is null");
        // The QR encoding runs on the computation scheduler. QrBitmapEncoder receives this dialog
        // and the value 200.
        Observable jsonObservable = new ObservableJust<>(json).observeOn(Schedulers.computation());
        QrBitmapEncoder qrBitmapEncoder = new QrBitmapEncoder(this, 200);
        // ON_ERROR_MISSING supplies no error handler, so an encoding failure goes to RxJava's
        // global error hook instead of a toast.
        Disposable qrDisposable = new ObservableMap<>(jsonObservable, qrBitmapEncoder).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
        // Formats the date as month-day-year, with two-digit month and day and a four-digit year,
        // in the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());

        dateText.setText(simpleDateFormat.format(setting.updateDate));

        disposables.add(qrDisposable);


    }

    @Override
    public void onDestroy() {
        // Subscriptions are disposed before the bitmap is recycled, so a late delivery cannot
        // touch a recycled bitmap.
        disposables.dispose();
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
        super.onDestroy();
    }


    /**
     * Connects in its constructor and sends the scan request only once the connection is reported.
     * It disconnects after the single scan completes.
     */
    public static class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public final MediaScannerConnection scanner;

        public final File file;

        public MediaScanClient(Context context, File file) {
            this.file = file;
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The MIME type is fixed to PNG for whatever file was given.
            scanner.scanFile(file.getAbsolutePath(), "image/png");
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // One client scans one file, so the connection is released as soon as that scan ends.
            scanner.disconnect();
        }

    }

}
