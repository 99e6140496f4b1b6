package app.update;

import android.content.Context;

import com.valdalix.x2pro.bean.ChargeSetting;

import java.util.List;

public class ChargeSettingMatcher implements y2.c_2 {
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
     * it. With no match, a new empty ChargeSetting goes to c3.i_2 instead.
     */
    @Override
    public Object apply(Object list) {
        for (ChargeSetting setting : (List<ChargeSetting>) list) {
            if (ChargeSetting.computeHash(setting, context).equals(targetKey)) {
                setting.count++;
                return repository.insertSetting(setting);
            }
        }
        return new c3.i_2<>(new ChargeSetting());
    }
}
