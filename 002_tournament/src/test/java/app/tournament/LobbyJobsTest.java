/*
 * Starts the client MIDlet in the emulator, then plays the server's side by building wire messages
 * and passing them to TableOpener.instance.decode, checking what the lobby's screens show
 * afterwards. m encodes field/value pairs, server nests a body under a message kind, and param and
 * tournament build the parameter and tournament bodies the tests reuse. Each test holds the client
 * lock for its whole run, so the event thread cannot repaint or tick screens between a message and
 * its checks. Each test closes its screens at the end.
 */
package app.tournament;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The lobby's jobs in the started client, the server's messages fed to the lobby service (3). */
public class LobbyJobsTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("src/test/resources/client.jad");
        // Waits up to 200 × 50 ms, about 10 s, for screen 0 to be registered; the loop ends
        // without failing if it never appears.
        for (int i = 0; i < 200 && ScreenRegistry.find(0) == null; i++) {
            Thread.sleep(50);
        }
    }

    /** A message: field numbers with values (a number as varint, a String, a message). */
    static byte[] m(Object... f) {
        MessageBuilder b = MessageBuilder.create();
        // Arguments come in pairs, so an odd count fails on the missing value.
        for (int i = 0; i < f.length; i += 2) {
            int n = ((Integer) f[i]).intValue();
            if (f[i + 1] instanceof String) {
                b.put(n, (String) f[i + 1]);
            } else if (f[i + 1] instanceof byte[]) {
                b.addField(n, (byte[]) f[i + 1]);
            } else {
                // Any other value must be a Number and is written as a long.
                b.writeLong(n, ((Number) f[i + 1]).longValue());
            }
        }
        return b.build();
    }

    static void server(int kind, Object... f) throws Exception {
        // The body is nested as a message under field number kind, which selects how the lobby
        // reads it.
        TableOpener.instance.decode(m(kind, m(f)));
    }

    static byte[] param(String name, int type, long v) {
        // The value's field number depends on type: 4 uses field 1, 1 uses field 2 and any other
        // type uses field 3. Field 4 carries the name with a leading underscore and field 5 the
        // value as text.
        return m(1, name, 2, m(type == 4 ? 1 : type == 1 ? 2 : 3, v), 3, type, 4, "_" + name, 5, "" + v);
    }

    /** A sit-and-go for 4 with a fee in JM or chips: 2 players, pool 40. */
    static byte[] tournament(long id, String currency, int gameKind) {
        // Field 1 holds doubling, matches and matchtime; field 2 holds the cash fee of 10 and the
        // limit of 4 members.
        byte[] params = m(1, param("doubling", 4, 1), 1, param("matches", 2, 1), 1, param("matchtime", 2, 20),
                2, param("feecash", 1, 10), 2, param("maxmembers", 2, 4));
        // Game kind and currency vary per call, so tests can build tournaments that a tab's filter
        // keeps or drops.
        return m(1, id, 2, "T" + id, 3, gameKind, 4, 1, 5, 2, 6, 5, 8, 2, 9, 40, 11, m(1, 20, 3, "jm", 5, 20, 5, 12),
                12, params, 13, currency);
    }

    static Object ok() {
        return m(1, 1);
    }

    static FrameContainer rows(TournamentListScreen s) {
        // The list sits in cell (0,1) of the main layout, and its rows are the view of the scroll
        // pane at (0,1) inside that cell.
        GridLayout tab = (GridLayout) s.mainLayout.getChild(0, 1);
        return (FrameContainer) ((ScrollPane) tab.getChild(0, 1)).view;
    }

    static String text(Event cell) {
        return ((Label) cell).getText();
    }

    @Test
    public void listFeedsRowsByFeeAndKindAndFollowsTheServer() throws Exception {
        synchronized (ClientLock.getLock()) {
            ScreenRegistry.show(505, true);
            TournamentListScreen s = (TournamentListScreen) ScreenRegistry.current();
            assertEquals(119, s.getId());
            // Of the three tournaments only 1 is both in JM and of game kind 9, so the tab shows a
            // single row.
            server(1, 1, ok(), 2, tournament(1, "jm", 9), 2, tournament(2, "chips", 9), 2, tournament(3, "jm", 12),
                    3, TableOpener.listRequest);
            assertEquals(1, rows(s).getChildCount());
            GridLayout row = (GridLayout) rows(s).getChild(0);
            // Column 3 shows registered players over the limit, here 2 of 4.
            assertEquals("2 / 4", text(row.getCell(3, 0)));
            ClientLock.focus(row);
            Label status = (Label) s.mainLayout.getChild(0, 2);
            // Focusing a row puts that tournament's prize pool in the status label.
            assertEquals("_prizepool 40 JM", status.getText());

            // The kind 2 update carrying 3 for tournament 1 changes its row to 3 / 4 in place.
            server(2, 1, 4, 2, 1, 5, 3);
            assertEquals("3 / 4", text(((GridLayout) rows(s).getChild(0)).getCell(3, 0)));
            // A different update sets the pool to 70, which the status label shows.
            server(2, 1, 5, 2, 1, 6, 70);
            assertEquals("_prizepool 70 JM", status.getText());
            server(2, 1, 1, 2, 4, 3, tournament(4, "jm", 9));
            server(2, 1, 1, 2, 5, 3, tournament(5, "chips", 9));
            // Of the added tournaments 4 (JM) and 5 (chips) only 4 passes the filter, giving two
            // rows.
            assertEquals(2, rows(s).getChildCount());
            // Removing tournament 1 leaves one row, and removing 5, which was never shown, changes
            // nothing.
            server(2, 1, 2, 2, 1);
            assertEquals(1, rows(s).getChildCount());
            server(2, 1, 2, 2, 5);
            TournamentListData tab = (TournamentListData) rows(s).getChild(0).listener;
            // After switching the fee type and refiltering, the tab still has one row.
            tab.setFeeType(2);
            tab.list.filter.filter(null);
            assertEquals(1, rows(s).getChildCount());

            BaseCanvas table = new BaseCanvas() {
                public void onAction2(int kind, Frame source) {}
                protected void gameUpdate(int elapsed) {}
            };
            ScreenRegistry.show(table, true, 0, false);
            // With a table screen on top for the unsubscribe interval, the list ends up with no
            // rows even after a matching tournament arrives.
            ScreenRegistry.tick(AppConstants.UNSUBSCRIBE_MS);
            server(2, 1, 1, 2, 6, 3, tournament(6, "jm", 9));
            assertEquals(0, rows(s).getChildCount());
            table.close(0);
            s.close(0);
        }
    }

    @Test
    public void filterScreenWithoutGroupsOnlyGoesBack() throws Exception {
        synchronized (ClientLock.getLock()) {
            ScreenRegistry.show(505, true);
            TournamentListScreen s = (TournamentListScreen) ScreenRegistry.current();
            // Soft key 7 asks for the filter screen, which opens with id 122 once the kind 7 reply
            // arrives.
            s.softKey(7);
            server(7, 1, ok());
            ActionHandler filter = (ActionHandler) ScreenRegistry.current();
            assertEquals(122, filter.getId());
            // With no filter groups, soft key 7 leaves the screen in place and only soft key 8
            // returns to the list.
            filter.softKey(7);
            assertSame(filter, ScreenRegistry.current());
            filter.softKey(8);
            assertSame(s, ScreenRegistry.current());
            s.close(0);
        }
    }

    @Test
    public void tournamentScreenShowsItsTablesAndInvites() throws Exception {
        synchronized (ClientLock.getLock()) {
            // Opening tournament 7 sends a request, and the kind 3 reply below builds the
            // TournamentScreen.
            TableOpener.open(7, 0, Boolean.TRUE, NoopCallbacks.get(), true);
            // Table 500 with Anna and Boris, sent as the tournament's field 16 entry.
            byte[] table = m(1, 500, 3, 3000, 4, 1, 5, m(1, 101, 2, "Anna"), 5, m(1, 102, 2, "Boris"));
            byte[] params = m(1, param("doubling", 4, 1), 1, param("matches", 2, 1), 1, param("matchtime", 2, 20));
            byte[] t = m(1, 7, 2, "Cup", 3, 9, 5, 2, 6, 5, 8, 4, 12, params,
                    15, m(1, 101, 2, "Anna", 3, 3, 6, m(1, 2)), 15, m(1, 102, 2, "Boris", 3, 1), 16, table);
            // Field 4 carries Zoe, the player later offered in the invite picker.
            server(3, 1, ok(), 2, 0, 3, t, 4, m(1, 201, 2, "Zoe"));
            TournamentScreen screen = (TournamentScreen) ScreenRegistry.current();
            assertEquals(1, screen.tournamentState.tables.size());
            GridTable grid = (GridTable) ((Grid) ((ScrollPane) screen.tablesPane.getContent()).view).getCell(0, 1);
            assertEquals("Anna", text(grid.getCell(0, 0)));
            // Round 1 of a tournament with 4 in field 8 reads 1/2 _finala.
            assertEquals("1/2 _finala", text(grid.getCell(2, 0)));
            // Kind 4 messages change tournament 7's tables and members; this one adds table 501 as
            // a second row.
            server(4, 1, 1, 2, 7, 3, m(1, 501, 4, 1, 5, m(1, 103, 2, "Clara")));
            assertEquals(2, grid.getRowCount());
            // Removing table 500 moves 501, and Clara with it, to the first row.
            server(4, 1, 2, 2, 7, 5, 500);
            assertEquals("Clara", text(grid.getCell(0, 0)));
            server(4, 1, 5, 2, 7, 4, m(1, 103, 2, "Clara", 3, 1));
            assertEquals(3, screen.tournamentState.members.size());
            // Updating 501 replaces its player list, which puts Dmitri in the second column.
            server(4, 1, 4, 2, 7, 3, m(1, 501, 5, m(1, 103, 2, "Clara"), 5, m(1, 104, 2, "Dmitri")));
            assertEquals("Dmitri", text(grid.getCell(1, 0)));
            // Table 502 is added with Anna so that a second row can take the focus.
            server(4, 1, 1, 2, 7, 3, m(1, 502, 4, 1, 5, m(1, 101, 2, "Anna")));

            TabPane pages = (TabPane) screen.content;
            pages.selectTab(2);
            assertNull(screen.selection.item);
            // Key 5 moves from tab 2 to tab 3, where nothing is selected yet.
            screen.dispatchKey(5);
            assertEquals(3, pages.currentIndex);
            ClientLock.focus(grid.getCell(0, 1));
            // Updating table 502 keeps the focused cell as the selection.
            server(4, 1, 3, 2, 7, 5, 502, 6, 0);
            assertSame(grid.getCell(0, 1), screen.selection.item);
            // Kind 6 resends the whole tournament, now with 2 in field 8 and a prize entry, and
            // the screen rebuilds its pages and grid.
            server(4, 1, 6, 2, 7, 7, m(1, 7, 2, "Cup", 3, 9, 5, 2, 6, 5, 8, 2, 11, m(1, 20, 3, "jm", 5, 20), 12, params));
            pages = (TabPane) screen.content;
            // The rebuilt screen stays on tab 3, and the selection moves to the new cell of the
            // same table, 502.
            assertEquals(3, pages.currentIndex);
            grid = (GridTable) ((Grid) ((ScrollPane) screen.tablesPane.getContent()).view).getCell(0, 1);
            // With 2 in field 8 the same round reads as the final.
            assertEquals("_final", text(grid.getCell(2, 0)));
            assertEquals(502L, ((TableCell) screen.selection.item).entry.table.id.longValue());
            assertEquals(3, screen.tournamentState.members.size());
            screen.dispatchKey(2);
            // The first page's first line lists place 1 and the 20 JM from field 11.
            assertEquals("1. 20 JM", text(((FrameContainer) pages.getChild(0)).getChild(0)));
            pages.selectTab(0);
            ClientLock.focus(((FrameContainer) pages.getChild(0)).getChild(2));
            server(4, 1, 6, 2, 7, 7, m(1, 7, 2, "Cup", 3, 9, 5, 2, 6, 5, 8, 2, 11, m(1, 20, 3, "jm", 5, 20), 12, params));
            // On the first page the focused item, id 2, is kept across the rebuild as well.
            assertEquals(2, screen.selection.item.getId());

            Button invite = new Button("_invite");
            invite.setId(1);
            // The menu action for the button with id 1 opens a picker that preselects Zoe from
            // field 4.
            screen.onMenuAction(1, invite, invite);
            ActionHandler picker = (ActionHandler) ScreenRegistry.current();
            assertEquals("Zoe", ((PlayerEntry) picker.selection.item).getName());
            picker.softKey(7);
            // A kind 3 reply whose field 1 carries an error text opens a dialog titled with that
            // text.
            server(3, 1, m(1, 0, 2, "_tournamentfull"), 2, 4);
            assertTrue(((ActionHandler) ScreenRegistry.current()).title.endsWith("_tournamentfull"));
            ScreenRegistry.pop();
            screen.close(0);
            // Closing the tournament screen clears TableOpener.lobby.
            assertNull(TableOpener.lobby);
        }
    }

    /** A double-elimination tournament (type 3) keeps its tables in a high and a low group table. */
    @Test
    public void doubleEliminationTablesKeepTheFocusedMatch() throws Exception {
        synchronized (ClientLock.getLock()) {
            TableOpener.open(8, 0, Boolean.TRUE, NoopCallbacks.get(), true);
            byte[] params = m(1, param("doubling", 4, 1), 1, param("matches", 2, 1), 1, param("matchtime", 2, 20));
            byte[] night = m(1, 8, 2, "Night", 3, 9, 5, 3, 6, 5, 8, 4, 12, params);
            byte[] high = param("highGroup", 4, 1);
            // Tables 600 and 601 carry highGroup 1 and land in the high group, while 602 carries 0
            // and lands in the low group.
            byte[] t = m(1, 8, 2, "Night", 3, 9, 5, 3, 6, 5, 8, 4, 12, params,
                    16, m(1, 600, 2, high, 5, m(1, 101, 2, "Anna")), 16, m(1, 601, 2, high, 5, m(1, 102, 2, "Boris")),
                    16, m(1, 602, 2, param("highGroup", 4, 0), 4, 1, 5, m(1, 103, 2, "Clara")));
            server(3, 1, ok(), 2, 0, 3, t);
            TournamentScreen screen = (TournamentScreen) ScreenRegistry.current();
            ((TabPane) screen.content).selectTab(3);
            ClientLock.focus(group(screen, 2).getCell(0, 0));

            // Table 601 is removed and the tournament resent without tables, yet the focus stays
            // on 600's cell.
            server(4, 1, 2, 2, 8, 5, 601);
            server(4, 1, 6, 2, 8, 7, night);
            assertSame(group(screen, 2).getCell(0, 0), screen.selection.item);
            assertEquals(600L, ((TableCell) screen.selection.item).entry.table.id.longValue());
            // An update of 600, and then a new player list for it, keep the same cell focused.
            server(4, 1, 3, 2, 8, 5, 600, 6, 50);
            assertSame(group(screen, 2).getCell(0, 0), screen.selection.item);
            server(4, 1, 4, 2, 8, 3, m(1, 600, 2, high, 5, m(1, 101, 2, "Anna"), 5, m(1, 104, 2, "Dmitri")));
            assertSame(group(screen, 2).getCell(0, 0), screen.selection.item);
            assertEquals("Dmitri", text(group(screen, 2).getCell(1, 0)));
            // An update for table 700, which the tournament does not hold, adds no row.
            server(4, 1, 4, 2, 8, 3, m(1, 700, 2, high, 5, m(1, 105, 2, "Eva")));
            assertEquals(1, group(screen, 2).getRowCount());

            // Removing 600 empties the high group, while 602 stays in the low group.
            server(4, 1, 2, 2, 8, 5, 600);
            assertEquals(0, group(screen, 2).getRowCount());
            assertEquals(1, group(screen, 4).getRowCount());
            screen.close(0);
        }
    }

    /**
     * Row 2 of the tables grid is the high group and row 4 the low group.
     */
    static GridTable group(TournamentScreen screen, int row) {
        return (GridTable) ((Grid) ((ScrollPane) screen.tablesPane.getContent()).view).getCell(0, row);
    }

    @Test
    public void ratingAndPrizePoints() throws Exception {
        synchronized (ClientLock.getLock()) {
            // The statistics screen is built from a tournament parsed locally, not sent by the
            // server.
            TournamentData data = new TournamentData().load(TournamentPayload.parse(tournament(1, "jm", 9)));
            RatingStatisticsScreen s = new RatingStatisticsScreen(data);
            ScreenRegistry.show(s, true, 0, false);
            // Kind 5 answers the rating page with two players; the grid gets 3 rows, with Anna in
            // row 1.
            server(5, 1, ok(), 2, m(1, 1, 2, 101, 3, "Anna", 4, 55, 5, 40), 2, m(1, 2, 2, 102, 3, "Boris", 4, 30));
            GridTable rating = (GridTable) ((Grid) ((TabPane) ((Grid) s.content).getCell(0, 1)).getChild(0)).getCell(0, 1);
            assertEquals(3, rating.getRowCount());
            assertEquals("Anna", text(((FrameContainer) rating.getCell(1, 1)).getChild(0)));
            ((TabPane) ((Grid) s.content).getCell(0, 1)).selectTab(1);
            // After tab 1 is selected, kind 6 answers the prize points; that grid holds 5 rows for
            // two entries, with the second entry's 30 in column 1, row 2.
            server(6, 1, ok(), 2, m(1, 1, 2, 50), 2, m(1, 2, 2, 30));
            GridTable points = (GridTable) ((Grid) ((TabPane) ((Grid) s.content).getCell(0, 1)).getChild(0)).getCell(0, 1);
            assertEquals(5, points.getRowCount());
            assertEquals("30", text(points.getCell(1, 2)));
            s.close(0);
        }
    }

    @Test
    public void progressStaysTillClosedAndATimedOneClosesItself() throws Exception {
        synchronized (ClientLock.getLock()) {
            // showProgress opens an ActionHandler that has no timeout of its own.
            ScreenRegistry.showProgress("_loading", null);
            ActionHandler progress = (ActionHandler) ScreenRegistry.current();
            ListScreen timed = new ListScreen("_loading", false, 500);
            ScreenRegistry.show(timed, true, 0, false);
            // A tick past the ListScreen's 500 closes it and uncovers the progress screen.
            timed.tick(600);
            assertSame(progress, ScreenRegistry.current());
            // A minute of ticks does not close the progress screen; only close does.
            progress.tick(60000);
            assertSame(progress, ScreenRegistry.current());
            progress.close(0);
        }
    }
}
