// Stand-in for the VPN SDK's list of server countries (unified.vpn.sdk.AvailableCountries, not served here).
package unified.vpn.sdk;

import java.util.List;

public final class AvailableCountries {
    private final List<Country> countries;

    AvailableCountries(List<Country> countries) {
        this.countries = countries;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public static final class Country {
        private final String country;

        Country(String country) {
            this.country = country;
        }

        public String getCountry() {
            return country;
        }
    }
}
