/*
 * Wires one board game into the client: the constructor picks the available game kind, the
 * settings builders turn that kind into a "gtype" option, and getDescription and getGameTypeKey
 * turn the chosen "gtype" back into text keys. Kind id 9 is stored as gtype 2 and shown as "_bg".
 * Every other kind is stored as 1 and shown as "_rn". createGame pairs a BackgammonGameLogic with
 * its GameCanvas, loads shared images and fonts, and restores the move state. The GameListener
 * callbacks turn service news into text lines, which showAtTable writes to the open table's
 * message line. createMenu fills the lobby menus.
 */
package app.tournament;

import java.util.Vector;

/**
 * Backgammon game type.
 */
public final class BackgammonGame extends PopupScreen implements EventHandler, GameListener {
  /**
   * Sets ErrorReporter.gameTypes to a one-element array: "backgammon" gives kind id 9 and
   * "rusnardy" gives id 12. For any other GameType.BACKGAMMON value the array is left untouched.
   * Every settings and description method below reads this array, so this runs before them.
   */
  public BackgammonGame() {
    ErrorReporter.init();

    AppLog.get().log("Gammon type = " + GameType.BACKGAMMON);
    if ("backgammon".equals(GameType.BACKGAMMON)) {
      ErrorReporter.gameTypes = new GameKind[]{new GameKind(9, "_gamekindbackgammon")};
    } else if ("rusnardy".equals(GameType.BACKGAMMON)) {
      ErrorReporter.gameTypes = new GameKind[]{new GameKind(12, "_gamekindnarde")};
    }

  }

  @Override
  public Object buildSettings() {
    // Builds a single group holding one "gtype" item, with one value and one label per entry of
    // ErrorReporter.gameTypes.
    OptionGroup[] groups = new OptionGroup[1];
    OptionItem item = null;
    OptionValue valueDefault = null;
    int g = 0;

    item = new OptionItem();
    item.key = "gtype";
    item.type = 1;
    // The item is marked multi only when more than one game kind is offered.
    item.multi = new Boolean(ErrorReporter.gameTypes.length > 1);
    item.columns = 2;
    item.values = new OptionValue[ErrorReporter.gameTypes.length];
    item.labels = new String[ErrorReporter.gameTypes.length];

    valueDefault = null;
    OptionValue values2[] = new OptionValue[ErrorReporter.gameTypes.length];
    for (int k = 0; k < ErrorReporter.gameTypes.length; k++) {
      valueDefault = new OptionValue();
      // Kind id 9 maps to gtype 2 and any other id maps to 1, matching getDescription, where 2
      // gives "_bg" and 1 gives "_rn". For example, the rusnardy list [12] yields the values [1].
      valueDefault.value = new Integer(ErrorReporter.gameTypes[k].id == 9 ? 2 : 1);
      item.values[k] = valueDefault;
      item.labels[k] = ErrorReporter.gameTypes[k].title;
      values2[k] = valueDefault;
    }
    item.rows = 1;
    item.readOnly = new Boolean(false);
    if (ErrorReporter.gameTypes.length > 1) {
      // The default comes from the stored tab index, which is 0 when nothing is stored. With two
      // kinds and a stored index of 1, the second value is preselected.
      g = FeatureFlags.getInt(Resources.PREFS, "1.0.0", "tabselectedindex", 0);
      // fall back to the first entry when the stored index is out of range
      item.defaultValue = values2[g < 0 || g >= values2.length ? 0 : g];
    } else {
      // With one kind, valueDefault is the value created on the loop's only pass. With an empty
      // kind list it stays null.
      item.defaultValue = valueDefault;
    }
    item.title = "_gtype";
    item.enabled = new Boolean(false);
    OptionGroup group = new OptionGroup();
    group.item = item;
    group.extras = new OptionExtra[0];
    groups[0] = group;

    return groups;
  }

