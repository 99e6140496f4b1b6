// Replacement for Android-PickerView's OptionsPickerView (not served here): one or two linked
// WheelViews under a cancel/title/submit bar, laid over pickerOptions.contentContainer on a dimmed
// backdrop. Submit reports the picked indices; cancel, a tap on the backdrop or dismiss() close it.
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

import app.picker.PickerOptions;
import holder.ObjectHolder;

public class OptionsPickerView<T> {

    public PickerOptions pickerOptions;
    public OnDismissListener dismissListener;

    private final View rootView;
    private final WheelView wheel1;
    private final WheelView wheel2;

    private List<T> items1;
    private List<List<T>> items2;
    /** The view given to show(View); it comes back in onOptionsSelect. */
    private View anchor;
    private boolean showing;

    /**
     * Reads its looks from the options now; the selected rows (selectedOption1..2) are read by
     * setPicker.
     */
    public OptionsPickerView(PickerOptions options) {
        this.pickerOptions = options;
        rootView = LayoutInflater.from(options.context).inflate(options.layoutRes, null, false);
        wheel1 = rootView.findViewById(R.id.picker_wheel1);
        wheel2 = rootView.findViewById(R.id.picker_wheel2);
        TextView cancel = rootView.findViewById(R.id.picker_cancel);
        TextView title = rootView.findViewById(R.id.picker_title);
        TextView submit = rootView.findViewById(R.id.picker_submit);

        rootView.setBackgroundColor(options.dimColor);
        rootView.findViewById(R.id.picker_title_bar).setBackgroundColor(options.bgColor);
        rootView.findViewById(R.id.picker_wheels).setBackgroundColor(options.titleBgColor);
        title.setText(options.label);
        title.setTextColor(options.submitColor);
        cancel.setTextColor(options.cancelColor);
        submit.setTextColor(options.titleColor);

        WheelView[] wheels = {wheel1, wheel2};
        String[] labels = {options.title, options.cancelText};
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = wheels[i];
            wheel.setItemsVisibleCount(options.visibleItemCount);
            wheel.setTextSize(options.textSize);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setTextColorOut(options.textColorOut);
            wheel.setDividerColor(options.dividerColor);
            wheel.setLabel(labels[i]);
            wheel.setCenterLabel(options.centerLabel);
        }

        // Linked lists: the first wheel picks the list of the second.
        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (items2 != null) {
                    wheel2.setAdapter(new ObjectHolder(items2.get(index)));
                }
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerOptions.optionSelectedListener != null) {
                    pickerOptions.optionSelectedListener.onOptionsSelect(wheel1.getCurrentItem(),
                            items2 != null ? wheel2.getCurrentItem() : 0, 0, anchor);
                }
                dismiss();
            }
        });
    }

    /**
     * Loads the wheels (a null list2 hides the second wheel; it holds one list per row of list1)
     * and selects pickerOptions.selectedOption1..2. Every caller passes null for list3.
     */
    public void setPicker(List<T> list1, List<List<T>> list2, List<List<List<T>>> list3) {
        // list3 is ignored and there is no third wheel, so the third index given on submit is
        // always 0, while Android-PickerView fills a third linked wheel from it.
        items1 = list1;
        items2 = list2;
        wheel2.setVisibility(list2 != null ? View.VISIBLE : View.GONE);
        wheel1.setAdapter(new ObjectHolder(items1));
        wheel1.setCurrentItem(pickerOptions.selectedOption1);
        if (items2 != null) {
            wheel2.setAdapter(new ObjectHolder(items2.get(wheel1.getCurrentItem())));
            wheel2.setCurrentItem(pickerOptions.selectedOption2);
        }
    }

    /** Selects a row of the first wheel. */
    public void setSelectedIndex(int index) {
        pickerOptions.selectedOption1 = index;
        wheel1.setCurrentItem(index);
    }

    /** Shows the picker; anchor is handed back to the OnOptionsSelectListener. */
    public void show(View anchor) {
        this.anchor = anchor;
        if (showing) {
            return;
        }
        showing = true;
        pickerOptions.contentContainer.addView(rootView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Closes the picker if it is shown and then tells the dismiss listener. */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }
}
