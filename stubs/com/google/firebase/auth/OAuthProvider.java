// Stand-in for com.google.firebase.auth.OAuthProvider (Firebase Auth, not served here): names the provider of a
// browser sign-in (the app uses "twitter.com").
package com.google.firebase.auth;

public final class OAuthProvider {
    final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static final class Builder {
        private final String providerId;

        private Builder(String providerId) {
            this.providerId = providerId;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
