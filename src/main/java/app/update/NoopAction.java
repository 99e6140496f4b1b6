/*
 * An Action that does nothing when run; the owner argument is ignored.
 */
package app.update;

import io.reactivex.functions.Action;

/**
 * 空操作
 */
public class NoopAction implements Action {
    
    public NoopAction(TimerController owner) {
    }
    
    @Override
    public void run() {
    }
}
