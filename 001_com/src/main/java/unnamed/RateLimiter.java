package unnamed;

public final class RateLimiter {
    /**
     * Starts full: 60 tokens, refilled at one per 2000 ms, so a burst of 60 calls is allowed after
     * idle time.
     */
    private RateLimiter(String name) {
        this.maxPerPeriod = 60;
        this.availableTokens = maxPerPeriod;
        this.periodMillis = 2000L;
        this.name = name;
    }

    public RateLimiter(String name, byte marker) {
        this(name);
    }

    /** Acquire one token from the rate limiter. */
    public final boolean tryAcquire() {
        synchronized (lock) {
            final long currentTime = System.currentTimeMillis();
            // Refill only below the cap; fractional tokens accrue, e.g. 1000 ms elapsed adds 0.5.
            if (availableTokens < maxPerPeriod) {
                final double tempAvailTokens =
                    (currentTime - lastRefillTime) / (double) periodMillis;
                if (tempAvailTokens > 0) {
                    availableTokens =
                        Math.min(maxPerPeriod, tempAvailTokens + availableTokens);
                }
            }

            // Stamped on every call, even when full, so idle time spent at the cap never banks
            // extra tokens.
            lastRefillTime = currentTime;

            if (availableTokens >= 1) {
                --availableTokens;
                return true;
            } else {
                // Out of tokens
                AppLog.logWarning("Excessive " + this.name + " detected; call ignored.");
                return false;
            }
        }
    }

    /** The last time (millis) we replenished {@link #availableTokens}. */
    private long lastRefillTime;
    /** Maximum number of tokens that can be stored. */
    private final int maxPerPeriod;
    /** The lock used to maintain internal state consistency. */
    private final Object lock = new Object();
    /** Number of tokens currently available. */
    private double availableTokens;
    /** Time in millis needed to replenish one token. */
    private final long periodMillis;
    /** What to call the quota; added into a log message. */
    private final String name;
}
