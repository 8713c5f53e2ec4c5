// Stand-in for the VPN SDK's error type (unified.vpn.sdk.VpnException, not served here).
package unified.vpn.sdk;

public class VpnException extends Exception {
    private static final long serialVersionUID = 1L;

    public VpnException(String message) {
        super(message);
    }
}
