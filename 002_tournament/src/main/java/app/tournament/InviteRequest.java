package app.tournament;

import java.util.Vector;

/**
 * A list of players: the players at a table with their statistics, or the players online to
 * choose from. A choice closes it and answers its callback with -1: a DialogCallback gets this
 * window (getPlayerId tells whom), an ActionListener the chosen entry.
 */
public final class InviteRequest extends ActionHandler {
    private final FrameContainer list = new FrameContainer();
    private long playerId = -1;

    public InviteRequest(String title, Object callback) {
        this.callback = callback;
        list.add(new Label("_wait"));
        initScreen(list, title, -1, -11, true);
    }

    /** The players of a table: its seats, with their statistics, then those watching. */
    public static InviteRequest create(AbstractTable table) {
        InviteRequest r = new InviteRequest("_plrsingame", null);
        Vector players = new Vector();
        for (int i = 0; i < table.places.size(); i++) {
            Seat s = (Seat) table.places.elementAt(i);
            if (s.player != null) {
                players.addElement(new PlayerEntry(s.name, s.playerId, s.stats == null ? null : "(" + s.stats + ")"));
            }
        }
        if (table.waitingList != null) {
            for (int i = 0; i < table.waitingList.size(); i++) {
                Player p = (Player) table.waitingList.elementAt(i);
                players.addElement(new PlayerEntry(p.name, p.id == null ? 0 : p.id.longValue(), "_spectator"));
            }
        }
        r.setPlayers(players);
        return r;
    }

    /** Shows the players: Player (the player himself left out) or ready entries. */
    void setPlayers(Vector players) {
        list.clearChildren();
        for (int i = 0; i < players.size(); i++) {
            Object o = players.elementAt(i);
            if (o instanceof Player) {
                Player p = (Player) o;
                if (p.id == null || p.id.longValue() == Platform.userId()) {
                    continue;
                }
                o = new PlayerEntry(p.name, p.id.longValue(), null);
            }
            list.add((Event) o);
        }
        if (list.getChildCount() == 0) {
            list.add(new Label("_noplayers"));
        }
        ClientLock.takeFocus(this);
        relayout();
    }

    public long getPlayerId() {
        return playerId;
    }

    protected void onAction(int index) {
        if (selection.item instanceof PlayerEntry) {
            choose((PlayerEntry) selection.item);
        }
    }

    public void onEvent(int type, Event source, Event target) {
        super.onEvent(type, source, target);
        if (type == 7) {
            onAction(-1);
        } else if (type == 8) {
            close(0);
        }
    }

    private void choose(PlayerEntry entry) {
        Object answer = callback;
        if (answer == null) {
            return;
        }
        playerId = entry.getId();
        callback = null;
        close(-1);
        if (answer instanceof DialogCallback) {
            ((DialogCallback) answer).onAnswer(-1, this, this);
        } else if (answer instanceof ActionListener) {
            ((ActionListener) answer).onAction(-1, this, entry);
        }
    }
}
