/*
 * Lets the user choose battery type, cell count and charge mode on a three-level picker, or load
 * those settings from a scanned QR code. initData seeds the picker from a default ChargeSetting
 * and registers the scan result handler; afterRestore wires the buttons and keeps the shared
 * setting field in step with the picker. Start passes that setting to StartChargeActivity, while a
 * scan result goes through parseJson, which reads a hex packet from JSON into a new ChargeSetting
 * shown in a confirm dialog. Scan asks for camera permission first and leaves the next step to the
 * permission callback.
 */
package com.valdalix.x2pro.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import app.charger.ChargeOptions;
import app.update.PacketCodec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.base.BaseApplication;
import com.valdalix.x2pro.base.BaseFragment;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.customview.LevelThreePickView;
import com.valdalix.x2pro.dialog.ConfirmStartDialog;
import com.valdalix.x2pro.jsonbean.ChargeSN;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import popup.PopupOptions;

import callback.CameraPermissionCallback;
import callback.ConfirmStartListener;

import java.util.List;

public class NonChargeFragment extends BaseFragment implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;
    public LevelThreePickView pickView;
    public Button startButton;
    public Button scanButton;

    public ActivityResultLauncher<Intent> scanLauncher;

    /**
     * Edited by the picker listener and sent by the start button; it starts out with the
     * ChargeSetting defaults.
     */
    public ChargeSetting setting;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_noncharging;
    }

    @Override
    public void initData(Context context, @Nullable Bundle savedInstanceState) {
        setting = new ChargeSetting();
        // Maps the default values to picker positions; typeIndex must not be -1, since it indexes
        // the groups on the next two lines.
        int typeIndex = ChargeOptions.getInstance().getBatteryTypeList().indexOf(BatteryType.fromValue(setting.batteryType));
        int numIndex = ChargeOptions.getInstance().getBatteryNumGroups().get(typeIndex).indexOf(BatteryNum.fromValue(setting.batteryNum));
        int modeIndex = ChargeOptions.getInstance().getChargeTypeGroups().get(typeIndex).indexOf(ChargeMode.fromValue(setting.chargeMode));

        // The indices are set before loadData is called so the picker opens on the defaults.
        pickView.firstIndex = typeIndex;
        pickView.secondIndex = numIndex;
        pickView.thirdIndex = modeIndex;

        pickView.loadData();

        // The result Intent carries the scanned text in the SCAN_RESULT extra; only RESULT_OK with
        // a non-empty text goes on.
        scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                if (intent == null || TextUtils.isEmpty(intent.getStringExtra("SCAN_RESULT")))
                    return;
                Log.e(tag, intent.getStringExtra("SCAN_RESULT"));

                // A null from parseJson, from bad JSON or an invalid packet, ends here with no
                // dialog.
                ChargeSetting chargeSetting = parseJson(intent.getStringExtra("SCAN_RESULT"));

                if (chargeSetting != null) {
                    PopupOptions popupOptions = new PopupOptions();
                    // The dialog gets the parsed setting and a listener built from this fragment,
                    // the dialog and the setting; cancel has no listener.
                    ConfirmStartDialog dialog = new ConfirmStartDialog(requireContext(), R.layout.dialog_confirm_start, chargeSetting);
                    dialog.popupOptions = popupOptions;
                    ConfirmStartListener confirmListener = new ConfirmStartListener(this, dialog, chargeSetting);
                    dialog.cancelListener = null;
                    dialog.confirmListener = confirmListener;
                    dialog.show();
                }
            }
        });
    }

    @Nullable
    private ChargeSetting parseJson(String json) {
        Gson gson = new GsonBuilder().create();
        ChargeSetting chargeSetting;
        ChargeSN chargeSN;
        try {
            chargeSN = gson.fromJson(json, ChargeSN.class);
        } catch (Exception e) {
            ToastUtils.show("Code Error");
            return null;
        }

        if (chargeSN == null) return null;

        // The data string is parsed as a hex packet for the selected channel; fields are read from
        // fixed offsets 3 to 12 and copied as signed Java bytes.
        byte[] bytes = PacketCodec.parseHexPacket(chargeSN.getData(), BaseApplication.selectedChannel);

        if (PacketCodec.isValidPacket(bytes)) {
            chargeSetting = new ChargeSetting();
            chargeSetting.batteryType = bytes[3];
            chargeSetting.batteryNum = bytes[4];
            chargeSetting.chargeMode = bytes[5];
            chargeSetting.chargeCurrent = bytes[6];
            // Byte 7 is the cycle count in CYCLE mode and the repeat count in any other mode, so
            // only one of the two fields is set.
            if (bytes[5] == ChargeMode.CYCLE.value) {
                chargeSetting.cycleCount = bytes[7];
            } else {
                chargeSetting.repeatCount = bytes[7];
            }
            chargeSetting.cycleMode = bytes[8];
            chargeSetting.feedbackType = bytes[9];
            chargeSetting.feedbackNum = bytes[10];
            // Byte 11 goes to feedbackCurrent only when mode byte 5 equals 6 (FB-DCHG). Any other
            // mode puts it in dischargeCurrent.
            if (bytes[5] == ChargeMode.FBDCHG.value) {
                chargeSetting.feedbackCurrent = bytes[11];
            } else {
                chargeSetting.dischargeCurrent = bytes[11];
            }
            chargeSetting.voltage = bytes[12];
            return chargeSetting;
        } else {
            ToastUtils.show("Code Error");
            return null;
        }
    }

    @Override
    public void initView(View view) {
        pickView = view.findViewById(R.id.pick_view);
        startButton = view.findViewById(R.id.btn_start);
        scanButton = view.findViewById(R.id.btn_scan);
    }

    @Override
    public void afterRestore() {
        startButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        pickView.setOnItemChangedListener((batteryTypeIndex, batteryNumIndex, chargeTypeIndex, batteryType, batteryNum, chargeMode) -> {

            // The type is always set from its index; count and mode change only when their index
            // lies inside the list for that type, otherwise the previous values stay.
            setting.batteryType = (byte) ChargeOptions.getInstance().getBatteryTypeList().get(batteryTypeIndex).getValue();

            List<BatteryNum> numList = ChargeOptions.getInstance().getBatteryNumGroups().get(batteryTypeIndex);
            if (numList != null && batteryNumIndex < numList.size()) {
                setting.batteryNum = (byte) numList.get(batteryNumIndex).getValue();
            }

            List<ChargeMode> typeList = ChargeOptions.getInstance().getChargeTypeGroups().get(batteryTypeIndex);
            if (typeList != null && chargeTypeIndex < typeList.size()) {
                setting.chargeMode = (byte) typeList.get(chargeTypeIndex).getValue();
            }

            Log.d(tag, "batteryType_groups.index: " + batteryTypeIndex);
            Log.d(tag, "batteryNumList.index: " + batteryNumIndex);
            Log.d(tag, "chargeTypeList.index: " + chargeTypeIndex);
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_noncharging, container, false);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Removes all items from the menu enabled by setHasOptionsMenu in onCreateView.
        menu.clear();
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {

            // The setting travels as a Parcelable extra under CHARGE_SETTING, so ChargeSetting
            // must implement Parcelable or the cast fails.
            Intent intent = new Intent(getActivity(), StartChargeActivity.class);
            intent.putExtra("CHARGE_SETTING", (Parcelable) setting);
            startActivity(intent);
        } else if (v == scanButton) {
            // Camera permission is requested first; what happens next is left to
            // CameraPermissionCallback.
            XXPermissions.with(this)
                    .permission(Manifest.permission.CAMERA)
                    .request(new CameraPermissionCallback(this));
        }
    }
}
