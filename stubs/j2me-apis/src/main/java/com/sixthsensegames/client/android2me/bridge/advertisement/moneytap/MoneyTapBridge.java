// Stands in for the ad network bridge through which the client shows an interstitial ad between
// games. There is no ad service here: the stand-in shows nothing and only logs the request.
package com.sixthsensegames.client.android2me.bridge.advertisement.moneytap;

public class MoneyTapBridge {
    /** Would show a full-screen ad; here it only says so. */
    public void showInterstitial() {
        System.out.println("interstitial ad requested (stand-in: nothing shown)");
    }
}
