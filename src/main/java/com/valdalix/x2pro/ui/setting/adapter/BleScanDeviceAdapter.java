/*
 * Binds a shared list of scanned BleDevice entries to item_ble_device rows and reports taps to
 * onItemClickListener as positions. The caller owns the list and must notify the adapter after
 * changing it.
 */
package com.valdalix.x2pro.ui.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.valdalix.x2pro.R;

import java.util.List;

/**
 * The chargers found by the scan: name, address and signal strength; a tap picks one.
 */
public class BleScanDeviceAdapter extends RecyclerView.Adapter<BleScanDeviceAdapter.DeviceHolder> {
    public final Context context;
    public final List<BleDevice> devices;
    /**
     * May stay null; taps are then ignored.
     */
    public OnItemClickListener onItemClickListener;

    public BleScanDeviceAdapter(Context context, List<BleDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row itself.
        return new DeviceHolder(LayoutInflater.from(context).inflate(R.layout.item_ble_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
        BleDevice device = devices.get(position);
        holder.nameText.setText(device.getName());
        holder.macText.setText(device.getMac());
        // The RSSI is shown with its unit, e.g. -62 becomes "-62 dBm".
        holder.rssiText.setText(device.getRssi() + " dBm");
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time rather than bind time, so it stays right after
                // rows shift. It is NO_POSITION (-1) when the row has left the adapter.
                onItemClickListener.onItemClick(holder.getAbsoluteAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Finds the three text views once per row, so binding does no view lookups.
     */
    public static class DeviceHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView macText;
        public final TextView rssiText;

        public DeviceHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.device_name);
            macText = itemView.findViewById(R.id.device_mac);
            rssiText = itemView.findViewById(R.id.device_rssi);
        }
    }
}
