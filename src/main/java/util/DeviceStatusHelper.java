/*
 * Static checks that read fresh state on each call: permissions through ContextCompat, location
 * through LocationManagerCompat, and Bluetooth through the default adapter. Nothing is cached.
 */
package util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

/**
 * What the phone offers for reaching the charger: Bluetooth, its permissions and location.
 */
public class DeviceStatusHelper {

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as off.
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    public static boolean isBleEnabled(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A phone without Bluetooth has no default adapter, and counts as off.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothDisabled(Context context) {
        return !isBleEnabled(context);
    }

    /**
     * Bluetooth is on and, from Android 12, the app may connect to devices.
     */
    public static boolean isBluetoothReady(Context context) {
        // Below Android 12, BLUETOOTH_CONNECT is not a runtime permission, so only the adapter
        // state counts; e.g. Android 11 with Bluetooth on gives true.
        return isBleEnabled(context) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
    }
}
