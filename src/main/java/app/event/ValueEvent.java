/*
 * Event with a final int code and a typed payload, separate from the inherited value, which stays
 * 0.
 */
package app.event;

public class ValueEvent<T> extends BaseEvent {

    public final int code;

    public final T payload;

    public ValueEvent(int code, T payload) {
        this.code = code;
        this.payload = payload;
    }

}
