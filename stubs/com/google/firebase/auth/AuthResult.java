// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth, not served here): the credential a sign-in used.
package com.google.firebase.auth;

public final class AuthResult {
    private final AuthCredential credential;

    AuthResult(AuthCredential credential) {
        this.credential = credential;
    }

    public AuthCredential getCredential() {
        return credential;
    }
}
