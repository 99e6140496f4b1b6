/*
 * Supplies the option lists that charger setting pickers show, plus two static lookup tables of
 * masks. Code reaches one shared instance through getInstance. Each getter fills its public field
 * on the first call and returns that same cached list after that, so all callers share one list
 * per field. Numeric ranges are generated in loops that turn each integer value into a display
 * label inside a PickItem. getCurrentsFull reuses getCurrentsLow's items when that list already
 * exists, and getAllCurrents copies the full list.
 */
package app.charger;

import com.valdalix.x2pro.bean.ChargeSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChargeOptions {

    /**
     * Set by getInstance on first use; it is public, so code can also replace it directly.
     */
    public static ChargeOptions instance;

    /**
     * Each list field starts null and is filled by its getter on the first call; assigning one
     * directly makes the getter return that value instead of building it.
     */
    public List<CycleMode> cycleModes;
    public List<PickItem> times;
    public List<PickItem> durations;
    public List<PickItem> repairCurrents;
    public List<BatteryType> batteryTypes;
    public List<List<BatteryNum>> batteryNumGroups;
    public List<List<BatteryNum>> batteryNumGroupsExt;
    public List<List<ChargeMode>> chargeTypeGroups;
    public List<PickItem> temperatureLimits;
    public List<PickItem> highVoltageLimits;
    public List<PickItem> lowVoltageLimits;
    public List<PickItem> shortVoltages;
    public List<BatteryType> batteryTypeList;
    public List<PickItem> voltages;
    public List<PickItem> currentsLow;
    public List<PickItem> currentsFull;
    public List<PickItem> currentsAll;
    public List<PickItem> channelCounts;
    public List<PickItem> channelCountsAlt;
    public List<PickItem> offsetVoltages;
    public Map<Integer, String> labelMap;

    /**
     * Checks instance twice: the outer test skips locking once the instance exists, and the inner
     * test under the class lock stops two threads that both saw null from each creating one.
     */
    public static ChargeOptions getInstance() {
        if (instance == null) {
            synchronized (ChargeOptions.class) {
                if (instance == null) {
                    instance = new ChargeOptions();
                }
            }
        }
        return instance;
    }

    /**
     * Eight rows of eight entries; getChargeMask picks one row by the setting's chargeMode.
     */
    public static final int[][] chargeMaskTable = {
            {0, 8, 8, 8, 8, 8, 8, 8},
            {0, 8, 8, 8, 8, 8, 8, 8},
            {0, 8, 8, 8, 8, 8, 8, 8},
            {8, 0, 8, 8, 8, 8, 0, 8},
            {0, 8, 8, 8, 8, 8, 8, 8},
            {0, 0, 0, 0, 8, 8, 0, 8},
            {8, 0, 8, 8, 0, 0, 0, 8},
            {0, 8, 8, 8, 8, 8, 8, 0}
    };

    /**
     * Returns the table's own row array, so writes to the result change the table; chargeMode must
     * be 0 to 7 or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public static int[] getChargeMask(ChargeSetting setting) {
        return chargeMaskTable[setting.chargeMode];
    }

    /**
     * getTimes and getDurations read element 0, so this must hold at least one entry before either
     * is first called, or they throw.
     */
    public String[] unitSuffixes;

    /**
     * Rows 5 and 6 are all zero; getDischargeMask picks one row by batteryType.
     */
    public static final int[][] dischargeMaskTable = {
            {0, 0, 8, 8, 0, 0, 8, 8},
            {0, 0, 8, 8, 0, 0, 8, 8},
            {0, 0, 8, 8, 0, 0, 8, 8},
            {0, 0, 8, 8, 0, 0, 8, 8},
            {0, 0, 8, 8, 0, 0, 8, 8},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 8, 8, 8, 8, 8, 8, 8}
    };

    /**
     * Indexed by setting.batteryType, not chargeMode; values outside 0 to 7 throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] getDischargeMask(ChargeSetting setting) {
        return dischargeMaskTable[setting.batteryType];
    }

    /**
     * Builds the same seven types in the same order as getBatteryTypes but caches them in a
     * separate field, so a change to one list does not show in the other.
     */
    public List<BatteryType> getBatteryTypeList() {
        if (batteryTypeList == null) {
            batteryTypeList = new ArrayList<>();
            batteryTypeList.add(BatteryType.LiPo);
            batteryTypeList.add(BatteryType.LiIo);
            batteryTypeList.add(BatteryType.LiHv);
            batteryTypeList.add(BatteryType.LiFe);
            batteryTypeList.add(BatteryType.PB);
            batteryTypeList.add(BatteryType.NIMH);
            batteryTypeList.add(BatteryType.NICD);
        }
        return batteryTypeList;
    }

    /**
     * Returns seven lists of cell counts: positions 0 to 3 hold 1 to 6, position 4 holds 1 to 10,
     * and positions 5 and 6 hold Auto followed by 1 to 14.
     */
    public List<List<BatteryNum>> getBatteryNumGroups() {
        if (batteryNumGroups == null) {
            List<BatteryNum> batteryNum1 = new ArrayList<>(Arrays.asList(
                    BatteryNum.BatteryNum1,
                    BatteryNum.BatteryNum2,
                    BatteryNum.BatteryNum3,
                    BatteryNum.BatteryNum4,
                    BatteryNum.BatteryNum5,
                    BatteryNum.BatteryNum6
            ));
            // The copy constructor gives each group its own list, so editing one group leaves the
            // others unchanged.
            List<BatteryNum> batteryNum2 = new ArrayList<>(batteryNum1);
            List<BatteryNum> batteryNum3 = new ArrayList<>(batteryNum1);
            List<BatteryNum> batteryNum4 = new ArrayList<>(batteryNum1);
            List<BatteryNum> batteryNum5 = new ArrayList<>(Arrays.asList(
                    BatteryNum.BatteryNum1,
                    BatteryNum.BatteryNum2,
                    BatteryNum.BatteryNum3,
                    BatteryNum.BatteryNum4,
                    BatteryNum.BatteryNum5,
                    BatteryNum.BatteryNum6,
                    BatteryNum.BatteryNum7,
                    BatteryNum.BatteryNum8,
                    BatteryNum.BatteryNum9,
                    BatteryNum.BatteryNum10
            ));
            List<BatteryNum> batteryNum6 = new ArrayList<>(batteryNum5);
            // Inserting at index 0 puts Auto ahead of the counts copied from batteryNum5, then 11
            // to 14 are appended, giving 15 entries.
            batteryNum6.add(0, BatteryNum.BatteryNumAuto);
            batteryNum6.add(BatteryNum.BatteryNum11);
            batteryNum6.add(BatteryNum.BatteryNum12);
            batteryNum6.add(BatteryNum.BatteryNum13);
            batteryNum6.add(BatteryNum.BatteryNum14);
            List<BatteryNum> batteryNum7 = new ArrayList<>(batteryNum6);
            List<BatteryNum> batteryNum8 = new ArrayList<>(Arrays.asList(
                    BatteryNum.BatteryDJINum2,
                    BatteryNum.BatteryDJINum3
            ));
            // Only batteryNum1 through batteryNum7 go into the result.
            batteryNumGroups = new ArrayList<>(Arrays.asList(
                    batteryNum1,
                    batteryNum2,
                    batteryNum3,
                    batteryNum4,
                    batteryNum5,
                    batteryNum6,
                    batteryNum7
            ));
        }
        return batteryNumGroups;
    }

    /**
     * Seven mode lists: positions 0 to 3 hold the same six modes, position 4 holds DISCHARGE,
     * CHARGE and FBDCHG, and positions 5 and 6 add CYCLE and REPEAK to those three.
     */
    public List<List<ChargeMode>> getChargeTypeGroups() {
        if (chargeTypeGroups == null) {
            List<ChargeMode> chargeType1 = new ArrayList<>(Arrays.asList(
                    ChargeMode.STORAGE,
                    ChargeMode.REPAIR,
                    ChargeMode.BALANCE,
                    ChargeMode.DISCHARGE,
                    ChargeMode.CHARGE,
                    ChargeMode.FBDCHG
            ));
            List<ChargeMode> chargeType2 = new ArrayList<>(chargeType1);
            List<ChargeMode> chargeType3 = new ArrayList<>(chargeType1);
            List<ChargeMode> chargeType4 = new ArrayList<>(chargeType1);
            List<ChargeMode> chargeType5 = new ArrayList<>(Arrays.asList(
                    ChargeMode.DISCHARGE,
                    ChargeMode.CHARGE,
                    ChargeMode.FBDCHG
            ));
            List<ChargeMode> chargeType6 = new ArrayList<>(Arrays.asList(
                    ChargeMode.DISCHARGE,
                    ChargeMode.CHARGE,
                    ChargeMode.CYCLE,
                    ChargeMode.FBDCHG,
                    ChargeMode.REPEAK
            ));
            List<ChargeMode> chargeType7 = new ArrayList<>(chargeType6);
            List<ChargeMode> chargeType8 = new ArrayList<>();
            chargeType8.add(ChargeMode.CHARGE);
            // Only chargeType1 through chargeType7 go into the result.
            chargeTypeGroups = new ArrayList<>(Arrays.asList(
                    chargeType1,
                    chargeType2,
                    chargeType3,
                    chargeType4,
                    chargeType5,
                    chargeType6,
                    chargeType7
            ));
        }
        return chargeTypeGroups;
    }


    public List<PickItem> getTimes() {
        if (times == null) {
            times = new ArrayList<>();
            // Steps by 10 from 10 to 720, giving 72 items whose value is i / 10 while the label
            // shows i; for example i = 30 gives value 3 labelled "30" plus the suffix.
            for (int i = 10; i <= 120 * 6; i += 10) {
                times.add(new PickItem(i / 10, (i) + unitSuffixes[0]));
            }
        }
        return times;
    }

    public List<PickItem> getDurations() {
        if (durations == null) {
            durations = new ArrayList<>();
            // Produces 61 items, 0 through 60, each with a value equal to its displayed number.
            for (int i = 0; i <= 60; i++) {
                durations.add(new PickItem(i, (i) + unitSuffixes[0]));
            }
        }
        return durations;
    }

    public List<BatteryType> getBatteryTypes() {
        if (batteryTypes == null) {
            batteryTypes = new ArrayList<>();
            batteryTypes.add(BatteryType.LiPo);
            batteryTypes.add(BatteryType.LiIo);
            batteryTypes.add(BatteryType.LiHv);
            batteryTypes.add(BatteryType.LiFe);
            batteryTypes.add(BatteryType.PB);
            batteryTypes.add(BatteryType.NIMH);
            batteryTypes.add(BatteryType.NICD);
        }
        return batteryTypes;
    }

    public List<PickItem> getTemperatures() {
        if (temperatureLimits == null) {
            temperatureLimits = new ArrayList<>();
            // Produces 40 entries, 60 to 99 °C, each with a value equal to its degree number.
            for (int i = 60; i <= 99; i++) {
                temperatureLimits.add(new PickItem(i, i + "°C"));
            }
        }
        return temperatureLimits;
    }

    public List<PickItem> getVoltages() {
        if (voltages == null) {
            voltages = new ArrayList<>();
            for (int i = 0; i <= 100; i++) {
                // Value i maps to 10.0 + i/10 volts: 0 gives "10.0V", 25 gives "12.5V", and 100
                // gives "20.0V". The default locale may print a comma as the decimal separator.
                voltages.add(new PickItem(i, String.format(Locale.getDefault(), "%.1fV", 10.0f + i / 10.0f)));
            }
        }
        return voltages;
    }

    public List<PickItem> getHighVoltageLimits() {
        if (highVoltageLimits == null) {
            highVoltageLimits = new ArrayList<>();
            // Produces 21 entries stepping by 5; each label adds 4300 mV to the value, so 0 gives
            // "4300mV" and 100 gives "4400mV".
            for (int i = 0; i <= 100; i += 5) {
                highVoltageLimits.add(new PickItem(i, (4150 + 150 + i) + "mV"));
            }
        }
        return highVoltageLimits;
    }

    public List<PickItem> getLowVoltageLimits() {
        if (lowVoltageLimits == null) {
            lowVoltageLimits = new ArrayList<>();
            // Uses the same 21 values as the high limits but starts from 4150 mV: 0 gives "4150mV"
            // and 100 gives "4250mV".
            for (int i = 0; i <= 100; i += 5) {
                lowVoltageLimits.add(new PickItem(i, (4150 + i) + "mV"));
            }
        }
        return lowVoltageLimits;
    }

    public List<PickItem> getShortVoltages() {
        if (shortVoltages == null) {
            shortVoltages = new ArrayList<>();
            for (int i = 1; i <= 11; i++) {
                // Value counts tenths of a volt, and float division gives 1 → "0.1V" through 11 →
                // "1.1V". These labels come from float-to-string concatenation, not the default
                // locale.
                shortVoltages.add(new PickItem(i, (i / 10.f) + "V"));
            }
        }
        return shortVoltages;
    }

    public List<PickItem> getCurrentsLow() {
        if (currentsLow == null) {
            currentsLow = new ArrayList<>();
            for (int i = 1; i <= 30; i++) {
                // Produces 30 entries in tenths of an amp: 1 gives "0.1A" and 30 gives "3.0A".
                currentsLow.add(new PickItem(i, String.format(Locale.getDefault(), "%.1fA", i / 10.0f)));
            }
        }
        return currentsLow;
    }

    /**
     * Always ends with 120 entries, 0.1A to 12.0A; the branch only decides whether to build all of
     * them or reuse the low list.
     */
    public List<PickItem> getCurrentsFull() {
        if (currentsFull == null) {
            if (currentsLow == null) {
                currentsFull = new ArrayList<>();
                for (int i = 1; i <= 120; i++) {
                    currentsFull.add(new PickItem(i, String.format(Locale.getDefault(), "%.1fA", i / 10.0f)));
                }
            } else {
                // Reuses the low list's PickItem objects for values 1 to 30 and appends 31 to 120,
                // so the values and labels match the fresh-build branch.
                currentsFull = new ArrayList<>(currentsLow);
                for (int i = 31; i <= 120; i++) {
                    currentsFull.add(new PickItem(i, String.format(Locale.getDefault(), "%.1fA", i / 10.0f)));
                }
            }
        }
        return currentsFull;
    }

    public List<PickItem> getAllCurrents() {
        if (currentsAll == null) {
            // A separate list holding the same items as getCurrentsFull, so adding or removing
            // entries here leaves the full list unchanged.
            currentsAll = new ArrayList<>(getCurrentsFull());
        }
        return currentsAll;
    }

    public List<PickItem> getChannelCounts() {
        if (channelCounts == null) {
            PickItem item1 = new PickItem(1, "1");
            PickItem item2 = new PickItem(2, "2");
            PickItem item3 = new PickItem(3, "3");
            PickItem item4 = new PickItem(4, "4");
            PickItem item5 = new PickItem(5, "5");
            channelCounts = new ArrayList<>(Arrays.asList(
                    item1, item2, item3, item4, item5
            ));
        }
        return channelCounts;
    }

    /**
     * Holds the same five values as getChannelCounts but in its own cached list with its own
     * items.
     */
    public List<PickItem> getChannelCountsAlt() {
        if (channelCountsAlt == null) {
            PickItem item1 = new PickItem(1, "1");
            PickItem item2 = new PickItem(2, "2");
            PickItem item3 = new PickItem(3, "3");
            PickItem item4 = new PickItem(4, "4");
            PickItem item5 = new PickItem(5, "5");
            channelCountsAlt = new ArrayList<>(Arrays.asList(
                    item1, item2, item3, item4, item5
            ));
        }
        return channelCountsAlt;
    }

    public List<CycleMode> getCycleModes() {
        if (cycleModes == null) {
            cycleModes = new ArrayList<>(Arrays.asList(
                    CycleMode.DCHG,
                    CycleMode.CHG
            ));
        }
        return cycleModes;
    }


    /**
     * Produces 17 entries: value 0 labelled "Default", then 5 to 20 mV. Values 1 to 4 have no
     * entry, so a lookup by value in that range finds nothing.
     */
    public List<PickItem> getOffsetVoltages() {
        if (offsetVoltages == null) {
            offsetVoltages = new ArrayList<>();
            offsetVoltages.add(new PickItem(0, "Default"));
            for (int i = 5; i <= 20; i++) {
                offsetVoltages.add(new PickItem(i, i + "mV"));
            }
        }
        return offsetVoltages;
    }

    /**
     * Seven groups of cell counts: positions 0 to 2 hold 3 to 6, position 3 holds 4 to 7, position
     * 4 holds 5 to 11, and positions 5 and 6 hold 8 to 15; each group is its own list.
     */
    public List<List<BatteryNum>> getBatteryNumGroupsExt() {
        if (batteryNumGroupsExt == null) {
            List<BatteryNum> batteryNum1 = new ArrayList<>(Arrays.asList(
                    BatteryNum.BatteryNum3,
                    BatteryNum.BatteryNum4,
                    BatteryNum.BatteryNum5,
                    BatteryNum.BatteryNum6
            ));
            List<BatteryNum> batteryNum2 = new ArrayList<>(batteryNum1);
            List<BatteryNum> batteryNum3 = new ArrayList<>(batteryNum1);
            List<BatteryNum> batteryNum4 = new ArrayList<>(Arrays.asList(
                    BatteryNum.BatteryNum4,
                    BatteryNum.BatteryNum5,
                    BatteryNum.BatteryNum6,
                    BatteryNum.BatteryNum7
            ));
            List<BatteryNum> batteryNum5 = new ArrayList<>(Arrays.asList(
                    BatteryNum.BatteryNum5,
                    BatteryNum.BatteryNum6,
                    BatteryNum.BatteryNum7,
                    BatteryNum.BatteryNum8,
                    BatteryNum.BatteryNum9,
                    BatteryNum.BatteryNum10,
                    BatteryNum.BatteryNum11
            ));
            List<BatteryNum> batteryNum6 = new ArrayList<>(Arrays.asList(
                    BatteryNum.BatteryNum8,
                    BatteryNum.BatteryNum9,
                    BatteryNum.BatteryNum10,
                    BatteryNum.BatteryNum11,
                    BatteryNum.BatteryNum12,
                    BatteryNum.BatteryNum13,
                    BatteryNum.BatteryNum14,
                    BatteryNum.BatteryNum15
            ));
            List<BatteryNum> batteryNum7 = new ArrayList<>(batteryNum6);
            batteryNumGroupsExt = new ArrayList<>(Arrays.asList(
                    batteryNum1,
                    batteryNum2,
                    batteryNum3,
                    batteryNum4,
                    batteryNum5,
                    batteryNum6,
                    batteryNum7
            ));
        }
        return batteryNumGroupsExt;
    }

}