  @Override
  public Object buildSettingsAlt() {
    // Builds the same single "gtype" group as buildSettings, with the same id-to-value mapping and
    // the same stored-index default.
    OptionGroup[] groups = new OptionGroup[1];
    OptionItem item = null;
    OptionValue valueDefault = null;
    int g = 0;

    item = new OptionItem();
    item.key = "gtype";
    item.type = 1;
    item.multi = new Boolean(ErrorReporter.gameTypes.length > 1);
    item.columns = 2;
    item.values = new OptionValue[ErrorReporter.gameTypes.length];
    item.labels = new String[ErrorReporter.gameTypes.length];

    valueDefault = null;
    OptionValue values2[] = new OptionValue[ErrorReporter.gameTypes.length];
    for (int k = 0; k < ErrorReporter.gameTypes.length; k++) {
      valueDefault = new OptionValue();
      valueDefault.value = new Integer(ErrorReporter.gameTypes[k].id == 9 ? 2 : 1);
      item.values[k] = valueDefault;
      item.labels[k] = ErrorReporter.gameTypes[k].title;
      values2[k] = valueDefault;
    }
    item.rows = 1;
    item.readOnly = new Boolean(false);
    if (ErrorReporter.gameTypes.length > 1) {
      g = FeatureFlags.getInt(Resources.PREFS, "1.0.0", "tabselectedindex", 0);
      // fall back to the first entry when the stored index is out of range
      item.defaultValue = values2[g < 0 || g >= values2.length ? 0 : g];
    } else {
      item.defaultValue = valueDefault;
    }
    item.title = "_gtype";
    item.enabled = new Boolean(false);
    OptionGroup group = new OptionGroup();
    group.item = item;
    group.extras = new OptionExtra[0];
    groups[0] = group;

    return groups;
  }

  @Override
  public AbstractTable createGame(SessionInfo si, SavedState sess) {
    // The canvas is keyed by the table id plus ErrorReporter.WINDOW_BASE, so each table has its
    // own window. A canvas that already exists is reused and is also recorded as the logic's
    // tableScreen.
    BackgammonGameLogic ng = (BackgammonGameLogic) ErrorReporter.createGame(si, sess);
    int gameId = ng.tableId + ErrorReporter.WINDOW_BASE;
    GameCanvas gameCanvas = (GameCanvas) ScreenRegistry.find(gameId);
    if (gameCanvas == null) {
      gameCanvas = (GameCanvas) ScreenRegistry.create(gameId, gameId);
    } else {
      ng.tableScreen = gameCanvas;
    }

    AbstractTable.logGameMessage("gameCanvas = " + gameCanvas);
    // The canvas is shown only while the Tracker is not active; it is still wired up either way.
    if (!Tracker.isActive()) {
      ScreenRegistry.show(gameCanvas, true, 16, false);
    }

    gameCanvas.game = ng;
    gameCanvas.setTable(ng);
    // Shared images and fonts stay on the class; the board's images are made again for a new
    // screen size, stretched to its places. smallFont is loaded per canvas.
    if (Layout.init(ClientLock.getWidth(), ClientLock.getHeight(), BitmapFont.getDefault().getHeight())) {
      GameCanvas.background = BaseCanvas.background();
      GameCanvas.checkerImage = BaseCanvas.art(51, Layout.pointWidth, Layout.pointWidth);
      GameCanvas.diceImage = BaseCanvas.art(52, Layout.diceBarHeight, Layout.diceBarHeight);
    }
    // These resources load only once, while they are still null, so later tables share them.
    if (GameCanvas.pointerSprite == null) {
      GameCanvas.pointerSprite = ResourceLoader.getImage(53);
    }
    if (gameCanvas.smallFont == null) {
      gameCanvas.smallFont = ResourceLoader.getFont(FontIds.SMALL);
    }
    if (GameCanvas.titleFont == null) {
      GameCanvas.titleFont = ResourceLoader.getFont(FontIds.DEFAULT);
    }
    if (GameCanvas.labelFont == null) {
      GameCanvas.labelFont = ResourceLoader.getFont(FontIds.DEFAULT);
    }

    // This reads GameCanvas.checkerImage. Layout.init must therefore have built that image at
    // least once before a game is created, or the cursor and dieSize have nothing to use.
    gameCanvas.moveController = new MoveController(gameCanvas.game);
    gameCanvas.moveController.cursor = GameCanvas.checkerImage;
    gameCanvas.dicePositions = new int[2];
    gameCanvas.dieSize = GameCanvas.checkerImage.getSize();
    gameCanvas.boardPadding = Geometry.scale(Layout.MARGIN, gameCanvas.smallFont.getSize());
    // Dice positions are recomputed only after dieSize and boardPadding have been set above.
    gameCanvas.updateDicePositions();

    // A restored session resets the dice state at positions 3, 6 and 8, then selects the point
    // that getRearmostPoint returns for the current side.
    if (ng.sessionRestored) {
      GameStateBase state = gameCanvas.game.game2;
      Position rules = state.getRules();
      switch (gameCanvas.game.game2.getPosition()) {
        case 3:
          rules.setDiceState(-1, (byte) 1);
          break;
        case 6:
        case 8:
          rules.setDiceState(-1, (byte) 1);
          break;
        default:
      }
      gameCanvas.moveController.selectPoint(rules.getRearmostPoint(state.getSide()));

      // Moves are deactivated when isOwnTurn returns false.
      if (!gameCanvas.game.isOwnTurn()) {
        gameCanvas.moveController.deactivate();
      }
    }
    // Action buttons are refreshed for both new and restored sessions, once the move state is
    // settled.
    gameCanvas.game.updateActionButtons();

    return ng;
  }

