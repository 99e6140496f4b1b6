/*
 * LiveEventBus event with an int value; sticky starts true, and the no-argument constructor leaves
 * value at 0.
 */
package app.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class BaseEvent implements LiveEvent {

    public int value;

    public boolean sticky = true;

    public BaseEvent(int value) {
        this.value = value;
    }

    public BaseEvent() {
    }

}
