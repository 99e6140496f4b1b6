package app.update;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableJust;

import android.content.Context;

import com.valdalix.x2pro.bean.ChargeSetting;

import java.util.List;

public class ChargeSettingMatcher implements Function {
    public final ChargeSettingRepository repository;
    public final Context context;
    public final String targetKey;

    public ChargeSettingMatcher(ChargeSettingRepository repository, Context context, String targetKey) {
        this.repository = repository;
        this.context = context;
        this.targetKey = targetKey;
    }
    /**
     * Finds the first stored setting whose hash equals targetKey, increments its count and saves
     * it. With no match, a new empty ChargeSetting is emitted instead.
     */
    @Override
    public Object apply(Object list) {
        for (ChargeSetting setting : (List<ChargeSetting>) list) {
            if (ChargeSetting.computeHash(setting, context).equals(targetKey)) {
                setting.count++;
                return repository.insertSetting(setting);
            }
        }
        return new ObservableJust<>(new ChargeSetting());
    }
}
