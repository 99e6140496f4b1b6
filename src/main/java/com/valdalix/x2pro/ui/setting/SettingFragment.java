/*
 * Shows one charger channel's settings and device info, and sends each user change to the device
 * as a 20-byte packet. Settings and version info arrive on LiveEventBus in afterRestore and are
 * copied into SettingViewModel's LiveData. The observers registered in initData then store them in
 * deviceSettings and deviceInfo, find each value's position in the ChargeOptions lists, and
 * refresh the rows and switches. Edits from the shared options picker, the name and capacity
 * dialogs and the four switches write straight into deviceSettings and then call sendSettings or
 * sendDeviceName, which hand the packet to PacketCodec. Every edit path writes to deviceSettings,
 * so the settings observer must have run before any edit.
 */
package com.valdalix.x2pro.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.base.BaseApplication;
import com.valdalix.x2pro.base.BaseFragment;
import com.valdalix.x2pro.customview.GTSwitch;
import com.valdalix.x2pro.customview.SettingItemView;
import com.valdalix.x2pro.ui.setting.dialog.EditCapcityDialog;
import com.valdalix.x2pro.ui.setting.dialog.EditNameDialog;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import com.hjq.http.EasyHttp;
import com.hjq.http.request.GetRequest;

import java.util.List;

import app.charger.ChargeOptions;
import app.charger.DeviceSetting;
import app.charger.DeviceVersion;
import app.charger.PickItem;

import app.picker.PickerOptions;

import app.setting.update.FirmwareCheckCallback;

import app.update.PacketCodec;

