/*
 * Sends statistics requests one at a time. enqueue adds a request and starts sending only when not
 * busy. Each callback removes the finished head and calls processQueue, which sends the next head
 * or clears busy.
 */
package app.tournament;

/**
 * Sends queued player statistics requests one at a time.
 */
public final class StatsSender {
	static RequestQueue queue = new RequestQueue();
	private static boolean busy = false;

	static GameEventListener listener = null;

	static void processQueue() {
		if (queue.size() > 0) {
			busy = true;
			// peek leaves the request queued; StatsRequestCallback removes it when it finishes.
			StatsRequest r = (StatsRequest) queue.peek();
			StatsClient.request(new StatsRequestCallback(r), r.playerId, Timing.timeout, r.gameType);
		} else {
			busy = false;
		}
	}

	public static synchronized void enqueue(final Seat seat, final long playerId, int gameType) {
		StatsRequest r = new StatsRequest(seat, playerId, gameType);

		queue.add(r);
		if (!busy) {
			processQueue();
		}
	}
	
}
