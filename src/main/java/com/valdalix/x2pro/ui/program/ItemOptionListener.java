/*
 * Handles a choice made in a row's bottom popup. The first entry encodes that row's ChargeSetting
 * into a packet, adds a hash computed with the fragment's context, and posts both on the event bus
 * as a DeviceEvent. Any other entry opens EditMoreActivity for the same setting. The position is
 * captured when the popup opens and indexes the fragment's settings list as it is when the choice
 * is made.
 */
package com.valdalix.x2pro.ui.program;

import android.content.Intent;
import android.os.Parcelable;

import com.valdalix.x2pro.bean.ChargeSetting;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Objects;

import app.update.PacketCodec;

import app.event.DeviceEvent;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class ItemOptionListener implements OnSelectListener {
    public final ItemMenuHandler handler;
    public final int position;

    public ItemOptionListener(ItemMenuHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onSelect(int index, String text) {
        // Index 0 is the first popup entry built by the adapter, and every other index takes the
        // edit branch.
        if (index == 0) {
            ChargeSetting setting = handler.fragment.settings.get(position);
            Objects.requireNonNull(handler.fragment);
            byte[] data = PacketCodec.buildPacket(setting);
            String hash = ChargeSetting.computeHash(setting, handler.fragment.requireContext());
            // The event is built with code 4 and carries both the packet bytes and the hash.
            DeviceEvent deviceEvent = new DeviceEvent(4);
            deviceEvent.data = data;
            deviceEvent.programHash = hash;
            LiveEventBus.get(DeviceEvent.class).post(deviceEvent);
        } else {
            Intent intent = new Intent(handler.fragment.getActivity(), EditMoreActivity.class);
            // The setting is passed as a Parcelable extra keyed by the ChargeSetting class name,
            // the same key PreSetActivity reads and writes.
            intent.putExtra(ChargeSetting.class.getName(), (Parcelable) handler.fragment.settings.get(position));
            intent.putExtra("PreSetting", false);
            handler.fragment.startActivity(intent);
        }
    }
}
