// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served here). The user is made from the
// credential: when the token is a JWT (a Google id token) its "sub", "name", "email" and "picture" claims give the
// profile; otherwise the name is "User <uid prefix>". The uid is 28 characters derived from the provider and the
// subject (or the token), so the same account gets the same uid again.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class FirebaseUser {
    private final String uid;
    private final List<UserInfo> providerData;

    private FirebaseUser(String uid, UserInfo info) {
        this.uid = uid;
        this.providerData = Collections.singletonList(info);
    }

    static FirebaseUser from(AuthCredential credential) {
        JSONObject claims = new JSONObject();
        String[] parts = credential.token == null ? new String[0] : credential.token.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // not a JWT: the profile stays empty
            }
        }
        String subject = claims.optString("sub", String.valueOf(credential.token));
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + subject).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 28);
        String picture = claims.optString("picture", null);
        UserInfo info = new UserInfo(credential.provider, claims.optString("name", "User " + uid.substring(0, 6)),
                claims.optString("email", null), picture == null ? null : Uri.parse(picture));
        return new FirebaseUser(uid, info);
    }

    public String getUid() {
        return uid;
    }

    public List<UserInfo> getProviderData() {
        return providerData;
    }
}
