package app.update;

import app.event.MapEvent;
import ble.SendContext;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 计数到达指定值时通知超时状态，并在延迟后发出超时错误
 */
public class RetryMapper implements y2.c_2 {
    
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
        v2.b_2 single;
        //重试倒数结束
        if (time.longValue() == expectedTick) {
            if (sendState != null) {
                SendContext context = (SendContext) sendState;
                context.event.state = 2;
                LiveEventBus.get("BleSendState", MapEvent.class).post(context.event);
            }
            v2.b_2 source = v2.b_2.e(expectedTick);
            TimeUnit unit = TimeUnit.MILLISECONDS;
            v2.g_2 scheduler = i3.a.a_4;
            Objects.requireNonNull(unit, "unit is null");
            Objects.requireNonNull(scheduler, "scheduler is null");
            single = new c3.c_2<>(source, delayMillis, unit, scheduler, false).c(new TimeoutMapper(this)).g(u2.b_2.a());
        } else { //重试倒数没结束，原样传递
            single = new c3.i_2<>(time);
        }
        return single;
    }
}
