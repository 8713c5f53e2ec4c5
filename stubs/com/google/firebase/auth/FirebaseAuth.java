// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, not served here). Signing in with a credential
// makes the current user from it at once (no Firebase server); a provider sign-in (Twitter) answers at once with a
// credential for that provider tied to this device. The user is kept in memory until signOut.
package com.google.firebase.auth;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** No provider sign-in is ever left pending: the stand-in answers them at once. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        currentUser = FirebaseUser.from(credential);
        return Tasks.forResult(new AuthResult(credential));
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return signInWithCredential(new AuthCredential(provider.providerId, device != null ? device : "device"));
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
