/*
 * Checks the lobby's rules one piece at a time on objects built directly from LobbyJobsTest's
 * messages. The cases cover which tournaments a list tab keeps and in what order, how players are
 * ranked, and the round, place, prize, buy-in and pool texts. They also cover filter widgets with
 * their saved form and which menu entries the login answer enables. The client is started first
 * because the menu check reads the current user session and the screen module.
 */
package app.tournament;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the lobby's screens rest on: filtering, order, round and place texts, prizes, filters. */
public class LobbyRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        // Starts the client the same way as LobbyJobsTest.
        LobbyJobsTest.start();
    }

    static TournamentData data(long id, String currency, int gameKind, int kind) throws Exception {
        TournamentPayload p = TournamentPayload.parse(LobbyJobsTest.tournament(id, currency, gameKind));
        // Overriding kind after parsing lets one tournament body serve several filter cases.
        p.kind = kind;
        return new TournamentData().load(p);
    }

    static Member member(long id, Integer place, Long time, int status) {
        Member m = new Member();
        m.id = id;
        m.name = "p" + id;
        m.status = status;
        m.time = time;
        // A result exists only when a place is given, so a member without a place has a null
        // result.
        if (place != null) {
            m.result = new Member.Result();
            m.result.place = place;
        }
        return m;
    }

    @Test
    public void filterKeepsTheTabsFeeCurrencyAndGameKind() throws Exception {
        // The adapter is set to fee type 2 and game kind 9.
        TournamentListAdapter list = new TournamentListAdapter(2, 9, new TournamentSorter());
        TournamentRowFactory rows = new TournamentRowFactoryExt(null);
        list.addItem(new TournamentItem(data(1, "jm", 9, 1), rows));
        list.addItem(new TournamentItem(data(2, "chips", 9, 1), rows));
        list.addItem(new TournamentItem(data(3, "chips", 12, 2), rows));
        list.addItem(new TournamentItem(data(4, "chips", 9, 2), rows));
        // Only 2 and 4 pass, since 1 is in JM and 3 is of game kind 12, and 2 sorts first.
        list.filter.filter(null);
        assertEquals(2, list.items.size());
        assertEquals(2, ((TournamentItem) list.getItem(0)).data.payload.id);
        // With fee type 3 and kind 2 only tournament 4 remains.
        list.filter.setFeeType(3);
        list.filter.kind = 2;
        list.filter.filter(null);
        assertEquals(1, list.items.size());
        assertEquals(4, ((TournamentItem) list.getItem(0)).data.payload.id);
    }

    @Test
    public void playersWithoutPlaceComeFirstNewestFirst() {
        ObjectComparator c = new TournamentPlaceComparator();
        // A member with no place sorts before one with a place.
        assertTrue(c.compare(member(1, null, new Long(5), 1), member(2, new Integer(1), null, 3)) < 0);
        // Among placed members the lower place comes first.
        assertTrue(c.compare(member(1, new Integer(2), null, 3), member(2, new Integer(5), null, 3)) < 0);
        // Among unplaced members the larger time comes first, so 9 precedes 5.
        assertTrue(c.compare(member(1, null, new Long(5), 1), member(2, null, new Long(9), 1)) > 0);
        // A missing time compares equal to a present one.
        assertEquals(0, c.compare(member(1, null, null, 1), member(2, null, new Long(9), 1)));
    }

    @Test
    public void roundAndPlaceTexts() throws Exception {
        TournamentData t = data(1, "jm", 9, 2);
        t.payload.playerCount = 16;
        TableInfo info = new TableInfo();
        TableEntry e = TableEntry.fromTable(info);
        ColumnHeaders tables = new ColumnHeaders();
        // Before a round is set the cell is empty.
        assertEquals("", ((Label) tables.createCell(t, e, 2)).getText());
        info.round = new Integer(1);
        // With 16 players, round 1 reads 1/8 _finala and round 4 the final.
        assertEquals("1/8 _finala", ((Label) tables.createCell(t, e, 2)).getText());
        info.round = new Integer(4);
        assertEquals("_final", ((Label) tables.createCell(t, e, 2)).getText());

        TournamentRowModel members = new TournamentRowModel();
        members.setContext(t);
        // Place 6 with status 1 reads 1/4 _finala with _playing, place 1 with status 3 reads the
        // final with _winner, and a member without a result gives _playing alone.
        assertEquals("1/4 _finala (_playing) ", ((Label) members.createEntryCell(member(1, new Integer(6), null, 1), 2, 0, 6)).getText());
        assertEquals("_final (_winner) ", ((Label) members.createEntryCell(member(1, new Integer(1), null, 3), 2, 0, 6)).getText());
        assertEquals("_playing", ((Label) members.createEntryCell(member(1, null, null, 1), 2, 0, 5)).getText());
        Member done = member(2, new Integer(3), null, 3);
        done.result.prizeAmount = new Long(100);
        done.result.extraPrizeAmount = new Long(50);
        t.payload.prize.bonusCurrency = "chips";
        // Column 3 joins the prize in the tournament's currency with the extra prize in
        // bonusCurrency.
        assertEquals("100 JM, 50 _chips", ((Label) members.createEntryCell(done, 3, 0, 6)).getText());
        t.payload.type = 3;
        // For type 3, column 0 is a PlayerCell rather than a Label.
        assertTrue(members.createEntryCell(done, 0, 0, 6) instanceof PlayerCell);
    }

    @Test
    public void prizePoolAndBuyinTexts() throws Exception {
        TournamentData t = data(1, "chips", 9, 1);
        t.payload.prizePool = null;
        t.payload.prize.guaranteed = 500;
        // A null pool leaves the amount empty, hence the double space, with the guaranteed 500 in
        // parentheses.
        assertEquals("_prizepool  (500 _chips _guaranteed)", TournamentRowFactory.prizePoolText(t));
        // The fee of 10 chips shows as the buy-in, and zeroing the first secondary parameter's
        // value gives the free text instead.
        assertEquals("10 _chips", TournamentUtil.buyinText(t, "_free", true));
        t.payload.parameters.secondary[0].value.numberValue = new Long(0);
        assertEquals("_free", TournamentUtil.buyinText(t, "_free", true));
    }

    @Test
    public void filterValuesAreStoredAndUnreadableNumbersGiveNone() throws Exception {
        FilterItem item = new FilterItem();
        item.id = "maxbuyin";
        item.kind = 1;
        java.util.Hashtable bindings = new java.util.Hashtable();
        GameSession field = (GameSession) FilterWidgets.createWidget(item, bindings, AppConstants.filterContext, "1.0.0", false, null);
        // A text that is not a whole number reads as no value rather than failing.
        field.setText("12x");
        FilterBinding b = (FilterBinding) bindings.get(field);
        assertNull(FilterWidgets.readValue(b).numberValue);
        field.setText("120");
        // Saving through toBytes and load keeps both the key and the number 120.
        FilterSet saved = new FilterSet(new SessionParameter[] {new SessionParameter(b.key, FilterWidgets.readValue(b), b.kind, null, null)});
        FilterSet loaded = new FilterSet();
        loaded.load(saved.toBytes());
        assertEquals("maxbuyin", loaded.params[0].name);
        assertEquals(120, loaded.params[0].value.numberValue.longValue());
    }

    @Test
    public void menuEntriesFollowTheLoginAnswer() throws Exception {
        synchronized (ClientLock.getLock()) {
            // The login answer decoded here decides which menu entries exist and which are
            // enabled.
            UserSession.current().decode(LobbyJobsTest.m(1, LobbyJobsTest.m(1, 0, 4, 1, 5, 0)));
            ObjectList games = ScreenRegistry.module.createMenu(110);
            ObjectList main = ScreenRegistry.module.createMenu(0);
            String shown = "";
            for (int i = 0; i < games.size(); i++) {
                Event e = (Event) games.get(i);
                shown += e.getId() == 505 || e.getId() == 506 ? e.getId() + " " + e.enabled + " " : "";
            }
            // In the games menu 505 is enabled, and 506 is present but disabled.
            assertEquals("505 true 506 false ", shown);
            for (int i = 0; i < main.size(); i++) {
                // The main menu may hold null entries, and none of its other entries is 506.
                assertTrue(main.get(i) == null || ((Event) main.get(i)).getId() != 506);
            }
        }
    }
}
