/*
 * Binds each ChargeSetting to a list row showing battery type, charge mode, a summary and its use
 * count. Each view holder wires two taps: the row opens a bottom list popup whose choice goes to
 * ItemOptionListener, and the thumbnail opens a QRCodeDialog for that setting. Both taps act only
 * if a listener was present when the holder was created. Both cast that listener to
 * ItemMenuHandler to reach the fragment's context and its settings list.
 */
package com.valdalix.x2pro.ui.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.ui.program.ItemMenuHandler;
import com.valdalix.x2pro.ui.program.ItemOptionListener;
import com.valdalix.x2pro.ui.program.dialog.QRCodeDialog;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.BottomListPopupView;

import java.util.List;

import app.charger.BatteryType;
import app.charger.ChargeMode;

import popup.PopupOptions;

public class ChargeSettingAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    /**
     * This is the fragment's own list, so the row count and contents follow its changes once the
     * adapter is notified.
     */
    public List<ChargeSetting> settings;
    public final Context context;
    /**
     * Read only in onCreateViewHolder, so changing it affects only holders created afterwards.
     */
    public OnItemActionListener listener;

    public ChargeSettingAdapter(@NonNull Context context, @NonNull List<ChargeSetting> settings) {
        this.context = context;
        this.settings = settings;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Declares no methods, and the holders cast any listener to ItemMenuHandler.
     */
    public interface OnItemActionListener {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_charge_settings, parent, false);
        return new ChargeSettingViewHolder(rootView, listener);
    }

    /**
     * The view type is the row's charge mode, so rows only reuse holders made for the same mode,
     * even though every type inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        ChargeSetting setting = settings.get(position);
        return setting.chargeMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChargeSettingViewHolder rowHolder = (ChargeSettingViewHolder) holder;
        ChargeSetting setting = settings.get(position);
        rowHolder.batteryTypeText.setText(BatteryType.fromValue(setting.batteryType).label);
        rowHolder.chargeModeText.setText(ChargeMode.fromValue(setting.chargeMode).label);
        // The summary text is built by ChargeSetting from the whole setting together with the
        // context.
        rowHolder.summaryText.setText(ChargeSetting.buildSummary(setting, context));
        // The use count goes on its own line below the label.
        rowHolder.useCountText.setText(context.getString(R.string.text_cycles)
                + System.lineSeparator() + setting.count);
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    public static class ChargeSettingViewHolder extends RecyclerView.ViewHolder {
        public TextView batteryTypeText, chargeModeText, summaryText, useCountText;
        public ImageView thumbnail;

        /**
         * The listener is captured once per holder, and both tap handlers use that captured value.
         */
        public ChargeSettingViewHolder(@NonNull View itemView, OnItemActionListener listener) {
            super(itemView);
            batteryTypeText = itemView.findViewById(R.id.title);
            chargeModeText = itemView.findViewById(R.id.type);
            thumbnail = itemView.findViewById(R.id.thumb);
            summaryText = itemView.findViewById(R.id.status);
            useCountText = itemView.findViewById(R.id.info);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // The position is read at tap time, so it reflects any drags or deletions
                        // made since the row was bound.
                        int position = getAbsoluteAdapterPosition();
                        Context context = ((ItemMenuHandler) listener).fragment.requireContext();
                        PopupOptions options = new PopupOptions();
                        options.navigationBarColor = ContextCompat.getColor(((ItemMenuHandler) listener).fragment.requireContext(),
                                R.color.grey_f1);
                        options.lightNavigationBar = true;
                        // The order of these entries sets the indexes that ItemOptionListener
                        // receives: 0 sends the setting, and 1 opens the editor.
                        String[] items = new String[]{
                                ((ItemMenuHandler) listener).fragment.getString(R.string.text_douout_under_cable),
                                ((ItemMenuHandler) listener).fragment.getString(R.string.text_edit_settings)
                        };
                        ItemOptionListener optionListener = new ItemOptionListener((ItemMenuHandler) listener, position);
                        // The popup is configured by setting its fields directly, with the item
                        // texts, the option listener and the navigation bar options built above.
                        BottomListPopupView popupView = new BottomListPopupView(context, 0, 0);
                        popupView.title = null;
                        popupView.data = items;
                        popupView.iconIds = null;
                        popupView.checkedPosition = -1;
                        popupView.selectListener = optionListener;
                        popupView.popupOptions = options;
                        popupView.show();
                    }
                }
            });

            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        int position = getAbsoluteAdapterPosition();
                        Context context = ((ItemMenuHandler) listener).fragment.requireContext();
                        PopupOptions options = new PopupOptions();
                        options.navigationBarColor = ContextCompat.getColor(((ItemMenuHandler) listener).fragment.requireContext(),
                                R.color.grey_f1);
                        options.lightNavigationBar = true;
                        // The dialog gets the setting at the tapped position from the fragment's
                        // list, which is the same list this adapter binds.
                        BasePopupView popupView = new QRCodeDialog(context, ((ItemMenuHandler) listener).fragment.settings.get(position));
                        popupView.popupOptions = options;
                        popupView.show();
                    }
                }
            });
        }
    }

}
