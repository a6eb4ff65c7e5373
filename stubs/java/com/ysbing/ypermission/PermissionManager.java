package com.ysbing.ypermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for YPermission (com.ysbing.ypermission): checks the requested permissions and calls
 * the listener's granted method, or its denied method with the permissions still missing.
 */
public class PermissionManager {

    /**
     * Only checks the permissions already held and never asks the user, unlike YPermission, which
     * requests the missing ones.
     */
    public static void requestPermission(Context context, String[] permissions, PermissionsListener listener) {
        List<NoPermission> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(new NoPermission(permission));
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(missing);
        }
    }

    public abstract static class PermissionsListener {
        public abstract void onPermissionGranted();

        public void onPermissionDenied(List<NoPermission> noPermissionList) {
        }
    }

    public static class NoPermission {
        public final String permission;

        public NoPermission(String permission) {
            this.permission = permission;
        }
    }
}
