/*
 * A first-column listener for a GTPickerView whose second column depends on the first: secondItems
 * holds one list per first item. On each pick it reloads the second wheel with the matching group,
 * keeps its position within range, updates the picker's indices, and reports the picked items
 * through the picker's listener.
 */
package com.valdalix.x2pro.customview;

import java.util.List;

import holder.ObjectHolder;
import com.contrarywind.listener.OnItemSelectedListener;

public class PickerFirstListener implements OnItemSelectedListener {
    public final GTPickerView picker;
    public final List firstItems;
    public final List secondItems;
    public final List thirdItems;

    public PickerFirstListener(GTPickerView picker, List firstItems, List secondItems, List thirdItems) {
        this.picker = picker;
        this.firstItems = firstItems;
        this.secondItems = secondItems;
        this.thirdItems = thirdItems;
    }

    @Override
    public void onItemSelected(int index) {
        picker.firstIndex = index;
        Object item1 = firstItems.get(index);
        Object item2 = null;
        Object item3 = null;
        if (secondItems != null) {
            // Keep the second column's position, limited to the new list's size
            int finalSecond = Math.min(picker.secondWheel.getCurrentItem(), ((List) secondItems.get(index)).size() - 1);
            picker.secondWheel.setAdapter(new ObjectHolder((List) secondItems.get(index)));
            picker.secondWheel.setCurrentItem(finalSecond);
            picker.secondIndex = finalSecond;
            item2 = ((List) secondItems.get(picker.firstIndex)).get(picker.secondIndex);
        }
        if (thirdItems != null) {
            // thirdItems is a flat list read at the stored thirdIndex, because this pick doesn't
            // change it.
            item3 = thirdItems.get(picker.thirdIndex);
        }
        if (picker.itemChangedListener != null) {
            picker.itemChangedListener.onItemChanged(picker.firstIndex, picker.secondIndex, picker.thirdIndex, item1, item2, item3);
        }
    }
}
