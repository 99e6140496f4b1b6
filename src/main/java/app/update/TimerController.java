package app.update;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 发送倒计时控制
 * 功能：可以接受到外部取消指令，取消任务，并通知监听者；
 * 向外通知倒计时结束，让上层执行超时处理；
 */
public class TimerController {
    
    public j3.a<Integer> subject;
    public w2.b_2 disposable;
    public Object payload;
    
    /**
     * 取消发送倒计时监听器
     */
    public void finish() {
        if (disposable != null && !disposable.c()) {
            subject.onComplete();
        }
    }
    
    /**
     * 启动发送倒计时
     *
     * @param delayMillis 传递倒数时间，不是开始时间
     * @param listener    倒计时状态监听
     */
    public void startTimer(long delayMillis, TimerListener listener) {
        if (disposable != null && !disposable.c()) {
            disposable.dispose();
            listener.onCancel();
        }
        
        subject = new j3.a<>();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        v2.g_2 scheduler = i3.a.a_4;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        v2.b_2 timer = new c3.q_2(Math.max(delayMillis, 0L), unit, scheduler).c(new y2.c_2() {
            @Override
            public Object apply(Object aLong) {
                TimeoutException sendException = new TimeoutException("timer out");
                return new c3.f_2<>(new a3.a.d_2<>(sendException)).g(u2.b_2.a());
            }
        });
        y2.a onDispose = new y2.a() {
            @Override
            public void run() {
                //取消时无需处理
            }
        };
        y2.b_2 onSubscribe = a3.a.c;
        c3.d_2 lifecycle = new c3.d_2<>(timer, onSubscribe, onDispose);
        j3.a<Integer> other = subject;
        Objects.requireNonNull(other, "other is null");
        new c3.p_2<>(lifecycle, other).g(u2.b_2.a()).a(new v2.f_2<Object>() {
            @Override
            public void b(w2.b_2 d) {
                disposable = d;
                if (listener != null) {
                    listener.onStart();
                }
            }
            
            @Override
            public void d(Object o) {
            
            }
            
            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
                if (disposable != null && !disposable.c()) {
                    disposable.dispose();
                }
            }
            
            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
                if (disposable != null && !disposable.c()) {
                    disposable.dispose();
                }
            }
        });
    }
    
    public interface TimerListener {
        void onStart();
        
        void onCancel();
        
        void onError(Throwable e);
        
        void onComplete();
    }
    
    public interface SendCallback {
    }
    
    public static class TimeoutException extends Throwable {
        public TimeoutException(String detailMessage) {
            super(detailMessage);
        }
    }
    
    public static class SendException extends Throwable {
        public SendException(String detailMessage) {
            super(detailMessage);
        }
    }
}
