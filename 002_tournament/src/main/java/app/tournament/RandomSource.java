package app.tournament;

import java.util.Random;

/**
 * Random die frames for the rolling-dice animation; the rule engines keep it as their strategy.
 */
public final class RandomSource {
    private final Random random = new Random();

    /**
     * @return a die frame 0..5 (die value - 1)
     */
    public int next() {
        return random.nextInt(6);
    }
}
