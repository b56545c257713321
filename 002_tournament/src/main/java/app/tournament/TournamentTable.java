/*
 * Concrete TournamentTableBase that adds nothing beyond passing its painter up.
 */
package app.tournament;

public final class TournamentTable extends TournamentTableBase {

    public TournamentTable(Painter style) {
        super(style);
    }

}
