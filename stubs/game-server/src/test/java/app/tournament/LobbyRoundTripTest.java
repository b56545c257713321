package app.tournament;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;

/** The client's lobby service (TableOpener) against the stand-in server's LobbyService. */
public class LobbyRoundTripTest {
    final BlockingQueue<Object> got = new LinkedBlockingQueue<>();

    /** Hears every lobby reply and event. */
    class Listener implements TournamentListener, RegistrationListener, RatingRequestListener, PrizePointsRequestListener,
            TableCallbacks {
        public void onAccept(Class c) {}
        public void onReject(Class c, boolean timeout) { got.add("rejected " + c); }
        public void onTournamentEvent(int what, Long id, TournamentPayload p, int running, Integer count, Long pool, int status) {
            got.add("event " + what + " " + id + " " + count + " " + pool + " " + status);
        }
        public void onTournamentListResponse(ResponseMessage rm, TournamentPayload[] list) { got.add(list); }
        public void onFilterParametersResponse(ResponseMessage rm, FilterGroup[] groups) { got.add(groups); }
        public void onRegistrationResult(ResponseMessage rm) { got.add(rm.status + " " + rm.message); }
        public void onRating(ResponseMessage rm, RatingEntry[] rows) { got.add(rows); }
        public void onPrizePoints(ResponseMessage rm, PrizePoints[] rows) { got.add(rows); }
        public void onRequestStarted(Class c) {}
        public void onRequestFailed(Class c, boolean timeout) {}
        public void onTournamentData(ResponseMessage rm, TournamentPayload p) { got.add(p); }
        public void applyPlayerParameter(Integer user, SessionParameter p) {}
    }

    static void connect() throws Exception {
        if (UserSession.isLoggedIn()) {
            return;
        }
        LocalServer.start("bob");
        BlockingQueue<Boolean> done = new LinkedBlockingQueue<>();
        UserSession.login(() -> done.add(UserSession.isLoggedIn()));
        assertTrue(done.poll(10, SECONDS));
    }

    Object next() throws InterruptedException {
        Object o = got.poll(10, SECONDS);
        assertNotNull("no reply", o);
        return o;
    }

    @Test
    public void listsInvitesOpensRatesAndFilters() throws Exception {
        connect();
        Timing.timeout = 10000;
        TableOpener.init();
        Listener l = new Listener();
        assertTrue(TableOpener.requestList(9, 1, new SessionParameter[0], l, l));
        TournamentPayload[] jm = (TournamentPayload[]) next();
        StringBuffer names = new StringBuffer();
        long sitAndGo = 0;
        for (TournamentPayload t : jm) {
            names.append(t.name).append(t.state).append(';');
            sitAndGo = t.kind == 1 && t.state == 2 ? t.id : sitAndGo;
        }
        assertTrue(names.toString(), names.toString().contains("Weekly Cup2;") && names.toString().contains("Finals6;"));
        SessionParameter free = new SessionParameter("freeonly", new ParamValue(), 4, null, null);
        free.value.boolValue = Boolean.TRUE;
        TableOpener.unregister(l);
        assertTrue(TableOpener.requestList(9, 1, new SessionParameter[] {free}, l, l));
        assertEquals(1, ((TournamentPayload[]) next()).length);

        Long me = new Long(UserSession.current().userId);
        TableOpener.open(sitAndGo, 4, me, l, false);
        assertEquals("1 ", next());
        String count = (String) next();
        assertTrue(count, count.startsWith("event 4 " + sitAndGo + " "));
        assertTrue(((String) next()).startsWith("event 5 "));
        assertEquals("event 7 " + sitAndGo + " 1 10 1", next());
        TableOpener.open(sitAndGo, 4, me, l, false);
        assertEquals("0 _alreadyregistered", next());
        TableOpener.unregister(l);
        assertTrue(TableOpener.requestList(9, 1, new SessionParameter[0], l, l));
        for (TournamentPayload t : (TournamentPayload[]) next()) {
            assertEquals(t.name, t.id == sitAndGo, t.registered.booleanValue());
        }

        TableOpener.open(jm[0].id + 3, 0, Boolean.TRUE, l, true);
        TournamentPayload running = (TournamentPayload) next();
        assertEquals(3, running.type);
        assertEquals(4, running.members.length);
        assertEquals(2, running.tables.length);
        assertEquals("highGroup", running.tables[0].parameters[0].name);

        TableOpener.requestRating(l, running.id, Boolean.TRUE);
        assertEquals(0, ((RatingEntry[]) next()).length);
        TableOpener.requestRating(l, jm[0].id + 4, Boolean.TRUE);
        RatingEntry[] rating = (RatingEntry[]) next();
        assertEquals("Elena", rating[0].name);
        assertEquals(50, rating[0].points.intValue());
        assertEquals(40, rating[0].coins.longValue());
        TableOpener.requestPrizePoints(l, running.id);
        assertEquals(30, ((PrizePoints[]) next())[1].points.intValue());
        TableOpener.requestFilterParameters(l);
        FilterGroup[] groups = (FilterGroup[]) next();
        assertEquals("maxplayers", groups[2].variants[0].filters[0].id);
    }
}
