/*
 * Its disposable goes into the fragment's subscription. Each emitted list replaces the contents of
 * the fragment's list before the adapter redraws.
 */
package callback;

import android.util.Log;

import androidx.annotation.NonNull;

import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.ui.program.ProgramFragment;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Fills the program list with the settings loaded from the database.
 */
public class LoadCallback implements Observer<List<ChargeSetting>> {
    public final ProgramFragment fragment;

    public LoadCallback(ProgramFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        fragment.subscription.add(d);
    }

    @Override
    public void onNext(@NonNull List<ChargeSetting> settings) {
        // The list is cleared and refilled in place, so the fragment keeps the same list object.
        // An empty result leaves the list empty.
        fragment.settings.clear();
        fragment.settings.addAll(settings);
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // A failed load is only logged under the fragment's tag; the list keeps what it had.
        Log.e(fragment.tag, "load settings", e);
    }

    @Override
    public void onComplete() {
    }
}
