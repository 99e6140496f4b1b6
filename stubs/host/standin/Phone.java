// Stand-in for the phone around the app under Robolectric: the user who grants the permissions, the
// system that starts the activities and services the app asks for (Robolectric only records those
// requests), the update server and the charger, and a camera for screenshots.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.contrarywind.view.WheelView;
import com.valdalix.x2pro.R;
import com.valdalix.x2pro.service.BleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.update.UpdateContext;
import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import standin.charger.ChargerStandIn;

public final class Phone {
    public static final String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};

    public static Application app;
    public static ChargerStandIn charger;
    public static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** The caller and request intent of each activity started for a result, by stack position. */
    public static final List<Object[]> resultRequests = new ArrayList<>();
    public static final List<ServiceController<? extends Service>> services = new ArrayList<>();
    public static ServiceController<BleService> bleService;
    /** Intents for other apps (browser, mail, installer, viewer), in the order the app sent them. */
    public static final List<Intent> otherApps = new ArrayList<>();

    private Phone() {
    }

    /** Grants the permissions, starts the update server and switches the charger on. */
    public static void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // A new process: the app checks for its own update once again.
        UpdateContext.updateChecked = false;
        // Background work runs on the main looper, so that it follows Robolectric's clock.
        Scheduler looper = AndroidSchedulers.from(Looper.getMainLooper());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> looper);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> looper);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> looper);
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        UpdateServerStandIn.start();
        charger = ChargerStandIn.install(app);
    }

    public static void tearDown() {
        while (!activities.isEmpty()) {
            close(activities.size() - 1);
        }
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        services.clear();
        otherApps.clear();
        bleService = null;
        BleManager.BleManagerHolder.sBleManager.context = null;
        // The next test is a new process with new folders: FileProvider forgets the old ones.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ChargerStandIn.uninstall();
        System.clearProperty("x2pro.camera.image");
    }

    /**
     * Starts the app and connects it to the charger the way a first-time user does: the device
     * list opens, the user taps the charger and answers the app-update question with Cancel.
     */
    public static Activity startConnected() {
        launch();
        run(3000);
        ((RecyclerView) top().findViewById(R.id.device_list)).getChildAt(0).performClick();
        run(4000);
        Dialog update = shownDialog();
        if (update != null) {
            update.findViewById(R.id.tv_cancel).performClick();
            run(200);
        }
        return top();
    }

    /** The popup showing over the top activity, or null. */
    public static Dialog shownDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View content = dialog.isShowing() ? ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) : null;
            if (content != null && content.getContext() == top()) {
                return dialog;
            }
        }
        return null;
    }

    /** Switches the main screen's bottom tab. */
    public static void tab(int id) {
        ((BottomNavigationView) top().findViewById(R.id.bottom_nav)).setSelectedItemId(id);
        run(1000);
    }

    /** The popup view showing over the top activity, or null. */
    public static View shownPopup() {
        Dialog dialog = shownDialog();
        return dialog == null ? null : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the view with this id on the top activity, then lets a second pass. */
    public static void click(int id) {
        top().findViewById(id).performClick();
        run(1000);
    }

    /** Taps the view with this id in the showing popup, then lets a second pass. */
    public static void clickDialog(int id) {
        shownDialog().findViewById(id).performClick();
        run(1000);
    }

    /** Taps the view showing this text, in the showing popup if there is one, else on the top activity. */
    public static void clickText(String text) {
        Dialog dialog = shownDialog();
        View view = findText(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        run(1000);
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the wheel with a slow drag until the item at this index sits in the middle. */
    public static void pick(WheelView wheel, int index) {
        float itemHeight;
        try {
            Method method = WheelView.class.getDeclaredMethod("itemHeight");
            method.setAccessible(true);
            itemHeight = (float) method.invoke(wheel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        float distance = (wheel.getCurrentItem() - index) * itemHeight;
        long time = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 100, MotionEvent.ACTION_MOVE, x, y + distance * step / 20, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 2200, MotionEvent.ACTION_UP, x, y + distance, 0));
        run(1000);
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public static Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent, null);
        return top();
    }

    public static Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Lets the given time pass, doing what the system does for the app's requests meanwhile. */
    public static void run(long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            // Real time for the HTTP threads, then the app's own time.
            try {
                // Real time here is only 2 ms for each 50 ms of app time, so the HTTP threads of
                // UpdateServerStandIn get far less wall time than a phone would give them over the
                // same span.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            serve();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void serve() {
        // Any bound connection makes this build and bind BleService, whatever service the app
        // asked for; it is built once per test and kept until tearDown.
        if (bleService == null && !shadowOf(app).getBoundServiceConnections().isEmpty()) {
            Intent intent = new Intent(app, BleService.class);
            bleService = Robolectric.buildService(BleService.class, intent).create().bind();
            services.add(bleService);
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = classOf(started).asSubclass(Service.class);
            if (type == BleService.class) {
                // Robolectric lists a bind as a start too: the bound BleService above is the one.
                continue;
            }
            // Each start builds a new service and calls onStartCommand with start id 1, where
            // Android hands a repeated start to the running instance with the next id.
            ServiceController<? extends Service> service = Robolectric.buildService(type, started).create().startCommand(0, 1);
            services.add(service);
        }
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() == null || !app.getPackageName().equals(started.getComponent().getPackageName())) {
                otherApps.add(started);
                continue;
            }
            Activity caller = top();
            Object[] request = null;
            if (caller != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
                if (forResult != null && started.filterEquals(forResult.intent)) {
                    request = new Object[]{caller, forResult.intent};
                }
            }
            start(started, request);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (i < activities.size() && activities.get(i).get().isFinishing()) {
                close(i);
            }
        }
    }

    private static void start(Intent intent, Object[] request) {
        Class<? extends Activity> type = classOf(intent).asSubclass(Activity.class);
        int existing = -1;
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).get().getClass() == type) {
                existing = i;
            }
        }
        int mode = launchMode(intent);
        boolean onTop = existing >= 0 && existing == activities.size() - 1;
        // All activities share one stack: tasks and affinities are not kept apart, so singleTask
        // only clears what lies above the last activity of that class.
        if (existing >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || onTop && mode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            while (activities.size() - 1 > existing) {
                close(activities.size() - 1);
            }
            // Under the standard launch mode with FLAG_ACTIVITY_CLEAR_TOP, Android finishes and
            // recreates the found activity unless FLAG_ACTIVITY_SINGLE_TOP is also set; here it
            // always receives the intent through onNewIntent.
            activities.get(existing).newIntent(intent);
            return;
        }
        if (!activities.isEmpty()) {
            // Android stops the old top only once the new activity is showing; here it is stopped
            // before the new one is created.
            activities.get(activities.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        resultRequests.add(request);
    }

    private static void close(int index) {
        ActivityController<? extends Activity> controller = activities.remove(index);
        Object[] request = resultRequests.remove(index);
        Activity activity = controller.get();
        boolean wasTop = index == activities.size();
        controller.pause().stop().destroy();
        if (request != null) {
            ShadowActivity finished = shadowOf(activity);
            shadowOf((Activity) request[0]).receiveResult((Intent) request[1], finished.getResultCode(), finished.getResultIntent());
        }
        if (wasTop && !activities.isEmpty()) {
            activities.get(activities.size() - 1).restart().resume();
        }
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int launchMode(Intent intent) {
        try {
            return app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Saves what the screen shows (the top activity and its open popups) as target/screens/name.png. */
    public static File screenshot(String name) throws IOException {
        View root = top().getWindow().getDecorView();
        int width = root.getWidth(), height = root.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View decor = dialog.getWindow().getDecorView();
            // The popup is laid out over the whole screen, where Android sizes and places a
            // dialog's window by its own attributes; only the first popup of the top activity is
            // drawn.
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
            decor.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
