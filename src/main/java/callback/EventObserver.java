/*
 * Keeps the program fragment's list and adapter in step with ValueEvents. An event with another
 * code, or with a payload that is not a ChargeSetting, is ignored.
 */
package callback;

import androidx.lifecycle.Observer;

import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.ui.program.ProgramFragment;

import java.util.List;

import app.event.ValueEvent;

/**
 * Puts a saved or counted program into the list: the row with the same id is replaced, a new
 * program is added at the end.
 */
public class EventObserver implements Observer<ValueEvent> {
    public final ProgramFragment fragment;
    public final int code;

    public EventObserver(ProgramFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onChanged(ValueEvent event) {
        if (event.code != code || !(event.payload instanceof ChargeSetting)) {
            return;
        }
        ChargeSetting setting = (ChargeSetting) event.payload;
        List<ChargeSetting> settings = fragment.settings;
        for (int i = 0; i < settings.size(); i++) {
            // Rows match by chargeId. With ids [3, 7], a payload with id 7 replaces row 1 and
            // notifies a change at 1, while id 9 is appended as row 2. A payload whose chargeId is
            // null never matches, so it is always appended.
            if (settings.get(i).chargeId != null && settings.get(i).chargeId.equals(setting.chargeId)) {
                settings.set(i, setting);
                fragment.adapter.notifyItemChanged(i);
                return;
            }
        }
        settings.add(setting);
        fragment.adapter.notifyItemInserted(settings.size() - 1);
    }
}
