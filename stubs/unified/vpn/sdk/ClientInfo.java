// Stand-in for the VPN SDK's client settings (unified.vpn.sdk.ClientInfo, not served here): backend URL and
// carrier id.
package unified.vpn.sdk;

public final class ClientInfo {
    private final String url;
    private final String carrierId;

    private ClientInfo(String url, String carrierId) {
        this.url = url;
        this.carrierId = carrierId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        private String carrierId;

        public Builder addUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder carrierId(String carrierId) {
            this.carrierId = carrierId;
            return this;
        }

        public ClientInfo build() {
            return new ClientInfo(url, carrierId);
        }
    }
}
