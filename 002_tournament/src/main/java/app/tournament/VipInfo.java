package app.tournament;

/**
 * The player's VIP level and points.
 */
public final class VipInfo {
    public int level;
    public int points;
}
