/*
 * Immutable pair of currency name and amount for one placement, kept by
 * TxAdnetInterstitialCallbackRouter; the amount stays the String it was given.
 */
package com.tradplus.ads.txadnet;

/**
 * The reward configured for a placement: its currency name and amount.
 */
public class TxAdnetPidReward {

    private final String currency;
    private final String amount;

    public TxAdnetPidReward(String currency, String amount) {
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
