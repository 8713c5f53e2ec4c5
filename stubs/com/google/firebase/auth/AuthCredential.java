// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth, not served here): a provider id and the token
// the provider gave.
package com.google.firebase.auth;

public final class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
