/*
 * Runs as a sticky background service that keeps one BLE connection to a charger. On creation it
 * configures the shared BleManager and builds its callback objects, then either opens the scan
 * screen or scans for the saved address and connects. Connection events are forwarded to
 * connectCallback, and results reach the UI as LiveEventBus posts such as AutoConnectState,
 * NeedActiveConnect and FirmwareUpdateState. Commands go out through writePacket, which repeats a
 * payload on a timer until a stop subject fires, while firmware goes out one packet at a time from
 * packetQueue through sendNextPacket. onDestroy tears down scanning, connections, observers,
 * receivers and timers in turn.
 */
package com.valdalix.x2pro.service;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;

import io.reactivex.internal.functions.Functions;

import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;

import com.clj.fastble.utils.BleLog;
import util.DeviceStatusHelper;

import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;

import io.reactivex.internal.operators.observable.ObservableDoOnLifecycle;
import io.reactivex.internal.operators.observable.ObservableInterval;
import io.reactivex.internal.operators.observable.ObservableTake;
import io.reactivex.internal.operators.observable.ObservableTakeUntil;

import com.clj.fastble.data.BleDevice;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.ui.setting.ScanActivity;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import app.charger.BleDeviceRegistry;
import app.charger.ChargerState;
import app.charger.ChargingInfo;
import app.charger.DeviceSetting;
import app.charger.DeviceVersion;

import app.event.BaseEvent;
import app.event.DeviceEvent;
import app.event.MapEvent;

import ble.DeviceStateHolder;
import ble.GattConnectCallback;
import ble.NotifyCallback;
import ble.BleScanCallback;
import ble.BleStateObserver;
import ble.WriteProgressCallback;
import ble.FirmwareVersionCallback;
import ble.SendContext;

import app.update.BleSendObserver;
import app.update.FirmwareLoadTask;
import app.update.NoopAction;
import app.update.PacketCodec;
import app.update.RetryMapper;
import app.update.TimerController;

import com.hjq.http.EasyHttp;
import com.hjq.http.request.GetRequest;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.clj.fastble.BleManager;

import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.bluetooth.MultipleBluetoothController;

import io.reactivex.functions.Consumer;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleWriteCallback;

public class BleService extends LifecycleService {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Cleared in onDestroy, so a scan that times out afterwards still reports its end but no
     * longer asks for a manual connect.
     */
    public boolean active = true;
    public Observer<DeviceEvent> connectStateObserver;
    public boolean updating;
    public byte[] currentPacket;
    public int totalPackets;   //总包
    public int sentPackets;    //已发包
    public SharedPreferences prefs;
    public String savedAddress;  // 最后记录的地址
    public String firmwarePath;
    /**
     * Starts at 8. connectToDevice does nothing while it is 7, and a failed connect or an empty
     * scan posts NeedActiveConnect only while it is 8.
     */
    public int connectState = 8;
    public int retryCount = 0;
    /**
     * Firmware packets in send order. The head is the packet in flight and is removed only when
     * sendNextPacket is told it went out.
     */
    public Queue<byte[]> packetQueue;
    /**
     * Set back to null by handleSendFailure when a send gives up.
     */
    public DeviceEvent lastEvent;
    public com.clj.fastble.callback.BleScanCallback deviceListener;
    public Handler mainHandler;
    public TimerController.SendCallback progressListener;
    public BleDeviceRegistry deviceRegistry;
    public BleDevice currentDevice;
    /**
     * primaryTask carries the repeating writes of writePacket and tertiaryTask the 10 s timer of
     * each firmware packet. All four are kept in tasks so onDestroy can dispose their runs in one
     * loop.
     */
    public TimerController primaryTask, secondaryTask, tertiaryTask, quaternaryTask;
    /**
     * While true, sendNextPacket still makes the next packet current but does not write it.
     */
    public boolean writeBusy;
    public List<TimerController> tasks;
    public CompositeDisposable disposable;
    public BleGattCallback connectCallback;
    public BleWriteCallback writeCallback;
    public BleNotifyCallback notifyCallback;
    public BluetoothStateReceiver stateReceiver;
    /**
     * The firmware version code the update server offers, 0 until it has answered.
     */
    public int serverVersionCode;

