/*
 * Pairs an integer value with the text a picker shows, and treats two items as equal whenever
 * their values match.
 */
package app.charger;

import com.contrarywind.interfaces.IPickerViewData;

public class PickItem implements IPickerViewData {

    public int value;
    public String name;

    public PickItem(int value, String name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // Object.equals is identity, so this returns early for the same instance; otherwise only
        // value is compared and name is ignored, so (5, "5") equals (5, "5mV").
        if (super.equals(obj)) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (obj instanceof PickItem) {
            PickItem p = (PickItem) obj;
            return p.value == this.value;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes value alone, matching equals, so equal items land in the same hash bucket.
        return Integer.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        return "PickItem{value=" + value + ", name='" + name + '\'' + '}';
    }
}