  @Override
  public AbstractTable createGameOfType(int gameType, SessionInfo sessionInfo, SavedState sessionRecord) {
    return new BackgammonGameLogic(2, sessionInfo, sessionRecord);
  }

  @Override
  public ActionHandler createScreen(int screenId) {
    // Maps a screen id to its handler: the game window, the wait screen, screen 800, or the
    // options menu. Any other id goes to the superclass. Every non-null handler gets this object
    // as its owner.
    BackgammonGameLogic game = (BackgammonGameLogic) ErrorReporter.getCurrentGame();
    ActionHandler handler = null;

    if (screenId == ErrorReporter.getWindowId()) {
      AbstractTable.logGameMessage("creating gameCanvas window...");
      handler = new GameCanvas(game);
    } else if (screenId == Network.WAIT_SCREEN) {
      handler = new WaitingScreen();
    } else if (screenId == 800) {
      // Screen 800's title key follows the current game: gameType 1 gives "_rn" and anything else
      // gives "_bg".
      String name = game.gameType == 1 ? "_rn" : "_bg";
      handler = new Screen(ClientLock.getWidth(), ClientLock.getHeight(), name, game);
    } else if (screenId == BaseCanvas.OPTIONS_MENU) {
      ClientLock.getWidth();
      ClientLock.getHeight();
      handler = new GameOptionCommands();
    } else {
      handler = super.createScreen(screenId);
    }
    if (handler != null) {
      handler.owner = this;
    }
    return handler;
  }

  @Override
  public String getParameterName() {
    return "stake";
  }

  @Override
  public boolean supportsMatch() {
    return true;
  }

  /**
   * Gets the description string for a session.
   */
  @Override
  public String getDescription(SessionInfo sess) {
    // Builds text from localisation keys. For example, gtype 2 with no match length, no "doubling"
    // parameter and no bet gives " _in _bg _withdoubling. " followed by the currency name and
    // ".\n\n". gtype must be present as an Integer, because it is unboxed directly.
    StringBuffer desc = new StringBuffer();

    desc.append(" _in ");

    // Values other than 1 or 2 add no type key, so the text goes straight from " _in " to the next
    // part.
    switch (((Integer) SessionParams.getValue(sess.params, "gtype")).intValue()) {
      case 1:
        desc.append("_rn");
        break;
      case 2:
        desc.append("_bg");
        break;
    }

    Integer bet;
    // The match length is added only when present and above zero; 0 or a missing value leaves it
    // out.
    if ((bet = SessionParams.getMatchTo(sess.params)) != null && bet.intValue() > 0) {
      desc.append(Geometry.format(", _matchto", new String[]{String.valueOf(bet)}, true));
    }

    Boolean bdoubling = SessionParams.getBoolean(sess.params, "doubling");

    // doubling is on unless the session says otherwise
    if (bdoubling == null ? true : bdoubling.booleanValue()) {
      desc.append(" _withdoubling");
    } else {
      desc.append(" _withoutdoubling");
    }
    desc.append(". " + SessionParams.getCurrencyName(sess.params));

    // The bet line appears whenever a bet is present, including a bet of 0.
    if ((bet = SessionParams.getBet(sess.params)) != null) {
      desc.append(".\n _bet: " + bet.intValue() + " " + AbstractTable.formatBet(sess.params));
    }

    desc.append(".\n\n");

    return desc.toString();
  }

