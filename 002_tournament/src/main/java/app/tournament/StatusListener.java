package app.tournament;

/**
 * Receives the player's VIP status pushed by the server.
 */
public interface StatusListener {
    void onVipStatus(VipInfo status);
}
