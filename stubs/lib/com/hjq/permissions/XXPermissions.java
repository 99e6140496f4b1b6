// Replacement for XXPermissions (not served here): asks for runtime permissions through the platform
// (a headless androidx Fragment with the RequestMultiplePermissions contract) and reports the result to
// an OnPermissionCallback; also checks grants and opens the app's settings page.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class XXPermissions {
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** @param context a FragmentActivity, or a context wrapping one */
    public static XXPermissions with(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // This stub accepts only a FragmentActivity, found by unwrapping ContextWrappers.
        // XXPermissions also works from a plain Activity.
        if (!(context instanceof FragmentActivity)) {
            throw new IllegalArgumentException("XXPermissions needs a FragmentActivity");
        }
        return new XXPermissions((FragmentActivity) context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    /**
     * Calls back onGranted(all, true) at once when everything is granted; otherwise asks the user and
     * calls back from the answer: onGranted(granted, false) for a partial grant and
     * onDenied(denied, doNotAskAgain), or onGranted(all, true).
     */
    public void request(OnPermissionCallback callback) {
        String[] asked = permissions.toArray(new String[0]);
        if (isGranted(activity, asked)) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = asked;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            String platform = platformPermission(permission);
            if (platform != null && ContextCompat.checkSelfPermission(context, platform) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Whether one of the permissions is denied and the system would no longer ask for it. */
    public static boolean isPermanentDenied(Activity activity, String... permissions) {
        for (String permission : permissions) {
            String platform = platformPermission(permission);
            if (platform != null && ContextCompat.checkSelfPermission(activity, platform) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, platform)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the app's settings page, where the user can grant the permissions. */
    public static void startPermissionActivity(Activity activity, String... permissions) {
        // The permissions argument is ignored, so the app's details page always opens.
        // XXPermissions picks the settings page that suits the given permissions where it can.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        startPermissionActivity(activity, permissions.toArray(new String[0]));
    }

    /**
     * The permission the running platform asks for in place of the given one, or null where the
     * platform grants it at install: the Bluetooth permissions came with Android 12 (before, scanning
     * needed fine location), notifications and media images with Android 13 (before, images needed
     * external storage reading).
     */
    private static String platformPermission(String permission) {
        int sdk = Build.VERSION.SDK_INT;
        switch (permission) {
            case Permission.BLUETOOTH_SCAN:
                return sdk >= 31 ? permission : Manifest.permission.ACCESS_FINE_LOCATION;
            case Permission.BLUETOOTH_CONNECT:
            case Permission.BLUETOOTH_ADVERTISE:
                return sdk >= 31 ? permission : null;
            case Permission.POST_NOTIFICATIONS:
                return sdk >= 33 ? permission : null;
            case Permission.READ_MEDIA_IMAGES:
                return sdk >= 33 ? permission : Manifest.permission.READ_EXTERNAL_STORAGE;
            default:
                return permission;
        }
    }

    /** Headless fragment that runs one permission request and removes itself when answered. */
    public static final class RequestFragment extends Fragment {
        String[] permissions;
        OnPermissionCallback callback;

        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> deliver());

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Re-created by the system after the request it belonged to was lost.
                remove();
                return;
            }
            Set<String> ask = new LinkedHashSet<>();
            for (String permission : permissions) {
                String platform = platformPermission(permission);
                if (platform != null && ContextCompat.checkSelfPermission(requireContext(), platform) != PackageManager.PERMISSION_GRANTED) {
                    ask.add(platform);
                }
            }
            launcher.launch(ask.toArray(new String[0]));
        }

        private void deliver() {
            Activity activity = requireActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean doNotAskAgain = false;
            for (String permission : permissions) {
                if (isGranted(activity, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    doNotAskAgain |= isPermanentDenied(activity, permission);
                }
            }
            remove();
            if (denied.isEmpty()) {
                callback.onGranted(granted, true);
                return;
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, false);
            }
            callback.onDenied(denied, doNotAskAgain);
        }

        private void remove() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
