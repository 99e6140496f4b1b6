/*
 * Enumerates charge modes for a picker and stores, per mode, the chosen charge and discharge
 * currents as indexes into option lists from ChargeOptions. The option getters supply those lists,
 * and the index getters return the stored index, or a default while it is still -1. Each constant
 * is a single instance, so these indexes are shared by all code using that mode.
 */
package app.charger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum ChargeMode implements com.contrarywind.interfaces.IPickerViewData {
    STORAGE(0, "STORAGE"),
    REPAIR(1, "REPAIR"),
    BALANCE(2, "BAL.CHARGE"),
    DISCHARGE(3, "DISCHARGE"),
    CHARGE(4, "CHARGE"),
    CYCLE(5, "CYCLE"),
    FBDCHG(6, "FB-DCHG"),
    REPEAK(7, "REPEAK"),
    UnKnown(8, "Unknown");

    public final int value;
    public String label;

    ChargeMode(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public static ChargeMode fromValue(int newValue) {
        for (ChargeMode e : values()) {
            if (e.value == newValue) {
                return e;
            }
        }
        return UnKnown;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }

    /**
     * -1 means nothing has been chosen yet; the index getters then substitute a default.
     */
    public int currentIndex = -1;
    public int dischargeCurrentIndex = -1;

    public List<PickItem> getCurrentOptions() {
        List<PickItem> options;
        if (this == REPAIR) {
            ChargeOptions copts = ChargeOptions.getInstance();
            // The REPAIR list is built once and cached on the ChargeOptions singleton. It holds
            // ids 1 to 15 labelled id/10 amps, so id 1 shows 0.1A and id 15 shows 1.5A. The
            // decimal separator follows the default locale.
            if (copts.repairCurrents == null) {
                copts.repairCurrents = new ArrayList<>();
                for (int i = 1; i <= 15; i++) {
                    copts.repairCurrents.add(new PickItem(i, String.format(Locale.getDefault(), "%.1fA", i / 10.0f)));
                }
            }
            options = copts.repairCurrents;
        } else {
            options = ChargeOptions.getInstance().getCurrentsFull();
        }
        return options;
    }

    public int getCurrentIndex() {
        if (currentIndex == -1) {
            if (this == REPAIR) {
                // Index 14 is the last REPAIR item, 1.5A. Other modes default to index 19 of the
                // full current list.
                return 14;
            } else {
                return 19;
            }
        }
        return currentIndex;
    }


    public List<PickItem> getDischargeCurrentOptions() {
        if (this == FBDCHG) {
            return ChargeOptions.getInstance().getAllCurrents();
        } else {
            return ChargeOptions.getInstance().getCurrentsLow();
        }
    }

    public int getDischargeCurrentIndex() {
        // An unset discharge index defaults to 9 for every mode, whichever list applies.
        return dischargeCurrentIndex == -1 ? 9 : dischargeCurrentIndex;
    }

    @Override
    public String toString() {
        return "ChargeMode{" +
                "name='" + label + '\'' +
                ", value=" + value +
                '}';
    }

    public int getValue() {
        return value;
    }
}
