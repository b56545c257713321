package app.tournament;

/**
 * The players of a table row: from the open table when seated there, else from the table's info.
 */
public final class PlayersInfo {
    public boolean seated;
    public AbstractTable table;
    public SessionInfo session;
}
