package app.tournament;

import com.sixthsensegames.client.android2me.bridge.advertisement.moneytap.MoneyTapBridge;

/**
 * The interstitial ad shown between games, and when one was last shown.
 */
public final class AdManager {
    public static long lastShowTime;
    private static MoneyTapBridge bridge;

    public static MoneyTapBridge getBridge() {
        if (bridge == null) {
            bridge = new MoneyTapBridge();
        }
        return bridge;
    }
}
