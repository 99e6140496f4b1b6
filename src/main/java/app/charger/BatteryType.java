/*
 * Lists battery chemistries as picker entries, each with an int code and a label. fromValue maps a
 * code back to its constant.
 */
package app.charger;

public enum  BatteryType  implements com.contrarywind.interfaces.IPickerViewData  {

    LiPo( 0, "LiPo" ),
    LiIo( 1, "LiIo" ),
    LiHv( 2,  "LiHv" ),
    LiFe( 3,   "LiFe"),
    PB( 4,   "PB"),
    NIMH( 5,   "NIMH"),
    NICD( 6,   "NICD"),
    DJI( 7,   "DJI"),
    UnKnown( 100,   "Unknown"),
    ;

    public final int value;
    public final String label;

    BatteryType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }

    /**
     * Returns the constant whose code matches. Any other code, such as 8 or -1, returns UnKnown,
     * whose own code is 100, so the result is never null.
     */
    public static BatteryType fromValue(int newValue) {
        for (BatteryType e : BatteryType.values()) {
            if (e.value == newValue) {
                return e;
            }
        }
        return UnKnown;
    }

    @Override
    public String toString() {
        return "BatteryType{" +
                "name='" + label + '\'' +
                ", value=" + value +
                '}';
    }

    public int getValue() {
        return value;
    }
}
