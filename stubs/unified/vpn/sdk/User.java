// Stand-in for the VPN SDK's logged-in user (unified.vpn.sdk.User, not served here); the app only passes it through.
package unified.vpn.sdk;

public final class User {
}
