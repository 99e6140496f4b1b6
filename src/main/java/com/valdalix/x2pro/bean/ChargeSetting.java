/*
 * Holds one charger program (battery type and count, charge mode, currents, cycle and feedback
 * settings, voltage, repeat count) and moves it between components as a Parcel. Two static helpers
 * read it without changing it. computeHash turns the id, battery type, battery count and a
 * per-install UUID into a short hex key. buildSummary turns the fields into localized "title:
 * value" labels, keeps only those that both the mode's mask row and the battery type's mask row
 * allow, and lays them out two per line. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.valdalix.x2pro.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jeremyliao.liveeventbus.core.LiveEvent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import app.charger.ChargeOptions;
import app.charger.CycleMode;
import app.charger.PickItem;

import app.update.AppCache;

public class ChargeSetting implements Parcelable, LiveEvent, Cloneable {
    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<ChargeSetting> CREATOR = new Creator() {
        public ChargeSetting createFromParcel(Parcel in) {
            return new ChargeSetting(in);
        }

        public ChargeSetting[] newArray(int size) {
            return new ChargeSetting[size];
        }
    };
    /**
     * Nullable; the parcel stores a presence byte before it, and computeHash appends it as the
     * text "null" when it is unset.
     */
    public Long chargeId;
    public int batteryType;  // 设备电池类型
    public int batteryNum;   // 设备电池节数
    public int chargeMode;   // 充放电模式
    /**
     * Read by buildSummary as a 1-based position in the full current list, so 20 picks entry 19;
     * values below 1 or past the list's end throw there.
     */
    public int chargeCurrent;
    /**
     * 1-based position in the low current list, used by the summary only outside FBDCHG mode.
     */
    public int dischargeCurrent;
    public int cycleCount;   // 循环次数
    public int cycleMode;    // 循环方式
    public int feedbackType;
    public int feedbackNum;
    /**
     * Matched in the short voltage list by buildSummary rather than used as a position.
     */
    public int voltage;
    /**
     * 1-based position in the full current list; in FBDCHG mode it replaces dischargeCurrent in
     * the summary.
     */
    public int feedbackCurrent;
    public int repeatCount;
    public Date updateDate;
    public Date createDate;

    /**
     * Carried in the parcel, the full constructor and toString, but computeHash and buildSummary
     * do not read it.
     */
    public int count;

    /**
     * Defaults for a new program; both dates are set to the moment of creation.
     */
    public ChargeSetting() {
        batteryType = 0;
        batteryNum = 1;
        chargeMode = 2;
        chargeCurrent = 20;
        dischargeCurrent = 10;
        cycleCount = 3;
        cycleMode = 1;
        feedbackType = 4;
        feedbackNum = 6;
        voltage = 6;
        feedbackCurrent = 20;
        repeatCount = 3;
        updateDate = new Date();
        createDate = new Date();
        count = 0;
    }

    /**
     * Joins chargeId, batteryType and batteryNum with no separator (id 5, type 0, count 1 gives
     * "501"), appends the install UUID, takes the MD5 of the UTF-8 bytes and returns hex. Other
     * fields, such as currents or mode, do not change the result.
     */
    public static String computeHash(ChargeSetting setting, Context context) {
        String uuid = "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(setting.chargeId);
        stringBuilder.append(setting.batteryType);
        stringBuilder.append(setting.batteryNum);
        // The UUID is looked up once per process and cached in AppCache.uuid. On first use it
        // comes from the "config" preferences, and a random one is created and saved there if it
        // is absent. If the preferences are null, an empty value is cached, so the next call looks
        // it up again.
        if (TextUtils.isEmpty(AppCache.uuid)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                uuid = sharedPreferences.getString("uuid", "");
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("uuid", uuid);
                    editor.apply();
                }
            }
            AppCache.uuid = uuid;
        } else {
            uuid = AppCache.uuid;
        }
        stringBuilder.append(uuid);
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(
                    stringBuilder.toString().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking makes the byte unsigned, and the zero pad keeps each byte at two digits: -1
            // becomes "ff" and 5 becomes "05".
            int unsigned = b & 0xFF;
            if (unsigned < 0x10) hex.append("0");
            hex.append(Integer.toHexString(unsigned));
        }
        // MD5 yields 16 bytes, i.e. 32 hex digits, and only the middle 16 (positions 8 to 23) are
        // returned.
        return hex.toString().substring(8, 24);
    }

    /**
     * Each label is a title string, a shared separator string, a space and the value's display
     * text. Enum fields map through fromValue(...).label, and currents map through ChargeOptions
     * lists by 1-based position.
     */
    public static String buildSummary(ChargeSetting setting, Context context) {
        String cycleCountStr = context.getString(2131886166) + context.getString(2131886329)
                + " " + setting.cycleCount;
        String repeatCountStr = context.getString(2131886351) + context.getString(2131886329)
                + " " + setting.repeatCount;
        String batteryNumStr = context.getString(2131886128) + context.getString(2131886329)
                + " " + BatteryNum.fromValue(setting.batteryNum).label;
        String chargeCurrentStr = context.getString(2131886148) + context.getString(2131886329)
                + " " + ChargeOptions.getInstance().getCurrentsFull().get(setting.chargeCurrent - 1).name;
        String cycleModeStr = context.getString(2131886167) + context.getString(2131886329) + " " + CycleMode.fromValue(setting.cycleMode).label;
        String feedbackTypeStr = context.getString(2131886208) + context.getString(2131886329) + " " + BatteryType.fromValue(setting.feedbackType).label;
        String feedbackNumStr = context.getString(2131886207) + context.getString(2131886329) + " " + BatteryNum.fromValue(setting.feedbackNum).label;
        // The voltage is located by indexOf on a probe item in getShortVoltages(); an index of -1
        // would throw.
        int voltageIndex = ChargeOptions.getInstance().getShortVoltages().indexOf(new PickItem(setting.voltage, ""));
        String voltageStr = context.getString(2131886416) + context.getString(2131886329) + " " + ChargeOptions.getInstance().getShortVoltages().get(voltageIndex).name;
        String dischargeCurrentStr;
        // In FBDCHG mode the discharge label shows feedbackCurrent from the full list; in every
        // other mode it shows dischargeCurrent from the low list.
        if (setting.chargeMode == ChargeMode.FBDCHG.value) {
            dischargeCurrentStr = context.getString(2131886172) + context.getString(2131886329)
                    + " " + ChargeOptions.getInstance().getCurrentsFull().get(setting.feedbackCurrent - 1).name;
        } else {
            dischargeCurrentStr = context.getString(2131886172) + context.getString(2131886329)
                    + " " + ChargeOptions.getInstance().getCurrentsLow().get(setting.dischargeCurrent - 1).name;
        }
        List<String> labels = new ArrayList<>();
        // The battery count label is always added first; every other label depends on the masks.
        labels.add(batteryNumStr);
        // One row is picked by chargeMode and one by batteryType. A slot's label is shown only
        // when both rows hold 0 there. Slots map as 0 charge current, 1 discharge current, 2 cycle
        // count, 3 cycle mode, 4 feedback type, 5 feedback count, 6 voltage, 7 repeat count;
        // voltage is checked first so that it follows the battery count.
        int[] chargeMaskTable = ChargeOptions.chargeMaskTable[setting.chargeMode];
        int[] dischargeMaskTable = ChargeOptions.dischargeMaskTable[setting.batteryType];
        if (chargeMaskTable[6] == 0 && dischargeMaskTable[6] == 0) {
            labels.add(voltageStr);
        }
        if (chargeMaskTable[0] == 0 && dischargeMaskTable[0] == 0) {
            labels.add(chargeCurrentStr);
        }
        if (chargeMaskTable[1] == 0 && dischargeMaskTable[1] == 0) {
            labels.add(dischargeCurrentStr);
        }
        if (chargeMaskTable[2] == 0 && dischargeMaskTable[2] == 0) {
            labels.add(cycleCountStr);
        }
        if (chargeMaskTable[3] == 0 && dischargeMaskTable[3] == 0) {
            labels.add(cycleModeStr);
        }
        if (chargeMaskTable[4] == 0 && dischargeMaskTable[4] == 0) {
            labels.add(feedbackTypeStr);
        }
        if (chargeMaskTable[5] == 0 && dischargeMaskTable[5] == 0) {
            labels.add(feedbackNumStr);
        }
        if (chargeMaskTable[7] == 0 && dischargeMaskTable[7] == 0) {
            labels.add(repeatCountStr);
        }

        StringBuilder summary = new StringBuilder();
        // Even positions are followed by three spaces and odd ones by a line break. Five labels
        // give "A   B", "C   D" and "E" on three lines.
        for (int i = 0; i < labels.size(); i++) {
            summary.append(labels.get(i));
            // 最后一项跳过
            if (i + 1 >= labels.size()) continue;
            // 每行两项
            if (i % 2 == 0) {
                summary.append("   ");
            } else {
                summary.append(System.lineSeparator());
            }
        }
        return summary.toString();
    }

    @Override
    public @NonNull
    Object clone() {
        Object cloned;
        try {
            cloned = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            cloned = new ChargeSetting();
        }
        return cloned;
    }

    @Override
    public String toString() {
        return "ChargeSetting{" +
                "id=" + chargeId +
                ", batteryType=" + batteryType +
                ", batteryNum=" + batteryNum +
                ", chargeMode=" + chargeMode +
                ", chargeCurrent=" + chargeCurrent +
                ", dischargeCurrent=" + dischargeCurrent +
                ", cycleCount=" + cycleCount +
                ", cycleMode=" + cycleMode +
                ", feedbackType=" + feedbackType +
                ", feedbackNum=" + feedbackNum +
                ", voltage=" + voltage +
                ", feedbackCurrent=" + feedbackCurrent +
                ", repeakCount=" + repeatCount +
                ", updateDate=" + updateDate +
                ", createDate=" + createDate +
                ", count=" + count +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A marker byte of 0 or 1 records whether chargeId is set, because a Parcel long cannot
        // hold null.
        if (chargeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(chargeId);
        }
        dest.writeInt(this.batteryType);
        dest.writeInt(this.batteryNum);
        dest.writeInt(this.chargeMode);
        dest.writeInt(this.chargeCurrent);
        dest.writeInt(this.dischargeCurrent);
        dest.writeInt(this.cycleCount);
        dest.writeInt(this.cycleMode);
        dest.writeInt(this.feedbackType);
        dest.writeInt(this.feedbackNum);
        dest.writeInt(this.voltage);
        dest.writeInt(this.feedbackCurrent);
        dest.writeInt(this.repeatCount);
        // Both dates must be non-null here; they are stored as epoch milliseconds.
        dest.writeLong(this.updateDate.getTime());
        dest.writeLong(this.createDate.getTime());
        dest.writeInt(this.count);
    }

    /**
     * Reads in exactly the order writeToParcel writes; any change to one must be made in the
     * other, or later fields read the wrong values.
     */
    public ChargeSetting(Parcel in) {
        if (in.readByte() == 0) {
            chargeId = null;
        } else {
            chargeId = in.readLong();
        }
        this.batteryType = in.readInt();
        this.batteryNum = in.readInt();
        this.chargeMode = in.readInt();
        this.chargeCurrent = in.readInt();
        this.dischargeCurrent = in.readInt();
        this.cycleCount = in.readInt();
        this.cycleMode = in.readInt();
        this.feedbackType = in.readInt();
        this.feedbackNum = in.readInt();
        this.voltage = in.readInt();
        this.feedbackCurrent = in.readInt();
        this.repeatCount = in.readInt();
        this.updateDate = new Date(in.readLong());
        this.createDate = new Date(in.readLong());
        this.count = in.readInt();
    }

    /**
     * Stores every argument as given, including the Date references, with no range checks.
     */
    public ChargeSetting(Long chargeId, int batteryType, int batteryNum, int chargeMode, int chargeCurrent, int dischargeCurrent, int cycleCount, int cycleMode, int feedbackType, int feedbackNum, int voltage, int feedbackCurrent, int repeatCount, Date updateDate, Date createDate, int count) {
        this.chargeId = chargeId;
        this.batteryType = batteryType;
        this.batteryNum = batteryNum;
        this.chargeMode = chargeMode;
        this.chargeCurrent = chargeCurrent;
        this.dischargeCurrent = dischargeCurrent;
        this.cycleCount = cycleCount;
        this.cycleMode = cycleMode;
        this.feedbackType = feedbackType;
        this.feedbackNum = feedbackNum;
        this.voltage = voltage;
        this.feedbackCurrent = feedbackCurrent;
        this.repeatCount = repeatCount;
        this.updateDate = updateDate;
        this.createDate = createDate;
        this.count = count;
    }
}
