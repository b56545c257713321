/*
 * Runs one two-player backgammon table on the client. It builds the game state either from session
 * settings or from a saved state. It turns incoming protocol messages into board, dice and dialog
 * changes, and it sends the local player's rolls, moves and automation options back over the
 * network. The constructor, setTableInfo and handleEvent set up game2 and gameRules. handleRawMove
 * records each server event by setting game2's integer position code, and tick, called with
 * elapsed milliseconds, updates seat timers, takes queued events one at a time and moves the
 * position state machine forward. Those same position codes are read by moveChecker,
 * selectChecker, completeUserMove and updateActionButtons, so a new code must be handled
 * consistently in all of them.
 */
package app.tournament;

import com.sixthsensegames.client.android2me.bridge.advertisement.moneytap.MoneyTapBridge;

import java.io.IOException;
import java.util.Vector;

/**
 * Receives game2's listener callbacks once loadGameState registers this object, and holds the
 * table state that the AbstractTable callbacks below read and change.
 */
public final class BackgammonGameLogic extends AbstractTable
                                       implements MoveListener {

    // доступна ли функция удвоения
    public boolean doublingEnabled = true;
    // тип текущей игры (задан в настройках сессии)
    public int gameType;
    /**
     * Engine for the current game type: OpeningPhase for type 1, BoardRules for type 2. Both get
     * the same randomSource. It creates game2 through transform, lists moves through prepare and
     * checks whether a turn is finished through buildMove.
     */
    GameEngine gameRules;
    /**
     * Effective auto-move flag. isAutoMoving only acts on it when the current roll also gives a
     * forced move.
     */
    public boolean autoMove;
    public boolean autoRoll;
    /**
     * Requested auto-move value. It is copied into autoMove only outside the local player's turn,
     * or when the local player's own MOVE comes back from the server, so a turn already in
     * progress keeps its mode.
     */
    public boolean autoMoveSetting;
    // игра восстановлена из сохранённого состояния
    public boolean sessionRestored;
    public boolean active;
    /**
     * Set when a dice result reaches tick less than a second after it arrived. The first tick
     * after the pause clears it and only repaints, which delays the move setup by one more tick.
     */
    private boolean moveDeferred;
    /**
     * Counts ticks spent in the no-move position 10. On the 31st tick the turn is handed over
     * through completeUserMove.
     */
    private int idleTicks;
    /**
     * Time the last dice result arrived. tick compares against it to keep the dice on screen for
     * at least 1000 ms.
     */
    private long lastRollTime;
    /**
     * True while the doubling confirmation dialog for the current offer is still to be shown.
     * onStateChanged sets it and tick clears it.
     */
    private boolean doublingOfferShown = false;
    /**
     * Result of GameEngine.hasForcedMove for the current roll. tick recomputes it after each roll
     * that has moves.
     */
    public boolean forcedMove = false;
    public boolean animationEnabled;
    public boolean confirmMoveEnabled;
    public boolean spectatorMode;
    boolean showSessionLogs = true;
    /**
     * Milliseconds accumulated since the last timer update. When it reaches 1000 the seat timers
     * are updated from the wall clock and it is reset to 0, dropping any excess.
     */
    private int timerAccumulator = 0;
    /**
     * Current game state. Nearly every method reads its position code, side, depth and rules, so
     * most methods need it to be non-null.
     */
    public GameStateBase game2 = null;
    /**
     * Byte array from loadSessionSettings. initGameEngine passes it to gameRules.transform to
     * build a fresh game2.
     */
    private byte[] initialGameData = null;
    public ActionDialog actionDialog = null;
    /**
     * Timeout read for the last player processed in loadGameState. It is null when that player's
     * saved setup has none.
     */
    public Long lastTimeout = null;
    GameResultWindow tableMenu = null;
    /**
     * Single random source handed to whichever engine gameType selects.
     */
    RandomSource randomSource = new RandomSource();
    /**
     * Piece of the locally seated player, found by placeNumber. It stays null for a spectator,
     * which makes isOwnTurn false and getTurnColor 0.
     */
    public Piece turnPlayer;
    /**
     * Table phase. 1 is the idle value in which tick does nothing and updateActionButtons offers
     * only the sit button. loadGameState and handleEvent set it to -1 once a game is loaded.
     */
    public int gameState = 1;
    /**
     * Holds a MoveResult with the winner's piece first after onPlayerList. moveChecker also stores
     * the result of gameRules.buildMove here, and isMatchOver casts it to MoveResult.
     */
    Pair match;
    // currently active match score
    public MatchScore matchScore;

    public BackgammonGameLogic(int mode, SessionInfo tableInfo,
            SavedState state) {
        // The superclass gets the mode and session info first. numPlayers is then fixed at two.
        super(mode, tableInfo);
        numPlayers = 2;
        String rmsFid = AppConstants.rmsName;
        switch (mode) {
            case 2:
                // Mode 2 reads the game type and doubling option from the session, and then the
                // per-seat autoroll and automove parameters.
                initialGameData = loadSessionSettings(tableInfo);
                Boolean showLogs = SessionParams.getBoolean(tableInfo.params, "showlogsingamechat");
                if (showLogs != null) {
                    showSessionLogs = showLogs.booleanValue();
                }
                boolean autorollPSPFound = false;
                boolean automovePSPFound = false;
                // Any seat's parameters may set the flags, and a later seat overrides an earlier
                // one. setAutoRoll and setAutoMove also write each value to the store.
                for (int i = 0; i < tableInfo.places.length; i++) {
                    SessionParameter[] psp = tableInfo.places[i].params;
                    if (psp != null) {
                        logGameMessage("player session parameters not null for place " + i);
                        for (int j = 0; j < psp.length; j++) {
                            logGameMessage("Processing player session parameter " + psp[j].name);
                            if (psp[j].name.equals("autoroll")) {
                                logGameMessage(">>>>>> AutoRoll player session parameter found. Set autoroll to " + psp[j].value.boolValue);
                                setAutoRoll(psp[j].value.boolValue.booleanValue());
                                autorollPSPFound = true;
                            } else if (psp[j].name.equals("automove")) {
                                logGameMessage(">>>>>> AutoMove player session parameter found. Set autoMove to " + psp[j].value.boolValue);
                                setAutoMove(psp[j].value.boolValue.booleanValue());
                                automovePSPFound = true;
                            }
                        }
                    } else {
                        logGameMessage("player session parameters null for place " + i);
                    }
                }
                if (state != null) {
                    // если сессия сохранена - сбрасываем те опции автоматизации,
                    // которых нет в сессии
                    if (autorollPSPFound == false) {
                        logGameMessage("autoRoll absent in session - set it to false");
                        setAutoRoll(false);
                    }
                    if (automovePSPFound == false) {
                        logGameMessage("autoMove absent in session - set it to false");
                        setAutoMove(false);
                    }
                }
                break;
        }
        // The flags are read back from the store under the keys setAutoRoll and setAutoMove write.
        // Values from the session parameters therefore end up in autoRoll and autoMove through the
        // store.
        autoRoll = FeatureFlags.getBoolean(rmsFid, "1.0.0", "autoroll", true,
                                  true);
        logGameMessage(">>>> Load AutoRoll from RMS: " + autoRoll);
        autoMove = FeatureFlags.getBoolean(rmsFid, "1.0.0", "automove", true,
                                  true);
        // The requested and effective auto-move values start out equal.
        autoMoveSetting = autoMove;
        logGameMessage(">>>> Load AutoMove from RMS: " + autoMove);
        sessionRestored = false;
        // Without a saved state a fresh engine and game2 are built from initialGameData. With one,
        // the saved position is decoded instead. A failed decode is only logged, and the
        // constructor goes on with whatever loadGameState had set before the failure.
        if (state == null) {
            initGameEngine();
        } else {
            sessionRestored = true;
            try {
                loadGameState(state);
            } catch (IOException ex) {
                ex.printStackTrace();
                logGameWarning("MidletGameLogic: Can't load game state!");
            }
        }
        // Animation and move confirmation come from the common store, not from the session.
        animationEnabled = FeatureFlags.getBoolean(FeatureFlags.commonStore, "1.0.0",
                                          "animation", false, false);
        confirmMoveEnabled = FeatureFlags.getBoolean(FeatureFlags.commonStore, "1.0.0",
                "confirmmove", true, false);
    }

    /**
     * Decides whether the match has reached its final points. It takes the latest score recorded
     * for the winner (match.first()), chosen by comparing its count() with place1. It then raises
     * that score to the largest curmatchpoints value in path. Example: finalPoints 5, winner's
     * last score 3, path {5, 2}, so the score becomes 5 and 5 >= 5 returns true. Without a match
     * score or result it returns false.
     */
    private boolean isMatchOver() {
        if (matchScore == null || match == null) {
            return false;
        }
        int score = 0;
        if (((Piece) match.first()).count() == matchScore.place1.intValue()) {
            score = lastValue(matchScore.scores1);
        } else {
            score = lastValue(matchScore.scores2);
        }
        if (((MoveResult) match).path != null) {
            for (int i = 0; i < ((MoveResult) match).path.length; i++) {
                if (score < ((MoveResult) match).path[i]) {
                    score = ((MoveResult) match).path[i];
                }
            }
        }
        return score >= matchScore.finalPoints.intValue();
    }

    /**
     * Сохраняет новое значение флага автоматического проигрывания хода на RMS.
     */
    private void persistAutoMove() {
        FeatureFlags.setBoolean(AppConstants.rmsName, "1.0.0", "automove", autoMove, true);
    }

    /**
     * Определяет, можно ли удваивать ставку в контексте текущей игры.
     */
    private boolean isWorthDoubling() {
        if (matchScore == null) {
            boolean res = true;
            try {
                int minbuyIn = SessionParams.getInteger(tableInfo.params, "minbuyin").intValue();
                int stake =
                        SessionParams.getInteger(tableInfo.params, "stake").intValue();
                // Outside a match, doubling is refused once the cube value reaches minbuyin /
                // stake. With minbuyin 100 and stake 10 the limit is 10, so a cubeValue of 16
                // blocks doubling. Any failure reading or dividing (a missing value, or a stake of
                // 0) leaves doubling allowed.
                int d = minbuyIn / stake;
                if (game2.cubeValue() >= d) {
                    res = false;
                }
            } catch (Exception e) {
                logGameMessage("Error while min buyIn or stake retrieving "
                        + "in isWorthDoubling() methods!");
            }
            return res;
        } else { // если матч

            // min is the lower of the two latest scores, and finalPoints - min is what that player
            // still needs. Doubling is refused when that amount divided by the cube is 0 or equals
            // the cube. Example: finalPoints 7 and min 5 leave 2. Cube 1 allows doubling (2/1 = 2,
            // 2 ≠ 1). Cube 2 refuses it because 2 equals the cube. Cube 4 refuses it because 2/4 =
            // 0.
            int min = Math.min(lastValue(matchScore.scores1),
                    lastValue(matchScore.scores2));
            //запрет удвоения, когда для завершения партии
            //достаточно совершить удвоение.
            return matchScore.isCanDouble
                    && ((matchScore.finalPoints.intValue() - min)
                    / game2.cubeValue()) != 0
                    && (matchScore.finalPoints.intValue() - min)
                    != game2.cubeValue();
        }
    }

    /**
     * Returns the last element of the score history, or 0 for an empty one. It is used for both
     * players' score arrays.
     */
    public static int lastValue(int[] scores) {
        if (scores.length > 0) {
            return scores[scores.length - 1];
        } else {
            return 0;
        }
    }

    /**
     * Returns the intValue of the first parameter whose name equals id. When none matches it
     * returns 0, which callers cannot tell apart from a real 0.
     */
    private static int getParameterInt(SessionParameter[] parameters,
            String id) {
        int result = 0;
        boolean parameterFound = false;
        for (int i = 0; i < parameters.length; i++) {
            System.out.println(">>>>>>>>>>>>>>> Parameter found: " +
                    parameters[i].name);
            if (parameters[i].name.equals(id)) {
                parameterFound = true;
                result = parameters[i].value.intValue;
                break;
            }
        }
        if (!parameterFound) {
            System.out.println(">>>>>>>>>>>>>>> Parameter " + id + " not found!");
        }
        return result;
    }

    /**
     * Transforms time in millis into form, suitable for the display.
     */
    static String formatTime(long millis) {
        // Splits the milliseconds into hours, minutes and seconds, and pads minutes and seconds to
        // two digits. Example: 3,725,000 ms is 3725 s, 62 min and 1 h, so seconds = 3725 − 3720 =
        // 5 and minutes = 62 − 60 = 2, giving "1:02:05". Under an hour the hours part is left out:
        // 65,000 ms gives "01:05".
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        int hours = (int) (minutes / 60);
        seconds = seconds - minutes * 60;
        minutes = minutes - hours * 60;
        String result =
                hours == 0 ? "" : hours + ":";
        String minutesString = String.valueOf(minutes);
        if (minutesString.length() == 1) {
            minutesString = "0" + minutesString;
        }
        result += minutesString;
        result += ":";
        String secondsString = String.valueOf(seconds);
        if (secondsString.length() == 1) {
            secondsString = "0" + secondsString;
        }
        result += secondsString;
        return result;
    }

    /**
     * Decodes a saved game. Each tag's field number (tag >>> 3) picks a field, and unknown fields
     * are skipped. The method then rebuilds the engine and game2, restores both seats, finds the
     * local player and sets gameState to -1.
     */
    private void loadGameState(SavedState state) throws ProtocolException {
        GameStateData gameStateData = new GameStateData();
        ProtoReader r = ProtoReader.newInstance(state.data);
        Vector placeInfos = new Vector();
        // A tag of 0 ends the stream. Field 4 can repeat, and each occurrence adds one PlaceInfo
        // in stream order.
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    gameStateData.state = new Integer(r.readInt32());
                    break;
                }
                case 2: {
                    gameStateData.subState = new Integer(r.readInt32());
                    break;
                }
                case 3: {
                    gameStateData.gameType = new Integer(r.readInt32());
                    break;
                }
                case 4: {
                    PlaceInfo placeInfo = new PlaceInfo();
                    placeInfo.parse(r.readBytes());
                    placeInfos.addElement(placeInfo);
                    break;
                }
                case 5: {
                    gameStateData.activeColor = new Integer(r.readInt32());
                    break;
                }
                case 6: {
                    gameStateData.turnFlag = new Boolean(r.readBool());
                    break;
                }
                case 7: {
                    gameStateData.doubleOwner = new Integer(r.readInt32());
                    break;
                }
                case 8: {
                    gameStateData.turnNumber = new Integer(r.readInt32());
                    break;
                }
                case 9: {
                    gameStateData.usedMoves = new Integer(r.readInt32());
                    break;
                }
                case 10: {
                    gameStateData.doubleCount = new Integer(r.readInt32());
                    break;
                }
                case 11: {
                    gameStateData.dice = r.readBytes();
                    break;
                }
                case 12: {
                    gameStateData.points = r.readBytes();
                    break;
                }
                case 13: {
                    gameStateData.borneOff = r.readBytes();
                    break;
                }
                case 14: {
                    gameStateData.diceState = r.readBytes();
                    break;
                }
                case 15: {
                    gameStateData.extraFlag = new Boolean(r.readBool());
                    break;
                }
                case 16: {
                    gameStateData.matchPlayer = new MatchPlayerInfo();
                    gameStateData.matchPlayer.parse(r.readBytes());
                    break;
                }
                case 17: {
                    gameStateData.rawData = r.readBytes();
                    break;
                }
                case 18: {
                    gameStateData.extraValue = new Integer(r.readInt32());
                    break;
                }
                default: {
                    r.skipField(tag);
                }
            }
        }
        gameStateData.places = new PlaceInfo[placeInfos.size()];
        for (int i = 0; i < placeInfos.size(); i++) {
            gameStateData.places[i] = (PlaceInfo) placeInfos.elementAt(i);
        }
        // Match data, when present, starts a new match score from the saved bytes.
        if (state.matchData != null) {
            matchScore = new MatchScore();
            matchScore.parse(state.matchData);
            logMatchState();
        }
        gameType = gameStateData.gameType;
        // The loaded game type is written to the store under "gtype".
        FeatureFlags.setInt(AppConstants.rmsName, "1.0.0", "gtype", gameType);
        switch (gameType) {
            case 1:
                gameRules = new OpeningPhase(randomSource, AppLog.get());
                game2 = new BackgammonState(AppLog.get());
                break;
            case 2:
                gameRules = new BoardRules(randomSource, AppLog.get());
                game2 = new GameState(AppLog.get());
                break;
            default:
                break;
        }
        // game2 is replaced here, so the listener has to be registered again before any state is
        // set.
        game2.setListener(this);
        game2.setPosition(gameStateData.state.intValue());
        game2.setMaterial(gameStateData.subState.intValue());
        game2.setSide((byte) gameStateData.activeColor.intValue());
        game2.moveSelected = gameStateData.turnFlag;
        if (gameStateData.extraFlag != null) {
            game2.finished = gameStateData.extraFlag;
        }
        game2.cubeOwner = (byte) gameStateData.doubleOwner.intValue();
        game2.ply = gameStateData.turnNumber;
        game2.setDepth(gameStateData.usedMoves.intValue());
        game2.doubleCount = (byte) gameStateData.doubleCount.intValue();
        // The saved history uses the same layout as a MOVE message: index 1 holds the number of
        // moves for the turn.
        if (gameStateData.dice != null) {
            game2.moveHistory = gameStateData.dice;
            game2.totalMoves = gameStateData.dice[1];
        }
        game2.getRules().checkers = gameStateData.points;
        game2.getRules().moveLimits = gameStateData.borneOff;
        game2.getRules().dices = gameStateData.diceState;
        // The search is reloaded from the position. It is re-run with -1 unless the position is 6
        // or 8, and 8 is the pre-roll position that startPlayerMove sets.
        game2.getSearch().loadPosition(game2);
        if (game2.getPosition() != 6
                && game2.getPosition() != 8) {
            game2.getSearch().evaluate(game2, -1);
        }
        game2.getRules().recountPips();
        // Exactly two saved player setups are read, for state.players[0] and [1]. Each gets a
        // Piece with the saved place number and color.
        for (int i = 0; i < 2; i++) {
            PlayerSetup plst = state.players[i];
            PlaceInfo placeInfo = new PlaceInfo();
            placeInfo.parse(plst.placeData);
            byte color = (byte) placeInfo.color.intValue();
            int placenumber = plst.placeNumber;
            Piece piece = new Piece(placenumber, color, placeInfo.data);
            // The display name comes from the table place with the same number. Only when no table
            // info exists is the saved user's name used.
            if (tableInfo != null) {
                for (int ii = 0; ii < tableInfo.places.length; ii++) {
                    if (tableInfo.places[ii].placeNumber.intValue() == placenumber) {
                        if (tableInfo.places[ii].player != null) {
                            piece.name = tableInfo.places[ii].player.name;
                        }
                        break;
                    }
                }
            } else {
                piece.name = plst.user.name;
            }
            // A rejected piece is only logged. The seat below still gets the piece and its timers.
            try {
                game2.setPiece(piece, color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                logGameWarning(e.toString());
            }
            Seat place = getPlaceById(piece.count());
            place.piece = piece;
            // A seat that already has a name keeps it. Only an empty name is replaced by the
            // piece's name.
            if (place.name.equals("")) {
                place.name = piece.name;
            }
            if (plst.partyTime != null) {
                place.setPartyTime(plst.partyTime.longValue());
            }
            // The timeout is overwritten on each pass, so lastTimeout ends up holding the second
            // player's value.
            lastTimeout = plst.timeout;
            if (lastTimeout != null) {
                place.setTimeout(lastTimeout.longValue());
            }
        }
        // turnPlayer is the local player's piece, or null when spectating. A seated player's place
        // is marked with state 2.
        turnPlayer = game2.findPieceByIndex(placeNumber);
        if (turnPlayer != null) {
            getPlaceById(placeNumber).setState(2);
        }
        // Marking game2 ready makes isQuorumReady true, and gameState -1 takes tick out of its
        // idle case.
        game2.setReady(true);
        gameState = -1;
        if (tableInfo != null) {
            Long profileTime = SessionParams.getPartyTime(tableInfo.params);
            if (profileTime != null) {
                // Profile party and move times are stored in profilePartyTime and profileMoveTime, which
                // onPartyStarted hands to each seat.
                profilePartyTime = profileTime.longValue();
            }
            profileTime = SessionParams.getMoveTime(tableInfo.params);
            if (profileTime != null) {
                profileMoveTime = profileTime.longValue();
            }
            System.out.println(">>> profilePartyTime = " + profilePartyTime);
            System.out.println(">>> profileMoveTime = " + profileMoveTime);
        }
        // The board is redrawn only when a table screen already exists.
        if (tableScreen != null) {
            ((GameCanvas) tableScreen).refreshTable();
        }
    }

    /**
     * Adds one score to the history of the match slot whose place matches the seat with this name.
     * Example: scores1 {1, 3} and score 5 become {1, 3, 5}. The array is copied into a new one
     * that is one longer. An unknown name or place is logged and ignored.
     */
    private void appendMatchScore(MatchScore match, String name,
            int score) {
        int place = -1;
        for (int i = 0; i < places.size(); i++) {
            Seat p = (Seat) places.elementAt(i);
            if (name.equals(p.name)) {
                place = p.placeNumber;
                break;
            }
        }
        if (place == -1) {
            AppLog.get().error("Place for player " + name + " not found");
            return;
        }
        if (match.place1.intValue() == place) {
            int[] oldarray = match.scores1;
            int len = match.scores1.length;
            match.scores1 = new int[len + 1];
            System.arraycopy(oldarray, 0, match.scores1, 0, len);
            match.scores1[len] = score;
        } else if (match.place2.intValue() == place) {
            int[] oldarray = match.scores2;
            int len = match.scores2.length;
            match.scores2 = new int[len + 1];
            System.arraycopy(oldarray, 0, match.scores2, 0, len);
            match.scores2[len] = score;
        } else {
            AppLog.get().error("invalid place number: " + place);
        }
    }

    /**
     * && binds tighter than ||. The result is true when turnPlayer's count() equals playerId, or,
     * when nullSensitive is false, when turnPlayer is null. A spectator therefore counts every
     * sender as itself with false and never with true.
     */
    private boolean isTurnOf(int playerId, boolean nullSensitive) {
        return turnPlayer != null && turnPlayer.count() == playerId ||
                !nullSensitive && turnPlayer == null;
    }

    /**
     * The session must hold "gtype" as an Integer. Doubling defaults to enabled when "doubling" is
     * absent. The returned fixed array is the initial game data that initGameEngine passes to
     * transform.
     */
    private byte[] loadSessionSettings(SessionInfo ti) {
        gameType = ((Integer) SessionParams.getValue(ti.params, "gtype")).intValue();
        Boolean param = SessionParams.getBoolean(ti.params, "doubling");
        doublingEnabled = param != null ? param.booleanValue() : true;
        logGameMessage("Play with doubling: " + doublingEnabled);
        return new byte[] { 0, 1, 0, 0, -1 };
    }

    /**  Creates 'Play again?' dialog with results of the match. */
    private void showStartDialog(PlayerResult[] results) {
        // The results window opens only when canPlay allows it. The event queue is paused while it
        // is shown.
        if (canPlay()) {
            BaseCanvas.hidePopups();
            setQueueReady(false);
            // The table type shown is the first result's reason, or "ordinary" when no results are
            // stored.
            String tableType = gameResults != null ? gameResults[0].reason : "ordinary";
            tableMenu = new GameResultWindow(ClientLock.getWidth(),
                    ClientLock.getHeight(), this, tableType, results);
            ScreenRegistry.setParent(tableMenu, tableScreen);
            ScreenRegistry.show(tableMenu, false, 8, true);
        }
    }

    /**
     * Sets the value and writes it to the store at once, with no turn check, unlike setAutoMove.
     */
    private void setAutoRoll(boolean _autoRoll) {
        this.autoRoll = _autoRoll;
        FeatureFlags.setBoolean(AppConstants.rmsName, "1.0.0", "autoroll",
                autoRoll, true);
    }

    /**
     * The requested value is always kept. It takes effect and is stored only when no game is ready
     * or it is not the local player's turn; otherwise it waits for the player's own MOVE echo in
     * handleRawMove.
     */
    private void setAutoMove(boolean _autoMove) {
        autoMoveSetting = _autoMove;
        if (!isQuorumReady() || !isOwnTurn()) {
            autoMove = autoMoveSetting;
            FeatureFlags.setBoolean(AppConstants.rmsName, "1.0.0", "automove", autoMove,
                    true);
        }
    }

    /**
     * Puts the local player in the pre-roll position 8. With auto-roll it shows only the checkbox,
     * with material 0. Otherwise it sets material 1 and lets updateActionButtons offer double and
     * roll, or roll at once.
     */
    private void startPlayerMove(boolean imoved) {
        logGameMessage("startPlayerMove()...");
        if (imoved) {
            checkMoveFeatures();
        }
        if (autoRoll) {
            game2.setPosition(8);
            game2.setMaterial(0);
            tableScreen.resetButtons(null, null, null);
            logGameMessage("startPlayerMove() after removeActionButtons()");
            showAutoRollButton();
            logGameMessage("startPlayerMove() after setAutomoveCheckBox()");
        } else {
            game2.setPosition(8);
            game2.setMaterial(1);
            updateActionButtons();
            logGameMessage("startPlayerMove() autoRoll = false");
        }
    }

    /**
     * Picks the engine by gameType, builds a fresh game2 from initialGameData and resets the cube
     * owner and the doubling count. Callers must have set gameType and initialGameData through
     * loadSessionSettings first.
     */
    private void initGameEngine() {
        switch (gameType) {
            case 1:
                gameRules =
                        new OpeningPhase(randomSource, AppLog.get());
                break;
            case 2:
                gameRules =
                        new BoardRules(randomSource, AppLog.get());
                break;
            default:
                break;
        }
        game2 =
                (GameStateBase) gameRules.transform(initialGameData);
        game2.clearCubeOwner();
        game2.clearDoubleCount();
    }

    /**
     * Writes the match settings and both score histories to the debug log. A null history is
     * printed as "null".
     */
    private void logMatchState() {
        if (matchScore == null) {
            AppLog.get().debug("match == null!");
        } else {
            AppLog.get().debug("=========== match state: ====================");
            AppLog.get().debug("gamesAmount = " + matchScore.gamesAmount);
            AppLog.get().debug("finalPoints = " + matchScore.finalPoints);
            AppLog.get().debug("isCanDouble = " + matchScore.isCanDouble);
            AppLog.get().debug("place1 = " + matchScore.place1);
            AppLog.get().debug("place2 = " + matchScore.place2);
            StringBuffer sb = new StringBuffer();
            if (matchScore.scores1 == null) {
                sb.append("null");
            } else {
                for (int i = 0; i < matchScore.scores1.length; i++) {
                    sb.append(matchScore.scores1[i] + " ");
                }
            }
            AppLog.get().debug("scores1 = " + sb.toString());
            sb = new StringBuffer();
            if (matchScore.scores2 == null) {
                sb.append("null");
            } else {
                for (int i = 0; i < matchScore.scores2.length; i++) {
                    sb.append(matchScore.scores2[i] + " ");
                }
            }
            AppLog.get().debug("scores2 = " + sb.toString());
        }
    }

    @Override
    public final void onPartyStarted() {
        logGameMessage("startParty - set partyTime to " + profilePartyTime
                + "; moveTime to " + profileMoveTime);
        for (int i = 0; i < places.size(); i++) {
            Seat place = (Seat) places.elementAt(i);
            // Each seat starts the party with the profile's full party time and move time.
            place.setPartyTime(profilePartyTime);
            place.setMoveTime(profileMoveTime);
            // Only running timers are counted down by tick, so each seat's timer is started here
            // after its times are set.
            place.startTimer();
        }
    }

    /**
     * Reacts to game state changes on the table screen. At 1 it shows popups and at 2 it hides
     * them. At 3 it refreshes the buttons. At 5 it drops queued messages and closes an open popup,
     * going back to the previous screen.
     */
    @Override
    public final void onStateChanged(int oldState, int newState) {
        String msg = "======> GameLogic.onStateChanged(" + oldState + ", " +
                     newState + ")";
        if (tableScreen != null) {
            switch (newState) {
                case 1:
                    BaseCanvas.showPopups();
                    break;
                case 2:
                    BaseCanvas.hidePopups();
                    break;
                case 3:
                    updateActionButtons();
                    break;
                case 5: {
                    BaseCanvas canvas = tableScreen;
                    canvas.messageQueue.removeAllElements();
                    if (canvas.popup != null) {
                        ScreenRegistry.close(canvas.popup.screen, true);
                        canvas.popup = null;
                        canvas.busy = false;
                        canvas.showScreen(canvas.previousScreen);
                    }
                    break;
                }
                default:
                    break;

            }
        }
        // Reaching state 14 queues the doubling dialog for tick. This happens even without a table
        // screen.
        if (newState == 14) {
            doublingOfferShown = true;
        }
        logGameMessage(msg);
    }

    /**
     * Only phase 5 (a move) carries the history bytes and a point value, which moveChecker and
     * completeUserMove fill with the rules checksum. Other phases send the type alone. Field
     * numbers 1–3 are the ones handleRawMove decodes, and the current partyId goes with the
     * message.
     */
    public final void sendMove(int phase, byte[] position, short xy) {
        MoveMessage moveMessage = new MoveMessage();
        moveMessage.type = phase;
        switch (phase) {
            case 5:
                moveMessage.data = position;
                moveMessage.point = new Integer(xy);
                break;
            default:
                break;
        }
        Long tableId = tableInfo.id;
        MessageBuilder b = MessageBuilder.create();
        b.writeInt(1, moveMessage.type);
        if (moveMessage.data !=
                null) {
            b.addField(2, moveMessage.data);
        }
        if (moveMessage.point !=
                null) {
            b.writeInt(3, moveMessage.point.intValue());
        }
        Network.sendMove(tableId, b.build(),
                new Long(partyId));
    }

    /**
     * Applies a per-player parameter received from the server. autoroll is applied, stored,
     * announced and reflected in the checkbox at once. automove is announced, but it takes effect
     * and is stored only outside the local player's turn, like setAutoMove.
     */
    @Override
    public final void applyPlayerParameter(Integer userId,
                    SessionParameter playerSessionParam) {
        if (playerSessionParam.name.equals("autoroll")) {
            autoRoll = playerSessionParam.value.boolValue.booleanValue();
            logGameMessage(">>>>> playerSessionParameter changed for autoRoll: " +
                           autoRoll);
            FeatureFlags.setBoolean(AppConstants.rmsName, "1.0.0", "autoroll",
                    autoRoll, true);
            String lkey = autoRoll ? "_autorollon" : "_autorolloff";
            tableScreen.showMessage(Strings.get(lkey));
            if (actionDialog != null) {
                actionDialog.setChecked(autoRoll);
            }
        } else if (playerSessionParam.name.equals("automove")) {
            autoMoveSetting = playerSessionParam.value.boolValue.booleanValue();
            String lkey = autoMoveSetting ? "_automoveon" : "_automoveoff";
            tableScreen.showMessage(Strings.get(lkey));
            if (!isQuorumReady() || !isOwnTurn()) {
                autoMove = autoMoveSetting;
                logGameMessage(">>>>> playerSessionParameter changed for autoMove: " +
                               autoMove);
                persistAutoMove();
            }
        }
    }

    @Override
    public final void onTableData(ActionEvent e) {
        // Any table data event other than type 1 refreshes the action buttons.
        if (e.type != 1) {
            updateActionButtons();
        }
    }

    @Override
    public final void setTableInfo(SessionInfo tableInfo) {
        // New session info re-reads the game settings, rebuilds the engine and game2, and closes
        // the screen registered as 800 if it is open.
        super.setTableInfo(tableInfo);
        initialGameData = loadSessionSettings(tableInfo);
        initGameEngine();
        Screen offerScreen = (Screen)
                ScreenRegistry.find(800);
        if (offerScreen != null) {
            offerScreen.reset();
            offerScreen.close(0);
        }
        Boolean showLogs =
                SessionParams.getBoolean(tableInfo.params, "showlogsingamechat");
        if (showLogs != null) {
            showSessionLogs = showLogs.booleanValue();
        }
        ((GameCanvas) tableScreen).refreshTable();
        tableScreen.repaint();
    }

    /**
     * gameState is set to -1 before loading, so it stays -1 even when the load fails.
     */
    @Override
    public final void handleEvent(GameEvent event) {
        // Errors from the saved game state are shown in the chat and logged, not passed on.
        gameState = -1;
        try {
            loadGameState(event.playerInfo);
            updateActionButtons();
            game2.setReady(true);
        } catch (Exception e) {
            String msg = "Error handling party start: " + e.toString();
            logGameWarning(msg);
            tableScreen.showMessage(msg);
            e.printStackTrace();
        }
    }

    @Override
    public final void handleSpectatorSat(Seat place) {
        // The seat becomes state 1. A user in status 1 with a place selected is moved to another
        // free place. When none is left the status becomes 2.
        logGameMessage("Gammon(): Handle spectator sat...");
        place.setState(1);
        logGameMessage("Gammon(): selectedPlaceIdx = " + selectedPlaceIdx);
        logGameMessage("Gammon(): place.placeNumber = " + place.placeNumber);
        if (userStatus == 1 &&
                selectedPlaceIdx != -1) {
            selectedPlaceIdx = getFreePlaceIndex();
            if (selectedPlaceIdx == -1) {
                userStatus = 2;
            }
            updateActionButtons();
        }
    }

    /**
     * Sends the local autoroll choice to the table as a boolean session parameter of kind 4.
     */
    public final void sendAutoRoll(boolean autoRoll) {
        ParamValue v = new ParamValue();
        v.boolValue = new Boolean(autoRoll);
        SessionParameter sParam = new SessionParameter("autoroll", v,
                4, "", "");
        Network.sendParameter(tableInfo.id, sParam);
    }

    /**
     * Decodes a move message from the seat srcPlaceNumber. Field 1 (type) is required, and its
     * absence throws. Fields 2 (bytes) and 3 (point) are optional and unknown fields are skipped.
     * The type then chooses how the board, dialogs and chat change.
     */
    @Override
    public final void handleRawMove(byte[] messageData,
            int srcPlaceNumber) throws ProtocolException {
        MoveMessage v;
        GameCanvas canvas = (GameCanvas) tableScreen;
        v = new MoveMessage();
        ProtoReader rr = ProtoReader.newInstance(messageData);
        int tag;
        boolean fieldset_0 = false;
        for (tag = rr.readTag(); tag != 0; tag = rr.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    v.type = rr.readEnum();
                    fieldset_0 = true;
                    continue;
                }
                case 2: {
                    v.data = rr.readBytes();
                    continue;
                }
                case 3: {
                    v.point = new Integer(rr.readInt32());
                    continue;
                }
                default: {
                    rr.skipField(tag);
                }
            }
        }
        if (!fieldset_0) {
            throw ProtocolException.missingField();
        }
        String nickname = getPlaceById(srcPlaceNumber).name;
        logGameMessage("handle move for player " + nickname + " (#" +
                       srcPlaceNumber + ") type = " + v.type);
        switch (v.type) {
            // Dice results: type 2 is the opening roll (position 7) and type 4 a normal roll
            // (position 9). data[0] and data[1] are the two dice. The queue pauses and
            // lastRollTime is recorded, so tick shows the dice for at least a second before
            // setting up the moves.
            case 2:
            case 4:
                canvas.repaintDiceBar();
                if (v.type == 2) {
                    logGameMessage("ROLL_1ST_DICES_RES: stop");
                }
                setQueueReady(false);
                game2.getRules().setEndpoints(v.data[0], v.data[1]);
                game2.getRules().setDiceState(-1, (byte) 3);
                game2.setPosition(v.type == 2 ? 7 : 9);
                lastRollTime = System.currentTimeMillis();
                game2.setMaterial(0);
                break;
            case 5:
                // The local player's own move coming back is skipped, unless it was played
                // automatically. The automove value held back during the turn is applied here.
                if (turnPlayer != null && turnPlayer.count() == srcPlaceNumber &&
                        !isAutoMoving()) {
                    logGameMessage("My move received - skipping");
                    if (autoMoveSetting != autoMove) {
                        autoMove = autoMoveSetting;
                        logGameMessage("Change autoMove by MOVE event: " + autoMove);
                        persistAutoMove();
                    }
                    break;
                }
                setQueueReady(false);
                logGameMessage("MOVE received");
                // The opponent's full move list replaces the history, with data[1] as the move
                // count, and depth restarts at 0. selectChecker lifts the checker at data[4], the
                // first move's source point, and starts the replay that tick continues.
                game2.setHistory(v.data);
                game2.setTotalMoves(v.data[1]);
                game2.setDepth(0);
                if (animationEnabled) {
                    canvas.moveController.disable();
                } else {
                    canvas.moveController.enabled = true;
                }
                canvas.moveController.selectPoint(v.data[4]);
                selectChecker(v.data[4]);
                canvas.moveController.activate();
                break;
            case 6:
                // A doubling request from the other player puts game2 in position 14, which makes
                // tick show the accept dialog.
                if (!isTurnOf(srcPlaceNumber, false)) {
                    checkMoveFeatures();
                    game2.setPosition(14);
                    if (showSessionLogs) {
                        canvas.showMessage(nickname + ": " +
                                Strings.get("_doublereqlog"));
                    }
                }
                break;
            case 7:
                if (isTurnOf(srcPlaceNumber, true)) {
                    logGameMessage("My DOUBLE_CANCELLED received - skipping");
                    break;
                }
                tableScreen.closeOverlay();
                if (showSessionLogs) {
                    canvas.showMessage(nickname + ": " +
                            Strings.get("_capit"));
                }
                break;
            // Accepted double: the cube goes to the player not on turn (side 0 gives cubeOwner 1),
            // and the doubling count rises. Without auto-roll, the roll is sent at once when it is
            // the local turn or getKing is true for the piece on turn.
            case 8:
                if (!isTurnOf(srcPlaceNumber, true) && ScreenRegistry.isShowing(tableScreen)) {
                    tableScreen.closeOverlay();
                    tableScreen.showNotice("_gammon", "_doubleconfirmed", -1, 2000);
                }
                game2.cubeOwner = (byte) (1 - game2.side);
                game2.doubleCount++;
                if ((isOwnTurn() || game2.pieceOfColor(game2.getSide()).getKing()) && !autoRoll) {
                    rollDice();
                    updateActionButtons();
                }
                if (showSessionLogs) {
                    canvas.showMessage(nickname + ": " +
                            Strings.get("_doubleconfirmed"));
                }
                break;
            case 9:
                // A give-up request from the other player opens a confirmation with commands 2500
                // and 2700.
                if (!isTurnOf(srcPlaceNumber, false)) {
                    tableScreen.closeOverlay();
                    canvas.showConfirm(nickname +
                            " _capitulatereq\n_capitulatereq2", 2500, 2700);
                }
                if (showSessionLogs) {
                    canvas.showMessage(nickname + ": " + Strings.get("_giveuplog"));
                }
                break;
            case 10:
            case 14:
                if (!isTurnOf(srcPlaceNumber, false)) {
                    tableScreen.closeOverlay();
                }
                if (showSessionLogs) {
                    canvas.showMessage(nickname + ": " +
                            Strings.get("_giveupdeclinelog"));
                }
                break;
            case 11:
            case 13:
                tableScreen.closeOverlay();

                canvas.showMessage(nickname + ": " +
                        Strings.get("_giveupconfirmedlog"));
                break;
            case 12:
                // A gammon give-up asks for confirmation only in game type 2. The chat line
                // differs by game type.
                if (!isTurnOf(srcPlaceNumber, false)) {
                    if (gameType == 2) {
                        tableScreen.closeOverlay();
                        canvas.showConfirm(nickname +
                                " _capitulatereq _capitulateconfg\n_capitulatereq2",
                                2600, 2800);
                    }
                }
                if (gameType == 2) {
                    if (showSessionLogs) {
                        canvas.showMessage(nickname +
                                ": " + Strings.get("_giveupgammonlog"));
                    }
                } else {
                    if (showSessionLogs) {
                        canvas.showMessage(nickname + ": " +
                                Strings.get("_giveupgammonlogrn"));
                    }
                }
                break;
            case 15:
                tableScreen.closeOverlay();

                canvas.showMessage(nickname + ": " +
                        Strings.get("_giveupbackgammonlog"));
                break;
            default:
                break;
        }
    }

    /**
     * Handles a finished game's results. The winner is the first player whose result is "win".
     * match is built with the winner's piece first and scored with the first result's "points"
     * parameter. In a match, each player's curmatchpoints value is added to path and to the score
     * history. Position 5 then makes tick run the game-over branch.
     */
    @Override
    public final void onPlayerList(PlayerResult[] results) {
        ScreenRegistry.close(1, false);
        gameResults = results;
        String winner = "";
        for (int i = 0; i < results.length; i++) {
            if (results[i].result.equals("win")) {
                winner = results[i].playerName;
                break;
            }
        }
        Piece p0, p1;

        if (game2.pieceAt(0).name.equals(winner)) {
            p0 = game2.pieceAt(0);
            p1 = game2.pieceAt(1);
        } else {
            p0 = game2.pieceAt(1);
            p1 = game2.pieceAt(0);
        }
        match = new MoveResult(p0, p1);
        // All points come from results[0]'s session parameters; a missing value gives 0, which
        // adds no gammon text.
        int pointsWon = getParameterInt(results[0].sessionParams, "points");
        ((MoveResult) match).setScore(pointsWon);
        AppLog.get().debug("match = " + matchScore);
        if (matchScore != null) {
            ((MoveResult) match).path = new int[results.length];
            for (int i = 0; i < results.length; i++) {
                int currentMatchPoints = getParameterInt(
                        results[i].matchParams, "curmatchpoints");
                AppLog.get().debug("currentMatchPoints = " + currentMatchPoints);
                ((MoveResult) match).path[i] = currentMatchPoints;
                appendMatchScore(matchScore, results[i].playerName, currentMatchPoints);
            }
            logMatchState();
        }
        if (results[0].reason.equals("timeout")) {
            for (int i = 0; i < results.length; i++) {
                if (results[i].result.equals("loose")) {
                    // report that playerNick'a time is over
                    tableScreen.showMessage(Strings.get("_timeexp " + results[i].playerName));
                    // Only the first losing player is reported.
                    break;
                }
            }
        }
        String txt = winner + Strings.get(" _won");
        // 2 points is shown as a gammon win and 3 as a backgammon win. Other values add nothing.
        switch (pointsWon) {
            case 2:
                txt = txt + Strings.get(" _wgammon");
                break;
            case 3:
                txt = txt + Strings.get(" _wbackgammon");
                break;
            default:
                break;
        }
        tableScreen.showMessage(txt + "\n");
        game2.setPosition(5);
        Seat place;
        // Every seat goes to state 1 with party and move times cleared to zero.
        for (int i = 0; i < places.size(); i++) {
            place = (Seat) places.elementAt(i);
            place.setState(1);
            place.setPartyTime(0L);
            place.setMoveTime(0L);
        }
        ((GameCanvas) tableScreen).refreshTable();
    }

    /**
     * Advances the table by one frame. It returns true only when a game-over branch has finished
     * the game. The order is: timers, pending snapshot, one queued event, then the step for the
     * current position.
     */
    final boolean tick(int deltaTimeMillis) {
        boolean complete = false;
        try {
            timerAccumulator += deltaTimeMillis;
            if (timerAccumulator >= 1000) {
                for (int i = 0; i < places.size(); i++) {
                    Seat place = (Seat) places.elementAt(i);
                    boolean timerUpdated = false;
                    // Elapsed time is taken from the wall clock since the seat's lastUpdate, not
                    // from deltaTimeMillis. Timer modes: 1 counts down party time, 2 move time, 4
                    // move overtime, 5 party overtime.
                    if (place != null && place.timerRunning) {
                        boolean showTimer = place.timerRunning == false ? false : true;
                        if (showTimer) {
                            long timeNow = System.currentTimeMillis();
                            long timeDelta = timeNow - place.lastUpdate;
                            int timerStyle = place.timerMode;
                            switch (timerStyle) {
                                case 1:
                                    place.lastUpdate = timeNow;
                                    place.partyTime -= timeDelta;
                                    if (place.partyTime < 0) {
                                        // if party time expires - dec move time instead
                                        place.moveTime += place.partyTime;
                                        // Example: partyTime 300 and 1000 ms elapsed gives
                                        // partyTime −700. Move time then drops by 700, the seat
                                        // switches to mode 2 and partyTime is set to 0.
                                        place.timerMode = 2;
                                        place.partyTime = 0;
                                    }
                                    timerUpdated = true;
                                    break;
                                case 2:
                                    place.lastUpdate = timeNow;
                                    place.moveTime -= timeDelta;
                                    if (place.moveTime < 0) {
                                        place.moveTime = 0;
                                    }
                                    timerUpdated = true;
                                    break;
                                case 4:
                                    place.lastUpdate = timeNow;
                                    place.moveOvertime -= timeDelta;
                                    if (place.moveOvertime < 0) {
                                        place.moveOvertime = 0;
                                    }
                                    timerUpdated = true;
                                    break;
                                case 5:
                                    place.lastUpdate = timeNow;
                                    place.partyOvertime -= timeDelta;
                                    if (place.partyOvertime < 0) {
                                        place.partyOvertime = 0;
                                    }
                                    timerUpdated = true;
                                    break;
                                default:
                                    timerUpdated = false;
                                    break;
                            }
                        }
                        if (timerUpdated) {
                            //mark nickname area only for repainting
                            GameCanvas gameCanvas = (GameCanvas) tableScreen;
                            // Seat 1 uses panel area 0 and any other seat area 1. Only that area
                            // is repainted, and only while the canvas is visible.
                            ClipRect clip = gameCanvas.getPointBounds(place.placeNumber == 1 ? 0 : 1);
                            if (gameCanvas.hasState(Event.VISIBLE)) {
                                ClientLock.repaint(clip,
                                        gameCanvas.infoPanel.getX((DrawContext) null) + gameCanvas.infoPanel.offset.getX(),
                                        gameCanvas.infoPanel.getY((DrawContext) null) + gameCanvas.infoPanel.offset.getY());
                            }
                        }
                    }
                }

                // Any exception in the timer update is logged, and the rest of tick still runs.
                timerAccumulator = 0;
            }
        } catch (Exception ex) {
            logGameWarning("gameUpdate() error update Timers: " +
                    ex.toString());
        }
        // A pending snapshot is cleared before sending, so it goes out only once, and not while an
        // end is queued.
        if (snapshot != null && !endQueued()) {
            byte[] last = snapshot;
            snapshot = null;
            Network.snapshot(last);
        }
        // At most one queued event is handled per tick, and only while the queue is marked ready.
        if (queueReady) {
            GameEvent event = pollEvent();
            if (event != null) {
                processTableEvent(event);
            }
        }

        GameCanvas canvas = (GameCanvas) tableScreen;
        // The outer label lets inner cases leave the whole state switch. Only positions 2 (when
        // auto-moving) and 4 fall through to the checker animation step at the end.
        outer:
        switch (gameState) {
            case 1:
                break;
            default: {
                Position position = game2.getRules();
                switch (game2.getPosition()) {
                    case 2:
                        // Position 2 waits for the local player's target point unless the move is
                        // being played automatically.
                        if (isAutoMoving()) {
                            break;
                        }
                        break outer;
                    case 4:
                        break;
                    case 5: {
                        MoneyTapBridge l_adNetworkBridge = AdManager.getBridge();
                        // An interstitial is shown when a bridge exists and ads are on, unless
                        // lastShowTime is still in the future. In that case the remaining seconds
                        // are logged. Each show moves lastShowTime to now.
                        if (l_adNetworkBridge != null && !AdsState.isAdFree()) {
                            boolean mayShow = false;
                            long l_current_time = System.currentTimeMillis();
                            long l_next_show_time = l_current_time - AdManager.lastShowTime;

                            if (l_next_show_time >= 0L) {
                                mayShow = true;
                            }

                            if (mayShow) {
                                AdManager.lastShowTime = l_current_time;
                            } else {
                                AppLog.get().debug("Can't show interstitial, next will be able in " + (0L - l_next_show_time) / 1000 + "s.");
                            }

                            if (mayShow) {
                                l_adNetworkBridge.showInterstitial();
                            }
                        }
                        // Mid-match with play allowed: the queue pauses and a notice shows this
                        // game's points and the latest match score. Then the board goes back to
                        // position 0.
                        if (matchScore != null && !isMatchOver() && canPlay()) {
                            setQueueReady(false);
                            StringBuffer sb = new StringBuffer();
                            sb.append("_game " + matchScore.gamesAmount + ":\n");
                            // The points for this game are the result score multiplied by the
                            // cube: a gammon (2) with cubeValue 4 gives 8.
                            int points = ((MoveResult) match).getScore() * game2.cubeValue();
                            // myScores starts as this game's points, for example gammon 2 × cube 4
                            // = 8. It stays there when no match scores are recorded yet, with the
                            // opponent at 0.
                            int myScores = points;
                            int opponentScores;
                            Piece player1 = (Piece) match.first();
                            Piece player2 = (Piece) match.second();
                            sb.append(player1.name + " - " + player2.name + "\n");
                            sb.append(points + " - 0\n");
                            sb.append("_commonmatchres:\n");
                            if (matchScore.scores1.length > 0) {
                                // Scores are taken from the slot whose place matches the winner's
                                // count(), so the winner's total is always shown first.
                                if (player1.count() == matchScore.place1.intValue()) {
                                    myScores =
                                            matchScore.scores1[matchScore.scores1.length -
                                            1];
                                    opponentScores =
                                            matchScore.scores2[matchScore.scores2.length -
                                            1];
                                } else {
                                    opponentScores =
                                            matchScore.scores1[matchScore.scores1.length -
                                            1];
                                    myScores =
                                            matchScore.scores2[matchScore.scores2.length -
                                            1];
                                }
                            } else {
                                opponentScores = 0;
                            }
                            sb.append(player1.name + " - " + player2.name + "\n");
                            sb.append(myScores + " - " + opponentScores + "\n");
                            tableScreen.showNotice("_gammon", sb.toString(), 10000, 5000);
                        } else if (matchScore == null) {
                            showStartDialog(null);
                            if (getTournamentData() == null) {
                                initGameEngine();
                                canvas.refreshTable();
                            }
                            gameResults = null;
                            gameState = 1;
                            for (int i = 0; i < places.size(); i++) {
                                ((Seat) places.elementAt(i)).piece = null;
                            }
                            game2.setReady(false);
                            updateActionButtons();
                            complete = true;
                            break outer;
                        }
                        logGameMessage("G_GAMEOVER set G_IDLE and Game started false");
                        game2.setPosition(0);
                        game2.setReady(false);
                        complete = true;
                        break outer;
                    }
                    case 7:
                    case 9: {
                        // Positions 7 (opening roll) and 9 (normal roll) wait until a second has
                        // passed since the dice arrived.
                        boolean firstRoll = game2.getPosition() == 7;
                        if (System.currentTimeMillis() - lastRollTime < 1000L) {
                            moveDeferred = true;
                        } else {
                            byte[] dice = position.getMoveLimits();
                            if (game2.getPosition() == 7) {
                                // On the opening roll the higher die decides who starts. Dice {5,
                                // 3} give side 0; equal dice give side 1.
                                if (dice[0] > dice[1]) {
                                    game2.setSide((byte) 0);
                                } else {
                                    game2.setSide((byte) 1);
                                }
                            }
                            position.setDiceState(-1, (byte) 0);
                            if (moveDeferred) {
                                moveDeferred = false;
                                canvas.repaint();
                                break outer;
                            }
                            // In game type 1 the opening roll generates no moves here; the own
                            // side goes straight to startPlayerMove below instead.
                            if (game2.getPosition() != 7 || gameType != 1) {
                                gameRules.prepare(game2);
                                canvas.moveController.selectPoint(position.getRearmostPoint(game2.getSide()));
                            }
                            String who = game2.getPosition() == 7 ? Strings.get("_rozigr")
                                    : game2.pieceOfColor(game2.side).name;
                            if (showSessionLogs) {
                                canvas.showMessage(who + ": " + dice[1] + ":" + dice[0]);
                            }
                            logGameMessage("moves amount = " + game2.getTotalMoves());
                            // A roll with no legal moves goes to position 10. The queue stays
                            // paused until the idle count hands the turn over.
                            if (game2.getTotalMoves() == 0 && (game2.getPosition() != 7 || gameType != 1)) {
                                game2.setPosition(10);
                                game2.setMaterial(0);
                                if (showSessionLogs) {
                                    tableScreen.showMessage(game2.pieceOfColor(game2.side).name
                                            + Strings.get(": _nomove"));
                                }
                                setQueueReady(false);
                            } else {
                                // forcedMove is recomputed for every roll that has moves, so
                                // isAutoMoving applies only to the current roll.
                                this.forcedMove = GameEngine.hasForcedMove(game2);
                                switch (this.gameMode) {
                                    // In game mode 4, checker selection is always enabled, whoever
                                    // is on turn.
                                    case 4:
                                        game2.setPosition(1);
                                        game2.setMaterial(1);
                                        canvas.moveController.activate();
                                        break;
                                    default:
                                        if (isOwnTurn()) {
                                            // In game type 1 the local player's opening roll leads
                                            // to the pre-roll position through startPlayerMove
                                            // instead of to move selection.
                                            if (game2.getPosition() == 7 && gameType == 1) {
                                                startPlayerMove(false);
                                                break;
                                            }
                                            game2.setPosition(1);
                                            if (isAutoMoving()) {
                                                game2.setMaterial(0);
                                                break;
                                            }
                                            game2.setMaterial(1);
                                            canvas.moveController.activate();
                                            break;
                                        }
                                        // The opponent's turn waits in position 3 until its MOVE
                                        // message arrives.
                                        game2.setPosition(3);
                                        game2.setMaterial(0);
                                        break;
                                }
                                if (firstRoll) {
                                    logGameMessage("ROLL_1ST_DICES: start");
                                }
                                setQueueReady(true);
                            }
                            canvas.repaint();
                            canvas.repaintDiceBar();
                        }
                        canvas.repaint();
                        break outer;
                    }
                    case 10:
                        // The 31st consecutive tick in position 10 completes the turn.
                        if (++idleTicks > 30) {
                            idleTicks = 0;
                            completeUserMove();
                        }
                        break outer;
                    case 11:
                    case 12:
                        canvas.repaint();
                        break outer;
                    case 14:
                        // The doubling query is shown once per offer. onStateChanged sets the flag when
                        // the state becomes 14, and it is cleared here. Zero-length ticks never
                        // show it.
                        if (deltaTimeMillis != 0 && doublingOfferShown) {
                            tableScreen.showConfirmDialog("_double", "_confdouble",
                                    new String[0], new int[0], 1600, 1700, ClientLock.getPopupWidth() / 2);
                            doublingOfferShown = false;
                        }
                        break outer;
                    default:
                        break outer;
                }
                // a checker is being moved
                if (canvas.moveController.animX != null) {
                    canvas.moveController.moveChecker(-1, deltaTimeMillis);
                    break;
                }
                // Moves are stored in groups of four entries starting at (depth + 1) * 4. The
                // first entry of a group is the point lifted from and the next is its destination.
                // Example: depth 0 reads index 5, depth 1 reads index 9. The destination becomes
                // the selected point that moveChecker plays to.
                canvas.moveController.selectPoint(game2.moveAt(
                        (game2.getDepth() + 1) * 4 + 1));
                logGameMessage("G_ENEMY_MOVING -> moveCounter: " +
                        game2.getDepth());
                moveChecker();
                logGameMessage("G_ENEMY_MOVE complete");
                break;
            }
        }
        return complete;
    }

    /**
     * Lifts the checker at point p. At depth 0 the search first lists the moves from p. In
     * position 1 (local choice) it moves to 2 and either starts the automatic animation or waits
     * for a target with material 2. In any other position it animates toward the group's
     * destination and goes to position 4.
     */
    final void selectChecker(int p) {
        logGameMessage("select checker: cI = " + p +
                " cmu = " + game2.side);

        if (game2.getDepth() == 0) {
            logGameMessage("selectChecker(): get All moves for index " +
                    p);
            game2.getSearch().evaluate(game2, p);
        }
        game2.getRules().liftChecker(p);
        if (game2.getPosition() == 1) {
            game2.setPosition(2);
            if (isAutoMoving()) {
                ((GameCanvas) tableScreen).moveController.selectPoint(p);
                ((GameCanvas) tableScreen).moveController.startAnimation(game2.moveAt(
                        (game2.getDepth() + 1) * 4 + 1));
            } else {
                game2.setMaterial(2);
            }
        } else {
            ((GameCanvas) tableScreen).moveController.selectPoint(p);
            ((GameCanvas) tableScreen).moveController.startAnimation(game2.moveAt(
                    (game2.getDepth() + 1) * 4 + 1));
            // Position 4 makes tick keep stepping the animation and then call moveChecker.
            game2.setPosition(4);
            game2.setMaterial(0);
        }
        ((GameCanvas) tableScreen).moveController.selectPoint(((GameCanvas) tableScreen).moveController.selectedPoint);
        tableScreen.repaint();
    }

    /**
     * Runs when the local user takes a seat. The automation flags are sent first, then
     * placeNumber, status 3 and turnPlayer are set.
     */
    @Override
    public final void onPlaceUpdated(Seat place) {
        logGameMessage("I'am sit down " + place.name + " on place #" +
                       place.placeNumber);
        sendAutoRoll(autoRoll);
        logGameMessage(">>>>> Send autorol on sit down: " + autoRoll);
        sendAutoMove(autoMove);
        logGameMessage(">>>>> Send automove on sit down: " + autoMove);
        placeNumber = place.placeNumber;
        userStatus = 3;
        turnPlayer = game2.findPieceByIndex(placeNumber);
        if (turnPlayer == null) {
            place.setState(1);
        } else {
            if (!sessionRestored) {
                // In a new game the color follows the place: place 1 plays color 0 and place 2
                // color 1. A restored game keeps the saved color and only syncs buttons and the
                // move controller with the turn.
                turnPlayer.setColor((byte) (placeNumber - 1));
            } else {
                updateActionButtons();
                if (!isOwnTurn()) {
                    ((GameCanvas) tableScreen).moveController.deactivate();
                } else {
                    ((GameCanvas) tableScreen).moveController.activate();
                }
            }

            logGameMessage("handlePlayerSitDown: color = " + turnPlayer.getColor() +
                    " flipped = " + ((GameCanvas) tableScreen).flipped);
            // The board is flipped when needed so that, afterwards, flipped is true exactly when
            // the local color is 1.
            if ((turnPlayer.getColor() == 1 &&
                 !((GameCanvas) tableScreen).flipped) ||
                ((turnPlayer.getColor() == 0
                && ((GameCanvas) tableScreen).flipped))) {
                ((GameCanvas) tableScreen).flipBoard();
                logGameMessage("rotating table detected!");
            }
            if (isQuorumReady()) {
                place.setState(2);
            }
        }
        updateActionButtons();
    }

    public final void sendAutoMove(boolean autoMove) {
        ParamValue v = new ParamValue();
        v.boolValue = new Boolean(autoMove);
        SessionParameter sParam = new SessionParameter("automove", v,
                4, "", "");
        Network.sendParameter(tableInfo.id, sParam);
    }

    /**
     * Final results end the match as well. matchScore is cleared, gameState returns to 1, the
     * seats lose their pieces and game2 is no longer ready.
     */
    @Override
    public final void onPlayerResults(PlayerResult[] results) {
        gameResults = results;
        showStartDialog(results);
        if (getTournamentData() == null) {
            initGameEngine();
        }
        matchScore = null;
        gameState = 1;
        for (int i = 0; i < places.size(); i++) {
            ((Seat) places.elementAt(i)).piece = null;
        }
        game2.setReady(false);
    }

    /** After an undo that leaves moves made: the player goes on choosing checkers. */
    final void resumeTurn() {
        game2.setPosition(1);
        game2.setMaterial(1);
        updateActionButtons();
        ((GameCanvas) tableScreen).moveController.activate();
    }

    /**
     * True only for a seated player whose color equals the side on turn.
     */
    public final boolean isOwnTurn() {
        return turnPlayer != null && turnPlayer.getColor() == game2.getSide();
    }


    @Override
    public final void startSelectPlace() {
        super.startSelectPlace();
        if (selectedPlaceIdx != -1) {
            updateActionButtons();
        }
    }

    @Override
    public final void onTableReset() {
        if (placeNumber == -1) {
            updateActionButtons();
        }
    }

    /**
     * Rebuilds the soft buttons from gameState and game2's position. 1100, 1200, 1300, 2000 and
     * 3000 are command codes. 49 and 51 are the character codes of '1' and '3', matching the
     * labels.
     */
    public final void updateActionButtons() {
        logGameMessage("setGameActionButtons().....");
        tableScreen.resetButtons(null, null, null);
        GameCanvas canvas = (GameCanvas) tableScreen;
        switch (gameState) {
            case 1:
                // The sit button appears only to a spectator outside tournaments, when one or two
                // places are free.
                int freePlaces = countFreePlaces();
                // Exactly one or two free places are needed for the sit button to appear.
                logGameMessage("freePlaces = " + freePlaces);
                if (getTournamentData() == null && placeNumber == -1) {
                    switch (freePlaces) {
                        case 1:
                        case 2:
                            canvas.setButtons(new Object[] {BaseCanvas.buttonLabel("1.", "_sit")},
                                      new int[] {2000},
                                      new int[] {49});
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                showAutoRollButton();
                // Off turn no buttons are shown, except the spectator buttons for an unseated
                // user.
                if (!isOwnTurn()) {
                    if (placeNumber == -1) {
                        tableScreen.showSpectatorButtons();
                    }
                    break;
                }
                switch (game2.getPosition()) {
                    case 1:
                        // Undo is offered only after at least one checker of the turn has been
                        // moved.
                        if (game2.getDepth() > 0) {
                            canvas.setButtons(
                                    new Object[] {BaseCanvas.buttonLabel("3.", "_btundo")},
                                    new int[] {1100},
                                    new int[] {51});
                        }
                        break;
                    case 8:
                        // Doubling requires all of these: enabled for the session, worth it by
                        // isWorthDoubling, fewer than 5 doublings so far, and a cube that is
                        // centered (-1) or owned by the side on turn. Otherwise the dice are
                        // rolled at once, so refreshing the buttons in position 8 can itself send
                        // a roll.
                        boolean enabled = doublingEnabled && isWorthDoubling() && game2.doubleCount < 5 &&
                                (game2.cubeOwner == -1 ||
                                 game2.cubeOwner == game2.side);
                        if (enabled) {
                            canvas.setButtons(
                                    new Object[] {BaseCanvas.buttonLabel("1.", "_btndouble"),
                                    BaseCanvas.buttonLabel("3.", "_btnroll")},
                                    new int[] {1200, 1300},
                                    new int[] {49, 51});
                        } else { //если не может удвоить, крутим кубик
                            rollDice();
                        }
                        break;
                    case 15:
                        // Position 15 waits for the player to confirm the finished move or undo
                        // it.
                        canvas.setButtons(
                                new Object[] {BaseCanvas.buttonLabel("1.", "_confirmmove"),
                                BaseCanvas.buttonLabel("3.", "_btundo")},
                                new int[] {3000, 1100},
                                new int[] {49, 51});
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    @Override
    public final boolean isQuorumReady() {
        // No game is ready until game2 exists and reports ready.
        return game2 == null ? false : game2.isReady();
    }

    /**
     * Plays one checker from the lifted point (points[0]) to the selected point. Choosing the same
     * point puts the checker back. Otherwise the move is applied along the recorded chains, and
     * then either the turn is finished or the next checker is set up.
     */
    final void moveChecker() {
        Position p = game2.getRules();
        MoveController moveController =
                ((GameCanvas) tableScreen).moveController;
        int toPoint = moveController.selectedPoint;
        int lastPoint = p.getPoints()[0];
        if (toPoint == lastPoint) {
            p.dropChecker(toPoint);
            moveController.selectPoint(toPoint);
            tableScreen.repaint();
            return;
        }
        Vector openHistory = game2.getSearch().lastRecordedChains();
        short[] move = p.applyMoves(lastPoint, toPoint, openHistory);
        if (game2.getPosition() == 4 ||
                (game2.getPosition() == 2
                && isAutoMoving())) {
            ((GameCanvas) tableScreen).highlightDice(
                    toPoint);
        }
        // A non-null result from buildMove finishes the turn here. A manual own move is sent, the
        // board returns to position 0 and the queue resumes.
        match = gameRules.buildMove((Object) game2);
        if (match != null) {
            if (game2.getPosition() == 2 &&
                    !isAutoMoving()) {
                sendMove(5, game2.getHistory(),
                        game2.getRules().getChecksum());
            }
            game2.setPosition(0);
            setQueueReady(true);
        } else {
            byte[] moveAllowArray;
            // Moves remain in this turn. The dice entries marked 2 are reset to 1 for rolls with
            // fewer than 3 moves, and the first dice state is set at depth 2 of a longer roll.
            if (game2.getDepth() < game2.getTotalMoves()) {
                if (game2.getTotalMoves() < 3) {
                    moveAllowArray =
                            game2.getRules().getDices();
                    for (int i = 0; i < moveAllowArray.length; i++) {
                        if (moveAllowArray[i] == 2) {
                            moveAllowArray[i] = 1;
                        }
                    }
                } else if (game2.getDepth() == 2) {
                    game2.getRules().setDiceState(0, (byte) 1);
                }
                // The played move is added to the search history as an extension of the open
                // chains.
                game2.getSearch().history.addElement(MoveSearch.extendChains(openHistory,
                        new MoveChain(move)));
                // Opponent and automatic moves continue straight to the next move in the list.
                // selectChecker and tick keep playing them until the turn's moves are used.
                if (game2.getPosition() != 2 ||
                        isAutoMoving()) {
                    // Replays and automatic moves continue at once with the next group's source
                    // point, until depth reaches the move count.
                    moveController.selectPoint(
                            game2.moveAt((game2.getDepth() + 1) * 4));
                    if (isOwnTurn()) {
                        game2.setPosition(1);
                    } else {
                        game2.setPosition(3);
                    }

                    selectChecker(moveController.selectedPoint);
                    tableScreen.repaint();
                    return;
                }
                // A manual move returns to checker choice with the buttons refreshed, so undo
                // appears.
                game2.setPosition(1);
                game2.setMaterial(1);
                updateActionButtons();
                // a checker on the bar must be entered first
                if (p.countOnBar(p.getCheckers(), game2.getSide()) > 0) {
                    // A checker on the bar is selected first, because it has to be entered first.
                    moveController.selectPoint(p.getBarPoint0() +
                            game2.getSide());
                    tableScreen.repaint();
                    return;
                }
                int peekOut =
                        p.getOffPoint0() + game2.getSide();
                // After a bear-off the selection moves to the side's rearmost checker. Otherwise
                // it stays on the point just played to.
                if (toPoint == peekOut) {
                    moveController.selectPoint(p.getRearmostPoint(game2.getSide()));
                } else {
                    moveController.selectPoint(toPoint);
                }
            } else {
                // All moves are used: every dice entry is set to 1. The local player then confirms
                // in position 15 when confirmation is on and the move was not automatic; otherwise
                // the turn completes at once.
                moveAllowArray =
                        p.getDices();
                for (int i = 0; i < moveAllowArray.length; i++) {
                    moveAllowArray[i] = 1;
                }
                if (confirmMoveEnabled && isOwnTurn() && !isAutoMoving()) {
                    game2.setPosition(15);
                    updateActionButtons();
                } else {
                    completeUserMove();
                }
            }
            // The lifted and target points are cleared after every move that was not undone in
            // place.
            p.clearPoints();
            tableScreen.repaint();

        }

    }

    final void rollDice() {
        // Position 12 and dice state 3 hold while the request is sent. The result comes back
        // through handleRawMove as a type 2 or 4 message.
        game2.setPosition(12);
        game2.setMaterial(0);
        ((GameCanvas) tableScreen).repaintDiceBar();
        game2.getRules().setDiceState(-1, (byte) 3);
        sendMove(game2.getPosition() == 11 ? 1 : 3, null,
                (short) -1);
    }

    /**
     * Hands the turn to the other side and records the move in the rules, then resumes the queue.
     */
    final void completeUserMove() {
        logGameMessage("userMoveComplete()...");
        game2.switchSide();
        GameCanvas canvas = (GameCanvas) tableScreen;
        // Positions other than 2 and 15 mean no local manual move is waiting. A no-move turn that
        // now passes to the opponent waits in position 3; otherwise the local player's pre-roll
        // step starts.
        if (game2.getPosition() != 2 &&
                game2.getPosition() != 15) {
            if (game2.getPosition() == 10 &&
                    !isOwnTurn()) {
                game2.setPosition(3);
                game2.setMaterial(0);
                canvas.moveController.deactivate();
            } else {
                startPlayerMove(true);
            }
        } else {
            // After a local manual move the buttons are cleared, the board waits in position 3 and
            // the move is sent, unless it was automatic.
            tableScreen.resetButtons(null,
                    null,
                    null);
            game2.setPosition(3);
            game2.setMaterial(0);
            canvas.moveController.deactivate();
            if (!isAutoMoving()) {
                sendMove(5, game2.getHistory(),
                        game2.getRules().getChecksum());
            }
        }
        game2.getRules().recordMove();
        setQueueReady(true);
    }

    public final byte getTurnColor() {
        // A spectator gets color 0.
        return turnPlayer == null ? 0 : turnPlayer.getColor();
    }

    /**
     * The checkable auto-roll control (command 2900) appears only in a ready game that is being
     * played with doubling enabled. It shows the current autoRoll value and is kept in
     * actionDialog, so applyPlayerParameter can update its check mark.
     */
    public final void showAutoRollButton() {
        if (isQuorumReady() && isPlaying() &&
                doublingEnabled) {
            BaseCanvas canvas = tableScreen;
            String auto = BaseCanvas.buttonLabel("1.", "_autoroll");
            boolean autoMode = autoRoll;
            Painter painter = tableScreen.painter;
            ActionDialog dialog = new ActionDialog(auto);
            dialog.setCommand(2900);
            dialog.setChecked(autoMode);
            dialog.checkable = true;
            dialog.setFocusable(false);
            dialog.setPainter(painter);
            dialog.setAlignment(4);
            dialog.listener = canvas;
            actionDialog = dialog;
            canvas = tableScreen;
            dialog = actionDialog;
            canvas.addDialog(dialog, true);
            ClientLock.focus(dialog);
        }
    }

    /**
     * Moves play themselves only when auto-move is on and the current roll gives a forced move.
     */
    public final boolean isAutoMoving() {
        return autoMove && forcedMove;
    }
}
