// Stand-in for the VPN SDK's callback of an action without a result (unified.vpn.sdk.CompletableCallback, not
// served here).
package unified.vpn.sdk;

public interface CompletableCallback {
    void complete();

    void error(VpnException e);
}