  @Override
  public String getGameTypeKey(SessionInfo sess) {
    String key;

    // Uses the same mapping as getDescription, but returns an empty key for unknown gtype values
    // instead of skipping the part.
    switch (((Integer) SessionParams.getValue(sess.params, "gtype")).intValue()) {
      case 1:
        key = "_rn";
        break;
      case 2:
        key = "_bg";
        break;
      default:
        key = "";
        break;
    }

    return key;
  }

  @Override
  public void onEvent(int key, Event src, Event targ) {
    // Event 6 closes the target handler with result 0; other event types are ignored.
    switch (key) {
      case 6:
        ((ActionHandler) targ).close(0);
        break;
    }
  }

  @Override
  protected ItemList createMenu(int id) {
    // Starts from the superclass list. Ids 0, 110 and 115 clear it and rebuild it, and any other
    // id returns the superclass list unchanged.
    ItemList list = super.createMenu(id);
    switch (id) {
      case 0: {
        list.clear();
        list.add(createItem("_fstgm", null, 504));
        list.add(createItem("_cashtables", null, 533));
        list.add(createItem("_createtable", null, 534));
        list.add(createItem("_trnmnts", null, 506, TableOpener.getTournamentsEnabled(), false));

        // The cash desk entry is disabled and carries the cash desk URL instead of a menu action.
        Event ckb = (CheckBoxItem) createItem("_cshdsk", null, 22);
        ckb.setEnabled(false);
        ckb.setUrl(Constants.CASH_DESK_URL);
        list.add(ckb);
        list.add(createItem("_mygames", null, 511));

        if (Constants.VIP_ENABLED) {
          list.add(createItem("_vipprogram", null, 48));
        }

        list.add(createItem("_communictn", "_communictndescr", 2));
        list.add(createItem("_invfriendscapt", null, 230));
        list.add(createItem("_players", "", 40));
        if (!Constants.isLite()) {
          list.add(createItem("_prfl", null, 21));
        }
        list.add(createItem("_sttngs", "_sttngsdescr", 3));
        list.add(createItem("_hlp", "_hlpdescr", 4));
        break;
      }
      case 110: {
        list.clear();
        String ver = FeatureFlags.getStoredVersion();
        // The update entry appears only when compareVersions ranks the running version above the
        // stored one. That stored version is written and cleared by UpdateChecker.onChatLine.
        if (Geometry.compareVersions(Profiler.getAppVersion(), ver) > 0) {
          list.add(createItem("_updatemidlet", null, 529));
        }
        list.add(createItem("_fstgm", null, 504));
        list.add(createItem("_gameslist", null, 533));
        list.add(createItem("_sitandgo", null, 505, TableOpener.getSitAndGoEnabled(), true));
        AppLog.get().info("IS SNG ALLOWED " + TableOpener.getSitAndGoEnabled());
        list.add(createItem("_trnmnts", null, 506, TableOpener.getTournamentsEnabled(), true));
        list.add(createItem("_teamgames", null, 512));
        list.add(createItem("_mygames", null, 511));
        break;
      }
      case 115: {
        list.clear();
        if (Constants.isLite()) {
          list.add(createItem("_refillchips", null, 45));
        } else {
          list.add(createItem("_refillchips", null, 31));
        }

        list.add(createItem("_buyjm", null, 24));
        list.add(createItem("_jmtransfer", null, 23));
        list.add(createItem("_myoperations", null, 27));
        list.add(createItem("_aboutjmcaption", null, 29));

        break;
      }
    }
    return list;
  }

