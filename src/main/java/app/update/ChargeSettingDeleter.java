package app.update;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.valdalix.x2pro.bean.ChargeSetting;

/**
 * Deletes one setting by primary key, then emits that same setting and completes.
 */
public class ChargeSettingDeleter implements ObservableOnSubscribe<ChargeSetting> {
    public final ChargeSettingRepository repository;
    public final ChargeSetting setting;

    public ChargeSettingDeleter(ChargeSettingRepository repository, ChargeSetting setting) {
        this.repository = repository;
        this.setting   = setting;
    }
    @Override
    public void subscribe(ObservableEmitter<ChargeSetting> emitter) {
        // A null setting throws NullPointerException and a setting without an id throws
        // DaoException. In both cases nothing is deleted.
        repository.daoSession.chargeSettingDao.delete(setting);
        emitter.onNext(setting);
        emitter.onComplete();
    }
}
