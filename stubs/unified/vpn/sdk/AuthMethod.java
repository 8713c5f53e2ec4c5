// Stand-in for the VPN SDK's login method (unified.vpn.sdk.AuthMethod, not served here): only anonymous login
// is used.
package unified.vpn.sdk;

public final class AuthMethod {
    private AuthMethod() {
    }

    public static AuthMethod anonymous() {
        return new AuthMethod();
    }
}
