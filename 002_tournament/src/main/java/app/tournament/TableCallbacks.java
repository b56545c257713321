package app.tournament;

/**
 * What the server tells an open table outside its event queue: tournament data and the echo of a
 * player's parameter.
 */
public interface TableCallbacks {
    void onRequestStarted(Class c);

    void onRequestFailed(Class c, boolean timeout);

    void onTournamentData(ResponseMessage resp, TournamentPayload payload);

    void applyPlayerParameter(Integer userId, SessionParameter parameter);
}
