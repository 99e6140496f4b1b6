/*
 * Parses notifications from the charger. A packet is accepted only if it is 20 bytes long, its
 * first byte is 0xAA (channel 1) or 0xAC (channel 2), and the CRC32 of bytes 0 to 15 matches bytes
 * 16 to 19; anything else is silently dropped. Byte 1 selects the message type. Some types
 * overwrite fields of the shared DeviceStateHolder objects for that channel and post them on
 * LiveEventBus. Others cancel service timers, drive the firmware update, or disconnect and
 * schedule a reconnect.
 */
package ble;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import android.text.TextUtils;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.service.BleService;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Arrays;
import java.util.zip.CRC32;

import app.charger.ChargerState;
import app.charger.ChargingInfo;
import app.charger.DeviceSetting;
import app.charger.DeviceVersion;
import app.event.BaseEvent;
import app.event.MapEvent;
import app.update.FileUtils;
import app.update.PacketCodec;
import app.update.TimerController;
import config.BleTiming;
import com.clj.fastble.utils.HexUtil;

/**
 * data receive callback
 */
public class NotifyCallback extends BleNotifyCallback {

    public final BleService service;

    public NotifyCallback(BleService service) {
        this.service = service;
    }

    @Override
    public void onCharacteristicChanged(byte[] packet) {
        // Type 7 packets are left out of the log; every other packet longer than one byte is
        // logged as hex.
        if (packet.length > 1 && packet[1] != 7) {
            Log.e("BleService", "notify     " + HexUtil.encodeHexStr(packet));
        }
        boolean valid = false;
        if (packet.length == 20 && (packet[0] == (byte) 0xAA || packet[0] == (byte) 0xAC)) {
            // The four checksum bytes go into an 8-byte buffer whose remaining bytes stay zero, so
            // PacketCodec.readLong can compare them with crc32.getValue(), which never exceeds 32
            // bits.
            byte[] checksum = new byte[8];
            System.arraycopy(packet, 16, checksum, 0, 4);
            byte[] bytes = Arrays.copyOfRange(packet, 0, 16);
            CRC32 crc32 = new CRC32();
            crc32.update(bytes);
            valid = crc32.getValue() == PacketCodec.readLong(checksum);
        }
        if (valid) {
            DeviceVersion device = DeviceStateHolder.getInstance().deviceInfo;
            ChargingInfo info;
            ChargerState power;
            DeviceSetting limit;
            if (packet[0] == (byte) 0xAA) {
                info = DeviceStateHolder.getInstance().primaryStatus;
                power = DeviceStateHolder.getInstance().primaryPower;
                limit = DeviceStateHolder.getInstance().primaryLimits;
            } else {
                info = DeviceStateHolder.getInstance().secondaryStatus;
                power = DeviceStateHolder.getInstance().secondaryPower;
                limit = DeviceStateHolder.getInstance().secondaryLimits;
            }
            // packet[1] is a signed byte; every handled type is a small positive value.
            switch (packet[1]) {
                case 32: {
                    Disposable disposable = service.secondaryTask.disposable;
                    // Acts only while secondaryTask.disposable is non-null and its isDisposed() is
                    // false.
                    if (disposable != null && !disposable.isDisposed()) {
                        service.secondaryTask.cancel();
                        // packet[2] 0 schedules the tag packet after BleTiming.baseDelay plus 500
                        // ms; 1 starts a firmware update; any other value only cancels the timer.
                        if (packet[2] == 0) {
                            service.mainHandler.postDelayed(new DeviceIdResolveTask(service), BleTiming.baseDelay + 500);
                        } else if (packet[2] == 1 && !service.updating) {
                            // updating is set before the work begins, so a repeated 32/1 packet is
                            // ignored until case 21 clears it.
                            service.updating = true;
                            if (service.firmwarePath == null) {
                                String path = service.prefs.getString("FirmwarePath", null);
                                String md5 = service.prefs.getString("FirmwareMD5", null);
                                // When firmwarePath is unset, the stored path and MD5 from
                                // preferences are verified first, and BleSetResultHandler receives
                                // the result with the path.
                                FileUtils.verifyMd5(path, md5).subscribe(new BleSetResultHandler(service, path));
                            } else {
                                service.loadFirmware();
                            }
                        }
                    }
                    break;
                }
                case 21: {
                    MapEvent firmwareState = new MapEvent();
                    // Byte 6 equal to 0x10 counts as success: state 4 is posted and secondaryTask
                    // restarts with a 10 s delay. Any other value posts state 3 and leads to a
                    // disconnect.
                    if (packet[6] == (byte) 0x10) {
                        firmwareState.value = 4;
                        LiveEventBus.get("FirmwareUpdateState", MapEvent.class).post(firmwareState);
                        ToastUtils.show(R.string.air_update_success);
                        service.secondaryTask.startTimer(10000, new BleSendStateReporter(service));
                    } else {
                        firmwareState.value = 3;
                        LiveEventBus.get("FirmwareUpdateState", MapEvent.class).post(firmwareState);
                        // active is cleared before disconnectAllDevice() so a disconnect callback
                        // does not schedule its own 300 ms reconnect; RetryConnectTask reconnects
                        // after 5 s instead.
                        service.active = false;
                        BleManager.BleManagerHolder.sBleManager.disconnectAllDevice();
                        ToastUtils.show(R.string.air_update_fail);
                        service.mainHandler.postDelayed(new RetryConnectTask(service), 5000L);
                    }
                    // updating is cleared on both outcomes, which lets the disconnect callback's
                    // automatic reconnect run again.
                    service.updating = false;
                    break;
                }
                case 20: {
                    service.tertiaryTask.cancel();
                    // sendNextPacket is told whether byte 8 was 0x10; tertiaryTask is cancelled
                    // first in either case.
                    if (packet[8] == (byte) 0x10) {
                        service.sendNextPacket(true);
                    } else {
                        service.sendNextPacket(false);
                    }
                    break;
                }
                case 17: {
                    service.primaryTask.cancel();
                    // This follows the same pattern as the failed branch of case 21, but
                    // ReconnectTask runs after the 5 s delay.
                    service.active = false;
                    BleManager.BleManagerHolder.sBleManager.disconnectAllDevice();
                    ToastUtils.show(R.string.auto_update_fail);
                    service.mainHandler.postDelayed(new ReconnectTask(service), 5000L);
                    break;
                }
                case 15: {
                    // In this type, the sub-code in packet[2] decides the action; sub-codes other
                    // than 1 to 4 do nothing.
                    switch (packet[2]) {
                        case 4:
                            service.primaryTask.cancel();
                            break;
                        case 3:
                            service.primaryTask.cancel();
                            LiveEventBus.get("ChargeSuccess", BaseEvent.class).post(new BaseEvent());
                            // BleChargeSettingSubscriber is scheduled after 2 s only when
                            // lastEvent carries a non-empty programHash.
                            if (service.lastEvent != null && service.lastEvent.programHash != null && !TextUtils.isEmpty(service.lastEvent.programHash)) {
                                service.quaternaryTask.startTimer(2000, new BleChargeSettingSubscriber(service));
                            }
                            break;
                        case 2:
                            // Posts the limits object as last filled by type 8 packets; type 8
                            // itself posts nothing.
                            LiveEventBus.get(DeviceSetting.class).post(limit);
                            break;
                        case 1:
                            service.primaryTask.cancel();
                            // update_success is shown only when serverVersionCode is non-zero and above the
                            // device's reported versionInt.
                            if (service.serverVersionCode != 0 && service.serverVersionCode > device.versionInt) {
                                ToastUtils.show(R.string.update_success);
                            }
                            service.broadcastState();
                            break;
                    }
                    break;
                }
                case 4: {
                    info.batteryType = packet[2];
                    info.batteryCell = packet[3];
                    // Two-byte fields are padded with two zero bytes to make the four bytes
                    // PacketCodec.readInt reads.
                    info.chargeCurrent = PacketCodec.readInt(new byte[]{packet[4], packet[5], 0, 0}, 0);
                    info.totalVoltage = PacketCodec.readInt(new byte[]{packet[6], packet[7], 0, 0}, 0);
                    info.capacity = PacketCodec.readInt(new byte[]{packet[8], packet[9], packet[10], packet[11]}, 0);
                    info.chargerTemperature = packet[12];
                    // Bytes are signed, so values from 0x80 up are negative and rejected. An
                    // out-of-range percent keeps the previous value.
                    if (packet[13] >= 0 && packet[13] <= 100) {
                        info.percent = packet[13];
                    }
                    break;
                }
                case 5: {
                    // Types 4 and 5 update info without posting it; observers get those changes
                    // with the next type 6 packet, which posts the same object.
                    info.chargeSecond = PacketCodec.readInt(new byte[]{packet[2], packet[3], packet[4], packet[5]}, 0);
                    // Values outside 0–2 keep the previous chargeOrDischarge.
                    if (packet[6] >= 0 && packet[6] <= 2) {
                        info.chargeOrDischarge = packet[6];
                    }
                    info.cycleCount = packet[7];
                    info.chargeMode = packet[8];
                    break;
                }
                case 6: {
                    info.voltageCell1 = PacketCodec.readInt(new byte[]{packet[2], packet[3], 0, 0}, 0);
                    info.voltageCell2 = PacketCodec.readInt(new byte[]{packet[4], packet[5], 0, 0}, 0);
                    info.voltageCell3 = PacketCodec.readInt(new byte[]{packet[6], packet[7], 0, 0}, 0);
                    info.voltageCell4 = PacketCodec.readInt(new byte[]{packet[8], packet[9], 0, 0}, 0);
                    info.voltageCell5 = PacketCodec.readInt(new byte[]{packet[10], packet[11], 0, 0}, 0);
                    info.voltageCell6 = PacketCodec.readInt(new byte[]{packet[12], packet[13], 0, 0}, 0);
                    info.needShowPerVoltage = PacketCodec.isTrue(packet[14]);
                    LiveEventBus.get(ChargingInfo.class).post(info);
                    break;
                }
                case 7: {
                    if (packet[2] == 0 || packet[2] == 1) {
                        power.powerMode = packet[2];
                    }
                    // A voltage of zero keeps the previous currentVoltage.
                    if (PacketCodec.readInt(new byte[]{packet[3], packet[4], 0, 0}, 0) > 0) {
                        power.currentVoltage = PacketCodec.readInt(new byte[]{packet[3], packet[4], 0, 0}, 0);
                    }
                    // A non-zero high nibble wins, otherwise the low nibble is used. For example,
                    // 0x35 gives the byte 0x30, and 0x05 gives 0x05.
                    byte code = (byte) (packet[5] & 0xF0);
                    int errorCode = PacketCodec.readInt(new byte[]{code != 0 ? code : (byte) (packet[5] & 0x0F), 0, 0, 0}, 0);
                    if (errorCode >= 0) {
                        power.errorCode = errorCode;
                        // A non-zero error cancels primaryTask. While quaternaryTask is live, its
                        // subject is also failed with a SendException, so its subscribers get the
                        // error.
                        if (errorCode != 0) {
                            service.primaryTask.cancel();
                            TimerController timer = service.quaternaryTask;
                            Disposable disposable = timer.disposable;
                            if (disposable != null && !disposable.isDisposed()) {
                                PublishSubject subject = timer.subject;
                                // report only if the subject has not already terminated with an error
                                if (!subject.hasThrowable()) {
                                    timer.subject.onError(new TimerController.SendException("Active error"));
                                }
                            }
                        }
                    }
                    if (packet[6] >= 0 && packet[6] <= 3) {
                        power.chargerState = packet[6];
                    }
                    LiveEventBus.get(ChargerState.class).post(power);
                    break;
                }
                case 8: {
                    if (packet[2] >= 0 && packet[2] <= 100) {
                        // Each voltage is rounded down to a multiple of 5, so 42 is stored as 40.
                        limit.lipoVoltage = packet[2] / 5 * 5;
                    }
                    if (packet[3] >= 0 && packet[3] <= 100) {
                        limit.lihvVoltage = packet[3] / 5 * 5;
                    }
                    // nimhDtv is accepted as 0 or 5 to 20; values from 1 to 4 or above 20 keep the
                    // previous value. nicdDtv below follows the same rule.
                    if (packet[4] == 0 || packet[4] >= 5 && packet[4] <= 20) {
                        limit.nimhDtv = packet[4];
                    }
                    if (packet[5] == 0 || packet[5] >= 5 && packet[5] <= 20) {
                        limit.nicdDtv = packet[5];
                    }
                    limit.temSwitch = PacketCodec.isTrue(packet[6]);
                    if (packet[7] >= 60 && packet[7] <= 99) {
                        limit.temperature = packet[7];
                    }
                    if (packet[8] >= 0 && packet[8] <= 60) {
                        limit.nixxCycleInterval = packet[8];
                    }
                    limit.protectSwitch = PacketCodec.isTrue(packet[9]);
                    if (packet[10] >= 1 && packet[10] <= 72) {
                        limit.protectTime = packet[10];
                    }
                    limit.capacitySwitch = PacketCodec.isTrue(packet[11]);
                    // A capacity outside 10 to 50000 keeps the previous value.
                    int capacity = PacketCodec.readInt(new byte[]{packet[12], packet[13], 0, 0}, 0);
                    if (capacity >= 10 && capacity <= 50000) {
                        limit.capacity = capacity;
                    }
                    limit.beepSwitch = PacketCodec.isTrue(packet[14]);
                    if (packet[15] >= 0 && packet[15] <= 100) {
                        limit.inputVoltage = packet[15];
                    }
                    break;
                }
                case 0: {
                    // These strings are decoded with the platform default charset: versionStr from
                    // bytes 2 to 6, and model from bytes 7 to 15.
                    device.versionStr = new String(new byte[]{packet[2], packet[3], packet[4], packet[5], packet[6]});
                    device.model = new String(new byte[]{packet[7], packet[8], packet[9], packet[10], packet[11], packet[12], packet[13], packet[14], packet[15]});
                    break;
                }
                case 1: {
                    // serial takes bytes 2 to 14, since the end index is exclusive. versionInt
                    // changes only for a positive byte 15.
                    device.serial = new String(Arrays.copyOfRange(packet, 2, 15));
                    if (packet[15] > 0) {
                        device.versionInt = packet[15];
                    }
                    break;
                }
                case 2: {
                    String model = new String(Arrays.copyOfRange(packet, 2, 16));
                    // The name is cut at the first NUL, trimmed and prefixed with "XYZ". For
                    // example, "X2" followed by zero bytes becomes "XYZX2".
                    int index = model.indexOf(0);
                    if (index == -1) {
                        device.name = "XYZ" + model.trim();
                    } else {
                        device.name = "XYZ" + model.substring(0, index).trim();
                    }
                    LiveEventBus.get(DeviceVersion.class).post(device);
                    break;
                }
                case 14: {
                    service.primaryTask.cancel();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onNotifySuccess() {
        Log.e("BleService", "onNotifySuccess");
    }

    @Override
    public void onNotifyFailure(BleException exception) {
        Log.e("BleService", "onNotifyFailure");
        // GattConnectCallback also calls this for each failure while enabling notifications, so
        // any such failure ends in a disconnect of all devices.
        BleManager.BleManagerHolder.sBleManager.disconnectAllDevice();
        ToastUtils.show(R.string.notify_fail);
    }
}
