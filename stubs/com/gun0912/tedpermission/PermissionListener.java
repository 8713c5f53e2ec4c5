// Replacement for com.gun0912.tedpermission.PermissionListener (TedPermission; the served tedpermission-normal needs
// a base artifact that is not served): the answer to a permission request.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
