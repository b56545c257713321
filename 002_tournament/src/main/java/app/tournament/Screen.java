package app.tournament;

/**
 * The properties of the open table (window 800): what is played, for what, and by whom.
 */
public final class Screen extends Dialog {
    private final BackgammonGameLogic game;

    public Screen(int width, int height, String title, BackgammonGameLogic game) {
        super(width, height, title);
        this.game = game;
        reset();
    }

    /** Builds the properties again from the table as it is now. */
    public void reset() {
        PlayersInfo players = new PlayersInfo();
        players.seated = true;
        players.table = game;
        players.session = game.tableInfo;
        FrameContainer box = new FrameContainer();
        box.add(new MultilineLabel(game.tableInfo.name + ":" + ScreenRegistry.module.getDescription(game.tableInfo)
                + TournamentTableBase.playersText(players)));
        initScreen(box, title, 800, -14, true);
    }

    public void show() {
        ScreenRegistry.show(this, true, ScreenRegistry.defaultTransition, true);
    }

    public void onEvent(int type, Event source, Event target) {
        super.onEvent(type, source, target);
        if (type == 8) {
            close(0);
        }
    }
}
