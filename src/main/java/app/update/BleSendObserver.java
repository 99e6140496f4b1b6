/*
 * Drives one timed BLE send from a tick stream. On subscribe it marks the shared send event as
 * started and posts it on the "BleSendState" bus. On every tick it writes the service's primary
 * payload to the current device, and on completion or error it posts the final state and disposes
 * the subscription. The Disposable it receives is stored in owner.disposable, the same field
 * TimerController checks to decide whether a timer is running. target must be a SendContext, since
 * every method casts it.
 */
package app.update;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.event.MapEvent;
import ble.SendContext;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.valdalix.x2pro.service.BleService;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 发送计时的订阅者：更新发送状态并在每次计时时写入数据
 */
public class BleSendObserver implements Observer<Object> {
    
    public final TimerController owner;
    public final TimerController.SendCallback target;
    
    public BleSendObserver(TimerController owner, TimerController.SendCallback target) {
        this.owner = owner;
        this.target = target;
    }
    
    @Override
    public void onSubscribe(Disposable d) {
        if (target != null) {
            SendContext context = (SendContext) target;
            MapEvent event = context.event;
            // State codes on the shared MapEvent: 1 is set here when the send starts, 2 by
            // RetryMapper when the countdown ends, 3 on error and 4 on completion.
            event.value = 1;
            BleService service = context.service;
            Object payload = service.primaryTask.payload;
            if (payload != null) {
                // The title is chosen by byte index 1 of the payload, and any other value gets the
                // second string. With no payload, nothing is posted.
                if (((byte[]) payload)[1] == -92) {
                    event.values.put("title", service.getString(2131886330));
                } else {
                    event.values.put("title", service.getString(2131886366));
                }
                LiveEventBus.get("BleSendState", MapEvent.class).post(context.event);
            }
        }
        // Stored even when target is null, so TimerController sees this subscription as the live
        // one.
        owner.disposable = d;
    }
    
    @Override
    public void onNext(Object o) {
        if (target != null) {
            BleService service = ((SendContext) target).service;
            Object payload = service.primaryTask.payload;
            if (payload != null) {
                byte[] data = (byte[]) payload;
                BleDevice device = service.currentDevice;
                if (device != null) {
                    BleManager manager = BleManager.BleManagerHolder.sBleManager;
                    // A tick that arrives while the device is disconnected or a write is still
                    // busy is dropped, not queued, so the next tick simply resends the same
                    // payload.
                    if (manager.isConnected(device) && !service.writeBusy) {
                        manager.write(service.currentDevice, "0000ffe0-0000-1000-8000-00805F9B34FB", "0000ffe1-0000-1000-8000-00805F9B34FB", data,
                                true, true, 0L, service.writeCallback);
                    }
                }
            }
        }
    }
    
    @Override
    public void onComplete() {
        if (target != null) {
            SendContext context = (SendContext) target;
            context.event.value = 4;
            LiveEventBus.get("BleSendState", MapEvent.class).post(context.event);
        }
        // The isDisposed check makes disposal harmless if the subscription was already ended
        // elsewhere.
        if (owner.disposable != null && !owner.disposable.isDisposed()) {
            owner.disposable.dispose();
        }
    }
    
    @Override
    public void onError(Throwable e) {
        if (target != null) {
            SendContext context = (SendContext) target;
            context.event.value = 3;
            LiveEventBus.get("BleSendState", MapEvent.class).post(context.event);
            Object payload = context.service.primaryTask.payload;
            if (payload != null) {
                // The same byte test as in onSubscribe picks the recovery: on a match every device
                // is disconnected, otherwise the service's own failure handler runs. State 3 has
                // already been posted either way.
                if (((byte[]) payload)[1] == -92) {
                    ToastUtils.show(2131886158);
                    BleManager.BleManagerHolder.sBleManager.disconnectAllDevice();
                } else {
                    ToastUtils.show(2131886365);
                    context.service.handleSendFailure();
                }
            }
        }
        if (owner.disposable != null && !owner.disposable.isDisposed()) {
            owner.disposable.dispose();
        }
    }
}