import popup.PopupOptions;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnDismissListener;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    public static final int INITIAL_INDEX = 0;

    public ImageView scanButton;
    public SettingViewModel viewModel;

    /**
     * Each index is a position in the ChargeOptions list shown by its row: lipoVoltage uses
     * getLowVoltageLimits, lihvVoltage getHighVoltageLimits, both delta-V rows getOffsetVoltages,
     * cycleInterval getDurations, inputVoltage getVoltages, temperature getTemperatures, and
     * protectTime getTimes. Each one presets the shared picker when that row opens it.
     */
    public int lipoVoltageIndex;
    public int lihvVoltageIndex;
    public int nimhDtvIndex;
    public int nicdDtvIndex;
    public int cycleIntervalIndex;
    public int inputVoltageIndex;
    public int temperatureIndex;
    public int protectTimeIndex;

    public TextView deviceNameText;
    public SettingItemView lipoVoltageItem;
    public SettingItemView lihvVoltageItem;
    public SettingItemView nimhDtvItem;
    public SettingItemView nicdDtvItem;
    public SettingItemView cycleIntervalItem;
    public SettingItemView inputVoltageItem;
    public SettingItemView temperatureItem;
    public SettingItemView protectTimeItem;
    public SettingItemView capacityItem;
    public SettingItemView firmwareVersion;

    public GTSwitch beepSwitch;
    public GTSwitch temperatureSwitch;
    public GTSwitch protectTimeSwitch;
    public GTSwitch capacitySwitch;

    /**
     * Created on first use by getOptionsPicker and reused by all eight picker rows, so it stays
     * null until a row is first tapped.
     */
    public OptionsPickerView<PickItem> optionsPicker;

    /**
     * Both fields hold the exact object the ViewModel's LiveData carries, not a copy. Edits made
     * here therefore change that object in place without calling setValue.
     */
    public DeviceVersion deviceInfo;
    public DeviceSetting deviceSettings;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initData(Context context, @Nullable Bundle savedInstanceState) {
        // Scoped to this fragment, so the ViewModel and its LiveData outlive view recreation. This
        // is why the null checks below only seed deviceInfo when it has no value yet.
        viewModel = new ViewModelProvider(this).get(SettingViewModel.class);
        // Seeding an empty DeviceVersion gives the observer a non-null value to show before any
        // version data arrives from the bus.
        if (viewModel.deviceInfo == null) {
            viewModel.deviceInfo = new MutableLiveData<>();
            viewModel.deviceInfo.setValue(new DeviceVersion());
        }
        // Bound to the view lifecycle owner, so the observer is removed when the view is destroyed
        // and re-added with the next view.
        viewModel.deviceInfo.observe(getViewLifecycleOwner(), new Observer<DeviceVersion>() {
            @Override
            public void onChanged(DeviceVersion deviceVersion) {
                deviceInfo = deviceVersion;
                firmwareVersion.setValueText(deviceInfo.versionStr);
                deviceNameText.setText(deviceInfo.name);
            }
        });

        // getSettings seeds a DeviceSetting for the current channel, so this observer runs as soon
        // as the view is started. That fills deviceSettings before the user can tap anything.
        viewModel.getSettings().observe(getViewLifecycleOwner(), new Observer<DeviceSetting>() {
            @Override
            public void onChanged(DeviceSetting deviceSetting) {
                deviceSettings = deviceSetting;

                // The lookup matches through PickItem's equals against a probe carrying the device
                // value and an empty name. The value must be one of the list's entries for get to
                // succeed. The index found is also what the picker is preset to when this row
                // opens.
                lipoVoltageIndex = ChargeOptions.getInstance().getLowVoltageLimits().indexOf(new PickItem(deviceSettings.lipoVoltage, ""));
                lipoVoltageItem.setValueText(ChargeOptions.getInstance().getLowVoltageLimits().get(lipoVoltageIndex).name);

                lihvVoltageIndex = ChargeOptions.getInstance().getHighVoltageLimits().indexOf(new PickItem(deviceSettings.lihvVoltage, ""));
                lihvVoltageItem.setValueText(ChargeOptions.getInstance().getHighVoltageLimits().get(lihvVoltageIndex).name);

                nimhDtvIndex = ChargeOptions.getInstance().getOffsetVoltages().indexOf(new PickItem(deviceSettings.nimhDtv, ""));
                nimhDtvItem.setValueText(ChargeOptions.getInstance().getOffsetVoltages().get(nimhDtvIndex).name);

                // NiCd and NiMH delta-V share the getOffsetVoltages list, so equal device values
                // give equal indices here.
                nicdDtvIndex = ChargeOptions.getInstance().getOffsetVoltages().indexOf(new PickItem(deviceSettings.nicdDtv, ""));
                nicdDtvItem.setValueText(ChargeOptions.getInstance().getOffsetVoltages().get(nicdDtvIndex).name);

                cycleIntervalIndex = ChargeOptions.getInstance().getDurations().indexOf(new PickItem(deviceSettings.nixxCycleInterval, ""));
                cycleIntervalItem.setValueText(ChargeOptions.getInstance().getDurations().get(cycleIntervalIndex).name);

                inputVoltageIndex = ChargeOptions.getInstance().getVoltages().indexOf(new PickItem(deviceSettings.inputVoltage, ""));
                inputVoltageItem.setValueText(ChargeOptions.getInstance().getVoltages().get(inputVoltageIndex).name);

                temperatureIndex = ChargeOptions.getInstance().getTemperatures().indexOf(new PickItem(deviceSettings.temperature, ""));
                temperatureItem.setValueText(ChargeOptions.getInstance().getTemperatures().get(temperatureIndex).name);

                protectTimeIndex = ChargeOptions.getInstance().getTimes().indexOf(new PickItem(deviceSettings.protectTime, ""));
                protectTimeItem.setValueText(ChargeOptions.getInstance().getTimes().get(protectTimeIndex).name);

                // Capacity is shown as the plain number with an "mAH" suffix, for example 2200
                // becomes "2200mAH". The capacity dialog's confirm handler uses the same format.
                capacityItem.setValueText(deviceSettings.capacity + "mAH");

                // The switches are set with setCheckedWithoutListener rather than setChecked,
                // keeping this refresh apart from the onCheckedChanged path that sends packets.
                beepSwitch.setCheckedWithoutListener(deviceSettings.beepSwitch);

                temperatureSwitch.setCheckedWithoutListener(deviceSettings.temSwitch);
                // Each value row is enabled only while its switch is on. onCheckedChanged keeps
                // the same pairing when the user toggles a switch.
                temperatureItem.setValueEnabled(deviceSettings.temSwitch);

                protectTimeSwitch.setCheckedWithoutListener(deviceSettings.protectSwitch);
                protectTimeItem.setValueEnabled(deviceSettings.protectSwitch);

                capacitySwitch.setCheckedWithoutListener(deviceSettings.capacitySwitch);
                capacityItem.setValueEnabled(deviceSettings.capacitySwitch);
            }
        });
    }

    @Override
    public void initView(View view) {
        // The layout ids do not follow the field names. The ids assigned here are the ones
        // onOptionsSelect and onCheckedChanged compare against, so a row and its branch must keep
        // using the same id.
        deviceNameText = view.findViewById(R.id.device_name_text);

        lipoVoltageItem = view.findViewById(R.id.cell_type);
        lihvVoltageItem = view.findViewById(R.id.cell_series);
        nimhDtvItem = view.findViewById(R.id.charge_current);
        nicdDtvItem = view.findViewById(R.id.discharge_current);
        cycleIntervalItem = view.findViewById(R.id.protection_type);
        inputVoltageItem = view.findViewById(R.id.temperature_unit);
        temperatureItem = view.findViewById(R.id.cutoff_voltage);
        protectTimeItem = view.findViewById(R.id.balance_type);
        capacityItem = view.findViewById(R.id.capacity);

        beepSwitch = view.findViewById(R.id.enable_led);
        temperatureSwitch = view.findViewById(R.id.enable_cell);
        protectTimeSwitch = view.findViewById(R.id.enable_balance);
        capacitySwitch = view.findViewById(R.id.enable_capacity);

        scanButton = view.findViewById(R.id.search);

        firmwareVersion = view.findViewById(R.id.firmware_version);
    }

    @Override
    public void afterRestore() {
        // Registered with the view lifecycle owner, so the observer goes away with the view and is
        // set up again in the next afterRestore.
        LiveEventBus.get(DeviceSetting.class).observe(getViewLifecycleOwner(), new Observer<DeviceSetting>() {
            @Override
            public void onChanged(DeviceSetting deviceSetting) {
                // Only settings whose channel equals BaseApplication.selectedChannel are taken. Copying
                // them means local edits never change the object carried on the bus.
                if (deviceSetting.channel == BaseApplication.selectedChannel) {
                    DeviceSetting value = deviceSetting.copy();
                    viewModel.getSettings().setValue(value);
                }
            }
        });
        LiveEventBus.get(DeviceVersion.class).observe(getViewLifecycleOwner(), new Observer<DeviceVersion>() {
            @Override
            public void onChanged(DeviceVersion deviceVersion) {
                // Same seeding as in initData, so setValue below always has a LiveData to write
                // to.
                if (viewModel.deviceInfo == null) {
                    viewModel.deviceInfo = new MutableLiveData<>();
                    viewModel.deviceInfo.setValue(new DeviceVersion());
                }
                // The copy keeps later edits such as a rename off the object that came over the
                // bus.
                viewModel.deviceInfo.setValue(deviceVersion.copy());
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scan screen. Any device it leads to reports back through the bus
                // observers above.
                Intent intent = new Intent(getActivity(), ScanActivity.class);
                startActivity(intent);
            }
        });

        deviceNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditNameDialog editNameDialog = new EditNameDialog(requireContext());
                editNameDialog.setListener(new OnInputConfirmListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onConfirm(String text) {
                        // The "GTP" prefix is added only for display and deviceInfo.
                        // sendDeviceName receives the raw text, so typing "01" shows "GTP01" but
                        // sends "01".
                        deviceNameText.setText("GTP" + text);
                        deviceInfo.name = "GTP" + text;
                        sendDeviceName(text);
                    }
                });
                // The returned context is discarded. The call only throws IllegalStateException if
                // the fragment is not attached, before the popup is built.
                requireContext();
                PopupOptions popupOptions = new PopupOptions();
                popupOptions.destroyOnDismiss = Boolean.FALSE;
                popupOptions.hasKeyboard = true;
                popupOptions.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.colorAccent);
                editNameDialog.popupOptions = popupOptions;
                editNameDialog.show();
            }
        });

        lipoVoltageItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PickItem> data = ChargeOptions.getInstance().getLowVoltageLimits();
                // One picker is shared by every row, so its data is replaced on each open and the
                // row's stored index is selected again. The row passed to show() comes back as v
                // in onOptionsSelect, and its id decides which field gets written.
                getOptionsPicker().setPicker(data, null, null);
                // optionsPicker is used directly here because the getOptionsPicker() call just
                // before it has already created it.
                optionsPicker.setSelectedIndex(lipoVoltageIndex);
                optionsPicker.show(lipoVoltageItem);
            }
        });
        lihvVoltageItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PickItem> data = ChargeOptions.getInstance().getHighVoltageLimits();
                getOptionsPicker().setPicker(data, null, null);
                optionsPicker.setSelectedIndex(lihvVoltageIndex);
                optionsPicker.show(lihvVoltageItem);
            }
        });
        nimhDtvItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PickItem> data = ChargeOptions.getInstance().getOffsetVoltages();
                getOptionsPicker().setPicker(data, null, null);
                optionsPicker.setSelectedIndex(nimhDtvIndex);
                optionsPicker.show(nimhDtvItem);
            }
        });
        nicdDtvItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the offset-voltage list that the NiMH row also uses. onOptionsSelect
                // tells the two rows apart by the id of the row passed to show.
                List<PickItem> data = ChargeOptions.getInstance().getOffsetVoltages();
                getOptionsPicker().setPicker(data, null, null);
                optionsPicker.setSelectedIndex(nicdDtvIndex);
                optionsPicker.show(nicdDtvItem);
            }
        });
        cycleIntervalItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PickItem> data = ChargeOptions.getInstance().getDurations();
                getOptionsPicker().setPicker(data, null, null);
                optionsPicker.setSelectedIndex(cycleIntervalIndex);
                optionsPicker.show(cycleIntervalItem);
            }
        });
        inputVoltageItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PickItem> data = ChargeOptions.getInstance().getVoltages();
                getOptionsPicker().setPicker(data, null, null);
                optionsPicker.setSelectedIndex(inputVoltageIndex);
                optionsPicker.show(inputVoltageItem);
            }
        });
        temperatureItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PickItem> data = ChargeOptions.getInstance().getTemperatures();
                getOptionsPicker().setPicker(data, null, null);
                optionsPicker.setSelectedIndex(temperatureIndex);
                optionsPicker.show(temperatureItem);
            }
        });
        protectTimeItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PickItem> data = ChargeOptions.getInstance().getTimes();
                getOptionsPicker().setPicker(data, null, null);
                optionsPicker.setSelectedIndex(protectTimeIndex);
                optionsPicker.show(protectTimeItem);
            }
        });
        capacityItem.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same popup setup as the name dialog, except that destroyOnDismiss is left at its
                // default.
                EditCapcityDialog editCapacityDialog = new EditCapcityDialog(requireContext());
                editCapacityDialog.setListener(new OnInputConfirmListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onConfirm(String text) {
                        // parseInt throws on text that is not a decimal integer. Because it runs
                        // first, the row, deviceSettings and the packet are changed only after it
                        // succeeds.
                        int value = Integer.parseInt(text);
                        capacityItem.setValueText(value + "mAH");
                        deviceSettings.capacity = value;
                        // The whole settings packet is sent again with the new capacity, not just
                        // the changed field.
                        sendSettings(deviceSettings);
                    }
                });
                requireContext();
                PopupOptions popupOptions = new PopupOptions();
                popupOptions.hasKeyboard = true;
                popupOptions.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.colorAccent);
                editCapacityDialog.popupOptions = popupOptions;
                editCapacityDialog.show();
            }
        });

        firmwareVersion.setValueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A versionInt of 0 is treated as "no version known". In that case the user gets a
                // toast and no request is made.
                int currentVersion = deviceInfo.versionInt;
                if (currentVersion == 0) {
                    ToastUtils.show(R.string.current_version_is_null);
                    return;
                }
                // The request is bound to the view lifecycle owner. FirmwareCheckCallback receives
                // this fragment and the current version to compare with what the server returns.
                GetRequest request = EasyHttp.get(getViewLifecycleOwner());
                request.api("json/firmwareVersion");
                request.request(new FirmwareCheckCallback(SettingFragment.this, currentVersion));
            }
        });

        // All four switches share this fragment as their listener. onCheckedChanged tells them
        // apart by view id.
        beepSwitch.setOnCheckedChangeListener(this);
        temperatureSwitch.setOnCheckedChangeListener(this);
        protectTimeSwitch.setOnCheckedChangeListener(this);
        capacitySwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Builds the picker only on the first call and caches it in optionsPicker. The selection
     * listener and dismiss listener are created once and serve every row. The listener works out
     * which setting changed from the view passed to show, not from the data currently loaded.
     */
    public OptionsPickerView<PickItem> getOptionsPicker() {
        if (this.optionsPicker == null) {
            FragmentActivity activity = getActivity();
            OnOptionsSelectListener optionSelectedListener = new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int pickerIndex, int indexSecond, int indexThird, View v) {
                    // Each branch does three things: stores the new index for the next open, shows
                    // the item's name, and writes the item's value into deviceSettings. For
                    // example, picking index 3 on the cell_type row sets lipoVoltageIndex to 3 and
                    // lipoVoltage to getLowVoltageLimits().get(3).value.
                    if (v.getId() == R.id.cell_type) {
                        lipoVoltageIndex = pickerIndex;
                        lipoVoltageItem.setValueText(ChargeOptions.getInstance().getLowVoltageLimits().get(pickerIndex).name);
                        deviceSettings.lipoVoltage = ChargeOptions.getInstance().getLowVoltageLimits().get(pickerIndex).value;
                    } else if (v.getId() == R.id.cell_series) {
                        lihvVoltageIndex = pickerIndex;
                        lihvVoltageItem.setValueText(ChargeOptions.getInstance().getHighVoltageLimits().get(pickerIndex).name);
                        deviceSettings.lihvVoltage = ChargeOptions.getInstance().getHighVoltageLimits().get(pickerIndex).value;
                    } else if (v.getId() == R.id.charge_current) {
                        nimhDtvIndex = pickerIndex;
                        nimhDtvItem.setValueText(ChargeOptions.getInstance().getOffsetVoltages().get(pickerIndex).name);
                        deviceSettings.nimhDtv = ChargeOptions.getInstance().getOffsetVoltages().get(pickerIndex).value;
                    } else if (v.getId() == R.id.discharge_current) {
                        nicdDtvIndex = pickerIndex;
                        nicdDtvItem.setValueText(ChargeOptions.getInstance().getOffsetVoltages().get(pickerIndex).name);
                        deviceSettings.nicdDtv = ChargeOptions.getInstance().getOffsetVoltages().get(pickerIndex).value;
                    } else if (v.getId() == R.id.protection_type) {
                        cycleIntervalIndex = pickerIndex;
                        cycleIntervalItem.setValueText(ChargeOptions.getInstance().getDurations().get(pickerIndex).name);
                        deviceSettings.nixxCycleInterval = ChargeOptions.getInstance().getDurations().get(pickerIndex).value;
                    } else if (v.getId() == R.id.temperature_unit) {
                        inputVoltageIndex = pickerIndex;
                        inputVoltageItem.setValueText(ChargeOptions.getInstance().getVoltages().get(pickerIndex).name);
                        deviceSettings.inputVoltage = ChargeOptions.getInstance().getVoltages().get(pickerIndex).value;
                    } else if (v.getId() == R.id.cutoff_voltage) {
                        temperatureIndex = pickerIndex;
                        temperatureItem.setValueText(ChargeOptions.getInstance().getTemperatures().get(pickerIndex).name);
                        deviceSettings.temperature = ChargeOptions.getInstance().getTemperatures().get(pickerIndex).value;
                    } else if (v.getId() == R.id.balance_type) {
                        protectTimeIndex = pickerIndex;
                        protectTimeItem.setValueText(ChargeOptions.getInstance().getTimes().get(pickerIndex).name);
                        deviceSettings.protectTime = ChargeOptions.getInstance().getTimes().get(pickerIndex).value;
                    }
                    // Runs after the branches whether or not an id matched, so any selection
                    // resends the full settings.
                    sendSettings(deviceSettings);
                }
            };
            PickerOptions pickerOptions = new PickerOptions(1);
            pickerOptions.context = activity;
            pickerOptions.optionSelectedListener = optionSelectedListener;
            pickerOptions.label = "";
            pickerOptions.textSize = 15;
            pickerOptions.dividerColor = 0xFF000000;
            pickerOptions.titleBgColor = 0xFFFFFFFF;
            pickerOptions.bgColor = 0xFF444444;
            pickerOptions.submitColor = 0xFFCCCCCC;
            pickerOptions.cancelColor = 0xFFFFFFFF;
            pickerOptions.titleColor = 0xFFFFFFFF;
            pickerOptions.textColorCenter = getResources().getColor(R.color.colorPrimary);
            pickerOptions.centerLabel = false;
            pickerOptions.title = "";
            pickerOptions.cancelText = "";
            pickerOptions.submitText = "";
            pickerOptions.dialogMode = false;
            pickerOptions.dimColor = 0x66000000;
            // The picker is placed in the activity's content view, found through the window's
            // decor view.
            pickerOptions.contentContainer = requireActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            optionsPicker = new OptionsPickerView<>(pickerOptions);
            // Resetting to 0 on dismiss does not lose a row's choice. Each row's click handler
            // sets its own stored index again before showing the picker.
            optionsPicker.dismissListener = new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    OptionsPickerView<PickItem> picker = optionsPicker;
                    PickerOptions options = picker.pickerOptions;
                    // reset the selected positions for the next time the picker opens
                    options.selectedOption1 = 0;
                    options.selectedOption2 = 0;
                    options.selectedOption3 = 0;
                    picker.setSelectedIndex(0);
                }
            };
        }
        return this.optionsPicker;
    }

    /**
     * Packs every field of the DeviceSetting into one packet. This is why any single edit resends
     * them all. It is called from the picker, the capacity dialog and the switches, always with
     * deviceSettings.
     */
    public final void sendSettings(DeviceSetting settingsInfo) {
        // 20-byte packet: header, command, then the setting values
        byte[] bytes = new byte[20];
        // The first byte depends on selectedChannel: 0xBB when it is 1, and 0xBC for any other value.
        if (BaseApplication.selectedChannel == 1) {
            bytes[0] = (byte) 0xBB;
        } else {
            bytes[0] = (byte) 0xBC;
        }
        // Command byte 8 marks a settings packet. sendDeviceName uses 2.
        bytes[1] = 8;
        // Each cast keeps only the low 8 bits, so a field value of 300 would be sent as 44.
        // Booleans below are sent as 1 or 0.
        bytes[2] = (byte) settingsInfo.lipoVoltage;
        bytes[3] = (byte) settingsInfo.lihvVoltage;
        bytes[4] = (byte) settingsInfo.nimhDtv;
        bytes[5] = (byte) settingsInfo.nicdDtv;
        bytes[6] = (byte) (settingsInfo.temSwitch ? 1 : 0);
        bytes[7] = (byte) settingsInfo.temperature;
        bytes[8] = (byte) settingsInfo.nixxCycleInterval;
        bytes[9] = (byte) (settingsInfo.protectSwitch ? 1 : 0);
        bytes[10] = (byte) settingsInfo.protectTime;
        bytes[11] = (byte) (settingsInfo.capacitySwitch ? 1 : 0);
        // Only the first two entries of intToBytes' result are placed at bytes 12 and 13.
        byte[] capacityBytes = PacketCodec.intToBytes(settingsInfo.capacity);
        bytes[12] = capacityBytes[0];
        bytes[13] = capacityBytes[1];

        bytes[14] = (byte) (settingsInfo.beepSwitch ? 1 : 0);
        bytes[15] = (byte) (settingsInfo.inputVoltage);
        // The checksum is added only after every field is written, so it covers the finished
        // packet before postChargeEvent sends it.
        PacketCodec.appendChecksum(bytes);
        PacketCodec.postChargeEvent(bytes);
    }

    /**
     * Builds a name packet with command byte 2. Unlike sendSettings, the header is always 0xBB,
     * whatever selectedChannel is.
     */
    private void sendDeviceName(String name) {
        byte[] bytes = new byte[20];
        bytes[0] = (byte) 0xBB;
        bytes[1] = 2;
        // getBytes with no argument uses the platform's default charset. The byte count can
        // therefore be larger than the character count for non-ASCII text.
        byte[] nameBytes = name.getBytes();
        // The copy starts at byte 2 of a 20-byte array, so the encoded name must be 18 bytes or
        // fewer. Unused bytes keep their zero value.
        System.arraycopy(nameBytes, 0, bytes, 2, nameBytes.length);
        PacketCodec.appendChecksum(bytes);
        PacketCodec.postChargeEvent(bytes);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This call makes the fragment receive onCreateOptionsMenu and onOptionsItemSelected. It
        // inflates the same layout that getLayoutId returns.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first removes items other menus have already added, so only menu_setting's
        // items appear.
        menu.clear();
        inflater.inflate(R.menu.menu_setting, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Opens OtherActivity for the "other" item. The super call still runs afterwards, and its
        // result is returned for every item.
        if (item.getItemId() == R.id.other) {
            Intent intent = new Intent(getActivity(), OtherActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs only on user toggles. Each switch updates its field in deviceSettings, and all except
     * the beep switch also enable or disable their value row. The full settings are sent
     * afterwards.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.enable_led) {
            deviceSettings.beepSwitch = isChecked;
        } else if (buttonView.getId() == R.id.enable_cell) {
            deviceSettings.temSwitch = isChecked;
            temperatureItem.setValueEnabled(isChecked);
        } else if (buttonView.getId() == R.id.enable_balance) {
            deviceSettings.protectSwitch = isChecked;
            protectTimeItem.setValueEnabled(isChecked);
        } else if (buttonView.getId() == R.id.enable_capacity) {
            deviceSettings.capacitySwitch = isChecked;
            capacityItem.setValueEnabled(isChecked);
        }
        // This sends even when the id matched no branch, like the picker listener does.
        sendSettings(deviceSettings);
    }
}
