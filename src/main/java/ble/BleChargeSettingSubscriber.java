/*
 * Reacts to a timer timeout by looking up a stored charge setting for the program of the last
 * settings packet. On TimeoutException it loads all settings on the io scheduler and runs them
 * through ChargeSettingMatcher with service.lastEvent.programHash. Each match that has a chargeId
 * is posted as a ValueEvent on LiveEventBus. Other errors and the other timer callbacks do
 * nothing.
 */
package ble;

import app.event.ValueEvent;
import app.update.ChargeSettingMatcher;
import app.update.ChargeSettingRepository;
import app.update.TimerController;

import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.service.BleService;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public class BleChargeSettingSubscriber implements TimerController.TimerListener {
	public final BleService service;

	public BleChargeSettingSubscriber(BleService service) {
		this.service = service;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onTick() {

	}

	@Override
	public void onError(Throwable e) {
		if (e instanceof TimerController.TimeoutException) {
			final ChargeSettingRepository repository = ChargeSettingRepository.getInstance();
			// 设置了超时
			String programHash = service.lastEvent.programHash;
			Disposable disposable =
					repository.loadAllSettings()
							.subscribeOn(Schedulers.io())
							.flatMap(new ChargeSettingMatcher(repository, service, programHash))
							.subscribe(new Consumer() {
								@Override
								public void accept(Object obj) {
									final ChargeSetting setting = (ChargeSetting) obj;
									if (setting.chargeId != null) {
										ValueEvent<ChargeSetting> event = new ValueEvent<>(0, setting);
										LiveEventBus.get(ValueEvent.class).post(event);
									}
								}
							}, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
			// Kept in service.disposable next to the other subscriptions the service holds, such
			// as the one BleSetResultHandler adds.
			service.disposable.add(disposable);

		}
	}

	@Override
	public void onComplete() {

	}
}
