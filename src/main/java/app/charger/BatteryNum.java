/*
 * Defines the battery cell-count choices shown in a picker. Each constant pairs a display label
 * with an int code, and fromValue turns a code back into its constant. Counts 1 to 15 use their
 * own number as the code, and the automatic entry uses 0.
 */
package app.charger;

public enum  BatteryNum  implements com.contrarywind.interfaces.IPickerViewData  {

    BatteryNumAuto( "Auto", 0 ),
    BatteryNum1( "1", 1 ),
    BatteryNum2( "2", 2 ),
    BatteryNum3( "3", 3 ),
    BatteryNum4( "4", 4 ),
    BatteryNum5( "5", 5 ),
    BatteryNum6( "6", 6 ),
    BatteryNum7( "7", 7 ),
    BatteryNum8( "8", 8 ),
    BatteryNum9( "9", 9 ),
    BatteryNum10( "10", 10 ),
    BatteryNum11( "11", 11 ),
    BatteryNum12( "12", 12 ),
    BatteryNum13( "13", 13 ),
    BatteryNum14( "14", 14 ),
    BatteryNum15( "15", 15 ),

    /**
     * These two use codes 100 and 101, and Unknown below uses 16. The picker order, which is
     * declaration order, therefore differs from numeric code order.
     */
    BatteryDJINum2( "Phantom2", 100 ),
    BatteryDJINum3( "Phantom3", 101 ),
    Unknown( "Unknown", 16 );

//    number: auto 0   Phantom 2 100   Phantom3 101   unknown 16   (1-15)

    public final String label;
    public final int value;

    BatteryNum(String label, int value ) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }


    /**
     * Scans every constant for a matching code. A code with no match, such as 50 or -1, returns
     * Unknown instead of null.
     */
    public static BatteryNum fromValue(int newValue) {
        for (BatteryNum e : BatteryNum.values()) {
            if (e.value == newValue) {
                return e;
            }
        }
        return Unknown;
    }

    @Override
    public String toString() {
        return "BatteryNum{" +
                "name='" + label + '\'' +
                ", value=" + value +
                '}';
    }

    public int getValue() {
        return value;
    }
}
