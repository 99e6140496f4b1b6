/*
 * Wraps one untyped value that each method casts to the type it needs: a List serves the wheel
 * adapter calls, while an SQLiteDatabase serves endTransaction.
 */
package holder;

import com.contrarywind.adapter.WheelAdapter;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.List;

public class ObjectHolder implements WheelAdapter {

    public Object value;

    public ObjectHolder() {
        this.value = new SparseArray<>();
    }

    public ObjectHolder(Object value) {
        this.value = value;
    }

    public int getItemsCount() {
        return ((List) value).size();

    }

    /**
     * Out-of-range indexes, negative or past the end, yield an empty string instead of throwing.
     */
    public Object getItem(int index) {
        if (index >= 0 && index < ((List) value).size()) {
            return ((List) value).get(index);
        } else {
            return "";
        }
    }

    public void endTransaction() {
        ((SQLiteDatabase) value).endTransaction();
    }
}
