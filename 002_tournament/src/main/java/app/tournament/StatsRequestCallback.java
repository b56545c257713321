/*
 * Finishes one queued statistics request. On failure, or on any response, it removes its request
 * from StatsSender.queue and calls processQueue, which sends the next head of the queue. A
 * response with code 1 also stores the data on the request's seat when that seat is non-null.
 */
package app.tournament;

/**
 * Statistics request callback.
 */
final class StatsRequestCallback implements RequestListener {
    private final StatsRequest requestHandler;

    StatsRequestCallback(final StatsRequest q) {
        requestHandler = q;
    }


    @Override
    public final void onOpen(final Class request) {
    }

    @Override
    public final void onFailure(final Class request, final boolean timeout) {
        AppLog.get().log("player statistics reguest - reject");
        StatsSender.queue.remove(requestHandler);
        StatsSender.processQueue();
    }

    @Override
    public final void onResponse(final NetResponse legacy, final NetResponseData data) {
        // Only code 1 stores the statistics on the seat. Any code removes the request and advances.
        if( legacy.code == 1 ) {
            final Seat player = requestHandler.player;
            if( player != null ) {
                player.stats = data;
            }
        }

        // Removal must come before processQueue, which sends whatever request is at the head.
        StatsSender.queue.remove(requestHandler);
        StatsSender.processQueue();
    }
}
