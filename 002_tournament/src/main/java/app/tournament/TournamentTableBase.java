/*
 * Builds the four-column rows of a game table list: name, target score, buy-in and seat usage.
 * addHeaders sets the column captions, and addTournamentRows appends one row per SessionInfo and
 * records its PlayersInfo in the caller's vector. playersText turns a PlayersInfo into a
 * comma-separated list of names.
 */
package app.tournament;

import java.util.Vector;

public class TournamentTableBase {

    protected Painter style;

    public TournamentTableBase(Painter style) {
        this.style = style;
    }

    /**
     * Seated infos read names from the table's seats and skip null or empty ones; others read the
     * session's places and skip places with no player. Names 'A', '' and 'B' give '_players: A,
     * B', and no names leave '_players: '.
     */
    public static String playersText(PlayersInfo pi) {
        StringBuffer playersString = new StringBuffer();
        playersString.append("_players: ");

        boolean first = true;
        if (pi.seated) {
            for (int i = 0; i < pi.table.places.size(); i++) {
                String name = ((Seat)pi.table.places.elementAt(i)).name;
                if (name == null || name.length() <= 0)
                    continue;
                if (!first)
                    playersString.append(", ");
                playersString.append(name);
                first = false;
            }
        } else {
            for (int i = 0; i < pi.session.places.length; i++) {
                Player player = pi.session.places[i].player;
                if (player == null)
                    continue;
                if (!first)
                    playersString.append(", ");
                playersString.append(player.name);
                first = false;
            }
        }

        return playersString.toString();
    }

    /**
     * Every entry is -201, so size 3 gives {-201, -201, -201}, and size 0 gives an empty array.
     */
    public static int[] filledIntArray(int size) {
        int[] a = new int[size];
        for (int i = 0; i < a.length; i++)
            a[i] = -201;
        return a;
    }

    public final Frame createColumnItem(SessionInfo si, int columnNr, AbstractTable table) {
        String columnString = "";
        Label label = new Label(columnString);
        label.setPainter(style);
        label.setAlignment(2);
        switch (columnNr) {
            case 0 :
                String gameName = si.name;
                // Tournament sessions get the '(_tournament)' suffix.
                if (SessionParams.isTournament(si.currency))
                    gameName += " (_tournament)";
                label.setText(gameName);

                label.setMargins(0, 0, 5, 0);
                break;

            case 1 :
                Integer level = SessionParams.targetScore(si.currency);
                // A null or non-positive target score shows '-', and 11 shows '_to 11'.
                if (level == null) {
                    label.setText("-");
                } else if (level > 0) {
                    label.setText("_to " + level);
                } else {
                    label.setText("-");
                }
                label.setAlignment(3);
                break;

            case 2 :
                CurrencyType currencyType = si.currency;
                String buyinType = SessionParams.buyinType(currencyType);
                // 'jm' and 'chips' show the amount with its currency label, or 'ERROR' when there
                // is no amount; 'ordinary' shows '-', and any other type keeps the empty string.
                if (buyinType.equals("jm") || buyinType.equals("chips")) {
                    Integer amount = SessionParams.buyinAmount(currencyType);
                    columnString =
                        (amount != null) ?
                            amount.intValue() + " " + AbstractTable.currencyLabel(currencyType) : "ERROR";
                } else if (buyinType.equals("ordinary")) {
                    columnString = "-";
                }
                label.setText(columnString);
                label.setAlignment(3);
                break;

            case 3 :
                // Seats come from the live table when one is given and from the session info
                // otherwise; 6 places with 2 free show '4/6'.
                int freeSeats = (table != null) ? table.countFreePlaces() : si.freePlaces.intValue();
                int totalSeats = (table != null) ? table.places.size() : si.places.length;
                label.setText((totalSeats - freeSeats) + "/" + totalSeats);
                label.setAlignment(3);
                break;

            default :
        }

        return label;
    }

    public final void addTournamentRows(Vector thisPlayersInfo, Grid grid, SessionInfo si) {
        // Recorded as not seated, so playersText reads this entry from the session.
        PlayersInfo pi = new PlayersInfo();
        pi.seated = false;
        pi.session = si;
        thisPlayersInfo.addElement(pi);

        // The row index is read before addRow, so it is the index of the new row and becomes the
        // id of every cell in it.
        int row = grid.rowCount();
        grid.addRow();

        // No table is passed, so the seat column uses the session's counts.
        Frame cell0 = createColumnItem(si, 0, null);
        cell0.setId(row);
        cell0.setPainter(style);
        grid.put(cell0, 0, row);

        Frame cell1 = createColumnItem(si, 1, null);
        cell1.setId(row);
        cell1.setPainter(style);
        grid.put(cell1, 1, row);

        Frame cell2 = createColumnItem(si, 2, null);
        cell2.setId(row);
        cell2.setPainter(style);
        grid.put(cell2, 2, row);

        Frame cell3 = createColumnItem(si, 3, null);
        cell3.setId(row);
        cell3.setPainter(style);
        grid.put(cell3, 3, row);
    }

    public final void addHeaders(Grid grid) {
        // Captions for the four columns built by createColumnItem, in the same order.
        Label header0 = new Label("_table");
        header0.setAlignment(3);
        header0.setMargins(0, 0, 5, 0);
        header0.setPainter(style);
        grid.setHeader(header0, 0);

        Label header1 = new Label("_match");
        header1.setAlignment(3);
        header1.setPainter(style);
        grid.setHeader(header1, 1);

        Label header2 = new Label("_bet");
        header2.setAlignment(3);
        header2.setPainter(style);
        grid.setHeader(header2, 2);

        Label header3 = new Label("_players");
        header3.setAlignment(3);
        header3.setPainter(style);
        grid.setHeader(header3, 3);
    }
}