    /**
     * Scans for a device named GTP at the given address and connects to it through the
     * scan-and-connect listener built below. It returns without scanning when Bluetooth is not
     * ready, when any device at all is already connected, when connectState is 7, or when the
     * address is null or empty.
     */
    public final void connectToDevice(final String deviceAddress, final boolean isReconnect) {
        if (!DeviceStatusHelper.isBluetoothReady(this)) {
            return;
        }
        boolean connected = false;
        BleManager manager = BleManager.BleManagerHolder.sBleManager;
        for (BleDevice device : manager.getAllConnectedDevice()) {
            if (device != null && device.getMac().equals(deviceAddress)) {
                connected = true;
                break;
            }
        }
        //已经连接了就不能重复连接
        if (connected || manager.getAllConnectedDevice().size() > 0) {
            return;
        }
        if (connectState == 7) {
            return;
        }
        if (deviceAddress == null || deviceAddress.equals("")) {
            return;
        }
        // A reconnect scans for up to 180 s, other calls for 5 s. A timeout ends in
        // onScanFinished(null).
        int connectTimeout = isReconnect ? 180 * 1000 : 5000;
        // 按设备名 GTP 和地址扫描后连接
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig();
        scanRuleConfig.mServiceUuids = null;
        scanRuleConfig.mDeviceNames = new String[]{"GTP"};
        scanRuleConfig.mDeviceMac = deviceAddress;
        scanRuleConfig.mAutoConnect = false;
        scanRuleConfig.mFuzzy = true;
        scanRuleConfig.mScanTimeOut = connectTimeout;
        manager.bleScanRuleConfig = scanRuleConfig;
        // One MapEvent is reused for every AutoConnectState post of this attempt and updated in
        // place: value 0 when the scan starts, 1 when it ends without a device, and 2 when it
        // found one. isReconnect is stored in it when the scan starts.
        final BleScanAndConnectCallback listener = new BleScanAndConnectCallback() {
            public final MapEvent event = new MapEvent();

            // connectCallback sees every failure before the checks below decide whether to prompt
            // a manual connect.
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                connectCallback.onConnectFail(bleDevice, exception);
                // OtherException failures are only forwarded and never prompt NeedActiveConnect.
                if (exception instanceof OtherException) {
                    return;
                }
                if (connectState == 8) {
                    LiveEventBus.get("NeedActiveConnect", BaseEvent.class).post(new BaseEvent());
                }
            }

            // Connection events go straight to the shared connectCallback, so connect handling
            // stays in one place for every attempt.
            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                connectCallback.onConnectSuccess(device, gatt, status);
            }

            @Override
            public void onDisConnected(boolean isActive, BleDevice device, BluetoothGatt gatt, int status) {
                connectCallback.onDisConnected(isActive, device, gatt, status);
            }

            @Override
            public void onStartConnect() {
                connectCallback.onStartConnect();
            }

            @Override
            public void onScanStarted(boolean success) {
                event.values.put("isReconnect", isReconnect);
                event.value = 0;
                LiveEventBus.get("AutoConnectState", MapEvent.class).post(event);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
            }

