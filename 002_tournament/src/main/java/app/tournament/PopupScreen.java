package app.tournament;

/**
 * A game module: it builds the client's menus, its screens by id, its tables and their settings.
 */
public abstract class PopupScreen implements EventHandler {
    /** The front window. */
    public static ActionHandler getActive() {
        return (ActionHandler) ScreenRegistry.current();
    }

    public abstract Object buildSettings();

    public abstract Object buildSettingsAlt();

    public abstract GameTypeSettings getSettingsInfo();

    public abstract AbstractTable createGame(SessionInfo si, SavedState sess);

    public abstract AbstractTable createGameOfType(int gameType, SessionInfo si, SavedState sess);

    public abstract ActionHandler createLobby();

    public abstract String getParameterName();

    public abstract boolean supportsMatch();

    public abstract String getDescription(SessionInfo si);

    public abstract String getGameTypeKey(SessionInfo si);

    public abstract String getAboutKey();

    /** The screen with this id, or null when the client has none. */
    public ActionHandler createScreen(int id) {
        switch (id) {
            case 529:
                UpdateChecker.promptUpdate();
                return null;
            case 3:
                return new SettingsScreen(this);
            case 23:
                return new JmTransferScreen(false, "", null, null);
            case 24:
                // A country the session knows lists its pay systems at once, through PaymentCallback.
                if (UserSession.getCountry() != null) {
                    PaymentService.requestPaySystems(new PaymentCallback(Platform.userName(), Platform.userName()),
                            UserSession.getCountry().code, Platform.userName());
                    return null;
                }
                return new PaySystemSelectScreen(Platform.userName(), Platform.userName(), null);
            case 230:
                String url = Constants.getMidletUrl();
                return new InviteFriendsScreen(Geometry.format("_invfriendssmstext",
                        new String[]{Platform.userName(), url == null ? "" : url}, true));
            case 505:
            case 119:
                return new TournamentListScreen(ClientLock.getWidth(), ClientLock.getHeight(), 1, 0);
            case 506:
            case 114:
                return new TournamentListScreen(ClientLock.getWidth(), ClientLock.getHeight(), 2, 0);
            case 122:
                return new TournamentFilterScreen(ClientLock.getWidth(), ClientLock.getHeight(), null, filterParameters);
            case 125:
                return getActive() instanceof TournamentScreenBase
                        ? new RatingStatisticsScreen(((TournamentScreenBase) getActive()).tournamentState) : null;
            case 504:
            case 533:
            case 534:
                return new TableScreen(id);
            case TableScreen.MENU:
                return TableScreen.current == null ? null : new PopupMenu(TableScreen.current);
            default:
                return null;
        }
    }

    /** The entries of menu id. */
    protected ItemList createMenu(int id) {
        return new ItemList();
    }

    protected Event createItem(String key, String description, int id) {
        return createItem(key, description, id, true, true);
    }

    /** A menu entry; one that is not enabled is shown greyed when showDisabled, else left out (null). */
    protected Event createItem(String key, String description, int id, boolean enabled, boolean showDisabled) {
        if (!enabled && !showDisabled) {
            return null;
        }
        CheckBoxItem item = new CheckBoxItem(description == null || description.length() == 0 ? key : key + "\n" + description);
        item.setId(id);
        item.setEnabled(enabled);
        return item;
    }

    /** Back from the front window. */
    public void onBack() {
        ScreenRegistry.pop();
    }

    public void onEvent(int type, Event source, Event target) {
    }

    /** The tournament filter's settings, as the server last sent them. */
    private static FilterGroup[] filterParameters;

    public static void setFilterParameters(FilterGroup[] groups) {
        filterParameters = groups;
    }

    /** The header of a tournament list: its fee type over the game kind. */
    public static Frame create(int fee, int gameKind) {
        return createTitle(new String[] {"_trnmnts: " + TournamentUtil.feeLabel(fee)}, gameKind);
    }

    /** A title: its lines in bold, then the name of the game kind. */
    public static Frame createTitle(String[] lines, int gameKind) {
        FrameContainer title = new FrameContainer();
        for (int i = 0; i < lines.length; i++) {
            title.add(new BoldLabel(lines[i]));
        }
        for (int i = 0; i < ErrorReporter.gameTypes.length; i++) {
            if (ErrorReporter.gameTypes[i].id == gameKind) {
                title.add(new TextLabel(ErrorReporter.gameTypes[i].title));
            }
        }
        return title;
    }

    /** The player picker: the players online; choosing one answers the callback with -1. */
    public static void show(DialogCallback callback) {
        InviteRequest picker = new InviteRequest("_invtplrs", callback);
        ScreenRegistry.show(picker, true, ScreenRegistry.defaultTransition, true);
        Network.requestPlayers(picker);
    }

    /** The server's refusal of a table action. */
    public void show(ActionEvent answer, Object a, Object b) {
        ScreenRegistry.showError(answer.message == null ? "_err" : answer.message, null);
    }
}
