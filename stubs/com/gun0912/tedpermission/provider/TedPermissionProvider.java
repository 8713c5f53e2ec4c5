// Replacement for com.gun0912.tedpermission.provider.TedPermissionProvider (TedPermission, see PermissionListener):
// a content provider with no data whose only job is to keep the application context in `context` at start-up.
// Declare it in the manifest: <provider android:name="com.gun0912.tedpermission.provider.TedPermissionProvider"
// android:authorities="${applicationId}.tedpermissionprovider" android:exported="false" />.
package com.gun0912.tedpermission.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class TedPermissionProvider extends ContentProvider {
    public static Context context;

    @Override
    public boolean onCreate() {
        context = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
