/*
 * Runs one cancellable timeout at a time and reports the outcome to a TimerListener on the main
 * thread. startTimer builds a timer that turns into a TimeoutException error after the delay, cut
 * short by takeUntil on a fresh PublishSubject. cancel completes that subject, so a cancelled
 * timer ends in onComplete and an expired one in onError. The live subscription is kept in
 * disposable, which BleSendObserver also writes, so that field decides whether cancel and
 * startTimer treat a timer as running.
 */
package app.update;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableDoOnLifecycle;
import io.reactivex.internal.operators.observable.ObservableError;
import io.reactivex.internal.operators.observable.ObservableTakeUntil;
import io.reactivex.internal.operators.observable.ObservableTimer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 发送倒计时控制
 * 功能：可以接受到外部取消指令，取消任务，并通知监听者；
 * 向外通知倒计时结束，让上层执行超时处理；
 */
public class TimerController {
    
    public PublishSubject<Integer> subject;
    public Disposable disposable;
    public Object payload;
    
    /**
     * 取消发送倒计时监听器
     */
    public void cancel() {
        // Completing the subject, rather than disposing, lets the listener receive onComplete.
        // With no running subscription nothing happens, which also covers calling cancel before
        // startTimer.
        if (disposable != null && !disposable.isDisposed()) {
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
        // Starting again replaces a running timer. The old subscription is disposed without its
        // own callbacks, and the new listener's onTick signals the replacement.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            if (listener != null) {
                listener.onTick();
            }
        }
        
        subject = PublishSubject.create();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Negative delays are clamped, so -50 ms fires at once. The single tick is replaced by an
        // error, so onNext is never reached.
        Observable timer = new ObservableTimer(Math.max(delayMillis, 0L), unit, scheduler).flatMap(new Function() {
            @Override
            public Object apply(Object aLong) {
                TimeoutException sendException = new TimeoutException("timer out");
                return new ObservableError<>(Functions.justCallable(sendException)).observeOn(AndroidSchedulers.mainThread());
            }
        });
        Action onDispose = new Action() {
            @Override
            public void run() {
                //取消时无需处理
            }
        };
        Consumer onSubscribe = Functions.emptyConsumer();
        ObservableDoOnLifecycle lifecycle = new ObservableDoOnLifecycle<>(timer, onSubscribe, onDispose);
        PublishSubject<Integer> other = subject;
        Objects.requireNonNull(other, "other is null");
        // takeUntil completes the stream downstream as soon as the subject emits or completes,
        // which is how cancel ends the timer.
        new ObservableTakeUntil<>(lifecycle, other).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored before onStart runs, so the listener can already cancel from inside
                // onStart.
                disposable = d;
                if (listener != null) {
                    listener.onStart();
                }
            }
            
            @Override
            public void onNext(Object o) {
            
            }
            
            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            
            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });
    }
    
    public interface TimerListener {
        void onStart();
        
        void onTick();
        
        void onError(Throwable e);
        
        void onComplete();
    }
    
    public interface SendCallback {
    }
    
    /**
     * Extends Throwable directly, so catch blocks written for Exception will not catch it.
     */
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
