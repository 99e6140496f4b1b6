/*
 * Wraps greenDAO storage of ChargeSetting rows in RxJava observables behind one lazily created
 * shared instance. Both methods do their database work on the io scheduler and deliver results on
 * the Android main thread. insertSetting reads daoSession only when subscribed, so the field must
 * be set by then.
 */
package app.update;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import app.charger.ChargeOptions;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.greendao.DaoSession;

import java.util.List;

public class ChargeSettingRepository {
    public static ChargeSettingRepository instance;

    /**
     * Double-checked creation: the inner null check stops two threads that both passed the outer
     * check from building two instances.
     */
    public static ChargeSettingRepository getInstance() {
        if (instance == null) {
            synchronized (ChargeOptions.class) {
                if (instance == null) {
                    instance = new ChargeSettingRepository();
                }
            }
        }
        return instance;
    }

    public DaoSession daoSession;

    /**
     * Nothing is written until subscription, and each new subscription repeats the
     * insert-or-replace.
     */
    public Observable<ChargeSetting> insertSetting(ChargeSetting setting) {
        ObservableOnSubscribe<ChargeSetting> onSubscribe = new ObservableOnSubscribe<ChargeSetting>() {
            @Override
            public void subscribe(ObservableEmitter<ChargeSetting> emitter) {
                // INSERT OR REPLACE; a new setting gets its row id as chargeId.
                ChargeSettingRepository.this.daoSession.chargeSettingDao.insertOrReplace(setting);
                emitter.onNext(setting);
                emitter.onComplete();
            }
        };
        // subscribeOn moves the write off the caller's thread; observeOn brings onNext back to the
        // main thread for UI code.
        return new ObservableCreate<>(onSubscribe).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same scheduling as insertSetting, with FlowableLoadAll supplying the list.
     */
    public Observable<List<ChargeSetting>> loadAllSettings() {
        return new ObservableCreate<>(new FlowableLoadAll(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
