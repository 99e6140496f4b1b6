/*
 * Event carrying a mutable string-keyed map, empty at creation, with value left at 0.
 */
package app.event;

import java.util.HashMap;
import java.util.Map;

public class MapEvent extends BaseEvent{

    public final Map<String, Object> values = new HashMap();

}
