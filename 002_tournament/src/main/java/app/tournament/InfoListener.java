/*
 * When the update prompt closes with result 3, opens the stored update URL.
 */
package app.tournament;

/**
 * Update prompt event handler.
 */
final class InfoListener implements EventHandler {
    @Override
    public void onEvent(int type, Event target, Event source) {
        if (type == 2 && ((ActionHandler) source).result == 3) {
            Profiler.openUrl(FeatureFlags.getStoredUrl(), true);
        }
    }
}
