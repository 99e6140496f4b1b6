/*
 * Three linked wheel columns: battery types, battery counts for the chosen type, and charge modes
 * for the chosen type. loadData fetches these lists from the ChargeOptions singleton, binds them
 * starting at the stored indices, and attaches one listener object per column. Each listener gets
 * this view and the lists. The count and mode groups are indexed by the battery type's position,
 * so the first index selects which group the second and third wheels show.
 */
package com.valdalix.x2pro.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdalix.x2pro.R;

import java.util.List;

import app.charger.BatteryNum;
import app.charger.BatteryType;
import app.charger.ChargeMode;
import app.charger.ChargeOptions;
import holder.ObjectHolder;

public class LevelThreePickView extends LinearLayout {
    public GTWheelView firstWheel;
    public GTWheelView secondWheel;
    public GTWheelView thirdWheel;

    /**
     * Parallel to batteryTypes: entry i holds the counts for type i.
     */
    public List<BatteryType> batteryTypes;
    public List<List<BatteryNum>> batteryNumGroups;

    public LevelThreePickView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Starting positions that loadData applies; set them before calling it.
     */
    public int firstIndex;
    public int secondIndex;
    public int thirdIndex;

    /**
     * Set through setOnItemChangedListener.
     */
    public ThreePickChangeListener changeListener;

    public LevelThreePickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelThreePickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_lvthreepv, this, true);
        firstWheel = view.findViewById(R.id.first_wheel);
        secondWheel = view.findViewById(R.id.second_wheel);
        thirdWheel = view.findViewById(R.id.third_wheel);

        initWheelView(firstWheel);
        initWheelView(secondWheel);
        initWheelView(thirdWheel);
    }

    /**
     * Styling shared by all three columns.
     */
    private void initWheelView(GTWheelView wheelView) {
        final Context context = getContext();
        wheelView.setCyclic(false);
        wheelView.setTextColorCenter(Color.WHITE);
        wheelView.setTextColorOut(context.getResources().getColor(R.color.text_normal));
        wheelView.setTextSize(14);
        wheelView.setLineSpacingMultiplier(2.5f);
        wheelView.setItemsVisibleCount(9);
    }

    /**
     * Locks or unlocks only the type and count columns, since a disabled GTWheelView ignores
     * touches; the charge mode column stays usable.
     */
    public void setNeedConfirmTypeAndCell(boolean need) {
        firstWheel.setEnabled(need);
        secondWheel.setEnabled(need);
    }

    /**
     * firstIndex must be valid in the type list and in both group lists, and secondIndex and
     * thirdIndex must fit their groups. Example: with firstIndex 1, the second wheel shows
     * batteryNumGroups.get(1) and the third wheel shows chargeModeGroups.get(1).
     */
    public void loadData() {
        batteryTypes = ChargeOptions.getInstance().getBatteryTypeList();
        batteryNumGroups = ChargeOptions.getInstance().getBatteryNumGroups();
        List<List<ChargeMode>> chargeModeGroups = ChargeOptions.getInstance().getChargeTypeGroups();

        firstWheel.setAdapter(new ObjectHolder(batteryTypes));
        firstWheel.setCurrentItem(firstIndex);
        secondWheel.setAdapter(new ObjectHolder(batteryNumGroups.get(firstIndex)));
        secondWheel.setCurrentItem(secondIndex);
        thirdWheel.setAdapter(new ObjectHolder(chargeModeGroups.get(firstIndex)));
        thirdWheel.setCurrentItem(thirdIndex);

        // All three listeners receive the same list instances that back the adapters.
        firstWheel.setOnItemSelectedListener(new LevelThreeFirstColumnListener(this, batteryNumGroups, chargeModeGroups, batteryTypes));
        secondWheel.setOnItemSelectedListener(new LevelThreeSecondColumnListener(this, batteryNumGroups, chargeModeGroups, batteryTypes));
        thirdWheel.setOnItemSelectedListener(new LevelThreeThirdColumnListener(this, batteryNumGroups, chargeModeGroups, batteryTypes));
    }

    public void setOnItemChangedListener(ThreePickChangeListener listener) {
        this.changeListener = listener;
    }

    public interface ThreePickChangeListener {
        void onItemChanged(int firstIndex, int secondIndex, int thirdIndex, BatteryType type, BatteryNum num, ChargeMode mode);
    }
}
