/*
 * Maps each tick of a counting stream to an Observable that the caller has to flatten. Ticks
 * before expectedTick pass through unchanged. The tick equal to expectedTick posts state 2 on the
 * "BleSendState" bus, then fails with a TimeoutException through TimeoutMapper after delayMillis
 * on the computation scheduler. For example, with expectedTick 3 and delayMillis 1000, ticks 0 to
 * 2 are forwarded and tick 3 fails the stream one second later.
 */
package app.update;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableDelay;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.schedulers.Schedulers;

import app.event.MapEvent;
import ble.SendContext;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 计数到达指定值时通知超时状态，并在延迟后发出超时错误
 */
public class RetryMapper implements Function {
    
    public final int expectedTick;
    public final TimerController.SendCallback sendState;
    public final long delayMillis;
    
    public RetryMapper(TimerController owner, int expectedTick, TimerController.SendCallback sendState, long delayMillis) {
        this.expectedTick = expectedTick;
        this.sendState = sendState;
        this.delayMillis = delayMillis;
    }
    
    @Override
    public Object apply(Object o) {
        Long time = (Long) o;
        Observable single;
        //重试倒数结束
        if (time.longValue() == expectedTick) {
            if (sendState != null) {
                SendContext context = (SendContext) sendState;
                context.event.value = 2;
                LiveEventBus.get("BleSendState", MapEvent.class).post(context.event);
            }
            Observable source = Observable.just(expectedTick);
            TimeUnit unit = TimeUnit.MILLISECONDS;
            Scheduler scheduler = Schedulers.computation();
            Objects.requireNonNull(unit, "unit is null");
            Objects.requireNonNull(scheduler, "scheduler is null");
            // The delayed value itself is ignored; TimeoutMapper replaces it with an error
            // delivered on the main thread.
            single = new ObservableDelay<>(source, delayMillis, unit, scheduler, false).flatMap(new TimeoutMapper(this)).observeOn(AndroidSchedulers.mainThread());
        } else { //重试倒数没结束，原样传递
            single = new ObservableJust<>(time);
        }
        return single;
    }
}
