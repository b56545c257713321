package app.tournament;

/**
 * Receives the rating points each prize place gives.
 */
public interface PrizePointsRequestListener extends DialogListener {
    void onPrizePoints(ResponseMessage message, PrizePoints[] prizes);
}
