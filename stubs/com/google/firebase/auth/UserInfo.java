// Stand-in for com.google.firebase.auth.UserInfo (Firebase Auth, not served here): one provider's profile of a user.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * A final class with fixed values set at construction here, where Firebase's UserInfo is an
 * interface that also has getUid.
 */
public final class UserInfo {
    private final String providerId;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    UserInfo(String providerId, String displayName, String email, Uri photoUrl) {
        this.providerId = providerId;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
