package app.update;

/**
 * 空操作
 */
public class NoopAction implements y2.a {
    
    public NoopAction(TimerController owner) {
    }
    
    @Override
    public void run() {
    }
}
