// Replacement for XXPermissions (not served here): result callback of XXPermissions.request().
package com.hjq.permissions;

import androidx.annotation.NonNull;

import java.util.List;

public interface OnPermissionCallback {

    /** @param allGranted whether every asked permission is granted (else only those in the list) */
    void onGranted(@NonNull List<String> permissions, boolean allGranted);

    /** @param doNotAskAgain whether one of them is denied for good (the system no longer asks) */
    default void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
    }
}
