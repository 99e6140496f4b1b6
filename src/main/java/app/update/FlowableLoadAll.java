/*
 * Each subscription runs loadAll on the subscribing thread, so the read happens only when and
 * where an observer subscribes. An exception from the DAO reaches the observer's onError.
 */
package app.update;

import com.valdalix.x2pro.bean.ChargeSetting;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits every stored setting once, then completes.
 */
public class FlowableLoadAll implements ObservableOnSubscribe<List<ChargeSetting>> {
    public final ChargeSettingRepository repository;

    public FlowableLoadAll(ChargeSettingRepository repository) {
        this.repository = repository;
    }

    @Override
    public void subscribe(ObservableEmitter<List<ChargeSetting>> emitter) {
        emitter.onNext(repository.daoSession.chargeSettingDao.loadAll());
        emitter.onComplete();
    }
}