  /**
   * Returns the "gtype" settings with one value and label per available game kind.
   */
  @Override
  public GameTypeSettings getSettingsInfo() {
    GameTypeSettings gt = null;
    String names[] = null;
    int types[] = null;
    // Every kind gets the name "gtype" and type 2. Values and labels are added only for ids 9 and
    // 12, so for other ids those lists can end up shorter than names.
    int qnt = ErrorReporter.gameTypes.length;

    gt = new GameTypeSettings();
    gt.names = names = new String[qnt];
    gt.types = types = new int[qnt];
    for (int i = 0; i < qnt; i++) {
      names[i] = "gtype";
      types[i] = 2;
    }
    gt.labels = new Vector<Object>();

    for (int i = 0; i < qnt; i++) {
      switch (ErrorReporter.gameTypes[i].id) {
        case 9:
          gt.values.addElement(new Integer(2));
          gt.labels.addElement(Strings.get("_bg"));
          break;
        case 12:
          gt.values.addElement(new Integer(1));
          gt.labels.addElement(Strings.get("_rn"));
          break;
      }
    }
    return gt;
  }

  @Override
  public ActionHandler createLobby() {
    return new TournamentScreen();
  }

  @Override
  public void onBack() {
    // On Android, back resets the table screen instead of taking the superclass's back action.
    if (Constants.isAndroid()) {
      TableScreen.reset();
    } else {
      super.onBack();
    }
  }

  @Override
  public String getAboutKey() {
    // Uses the generic key "_abt1" unless GameType.BACKGAMMON names one of the two known variants.
    String key = "_abt1";

    if ("backgammon".equals(GameType.BACKGAMMON)) {
      key = "_abt1backgammon";
    } else if ("rusnardy".equals(GameType.BACKGAMMON)) {
      key = "_abt1rusnardy";
    }
    return key;
  }

  /**
   * The game service's news go to the message line of the open table: chat lines always, the
   * others only while the table shows its session logs. With no table open they are dropped.
   */
  private static void showAtTable(String line, boolean always) {
    BackgammonGameLogic game = (BackgammonGameLogic) ErrorReporter.getCurrentGame();
    if (game != null && game.tableScreen != null && (always || game.showSessionLogs)) {
      game.tableScreen.showMessage(line);
    }
  }

  /**
   * Formats as "index valueA countA", for example "3 5 2". A null info gives an empty string, so
   * the message still shows its prefix.
   */
  private static String text(MoveInfo info) {
    return info == null ? "" : info.index + " " + info.valueA + " " + info.countA;
  }

  private static String text(PlayerInfo info) {
    return info == null ? "" : info.index + " " + info.valueA;
  }

  public void onStatus(int phase, Long scoreA, Long scoreB, Long scoreC) {
    showAtTable("_status " + phase + ": " + scoreA + " " + scoreB + " " + scoreC, false);
  }

  public void onMove(int kind, MoveInfo info) {
    showAtTable("_position " + kind + ": " + text(info), false);
  }

  public void onCount(Integer count) {
    showAtTable("_players: " + count, false);
  }

  public void onPlayer(PlayerInfo info) {
    // info.nameA is read directly, so info must not be null here, even though text(info) accepts
    // null.
    showAtTable(info.nameA + ": " + text(info), false);
  }

  public void onRoll(PlayerRef player, Integer value, Long count) {
    showAtTable(player.name + ": _btnroll " + value + " " + count, false);
  }

  public void onChat(PlayerRef player, Integer chain, String message, Integer count) {
    // Chat lines pass always = true, so they reach the table even when session logs are hidden.
    showAtTable(player.name + ": " + message, true);
  }

  public void onPlayerMove(PlayerRef player, MoveInfo info) {
    showAtTable(player.name + ": " + text(info), false);
  }

  public void onPlayerInfo(PlayerRef player, PlayerInfo info) {
    showAtTable(player.name + ": " + text(info), false);
  }

  public void onStart() {
    showAtTable("_start", false);
  }

  public void onEnd() {
    showAtTable("_gameover", false);
  }
}
