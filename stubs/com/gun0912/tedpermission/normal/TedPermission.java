// Replacement for com.gun0912.tedpermission.normal.TedPermission (TedPermission, see PermissionListener): check()
// answers "granted" at once when every permission is held; otherwise it opens TedPermissionActivity, which asks for
// the missing ones and answers granted or denied.
package com.gun0912.tedpermission.normal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import java.util.ArrayList;

public final class TedPermission {
    /** The request TedPermissionActivity is answering (one at a time). */
    static TedPermission pending;

    PermissionListener listener;
    String deniedMessage;
    String[] permissions = new String[0];

    private TedPermission() {
    }

    public static TedPermission create() {
        return new TedPermission();
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        Context context = TedPermissionProvider.context;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) listener.onPermissionGranted();
            return;
        }
        permissions = missing.toArray(new String[0]);
        pending = this;
        context.startActivity(new Intent(context, TedPermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
