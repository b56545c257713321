package app.tournament;

/**
 * Receives a tournament list, its filter parameters and, while subscribed, the list's events:
 * 1 created, 2 destroyed, 3 running status, 4 member count, 5 prize pool, 7 member status.
 */
public interface TournamentListener {
    void onTournamentEvent(int what, Long id, TournamentPayload payload, int runningStatus, Integer memberCount,
            Long prizePool, int memberStatus);

    void onTournamentListResponse(ResponseMessage rm, TournamentPayload[] list);

    void onFilterParametersResponse(ResponseMessage rm, FilterGroup[] groups);
}
