/*
 * Defines the two cycle orders, discharge then charge or the reverse, as picker entries with int
 * codes. fromValue maps an unmatched code to UnKnown, code 2.
 */
package app.charger;

public enum  CycleMode implements com.contrarywind.interfaces.IPickerViewData  {

    DCHG( "DCHG->CHG", 0 ),
    CHG( "CHG->DCHG", 1 ),
    UnKnown( "UnKnown", 2 ),
    ;

    public String label;
    public final int value;

    CycleMode(String label, int value ) {
        this.label = label;
        this.value = value;
    }

    /**
     * For example, fromValue(1) gives CHG and fromValue(5) gives UnKnown.
     */
    public static CycleMode fromValue(int newValue) {
        for (CycleMode e : CycleMode.values()) {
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

    @Override
    public String toString() {
        return "CycleMode{" +
                "name='" + label + '\'' +
                ", value=" + value +
                '}';
    }
}
