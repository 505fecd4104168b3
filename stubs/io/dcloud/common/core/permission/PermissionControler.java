package io.dcloud.common.core.permission;

import android.app.Activity;

/**
 * Stand-in for the uni-app SDK (not served by any registry): asks the system for runtime permissions; the
 * result reaches the Activity, whose host forwards it to the modules' onRequestPermissionsResult.
 */
public class PermissionControler {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
