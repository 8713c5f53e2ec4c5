// Part of the TedPermission replacement (see PermissionListener): a see-through activity that asks the system for
// the missing permissions of the pending TedPermission, shows the denied message if any are refused (with a way to
// the app's settings), and answers the listener. Declare it in the manifest with a translucent theme:
// <activity android:name="com.gun0912.tedpermission.normal.TedPermissionActivity" android:exported="false"
// android:theme="@android:style/Theme.Translucent.NoTitleBar" />.
package com.gun0912.tedpermission.normal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;

public final class TedPermissionActivity extends Activity {
    private TedPermission request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = TedPermission.pending;
        if (request == null) finish();
        else if (savedInstanceState == null) requestPermissions(request.permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < request.permissions.length; i++) {
            // an interrupted request answers with empty arrays: all denied
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(request.permissions[i]);
            }
        }
        TedPermission.pending = null;
        if (denied.isEmpty()) {
            if (request.listener != null) request.listener.onPermissionGranted();
            finish();
        } else if (request.deniedMessage == null || request.deniedMessage.isEmpty()) {
            answerDenied(denied);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(request.deniedMessage)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> answerDenied(denied))
                    .setPositiveButton("Settings", (dialog, which) -> {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                        answerDenied(denied);
                    })
                    .show();
        }
    }

    private void answerDenied(ArrayList<String> denied) {
        if (request.listener != null) request.listener.onPermissionDenied(denied);
        finish();
    }
}
