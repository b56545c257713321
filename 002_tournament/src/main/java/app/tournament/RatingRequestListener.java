package app.tournament;

/**
 * Receives a tournament's rating table.
 */
public interface RatingRequestListener extends DialogListener {
    void onRating(ResponseMessage message, RatingEntry[] results);
}
