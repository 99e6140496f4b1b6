package app.update;

/**
 * 将计数映射为超时错误
 */
public class TimeoutMapper implements y2.c_2 {
    
    public TimeoutMapper(RetryMapper owner) {
    }
    
    @Override
    public Object apply(Object integer) {
        TimerController.TimeoutException sendException = new TimerController.TimeoutException("interval time out");
        return new c3.f_2<>(new a3.a.d_2<>(sendException)).g(u2.b_2.a());
    }
}
