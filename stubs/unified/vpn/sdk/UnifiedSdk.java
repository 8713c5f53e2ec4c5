// Stand-in for the VPN SDK's entry point (unified.vpn.sdk.UnifiedSdk, not served here). The app calls its minified
// statics: e() (setup, nothing to do here), j(ClientInfo) (create), g() (instance), n(CompletableCallback) (ask the
// user for the VPN permission). The backend answers at once on the main thread: login succeeds, the server country
// list is empty, the permission is given and stopping completes. No tunnel is ever opened.
package unified.vpn.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class UnifiedSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static UnifiedSdk instance;

    private final Backend backend = new Backend();
    private final Vpn vpn = new Vpn();

    public static void e() {
    }

    public static synchronized UnifiedSdk j(ClientInfo info) {
        instance = new UnifiedSdk();
        return instance;
    }

    public static synchronized UnifiedSdk g() {
        if (instance == null) instance = new UnifiedSdk();
        return instance;
    }

    public static void n(CompletableCallback callback) {
        MAIN.post(callback::complete);
    }

    public Backend getBackend() {
        return backend;
    }

    public Vpn getVpn() {
        return vpn;
    }

    public static final class Backend {
        private boolean loggedIn;

        public boolean isLoggedIn() {
            return loggedIn;
        }

        public void login(AuthMethod method, Callback<User> callback) {
            loggedIn = true;
            MAIN.post(() -> callback.success(new User()));
        }

        public void countries(Callback<AvailableCountries> callback) {
            MAIN.post(() -> callback.success(new AvailableCountries(new ArrayList<>())));
        }
    }

    public static final class Vpn {
        public void stop(String reason, CompletableCallback callback) {
            MAIN.post(callback::complete);
        }
    }
}
