// Replacement for com.gun0912.tedpermission.TedPermissionUtil (TedPermission, see PermissionListener): checks
// permissions against the application context held by TedPermissionProvider.
package com.gun0912.tedpermission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public final class TedPermissionUtil {
    private TedPermissionUtil() {
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(TedPermissionProvider.context, permission)
                    != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
