/*
 * Immutable pair of currency name and amount for one placement, kept by
 * SigmobInterstitialCallbackRouter; the amount stays the String it was given.
 */
package com.tradplus.ads.sigmob;

/**
 * The reward configured for a placement: its currency name and amount.
 */
public class SigmobPidReward {

    private final String currency;
    private final String amount;

    public SigmobPidReward(String currency, String amount) {
        this.currency = currency;
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }
}
