// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads, not served here): the reward of a
// watched rewarded ad.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
    private final int amount;
    private final String type;

    RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