            //系统扫描超时结束事件，回调null
            @Override
            public void onScanFinished(BleDevice bleDevice) {
                // A null device means the timeout ran out with no match. For example, a reconnect
                // call waits 180000 ms before it gets here.
                if (bleDevice == null) {
                    event.value = 1;
                    LiveEventBus.get("AutoConnectState", MapEvent.class).post(event);
                    if (!active) {
                        return;
                    }

                    if (connectState == 8) {
                        LiveEventBus.get("NeedActiveConnect", BaseEvent.class).post(new BaseEvent());
                    }
                } else {
                    event.value = 2;
                    LiveEventBus.get("AutoConnectState", MapEvent.class).post(event);
                }
            }
        };

        // With Bluetooth off no scan starts, but onScanStarted(false) still posts AutoConnectState
        // value 0 so listeners see the attempt.
        if (!manager.isBlueEnable()) {
            BleLog.e("Bluetooth not enable!");
            listener.onScanStarted(false);
        } else {
            // The scan reads its filters back from the rule config stored in the manager just
            // above, so both must stay in step.
            BleScanRuleConfig config = manager.bleScanRuleConfig;
            UUID[] serviceUuids = config.mServiceUuids;
            String[] deviceNames = config.mDeviceNames;
            String deviceMac = config.mDeviceMac;
            boolean fuzzy = config.mFuzzy;
            long scanTimeout = config.mScanTimeOut;
            BleScanner.Holder.INSTANCE.startScan(serviceUuids, deviceNames, deviceMac, fuzzy, true,
                    scanTimeout, listener);
        }
    }

    /**
     * Starts a FirmwareLoadTask on firmwarePath and registers FirmwareUpdateCallback as its
     * listener, so firmwarePath must be set before this call.
     */
    public final void loadFirmware() {
        FirmwareLoadTask task = new FirmwareLoadTask(this, this.firmwarePath);
        task.listener = new FirmwareUpdateCallback(this);
        task.execute("x2pro.gtp");
    }

    /**
     * The user switched the channel: the cached state of both channels is posted again, so every
     * page shows the selected one at once.
     */
    public final void repostChannelStates() {
        DeviceStateHolder holder = DeviceStateHolder.getInstance();
        LiveEventBus.get(ChargingInfo.class).post(holder.primaryStatus);
        LiveEventBus.get(ChargingInfo.class).post(holder.secondaryStatus);
        LiveEventBus.get(ChargerState.class).post(holder.primaryPower);
        LiveEventBus.get(ChargerState.class).post(holder.secondaryPower);
        // broadcastState follows, so limits and version are posted again together with status and
        // power.
        broadcastState();
    }

    /**
     * A send got no answer after all its retries; the program it carried no longer waits to be
     * counted.
     */
    public final void handleSendFailure() {
        lastEvent = null;
    }

    /**
     * Posts both channels' limits from DeviceStateHolder, primary before secondary, then the
     * device info.
     */
    public final void broadcastState() {
        LiveEventBus.get(DeviceSetting.class).post(DeviceStateHolder.getInstance().primaryLimits);
        LiveEventBus.get(DeviceSetting.class).post(DeviceStateHolder.getInstance().secondaryLimits);
        LiveEventBus.get(DeviceVersion.class).post(DeviceStateHolder.getInstance().deviceInfo);
    }

    /**
     * Sends data on primaryTask again and again until its stop subject fires. The first tick comes
     * at once, then one every timeout ms, for at most maxRetries + 1 ticks, and RetryMapper turns
     * each tick into a write attempt on the main thread. For example, timeout 1000 and maxRetries
     * 2 give ticks at 0, 1000 and 2000 ms. A new call replaces the run in progress.
     */
    public final void writePacket(byte[] data, long timeout, int maxRetries, int retryDelay, TimerController.SendCallback callback) {
        // 检查设备是否准备好
        BleDevice device = this.currentDevice;
        // Without a connected current device nothing is sent and callback is never invoked.
        if (device == null || !BleManager.BleManagerHolder.sBleManager.isConnected(device)) {
            ToastUtils.show(R.string.write_fail_device_not_ready);
            return;
        }
        TimerController timerController = primaryTask;
        timerController.payload = data;
        long delay = retryDelay;
        // An earlier run still held by primaryTask is disposed first, so only one payload repeats
        // at a time.
        Disposable previous = timerController.disposable;
        if (previous != null && !previous.isDisposed()) {
            timerController.disposable.dispose();
        }
        // Each run gets its own subject, and emitting on it ends this run through the takeUntil
        // below.
        timerController.subject = PublishSubject.create();
        // 按 timeout 周期发送，最多 maxRetries + 1 次，stopSubject 发出后停止
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // A negative timeout is clamped to 0.
        ObservableInterval interval = new ObservableInterval(Math.max(0L, 0L), Math.max(0L, timeout), unit, scheduler);
        // maxRetries + 1 is computed in int before widening. A maxRetries of -2 or below, or
        // Integer.MAX_VALUE, gives a negative count, and the check below throws.
        long count = maxRetries + 1;
        if (count < 0L) {
            throw new IllegalArgumentException("count >= 0 required but it was " + count);
        }
        Observable retries = new ObservableTake<>(interval, count).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new RetryMapper(timerController, maxRetries, callback, delay));
        // NoopAction runs when this stream is disposed, for example when the stop subject fires or
        // a later call disposes the run.
        NoopAction onDispose = new NoopAction(timerController);
        Consumer onSubscribe = Functions.emptyConsumer();
        ObservableDoOnLifecycle lifecycle = new ObservableDoOnLifecycle<>(retries, onSubscribe, onDispose);
        PublishSubject stopSubject = timerController.subject;
        Objects.requireNonNull(stopSubject, "other is null");
        // The outcome is observed on the main thread by BleSendObserver, which gets the same
        // controller and callback.
        new ObservableTakeUntil<>(lifecycle, stopSubject).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BleSendObserver(timerController, callback));
    }

    //队列模式发送下一包
    public final void sendNextPacket(boolean hasSend) {
        // Advances the firmware queue. With hasSend the delivered head is dropped, and the new
        // head becomes currentPacket. It is written to characteristic ffe1 of service ffe0 if the
        // device is connected and no write is busy, and a 10 s timer is started for it. The method
        // returns early if the queue is empty before or after the drop.
        if (packetQueue == null || packetQueue.peek() == null) {
            return;
        }

        if (hasSend) {
            // Passing false leaves the head in place, so the same packet is written again.
            packetQueue.poll();
        }

        if (packetQueue.peek() == null) {
            return;
        }

        currentPacket = packetQueue.peek();

        // 更新已发送包数
        int packetNumber = PacketCodec.readInt(
                new byte[]{currentPacket[6], currentPacket[7], 0, 0}, 0);

        // The packet number is read from bytes 6 and 7 of the packet, padded with two zero bytes.
        // Packet 0 makes sentPackets 1, so sentPackets counts packets up to and including the
        // current one.
        sentPackets = packetNumber + 1; // 包号从0开始，所以加1
        if (currentDevice != null) {
            BleManager manager = BleManager.BleManagerHolder.sBleManager;
            // When writeBusy is set the packet only becomes current, and the timer below still
            // starts.
            if (manager.isConnected(currentDevice) && !writeBusy) {
                manager.write(currentDevice,
                        "0000ffe0-0000-1000-8000-00805F9B34FB", "0000ffe1-0000-1000-8000-00805F9B34FB", currentPacket, true,
                        true, 10L, writeCallback);
            }
        }
        // The timer starts whether or not a write happened. Its ticks and completion report
        // progress as sentPackets * 100 / totalPackets in integer math, so 30 of 120 gives 25 and
        // 1 of 3 gives 33. An error ends the update, disconnects every device and shows a failure
        // toast.
        tertiaryTask.startTimer(10 * 1000L, new TimerController.TimerListener() {
            // One MapEvent per packet timer, changed in place before each post.
            public final MapEvent event = new MapEvent();

            @Override
            public void onStart() {
            }

            @Override
            public void onTick() {
                event.value = 2;
                event.values.put("progress", sentPackets * 100 / totalPackets);
                LiveEventBus.get("FirmwareUpdateState", MapEvent.class).post(event);
            }

            @Override
            public void onComplete() {
                event.value = 2;
                event.values.put("progress", sentPackets * 100 / totalPackets);
                LiveEventBus.get("FirmwareUpdateState", MapEvent.class).post(event);
            }

            @Override
            public void onError(Throwable throwable) {
                // Clearing updating marks the firmware update as no longer running before the
                // failure is posted with value 3.
                updating = false;
                event.value = 3;
                LiveEventBus.get("FirmwareUpdateState", MapEvent.class).post(event);
                BleManager.BleManagerHolder.sBleManager.disconnectAllDevice();
                ToastUtils.show(R.string.failed_write_firmware);
            }
        });
    }

    /**
     * Binding requests json/firmwareVersion from the update server, and FirmwareVersionCallback
     * gets the answer. Returning null gives clients no binder, so a bind only triggers this
     * request and the lifecycle work of super.onBind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);

        GetRequest request = EasyHttp.get(this);
        request.api("json/firmwareVersion");
        request.request(new FirmwareVersionCallback(this));

        return null;
    }

    /**
     * Initialises the shared BleManager only the first time, when its context is still null. The
     * settings after that are applied on every create: reconnect count 1 at 5000 ms, split write
     * size 20, connect timeout 10000 ms, operate timeout 5000 ms and at most one connection.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        BleManager manager = BleManager.BleManagerHolder.sBleManager;
        Application application = getApplication();
        if (manager.context == null && application != null) {
            manager.context = application;
            if (application.getApplicationContext().getPackageManager()
                    .hasSystemFeature("android.hardware.bluetooth_le")) {
                // The BluetoothManager is fetched only when the device reports BLE support, while
                // the default adapter is taken either way.
                manager.bluetoothManager = (BluetoothManager) manager.context.getSystemService("bluetooth");
            }
            manager.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            manager.multipleBluetoothController = new MultipleBluetoothController();
            manager.bleScanRuleConfig = new BleScanRuleConfig();
        }
        BleLog.isPrint = true;
        manager.reConnectCount = 1;
        manager.reConnectInterval = 5000L;
        manager.splitWriteNum = 20;
        manager.connectOverTime = 10000L;
        manager.operateTimeout = 5000;
        manager.maxConnectCount = 1;
        //监听设备状态
        connectStateObserver = new BleStateObserver(this);
        // observeForever has no lifecycle owner, so onDestroy must remove this observer itself.
        LiveEventBus.get(DeviceEvent.class).observeForever(connectStateObserver);
        // Each change the registry reports posts the whole registry on the bus again.
        deviceRegistry = new BleDeviceRegistry((device, known, changed) -> LiveEventBus.get(BleDeviceRegistry.class).post(deviceRegistry), -90);
        // These objects are created before the connect attempt below, because its listener
        // forwards connection events to connectCallback.
        deviceListener = new BleScanCallback(this);
        connectCallback = new GattConnectCallback(this);
        writeCallback = new WriteProgressCallback(this);
        notifyCallback = new NotifyCallback(this);
        progressListener = new SendContext(this);
        mainHandler = new Handler(getMainLooper());

        prefs = getSharedPreferences("config", MODE_PRIVATE);
        //先获取最后一次连接的设备信息
        savedAddress = prefs.getString("ConnectDevice", "");

        secondaryTask = new TimerController();
        primaryTask = new TimerController();
        tertiaryTask = new TimerController();
        quaternaryTask = new TimerController();
        tasks = new ArrayList<>();
        tasks.add(primaryTask);
        tasks.add(secondaryTask);
        tasks.add(tertiaryTask);
        tasks.add(quaternaryTask);
        disposable = new CompositeDisposable();
        if (savedAddress.equals("")) {
            Intent intent = new Intent(this, ScanActivity.class);
            // A service has no activity task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // A startup connect uses the 5 s scan, not the 180 s reconnect scan.
            connectToDevice(savedAddress, false);
        }

        // register bluetooth status
        IntentFilter filter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        // Registered after the first connect attempt. From then on, each time the adapter turns
        // on, connectToDevice runs again.
        stateReceiver = new BluetoothStateReceiver();
        registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        // Stops the scan unless its scanState is 1, then destroys every cached BleBluetooth in
        // both of the controller's maps under its lock.
        BleScanner scanner = BleScanner.Holder.INSTANCE;
        if (scanner != null && scanner.scanState != 1) {
            scanner.stopScan();
        }
        deviceListener = null;
        MultipleBluetoothController controller = BleManager.BleManagerHolder.sBleManager.multipleBluetoothController;
        if (controller != null) {
            synchronized (controller) {
                for (Map.Entry<String, BleBluetooth> entry : controller.bleLruHashMap.entrySet()) {
                    entry.getValue().destroy();
                }
                controller.bleLruHashMap.clear();
                for (Map.Entry<String, BleBluetooth> entry : controller.bleTempHashMap.entrySet()) {
                    entry.getValue().destroy();
                }
                controller.bleTempHashMap.clear();
            }
        }

        // This removal pairs with observeForever in onCreate. Without it the bus would keep
        // delivering events to this destroyed service.
        LiveEventBus.get(DeviceEvent.class).removeObserver(connectStateObserver);
        // Drops every Runnable and message still pending on mainHandler.
        mainHandler.removeCallbacksAndMessages(null);

        // Setting stateReceiver to null keeps a second pass from unregistering the same receiver
        // twice.
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        // Disposes each timer's running stream and clears the reference, before the
        // CompositeDisposable is disposed too.
        for (TimerController task : tasks) {
            if (task.disposable != null && !task.disposable.isDisposed()) {
                task.disposable.dispose();
                task.disposable = null;
            }
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, so onCreate
        // runs again and retries the saved address.
        return START_STICKY;
    }

    /**
     * Hands the loaded firmware packets to this service and reports the update state.
     */
    public static class FirmwareUpdateCallback implements FirmwareLoadTask.Listener {
        public final BleService service;
        public final MapEvent event = new MapEvent();

        public FirmwareUpdateCallback(BleService service) {
            this.service = service;
        }
    }

    //监听蓝牙回调
    public class BluetoothStateReceiver extends BroadcastReceiver {
        /**
         * Only adapter state changes are handled. Turning on calls connectToDevice with
         * savedAddress and the 5 s scan, and the other states are only logged. A missing state
         * extra falls back to ERROR and is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("BleService", "STATE_OFF 手机蓝牙关闭");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("BleService", "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        //此处需要重连
                        connectToDevice(savedAddress, false);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("BleService", "STATE_TURNING_ON 手机蓝牙正在开启");
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
