package app.tournament;

/**
 * Looks up a tournament's parameters.
 */
public final class TournamentParams {
    /** The first parameter with this name in the primary, secondary, then tertiary group; null if none. */
    public static SessionParameter find(TournamentData data, String name) {
        ParameterSet set = data.payload.parameters;
        SessionParameter[][] groups = {set.primary, set.secondary, set.tertiary};
        for (int g = 0; g < groups.length; g++) {
            for (int i = 0; i < groups[g].length; i++) {
                if (name.equals(groups[g][i].name)) {
                    return groups[g][i];
                }
            }
        }
        return null;
    }
}
