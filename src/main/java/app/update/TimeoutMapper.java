/*
 * Ignores the incoming value and returns an Observable that fails with
 * TimerController.TimeoutException("interval time out") on the Android main thread. RetryMapper
 * uses it to end a send after its final delay.
 */
package app.update;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableError;

/**
 * 将计数映射为超时错误
 */
public class TimeoutMapper implements Function {
    
    public TimeoutMapper(RetryMapper owner) {
    }
    
    @Override
    public Object apply(Object integer) {
        TimerController.TimeoutException sendException = new TimerController.TimeoutException("interval time out");
        return new ObservableError<>(Functions.justCallable(sendException)).observeOn(AndroidSchedulers.mainThread());
    }
}
