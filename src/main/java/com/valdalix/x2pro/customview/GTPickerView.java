/*
 * Inflates a vertical layout with three GTWheelView columns and their labels, and gives every
 * wheel the same look. setData binds the item lists, shows or hides the second column, and
 * installs selection listeners that store the picked index and report it. The index fields are the
 * shared state: setSelectedIndices sets them, setData reads them to position the wheels, and the
 * listeners update them. For that reason setSelectedIndices has to come before setData to take
 * effect.
 */
package com.valdalix.x2pro.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valdalix.x2pro.R;

import java.util.List;

import holder.ObjectHolder;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.interfaces.IPickerViewData;

/**
 * Up to three wheel columns with labels. Every pick is reported through OnItemChangedListener with
 * all three indices and the matching items.
 */
public class GTPickerView extends LinearLayout {
    /**
     * Looked up by id in layout_gtpv, so the layout must contain these ids.
     */
    public GTWheelView firstWheel;
    public GTWheelView secondWheel;
    public GTWheelView thirdWheel;
    public TextView label1;
    public TextView label2;
    public TextView label3;

    /**
     * Last picked position per column; PickerFirstListener also reads and writes these through the
     * picker.
     */
    public int firstIndex;
    public int secondIndex;
    public int thirdIndex;

    public OnItemChangedListener itemChangedListener;

    public GTPickerView(Context context) {
        this(context, null);
    }

    public GTPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every wheel is non-cyclic and shows 9 rows at 14 size, 2.5 line spacing, white centre text
     * and text_normal outer text.
     */
    public GTPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // With attachToRoot true the layout's views become children of this view, so findViewById
        // finds them in this view's own hierarchy.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_gtpv, this, true);
        firstWheel = view.findViewById(R.id.first_wheel);
        secondWheel = view.findViewById(R.id.second_wheel);
        thirdWheel = view.findViewById(R.id.third_wheel);

        firstWheel.setCyclic(false);
        secondWheel.setCyclic(false);
        thirdWheel.setCyclic(false);

        firstWheel.setTextColorCenter(Color.WHITE);
        secondWheel.setTextColorCenter(Color.WHITE);
        thirdWheel.setTextColorCenter(Color.WHITE);

        firstWheel.setTextColorOut(context.getResources().getColor(R.color.text_normal));
        secondWheel.setTextColorOut(context.getResources().getColor(R.color.text_normal));
        thirdWheel.setTextColorOut(context.getResources().getColor(R.color.text_normal));

        firstWheel.setTextSize(14);
        secondWheel.setTextSize(14);
        thirdWheel.setTextSize(14);

        firstWheel.setLineSpacingMultiplier(2.5f);
        secondWheel.setLineSpacingMultiplier(2.5f);
        thirdWheel.setLineSpacingMultiplier(2.5f);

        firstWheel.setItemsVisibleCount(9);
        secondWheel.setItemsVisibleCount(9);
        thirdWheel.setItemsVisibleCount(9);

        label1 = view.findViewById(R.id.label_1);
        label2 = view.findViewById(R.id.label_2);
        label3 = view.findViewById(R.id.label_3);
    }

    /**
     * The listeners capture these lists, so each call to setData replaces both the adapters and
     * the listeners. A null secondItems hides the second column, and the callbacks then pass null
     * for its item. The second list does not depend on the first pick.
     */
    public void setData(final List<? extends IPickerViewData> firstItems, final List<? extends IPickerViewData> secondItems, List<? extends IPickerViewData> thirdItems) {
        firstWheel.setAdapter(new ObjectHolder(firstItems));
        // The stored index is applied as given, so it has to lie within the new list.
        firstWheel.setCurrentItem(firstIndex);
        if (secondItems != null) {
            label2.setVisibility(VISIBLE);
            secondWheel.setVisibility(VISIBLE);
            secondWheel.setAdapter(new ObjectHolder(secondItems));
            secondWheel.setCurrentItem(secondIndex);
        } else {
            label2.setVisibility(GONE);
            secondWheel.setVisibility(GONE);
        }

        // The third column is never used: it always stays hidden and has no items.
        label3.setVisibility(GONE);
        thirdWheel.setVisibility(GONE);

        firstWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                firstIndex = index;
                Object item1 = firstItems.get(index);
                // The second item is read at the last stored secondIndex, because only the first
                // column moved.
                Object item2 = secondItems != null ? secondItems.get(secondIndex) : null;
                Object item3 = null;
                if (itemChangedListener != null) {
                    itemChangedListener.onItemChanged(firstIndex, secondIndex, thirdIndex, item1, item2, item3);
                }
            }
        });
        secondWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                secondIndex = index;
                Object item1 = firstItems.get(firstIndex);
                Object item2 = secondItems.get(secondIndex);
                Object item3 = null;
                if (itemChangedListener != null) {
                    itemChangedListener.onItemChanged(firstIndex, secondIndex, thirdIndex, item1, item2, item3);
                }
            }
        });
        thirdWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                thirdIndex = index;
                Object item1 = firstItems.get(firstIndex);
                Object item2 = secondItems.get(secondIndex);
                Object item3 = ((List<?>) null).get(thirdIndex);
                if (itemChangedListener != null) {
                    itemChangedListener.onItemChanged(firstIndex, secondIndex, thirdIndex, item1, item2, item3);
                }
            }
        });
    }

    /**
     * Only stores the indices; the wheels move on the next setData.
     */
    public void setSelectedIndices(int first, int second, int third) {
        firstIndex = first;
        secondIndex = second;
        thirdIndex = third;
    }

    /**
     * The third label is set, but setData hides it.
     */
    public void setLabels(String firstLabel, String secondLabel, String thirdLabel) {
        label1.setText(firstLabel);
        label2.setText(secondLabel);
        label3.setText(thirdLabel);
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.itemChangedListener = listener;
    }

    /**
     * Items are passed as Object; a hidden column's item arrives as null.
     */
    public interface OnItemChangedListener {
        void onItemChanged(int firstIndex, int secondIndex, int thirdIndex, Object itemFirst, Object itemSecond, Object itemThird);
    }
}
