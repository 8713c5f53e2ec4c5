// Stand-in for the VPN SDK's result callback (unified.vpn.sdk.Callback, not served here).
package unified.vpn.sdk;

public interface Callback<T> {
    void success(T result);

    void failure(VpnException e);
}
