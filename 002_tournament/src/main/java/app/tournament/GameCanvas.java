/*
 * Draws a backgammon table and turns key presses, taps and menu or dialog commands into calls on
 * the BackgammonGameLogic and its MoveController. paint layers the background, every point's
 * checker stack, the dice bar, the timers, the title, the player panels, the cube, the pip counts,
 * the destination highlights, the cursor and the controls, in that order, so later layers cover
 * earlier ones. Input reaches handleTurnAction from keyPressed, handleMousePressed and onAction2,
 * which then selects or moves through the logic depending on the state's position. The flipped
 * flag is shared by every geometry method and mirrors the board halves, bars, off areas and
 * panels. dicePositions must be recomputed with updateDicePositions after the position, side or
 * flip changes and before the dice bar is repainted.
 */
package app.tournament;

import javax.microedition.lcdui.Graphics;

/**
 * Its sprites and fonts are static, so all instances share them; paint and its helpers use them
 * without null checks, so they must be assigned before the first paint.
 */
public final class GameCanvas extends BaseCanvas
{
    public static TileSet background;
    /**
     * Row 0 holds the rolling frames; for resting dice the row is the die's state and the frame is
     * its value minus one; row 3 holds the cube, whose frame is the double count.
     */
    public static TileSet diceImage;
    /**
     * The row is the owner colour for stacks; frame 0 draws stacked checkers, frame 2 borne-off
     * checkers and frame 4 the destination markers.
     */
    public static TileSet checkerImage;
    /**
     * Row 0 points down from an upper label; row 1 is used above the lower label.
     */
    public static TileSet pointerSprite;
    public static Painter titleFont;
    public static Painter labelFont;

    /**
     * Result of orientPoint(upperLabelY, lowerLabelY): y is the label row of the colour whose turn
     * it is and x the row of the other colour. drawPlayerPanels and paint both recompute it before
     * use.
     */
    private Rect labelPositions;

    /**
     * Holds the x of die 0 and die 1, written only by updateDicePositions; it needs at least two
     * entries before paint or updateDicePositions runs.
     */
    public int[] dicePositions;

    /**
     * Used as the width of a checker stack's clip rectangle, as an offset in the dice positions,
     * and for the tap divider between the board halves.
     */
    public int dieSize;
    public int boardPadding;

    /**
     * Dereferenced without null checks by paint, flipBoard and the input handlers.
     */
    public MoveController moveController;
    /**
     * When false, keyPressed and handleMousePressed ignore move input; flipping the board and the
     * auto-roll toggle still work.
     */
    public boolean      inputEnabled = true;
    /**
     * When true, every drawing and hit-test method swaps the upper and lower halves, the two bars,
     * the two off areas and the two player panels.
     */
    public boolean      flipped = false;

    /**
     * Built by updateStatusText and drawn centred in the title strip by paint.
     */
    private String      statusText = "";
    public BackgammonGameLogic  game;

    public GameCanvas(BackgammonGameLogic g)
    {
        Log.debug("GameCanvas constructor...");
        game = g;
        // onAction2 reaches this canvas again through game.tableScreen and casts it back to
        // GameCanvas, which relies on this assignment.
        game.tableScreen = this;
        setTable(g);
    }

    /** The table's state changed as a whole: the title, the dice and the board again. */
    final void refreshTable()
    {
        // Both updates run before repaint so the frame uses the new title and dice positions;
        // updateStatusText already repaints the title strip by itself.
        updateStatusText();
        updateDicePositions();
        repaint();
    }

    @Override
    protected final boolean wantsArrows()
    {
        // The arrow controls are wanted only on a touch device, while a game state exists, it is
        // this client's turn and the state's material is not zero.
        return game.game2 != null && game.isOwnTurn() && game.game2.getMaterial() != 0 && Timing.isTouch();
    }
    
    /**
     * Shared end point of key 53, button 9 and a successful tap. In state 1 the controller's
     * selected point is passed to selectChecker; in state 2 the pending move is carried out; any
     * other state is only logged.
     */
    private void handleTurnAction()
    {
        GameStateBase gs = game.game2;
        switch (gs.getPosition()) {
            case 1:
                game.selectChecker(moveController.selectedPoint);
                // only one destination left: move right away
                if (game.game2.getPosition() == 2) {
                    // After a selection the first listed entry is not used as a destination here;
                    // entry 1 is taken as the only target.
                    int[] points = game.game2.getRules().getPoints();
                    // For example {5, 9} or {5, 9, 9} leave only point 9, so its dice are
                    // highlighted, it is selected and the move runs at once without a second
                    // input; {5, 9, 12} waits for a choice.
                    if ((points.length == 2 || (points.length == 3 && points[1] == points[2]))) {
                        highlightDice(points[1]);
                        moveController.selectPoint(points[1]);
                        game.moveChecker();
                    }                
                }
                break;
            case 2:
                game.moveChecker();
                break;
            default:
                Log.error("handleAction(): Wrong game state: " + gs.getPosition());
        }

    }

    /**
     * Does nothing when the seat has no bubble text. For the lower label the pointer goes above
     * the label with row 1; for any other y it goes one title line below y with row 0. The text is
     * centred on the pointer and shifted down by bubbleOffsetTop for the upper label, and up by
     * bubbleOffsetBottom for every other label.
     */
    private static void drawPointText(Graphics g, Seat place, int x, int y)
    {
        String text = place.bubbleText;
        if (text != null) {
            int ty = titleFont.getHeight() + y;
            int pflip = 0;
            if (y == Layout.lowerLabelY) {
                ty = y - pointerSprite.getHeight();
                pflip = 1;
            }
            pointerSprite.setRow(pflip);
            pointerSprite.draw(g, x, ty);
            
            int py = (y == Layout.upperLabelY) ? Layout.bubbleOffsetTop : -Layout.bubbleOffsetBottom; 
            labelFont.drawString(g, Geometry.center(pointerSprite.getWidth(), labelFont.stringWidth(text)) + x,
                    Geometry.center(pointerSprite.getHeight(), labelFont.getHeight()) + (ty + py),
                    0, text);
        }
    }

    /**
     * Marks 1 and zero or below draw nothing; 2 and 3 fill a markerSize square in the ready or
     * left colour; a mark above 3 fills it in whatever colour the Graphics already holds.
     */
    private static void drawPointMarker(Seat place, Graphics g, int cx, int cy)
    {
        int markType = place.mark;
        if (markType == 1) {
            return;
        } else if (markType > 0) {
            switch (markType) {
            case 2:
                g.setColor(AppConstants.readyMarkColor);
                break;
            case 3:
                g.setColor(AppConstants.leftMarkColor);
                break;
            }
            g.fillRect(cx, cy, Layout.markerSize, Layout.markerSize);
        }
    }

    /**
     * Marks the possible destinations, only while the state is at position 2 and a point list
     * exists. Bar points are skipped, an off point gets a white frame around its panel, and any
     * other point gets frame 4 of checkerImage in its half's highlight row.
     */
    private void drawCheckers(Graphics g)
    {
        Position pos = game.game2.getRules();
        int[] points = pos.getPoints();

        if ((game.game2.getPosition() != 2) ||
                (points == null))
            return;

        for (int i = 0; i < points.length; i++) {
            int idx = points[i];
            if ((idx == pos.getBarPoint0()) || (idx == pos.getBarPoint1()))
                continue;
            // Off points swap when flipped, so a flipped offPoint0 is framed at the top panel and
            // offPoint1 at the bottom; every other index passes through unchanged.
            int boardPoint = ((idx == pos.getOffPoint0()) || (idx == pos.getOffPoint1())) && flipped ?
                    ((idx == pos.getOffPoint1()) ? pos.getOffPoint0() : pos.getOffPoint1()) :
                   idx;

            if (boardPoint == pos.getOffPoint0()) {
                g.setColor(0xFFFFFF);
                // Each pass draws the rectangle one pixel further out, so frameThickness passes
                // give a frame of that many pixels around the panel.
                for (int j = 0; j < Layout.frameThickness; j++)
                    g.drawRect(Layout.panelX - j, Layout.bottomPanelY - j, Layout.panelWidth + 2 * j, Layout.panelHeight + 2 * j);
            } else if (boardPoint == pos.getOffPoint1()) {
                g.setColor(0xFFFFFF);
                for (int j = 0; j < Layout.frameThickness; j++)
                    g.drawRect(Layout.panelX - j, Layout.topPanelY - j, Layout.panelWidth + 2 * j, Layout.panelHeight + 2 * j);
            } else {
                // getPointPosition is given the unmirrored index because it mirrors the point
                // itself; its Rect is new, so shifting x here changes nothing shared.
                Rect cp = getPointPosition(idx);
                cp.x += Layout.highlightShiftX;
                
                // The index is mirrored only to choose the half: flipped point 3 becomes 20, so
                // its marker is drawn in the upper highlight row with row 0.
                if (flipped)
                    idx = 23 - idx;
    
                if ((idx <= 23) && (idx >= 12)) {
                    checkerImage.setRow(0);
                    cp.y = Layout.upperHighlightY;
                } else if ((idx >= 0) && (idx <= 11)) {
                    checkerImage.setRow(1);
                    cp.y = Layout.lowerHighlightY;
                }
                checkerImage.setFrame(4);
                checkerImage.draw(g, cp.x, cp.y);
            }
        }
    }
    
    /**
     * Returns x = item and y = own when turn colour 0 is shown unflipped or any other turn colour
     * is shown flipped; otherwise the two values are swapped. For orientPoint(upper, lower),
     * colour 0 unflipped gets y = lower, so the side to move is labelled at the bottom.
     */
    private Rect orientPoint(int item, int own)
    {
        Rect p = new Rect();
        
        if (game.getTurnColor() == 0) {
            if (!flipped) {
                p.x = item;
                p.y = own;
                return p;
            }
        } else {
            if (flipped) {
                p.x = item;
                p.y = own;
                return p;
            }
        }
        p.x = own;
        p.y = item;
        return p;
    }

    /**
     * Draws the side to move at labelPositions.y and the other side at labelPositions.x: its name,
     * a marker for seats other than this client's, its bubble, and a yellow frame when the quorum
     * is ready and the seat is queued. Each half is skipped when its colour is not 0 or 1 or its
     * panel lies outside the clip.
     */
    private void drawPlayerPanels(Graphics g)
    {
        Rect labelXY;
        byte turnColor = game.getTurnColor();
        labelPositions = orientPoint(Layout.upperLabelY, Layout.lowerLabelY);

        // The name starts three marker widths right of infoX and the marker two widths left of the
        // name, so a one-marker gap separates them; markerSize 8 and infoX 10 put the name at 34
        // and the marker at 18 to 26.
        int px = Layout.markerSize * 3 + Layout.infoX;
        
        if (((turnColor == 0) || (turnColor == 1)) &&
             UIUtils.isVisible(g, new ClipRect(px, labelPositions.y, Layout.panelWidth, Layout.panelHeight))) {
            // count() of the colour's Piece is used as the seat id for getPlaceById.
            int placeId = game.game2.pieceOfColor(turnColor).count();
            Seat place = game.getPlaceById(placeId);
            String text = place.getDisplayName(font, Layout.panelWidth);                
            font.drawString(g, px, labelPositions.y, 0, text);
            // The marker is skipped for an empty name and for this client's own seat.
            if ((text.length() > 0) && (placeId != game.placeNumber))
                drawPointMarker(place, g, px - Layout.markerSize * 2,
                                      labelPositions.y + Geometry.center(Layout.markerSize, font.getHeight()));
            drawPointText(g, place, px, labelPositions.y);
            if (game.isQuorumReady() && place.onQueue) {
                labelXY = orientPoint(Layout.topPanelY, Layout.bottomPanelY);
                g.setColor(0xFFFF00);
                for (int j = 0; j < Layout.frameThickness; j++)
                    g.drawRect(Layout.frameX - j, labelXY.y - j,
                               Layout.panelWidth + 2 * j, Layout.panelHeight + 2 * j);
            }
        }

        // With turnColor 0 the other colour is 1 and the reverse; any other turn colour gives a
        // value outside 0 and 1, and this half is skipped.
        byte opTurnColor = (byte)(1 - game.getTurnColor());
        if (((opTurnColor == 0) || (opTurnColor == 1)) &&
             UIUtils.isVisible(g, new ClipRect(px, labelPositions.x, Layout.panelWidth, Layout.panelHeight))) {
            int placeId = game.game2.pieceOfColor(opTurnColor).count();
            Seat place = game.getPlaceById(placeId);
            String text = place.getDisplayName(font, Layout.panelWidth);                
            font.drawString(g, px, labelPositions.x, 0, text);
            if ((text.length() > 0) && (placeId != game.placeNumber))
                drawPointMarker(place, g, px - Layout.markerSize * 2,
                                      labelPositions.x + Geometry.center(Layout.markerSize, font.getHeight()));
            drawPointText(g, place, px, labelPositions.x);
            if (game.isQuorumReady() && place.onQueue) {
                labelXY = orientPoint(Layout.topPanelY, Layout.bottomPanelY);
                g.setColor(0xFFFF00);
                for (int j = 0; j < Layout.frameThickness; j++)
                    g.drawRect(Layout.frameX - j, labelXY.x - j,
                               Layout.panelWidth + 2 * j, Layout.panelHeight + 2 * j);
            }
        }
    }

    /**
     * Each colour's bar and time go in the lower row when its index, swapped by flipped, is 0, and
     * in the upper row otherwise; getPointBounds applies the same swap to the clip test.
     */
    private void drawCheckerCounts(Graphics g)
    {
        // Before the quorum is ready the bars show quorum loading. Afterwards each bar shows
        // progress against profileMoveTime, with the move time as text.
        if (game.isQuorumReady()) {
            for (byte i = 0; i < 2; i++) {
                if (UIUtils.isVisible(g, getPointBounds(i))) {
                    int h, tw;
                    g.setColor(0xFF0000);
                    
                    Piece piece = game.game2.pieceOfColor(i);
                    Seat place = game.getPlaceById(piece.count());
                    h = flipped ? 1 - i : i;

                    // With no last timeout a bar is drawn along with the move time; otherwise only
                    // the seat's timeout time is shown, without a bar.
                    if (game.lastTimeout == null) {

                        // Example: progress 30 with progressWidth 100 and profileMoveTime 60 gives a bar
                        // 50 pixels wide.
                        tw = game.profileMoveTime > 0 ? (int)(place.moveTime * Layout.progressWidth) / (int)game.profileMoveTime : 0;
                        // A profileMoveTime of zero or below gives a zero-width bar instead of a
                        // division by zero.
                        int ty = (h == 0) ? Layout.lowerProgressY : Layout.upperProgressY;
                        g.fillRect(Layout.infoX, ty, tw, Layout.progressHeight);
    
                        String text = BackgammonGameLogic.formatTime(place.moveTime);
    
                        int lbp = (h == 0) ? Layout.lowerLabelY : Layout.upperLabelY;
    
                        // Right-aligned inside the panel: panelWidth 100, a text 30 wide and
                        // textMargin 4 start the text at infoX + 66.
                        font.drawString(g, Layout.infoX + Layout.panelWidth - font.stringWidth(text) - Layout.textMargin, lbp, 0, text);
                    } else {
                        String text = BackgammonGameLogic.formatTime(place.timeoutTime);
    
                        int lbp = (h == 0) ? Layout.lowerLabelY : Layout.upperLabelY;
    
                        font.drawString(g, Layout.infoX + Layout.panelWidth - font.stringWidth(text) - Layout.textMargin, lbp, 0, text);
                    }
                }
            }
        } else {
            // display loading meter if applicable
            if (game.turnPlayer == null)
                return;

            for (byte i = 0; i < 2; i++) {
                if (UIUtils.isVisible(g, getPointBounds(i))) {
                    Piece piece = game.game2.pieceOfColor(i);
                    Seat place = game.getPlaceById(piece.count());
                    if (place.quorumProgress == 0L)
                        continue;

                    int tw;
                    int h = flipped ? 1 - i : i; 
                    int ty = (h == 0) ? Layout.lowerProgressY : Layout.upperProgressY;

                    g.setColor(0xFF0000);
                    // The product is cast to int before the division; progress 5 of quorumTime 10
                    // with progressWidth 100 gives a 50-pixel bar.
                    tw = (int)(place.quorumProgress * Layout.progressWidth) / (int)game.quorumTime;
                    g.fillRect(Layout.infoX, ty, tw, Layout.progressHeight);
                }
            }
        }
    }

    /**
     * cmd_button 1 is a plain button handled by its frame id, 2 a dialog result handled by
     * actionId and then by frame id, and 9 a change of the auto-roll check box; the casts rely on
     * btn_1 being of the matching type.
     */
    @Override
    public final void onAction2(int cmd_button, final Frame btn_1)
    {
        Log.debug("onAction(" + cmd_button + ")");
        switch (cmd_button) {
        case 1:
            switch (btn_1.getId()) {
            case 4:
                keyPressed(48);
                break;
            // Button ids 5 to 8 pass the same direction codes to moveChecker that keyPressed uses
            // for keys 52, 50, 54 and 56, and id 9 does what key 53 does.
            case 5:
                moveController.moveChecker(3, -1);
                break;
            case 6:
                moveController.moveChecker(0, -1);
                break;
            case 7:
                moveController.moveChecker(1, -1);
                break;
            case 8:
                moveController.moveChecker(2, -1);
                break;
            case 9:
                handleTurnAction();
                break;
            default:
                Log.debug("Button with id #" + btn_1.getId() + " has been pressed");
                // Any other id closes the menu before its command runs.
                closeMenu();
                switch (btn_1.getId()) {
                case 1:
                    // The queue is left on the server, then the seat's queue flag and timer are
                    // cleared locally so the next paint drops its yellow frame.
                    Network.leaveQueue(game.tableInfo.id);
                    game.getPlaceById(game.placeNumber).onQueue = false;
                    game.getPlaceById(game.placeNumber).setTimer(0L);
                    game.tableScreen.repaint();
                    break;

                case 2:
                    Network.sendCancel(game.tableInfo.id);
                    break;
    
                case 3:
                    Seat place = game.getPlaceById(game.placeNumber);
                    if (place != null) {
                        place.autoSleep = !place.autoSleep;
                        // setAutoSleep takes wrapper objects, so the seat number and the new flag
                        // are boxed.
                        Network.setAutoSleep(game.tableInfo.id, new Integer(place.placeNumber), new Boolean(place.autoSleep));
                    }
                    break;

                case 1100:
                    // State 15 is put back to state 1 first. When a destination is still pending
                    // (state 2), the first listed point is selected and moved before undoLastMoves
                    // runs, and the controller is then put on the point that call returns.
                    if (game.game2.getPosition() == 15)
                        game.game2.setPosition(1);
                    if (game.game2.getPosition() == 2) {
                        int point = game.game2.getRules().getPoints()[0];
                        ((GameCanvas) game.tableScreen).highlightDice(point);
                        ((GameCanvas) game.tableScreen).moveController.selectPoint(point);
                        game.moveChecker();
                    }
                    ((GameCanvas) game.tableScreen).moveController.selectPoint(game.game2.getRules().undoLastMoves());
                    // Depth 0 means nothing is left to undo, so the menu closes and the action
                    // buttons refresh; otherwise the turn is resumed.
                    if (game.game2.getDepth() == 0) {
                        game.tableScreen.closeMenu();
                        game.updateActionButtons();
                    } else {
                        game.resumeTurn();
                    }
                    game.tableScreen.repaint();
                    break;

                case 1200:
                    // The dialog's two actions come back through cmd_button 2 as 1400, which sends
                    // the double request, and 1500, which rolls.
                    showConfirmDialog("_double", "_doubleconf", new String[0], new int[0], 1400, 1500, AppConstants.screenHeight / 2);
                    game.updateActionButtons();
                    break;

                case 1300:
                    game.rollDice();
                    game.updateActionButtons();
                    break;

                case 1800:
                case 1900:
                    // Seat index 0 for 1800 and 1 for 1900; the sit-down choice below raises these
                    // same commands.
                    game.selectedPlaceIdx = (btn_1.getId() == 1800) ? 0 : 1;
                    game.requestBuyin();
                    break;

                case 2000:
                    // With one free seat its index is taken directly; with two a choice is raised
                    // whose answers return as 1800 or 1900; any other count does nothing.
                    switch (game.countFreePlaces()) {
                    case 1:
                        game.selectedPlaceIdx = game.getFreePlaceIndex();
                        if (game.selectedPlaceIdx != -1)
                            game.requestBuyin();
                        else
                            Log.error(">>> BTN_SITDOWN handle: selectedPlaceIdx == -1!");
                        break;
    
                    case 2:
                        Object[] buttons = new Object[] { BaseCanvas.buttonLabel("1.", "_playw"), BaseCanvas.buttonLabel("3.", "_playb")};
                        int[] commands = new int[] {1800, 1900};
                        int[] keys = new int[] { 49, 51 };
                        // raise a dialog to select either 1st or 2nd seat
                        showChoice(buttons, commands, keys);
                        break;
                    }
                    break;

                case 3000:
                    game.completeUserMove();
                    break;
                }
                break;
            }
            break;

        case 2:
            switch (((ActionHandler)btn_1).actionId) {
            case 1400:
                if (game.showSessionLogs)
                    showMessage(game.turnPlayer.name + ": " + Strings.get("_doublereqlog"));
                game.sendMove(6, null, (short)-1);
                // After the request is sent, position 13 is set locally: no Double / Roll while it waits.
                game.game2.setPosition(13);
                // Position 13 is also one of the states in which paint hides the move counter.
                game.updateActionButtons();
                break;
            case 1500:
                game.rollDice();
                break;
            case 1600:
                game.sendMove(8, null, (short)-1);
                break;
            // This and several actions below send their move only once the quorum is ready; each
            // of them also sends a click event first, except 2200, which does so only for game
            // type 1.
            case 1700:
                if (game.isQuorumReady()) {
                    ScreenRegistry.dispatch(Timing.clickEvent, null);
                    if (game.showSessionLogs)
                        showMessage(game.turnPlayer.name + ": " + Strings.get("_capit"));
                    game.sendMove(7, null, (short)-1);
                }
                break;
            case 2100:
                game.sendMove(9, null, (short)-1);
                break;
            case 2200:
                if (game.isQuorumReady()) {
                    if (game.gameType == 1)
                        ScreenRegistry.dispatch(Timing.clickEvent, null);
                    game.sendMove(12, null, (short)-1);
                }
                break;
            case 2300:
                if (game.isQuorumReady()) {
                    ScreenRegistry.dispatch(Timing.clickEvent, null);
                    game.sendMove(15, null, (short)-1);
                }
                break;
            case 2350:
                if (game.isQuorumReady()) {
                    ScreenRegistry.dispatch(Timing.clickEvent, null);
                    game.sendMove(16, null, (short)-1);
                }
                break;
            case 2500:
                if (game.isQuorumReady()) {
                    ScreenRegistry.dispatch(Timing.clickEvent, null);
                    game.sendMove(11, null, (short)-1);
                }
                break;
            case 2600:
                if (game.isQuorumReady()) {
                    ScreenRegistry.dispatch(Timing.clickEvent, null);
                    game.sendMove(13, null, (short)-1);
                }
                break;
            case 2700:
                game.sendMove(10, null, (short)-1);
                break;
            case 2800:                    
                game.sendMove(14, null, (short)-1);                    
                break;    
            case 10001:
                // "Play again?" Yes: the player stays on the table's queue for the next game. The
                // window's closing comes back here without the command.
                ((ActionHandler) btn_1).actionId = 0;
                Network.setAutoSleep(game.tableInfo.id, new Integer(game.placeNumber), Boolean.FALSE);
            // 10001 has no break, so after switching auto-sleep off it closes the dialog just as
            // 10002 does.
            case 10002:
                closeDialog(0);
                break;
            default: 
            }

            // This second switch runs for every dialog result after the actionId switch: frame id
            // 3 shows, resets and opens screen 800, and id 10000 marks this client ready on the
            // queue.
            switch (btn_1.getId()) {        
                case 3:
                    ScreenRegistry.show(800, false);
                    Screen td = (Screen) ScreenRegistry.find(800);
                    if (td != null) {
                        td.reset();
                        td.show();                        
                    }
                    break; 
                case 10000:
                    game.setQueueReady(true);
                    break; 
            }
            
            break;

        case 9:
            // The request is sent only when the box differs from the current auto-roll setting, so
            // a repeated event with the same value sends nothing.
            boolean autoRoll = ((ActionDialog)btn_1).isChecked();            
            if (autoRoll != game.autoRoll) {
                Log.debug(">>>>>>>>>> Send AutoRoll request from ON_CHANGED with value: " + autoRoll);
                game.sendAutoRoll(autoRoll);
            }                    
            break;
        }
    }

    /**
     * Uses the same dialog as the double request, titled by the "_capitulate" key, with no extra
     * options and half the screen height as the last argument; the two actions return through
     * cmd_button 2.
     */
    public final void showConfirm(String text, int okAction, int cancelAction)
    {
        showConfirmDialog("_capitulate", text, new String[0], new int[0], okAction, cancelAction, AppConstants.screenHeight / 2);
    }

    @Override
    public final void onStart(Log instance)
    {
        // The title is rebuilt on start and on each show so it reflects the session parameters at
        // that moment.
        super.onStart(instance);
        updateStatusText();
    }

    @Override
    protected final void onShow(boolean show)
    {
        super.onShow(show);
        if (show)
            updateStatusText();
    }

    @Override
    public final void paint(Graphics g) {
        // draw background 
        background.draw(g, 0, 0);
        // Without a game state only the background is drawn; the board, the dice and the controls
        // are all skipped.
        if (game.game2 == null) {
            Log.error("GameStatie is NULL in drawGameState()!");
            return;
        }
        
        Position pos = game.game2.getRules();
        // Each index up to getCheckersSize is drawn in turn; indices 0 to 23 are board points and
        // the higher ones are bars and off areas.
        for (int p = 0; p < pos.getCheckersSize(); p++) {
            GameStateBase gs = game.game2;
            Position r = game.game2.getRules();
            int offPoint1 = gs.getRules().getOffPoint1();
            int offPoint0 = gs.getRules().getOffPoint0();
            
            Rect cp = getPointPosition(p);
            
            // stacking direction: 0 upwards, 2 downwards
            int flip;
            // flip 0 stacks upwards from the point's position and 2 downwards. Points 0 to 11 and
            // barPoint0 stack upwards unflipped, 12 to 23 and barPoint1 downwards, and flipping
            // swaps both; any other index gets 1, which neither stacking case draws.
            if (p >= 0 && p <= 11) {
                flip = flipped ? 2 : 0;
            }            
            else if (p >= 12 && p <= 23) {
                flip = flipped ? 0 : 2;
            } else {
                Position bar = game.game2.getRules();
                if (p == bar.getBarPoint0()) {
                    flip = flipped ? 2 : 0;
                } else if (p == bar.getBarPoint1()) {
                    flip = flipped ? 0 : 2;
                } else {
                    flip = 1;
                }
            }
            
            // ldp is the bar point of the colour that owns this index: that bar is stacked like a
            // board point, while other indices above 23 go to the off rows.
            int cc = Position.getCount(r.getCheckers(), p);
            byte cl = Position.getOwner(r.getCheckers(), p);
            checkerImage.setRow(cl);            
            int ch = checkerImage.getHeight();
            int ldp = cl == 0 ? r.getBarPoint0() : r.getBarPoint1();

            // points beyond the board are drawn as a row
            if (p > 23 && p != ldp)
            {
                int point = p;
                // Flipping swaps offPoint1 and offPoint0, so each side's borne-off checkers move
                // to the other edge. Any other index becomes offPoint1 here.
                if (flipped) {
                    if (point == offPoint1)
                        point = offPoint0;
                    else
                        point = offPoint1;                    
                }
                
                // Borne-off checkers are drawn side by side, each borneOffStep further right; 3
                // checkers with step 5 sit at offsets 0, 5 and 10.
                if (point == offPoint0) {
                    checkerImage.setFrame(2);
                    if (cc > 0 && 
                        UIUtils.isVisible(g, new ClipRect(Layout.borneOffX, Layout.borneOffLowerY, Layout.panelWidth, Layout.panelHeight))) {
                        for (int i = 1; i <= cc; i++) {
                            checkerImage.draw(g, Layout.borneOffX + Layout.borneOffStep * (i - 1),
                                    Layout.borneOffLowerY);
                        }
                    }
                }
                else if (point == offPoint1) {
                    checkerImage.setFrame(2);
                    if (cc > 0 && 
                            UIUtils.isVisible(g, new ClipRect(Layout.borneOffX, Layout.borneOffUpperY, Layout.panelWidth, Layout.panelHeight))) {
                        for (int i = 1; i <= cc; i++) {
                            checkerImage.draw(g, Layout.borneOffX + Layout.borneOffStep * (i - 1),
                                    Layout.borneOffUpperY);
                        }
                    }
                }
            }
            else
            {
                // shrink the overlap until the stack fits
                int ny0 = Layout.boardHeight - Layout.diceBarHeight - ch;
                // The step between checkers is ch - ny, and ny grows from 1 until twice (step ×
                // (cc + 1)) fits in ny0. With ch 20, cc 4 and ny0 180, ny 1 gives 190 and ny 2
                // gives 180, so the step is 18 and neighbouring checkers overlap by at least one
                // pixel.
                int ny = 0;
                do {
                    ny = ny + 1;
                } while (ny0 < ((ch - ny) * (cc + 1) << 1));
    
                checkerImage.setFrame(0);
                // Indices with flip 1 fall through both cases and are not drawn here.
                switch (flip)
                {
                    case 0: {
                        // The clip rectangle starts at the top of the highest checker; with step
                        // 18 and three checkers they sit at cp.y, cp.y - 18 and cp.y - 36.
                        if (UIUtils.isVisible(g, new ClipRect(cp.x, cp.y - (cc - 1) * (ch - ny), dieSize, (cc - 1) * (ch - ny) + ch))) {
                            if (cc > 0)
                                checkerImage.draw(g, cp.x, cp.y);
                            
                            for (int i = 1; i < cc; i++) {
                                checkerImage.draw(g, cp.x, cp.y - (ch - ny) * i);                          
                            }
                        }
                        break; }
                    case 2: {
                        // Downward stacks start at cp.y and each further checker is one step
                        // lower.
                        if (UIUtils.isVisible(g, new ClipRect(cp.x, cp.y, dieSize, (cc - 1) * (ch - ny) + ch))) {
                            if (cc > 0)
                                checkerImage.draw(g, cp.x, cp.y);
                            
                            for (int i = 1; i < cc; i++) {
                                checkerImage.draw(g, cp.x, cp.y + (ch - ny) * i);                          
                            }                    
                        }
                        break; }
                }
            }
        }

        // The dice bar is drawn only once the quorum is ready and the strip is inside the clip.
        if (game.isQuorumReady() && 
            UIUtils.isVisible(g, new ClipRect(0, Layout.diceBarY, AppConstants.screenWidth, Layout.diceBarHeight))) {
            byte[] diceStates = game.game2.getRules().getDices();

            // State 3 on the first die draws both dice with random frames from row 0 as overlays,
            // so each repaint shows new faces.
            if (diceStates[0] == 3) {
                diceImage.setRow(0);
                diceImage.setFrame(game.randomSource.next());
                diceImage.drawOverlay(g, dicePositions[0], Layout.diceBarY);
                diceImage.setFrame(game.randomSource.next());
                diceImage.drawOverlay(g, dicePositions[1], Layout.diceBarY);
            } else {
                // Otherwise each die is drawn in the row of its state with its value minus one as
                // the frame; limits 3 and 5 give frames 2 and 4.
                byte[] moveLimits = new byte[2];
                
                for (int i = 0; i < 2; i++) {
                    diceImage.setRow(diceStates[i]);
                    moveLimits[i] = game.game2.getRules().getMoveLimits()[i];
                    diceImage.setFrame(moveLimits[i] - 1);
                    diceImage.draw(g, dicePositions[i], Layout.diceBarY);
                }
                
                // On this client's turn with equal dice, the counter depth/totalMoves is shown
                // unless the state is 6, 7, 8 or 13.
                if (game.isOwnTurn() && 
                        (moveLimits[0] == moveLimits[1]) && 
                        (game.game2.getPosition() != 8) &&
                        (game.game2.getPosition() != 6) &&
                        (game.game2.getPosition() != 7) &&
                        (game.game2.getPosition() != 13)) {
                    String text = game.game2.getDepth() + "/" 
                                  + game.game2.totalMoves;
    
                    // The counter is centred within the left half of the screen and moved into the
                    // right half when flipped with turn colour 0 or unflipped with turn colour 1.
                    int x = Geometry.center(AppConstants.screenWidth / 2, font.stringWidth(text)),
                        y = Geometry.center(Layout.diceBarHeight, font.getHeight()) + Layout.diceBarY;
                    
                    if (((flipped && (game.getTurnColor() == 0)) 
                            || (!flipped && (game.getTurnColor() == 1)))) {
                        x += AppConstants.screenWidth / 2;
                    }
                    
                    font.drawString(g, x, y, 0, text);
    
                }
            }
        }
        
        drawCheckerCounts(g);

        // draw title
        if (UIUtils.isVisible(g, new ClipRect(0, 0, AppConstants.screenWidth, Layout.topPanelY)))
            titleFont.drawString(g, Geometry.center(AppConstants.screenWidth, titleFont.stringWidth(statusText)), Layout.titleY, 0, statusText);
        
        drawPlayerPanels(g);
        // A double count of -1 hides the cube. Owner 0 puts it at cubeY0 and any other owner at
        // cubeY1, flipping swaps the two, and the double count selects the cube's frame.
        if (game.game2.getDoubleCount() != -1) {
            int y = (game.game2.getCubeOwner() == 0) ? Layout.cubeY0 : Layout.cubeY1;
            if (flipped)
                y = (y == Layout.cubeY0) ? Layout.cubeY1 : Layout.cubeY0;
            
            diceImage.setRow(3);
            diceImage.setFrame(game.game2.getDoubleCount());
            diceImage.draw(g, Layout.cubeX, y);
        }

        // pip counts
        labelPositions = orientPoint(Layout.upperLabelY, Layout.lowerLabelY);
        
        // Black's count is placed at labelPositions.x and white's at labelPositions.y, and turn
        // colour 1 swaps them. Since orientPoint swaps for turn colour 1 as well, the two swaps
        // cancel: unflipped, black's count is always on the upper label row and white's on the
        // lower, and flipping swaps them.
        pos = game.game2.getRules();
        String text1 = String.valueOf(pos.getPipsBlack()),
               text2 = String.valueOf(pos.getPipsWhite());
        if (game.getTurnColor() == 1) {
            text1 = text2;
            text2 = String.valueOf(pos.getPipsBlack());                
        }
        
        int PIPSwidth = font.stringWidth(text1);
        // Both counts are right-aligned inside the panel in the same way as the timer text.
        int PIPSx = Layout.panelX + Layout.panelWidth - Layout.textMargin - PIPSwidth;
    
        font.drawString(g, PIPSx, labelPositions.x, 0, text1);
        PIPSwidth = font.stringWidth(text2);
        PIPSx = Layout.panelX + Layout.panelWidth - Layout.textMargin - PIPSwidth;
        
        font.drawString(g, PIPSx, labelPositions.y, 0, text2);
        
        // Highlights are drawn after the stacks so the markers lie on top of the checkers.
        drawCheckers(g);

        // selection cursor
        MoveController mc = this.moveController;
        // Drawn only when the cursor is not hidden, has a position and lies inside the clip: state
        // 1 uses row 0 frame 3, states 2 and 4 use the side's row with frame 1, and other states
        // draw no cursor.
        if (!mc.hidden && mc.from != null &&
                UIUtils.isVisible(g, new ClipRect(mc.from.x, mc.from.y, mc.cursor.getWidth(), mc.cursor.getHeight()))) {
            switch (mc.game.game2.getPosition()) {
            case 1:
                mc.cursor.setRow(0);
                mc.cursor.setFrame(3);
                mc.cursor.draw(g, mc.from.x, mc.from.y);
                break;
            case 2:
            case 4:
                mc.cursor.setRow(mc.game.game2.getSide());
                mc.cursor.setFrame(1);
                mc.cursor.draw(g, mc.from.x, mc.from.y);
                break;
            }
        }
        // The controls are painted last so they cover the board.
        paintControls(g);
    }

    @Override
    public final boolean handleMousePressed(final PointerEvent pointerEvent) {
        // Set when the tapped point may be chosen in the current state; only then does the tap
        // reach handleTurnAction.
        boolean select = false;
        AppLog.get().log("GameCanvas.handleMousePressed()");
        
        // Controls painted by the base canvas take the tap first; when they consume it the board
        // never sees it.
        if (super.handleMousePressed(pointerEvent)) 
            return true;
            
        AppLog.get().log("GameCanvas.handleMousePressed - gammon code");
                
        int px = pointerEvent.x;
        int py = pointerEvent.y;
        int mid = 0;
              
        if (game.game2 != null) 
            mid = game.game2.getMaterial();
        
        // Taps are turned into moves only on this client's turn with input enabled and a non-zero
        // material value; otherwise the event is still consumed.
        if (game.isOwnTurn() && inputEnabled && (mid != 0)) {

            Position pos = game.game2.getRules();
            // The top of a die centred in the dice bar; taps above this line count as the upper
            // half and taps below it as the lower half.
            int py0 = Layout.diceBarY + (Layout.diceBarHeight >> 1) - (dieSize >> 1);
            int dest;
            
            // A tap on the top panel means offPoint1 and on the bottom panel offPoint0, swapped
            // when flipped, matching the panels that drawCheckers frames.
            if ((px >= Layout.panelX) && (py >= Layout.topPanelY) &&                 
                (py <= Layout.topPanelY + Layout.panelHeight)) {
                dest = flipped ? pos.getOffPoint0() : pos.getOffPoint1();
            }
            else if ((px >= Layout.panelX) && (py >= Layout.bottomPanelY) &&                 
                    (py <= Layout.bottomPanelY + Layout.panelHeight)) {
                dest = flipped ? pos.getOffPoint1() : pos.getOffPoint0();
            }
            else if ((px >= Layout.middleBarX) && 
                    (px <= Layout.middleBarX + Layout.pointWidth) &&
                    (py >= Layout.topPanelY) &&
                    (py <= Layout.bottomPanelY + Layout.panelHeight)) {
                if (py < py0) {
                    dest = flipped ? pos.getBarPoint0() : pos.getBarPoint1();
                }
                else {
                    dest = flipped ? pos.getBarPoint1() : pos.getBarPoint0();
                }
            } else {
                // Taps on the top or bottom panel rows left of panelX are outside the playing
                // field and the only case that returns false.
                if (py < Layout.topPanelY + Layout.panelHeight || py > Layout.bottomPanelY)
                    return false;

                // When flipped the half is inverted by moving py to the other board edge, and px
                // is passed through getDistance with the screen width before the column
                // arithmetic.
                if (flipped) {
                    py = (py < py0) ? Layout.boardBottom : Layout.boardTop;
                    px = pos.getDistance(px, AppConstants.screenWidth);
                }
                     
                // Columns are counted from five points left of a field's x. With pointWidth 20 and
                // leftFieldX 120, a tap at x 125 in the upper half is column 5, giving point 17;
                // in the lower half it gives 6. The right field gives 18 to 23 above and 5 down to
                // 0 below, and taps right of it give -1.
                if (px <= Layout.leftFieldX + Layout.pointWidth) {
                    if (py < py0) {
                        dest = (px - (Layout.leftFieldX - Layout.pointWidth * 5)) / Layout.pointWidth + 12;
                    } else {
                        dest = 11 - (px - (Layout.leftFieldX - Layout.pointWidth * 5)) / Layout.pointWidth;
                    }
                } else if (px <= Layout.rightFieldX + Layout.pointWidth) {
                    if (py < py0) {
                        dest = (px - (Layout.rightFieldX - Layout.pointWidth * 5)) / Layout.pointWidth + 18;
                    } else {
                        dest = 5 - (px - (Layout.rightFieldX - Layout.pointWidth * 5)) / Layout.pointWidth;
                    }
                } else {
                    dest = -1;
                }
            }
            
            if (dest != -1) {
                Position rules = this.moveController.game.game2.getRules();
                int[] pts = rules.getPoints();
                
                // In state 1 the point must be one the controller can move from. In state 2 a
                // listed destination is chosen directly; for any other point the first listed
                // point is selected and moveChecker runs, and when the tapped point can then be
                // moved from, the state goes back to 1 and it is selected.
                switch (this.moveController.game.game2.getPosition()) {
                case 1:
                    if (this.moveController.canMove(dest,
                                rules)) {
                        select = true;
                    }
                    break;
                case 2:
                    int i;
                    for (i = 0; i < pts.length; i++) {
                        if (pts[i] == dest) {
                            select = true;
                            break;
                        }
                    }
                    
                    // i reaches the list's length only when the loop found no match.
                    if (i == pts.length) {
                        this.moveController.selectPoint(pts[0]);
                        this.moveController.game.moveChecker();
                         
                        if (this.moveController.canMove(dest,
                                rules)) {
                            this.moveController.game.game2.setPosition(1);
                            select = true;
                        }
                    }
                    break;
                }                
            }
        
            if (select) {
                // The dice are highlighted only when a point list exists, since highlightDice
                // reads its first entry.
                if (pos.getPoints() != null)
                    highlightDice(dest);
                moveController.selectPoint(dest);
                handleTurnAction();
            }
        }
        
        // Any tap that gets this far counts as handled, even when nothing was selected.
        return true;
    }
    
    @Override
    protected final void gameUpdate(int elapsedTime)
    {
        // The board repaints only when tick reports a change. Any exception is logged, shown,
        // printed and reported with the table id rather than thrown out of the update loop.
        try {
            if (game.tick(elapsedTime))
                repaint();
        } catch (Exception e) {            
            String text = "gameUpdate Error! " + e.toString(); 
            Log.error(text);
            showMessage(text);
            e.printStackTrace();
            ErrorReporter.report(game.tableInfo.id);
        }
    }

    @Override
    protected final void onStop()
    {
        // close the table menu before leaving the screen
        if (game.tableMenu != null) {
            game.tableMenu.close(0);
        }
        
        super.onStop();
    }
    
    @Override
    public final boolean keyPressed(int key)
    {
        // Without a game state both stay -1, so the state-4 check below cannot match.
        int gs = -1, mid = -1;
        
        if (game.game2 != null)
            gs = game.game2.getPosition();
        if (game.game2 != null)
            mid = game.game2.getMaterial();

        Log.debug("keyPressed: gs = " + gs + " us = " + mid);
        // Key 51 in state 4 disables the move controller and shows a message instead of any other
        // handling.
        if ((gs == 4) && (key == 51)) {
            moveController.disable();
            showMessage(Strings.get("_animcancel"));
        } else
        if (key == 49) {
            // Key 49 toggles auto-roll only when doubling is enabled: it flips the open dialog's
            // check box, or, with no dialog, sends the inverted setting directly.
            if (game.doublingEnabled) {
                if (game.actionDialog != null) {
                    game.actionDialog.setChecked(
                                    !game.actionDialog.isChecked());
                }
                else {
                    Log.debug(">>>>>>>>>> Send AutoRoll request from KeyPressed with value: " + !game.autoRoll);
                    game.sendAutoRoll(!game.autoRoll);
                }
            }
        } else if (key == 55) {
            flipBoard();
        } else if (game.isOwnTurn() && inputEnabled && (mid != 0)) {
            // Each direction has two key codes: 1 or 50, 2 or 52, 5 or 54 and 6 or 56 move in
            // directions 0, 3, 1 and 2, and 8 or 53 acts on the selection. Other keys are ignored,
            // and every key returns true.
            switch (key) {
            case 1:
            case 50:
                moveController.moveChecker(0, -1);
                break;

            case 2:
            case 52:
                moveController.moveChecker(3, -1);
                break;

            case 5:
            case 54:
                moveController.moveChecker(1, -1);
                break;

            case 6:
            case 56:
                moveController.moveChecker(2, -1);
                break;

            case 8:
            case 53:
                handleTurnAction();
                break;
            }
        }

        return true;
    }
    
    /**
     * Returns a new Rect at (-1, -1) that is overwritten for bars, board points and off points;
     * for an index matching none of these it keeps -1 in both.
     */
    final Rect getPointPosition(int p)
    {
        // get the top-right point on-screen for given point no.        
        Rect xy;
        Position pos = (game.game2).getRules();

        xy = new Rect(-1, -1, 0, 0);        
        // Each bar sits in the middle bar one checker height inside the board edge: barPoint0 near
        // the bottom and barPoint1 near the top, swapped when flipped.
        if (p == pos.getBarPoint0()) {
            xy.x = Layout.middleBarX;
            xy.y = flipped ? Layout.boardTop + checkerImage.getHeight() :
                             Layout.boardBottom - checkerImage.getHeight();
        }
        else if (p == pos.getBarPoint1()) {
            xy.x = Layout.middleBarX;
            xy.y = flipped ? Layout.boardBottom - checkerImage.getHeight() : 
                             Layout.boardTop + checkerImage.getHeight();
        }
        else {
            // The half is chosen from the index before mirroring; only x uses the index that
            // evaluateMove(1, p) returns when flipped, and indices above 23 are not mirrored.
            if (p >= 0 && p <= 11)
                xy.y = flipped ? Layout.boardTop : Layout.boardBottom;
            
            if (p >= 12 && p <= 23)
                xy.y = flipped ? Layout.boardBottom : Layout.boardTop;
    
            if (p <= 23)
                if (flipped)
                    p = pos.evaluateMove(1, p);

            // Points 0 to 5 run left from rightFieldX, 6 to 11 left from leftFieldX, 12 to 17
            // right up to leftFieldX and 18 to 23 right up to rightFieldX; with pointWidth 20,
            // points 3 and 20 both land at rightFieldX - 60.
            if (p < 6) { 
                xy.x = Layout.rightFieldX - Layout.pointWidth * p;
            } else if ((p >= 6) && (p <= 11)) { 
                xy.x = Layout.leftFieldX - (p - 6) * Layout.pointWidth;
            } else if ((p >= 12) && (p < 18)) { 
                xy.x = Layout.leftFieldX - (17 - p) * Layout.pointWidth;
            } else if ((p >= 18) && (p <= 23)) {
                xy.x = Layout.rightFieldX - (23 - p) * Layout.pointWidth;
            }
            
            // Off points are placed at rightFieldX in the borne-off rows, and flipping swaps their
            // rows.
            if (p == pos.getOffPoint0()) {
                xy.x = Layout.rightFieldX;
                xy.y = flipped ? Layout.borneOffUpperY : Layout.borneOffLowerY;
            }
            else if (p == pos.getOffPoint1()) {
                xy.x = Layout.rightFieldX;
                xy.y = flipped ? Layout.borneOffLowerY : Layout.borneOffUpperY;
            }
        }
        return xy;
    }
    
    /**
     * Sets each die's state for a move from the first listed point to selPoint: 2 on the dice the
     * move uses and 0 on the others, leaving state 1 alone in most branches. Both ends are first
     * converted with evaluateMove for the side to move, and the dice bar is repainted afterwards.
     */
    final void highlightDice(int selPoint) 
    {
        int dir = -1;
        Log.debug("highlightDice()...");
        Position rules = game.game2.getRules();
        int barPoint1 = rules.getBarPoint1();
        int barPoint0 = rules.getBarPoint0();
    
        if (selPoint <= 23)
            selPoint = rules.evaluateMove(game.game2.getSide(), selPoint);
        
        int posi = rules.evaluateMove(
                            game.game2.getSide(),
                            rules.getPoints()[0]);
        byte[] dice = rules.getMoveLimits();
        byte[] diceState = rules.getDices();
        
        // When either end is beyond point 23 and the start is not a bar, the pips needed come from
        // getChainSum instead of the plain distance.
        if ((selPoint > 23 || posi > 23) && posi != barPoint0 && posi != barPoint1) {
            int rem = game.game2.getRules().getChainSum(posi, selPoint);
            
            // Needing at least the sum of both dice marks both dice, except on doubles needing
            // exactly their sum, which marks only one; 3-5 needing 8 marks both, while 3-3 needing
            // 6 marks the first die not in state 1.
            if (rem >= dice[0] + dice[1]) {
                if (dice[0] == dice[1] && 
                    rem <= dice[0] + dice[1]) {
                    if (diceState[0] != 1) {
                        rules.setDiceState(0, (byte) 2);
                        if (diceState[1] != 1)
                            rules.setDiceState(1, (byte) 0);
                    } else {
                        rules.setDiceState(1, (byte) 2);
                        if (diceState[0] != 1)
                            rules.setDiceState(0, (byte) 0);
                    }
                } else {                            
                    rules.setDiceState(0, (byte) 2);
                    rules.setDiceState(1, (byte) 2);                        
                }

                repaintDiceBar();
                return;
            }
            
            int l = dice.length;
            int diceIdx;
            // The search starts from the smaller die. With dice 5 and 2 and 3 pips needed, die 1
            // is too small, so die 0 gets state 2 and die 1 gets 0, or stays 1 if it was 1.
            if (dice[1] < dice[0]) {
                diceIdx = dice.length - 1;
                l = -1;
            } else {
                dir = 1;
                diceIdx = 0;
            }
    
            for (int i = diceIdx; i != l; i += dir) {
                if ((dice[i] >= rem) &&
                        (diceState[i] != 1)) {
                    rules.setDiceState(i, (byte) 2);
                    rules.setDiceState(i != 0 ? 0 : 1, 
                            (diceState[i == 0 ? 1 : 0] == 1) ? 
                            (byte) 1 : (byte) 0);
    
                    break;
                }
            }
        } else if (posi == selPoint) {
            for (int i = 0; i < dice.length; i++) {
                rules.setDiceState(i, diceState[i] == 1 ? 
                                     (byte) 1 : 
                                     (byte) 0);                
            }
        } else {
            // This is the distance in pips between the first listed point and the selected point.
            // Leaving player 1's bar counts selPoint + 1, so landing on point 4 needs a 5.
            int diffi;
            if (posi == barPoint0) {
                diffi = posi - selPoint; 
            } else if (posi == barPoint1) {
                diffi = selPoint + 1; 
            } else {
                diffi = Math.abs(posi - selPoint);
            }
                        
            // The same rule as the chain case above, applied to the plain pip distance.
            if (diffi >= dice[0] + dice[1]) {
                if (dice[0] == dice[1] && 
                    diffi <= dice[0] + dice[1]) {
                    if (diceState[0] != 1) {
                        rules.setDiceState(0, (byte) 2);
                        if (diceState[1] != 1)
                            rules.setDiceState(1, (byte) 0);
                    } else {
                        rules.setDiceState(1, (byte) 2);
                        if (diceState[0] != 1)
                            rules.setDiceState(0, (byte) 0);
                    }
                } else {                    
                    rules.setDiceState(0, (byte) 2);
                    rules.setDiceState(1, (byte) 2);
                }

                repaintDiceBar();
                return;
            }
    
            // A die equal to the distance gets state 2 and the others 0, keeping state 1; dice 3
            // and 5 with distance 5 mark die 1. On doubles only the matched die is marked, and its
            // partner is cleared when it was at 2, or marked when the matched die was at 1.
            for (int i = 0; i < dice.length; i++) {
                if (dice[i] == diffi) {
                    if (dice[0] == dice[1]) {
                        rules.setDiceState(i, diceState[i] == 1 ? (byte) 1 : (byte) 2);
                        int idx = i == 0 ? 1 : 0;
                        if (diceState[idx] != 1 && diceState[idx] == 2) {
                            rules.setDiceState(idx, (byte) 0);
                            break;
                        }
                        if (diceState[i] == 1) {
                            rules.setDiceState(idx, (byte) 2);
                        }
                        break;
                    }
    
                    rules.setDiceState(i, diceState[i] == 1 ? (byte) 1 : (byte) 2);
                } else {
                    rules.setDiceState(i,
                            diceState[i] == 1 ? 
                            (byte) 1 : 
                            (byte) 0);
                }
            }
        }

        repaintDiceBar();
    }
    
    /**
     * Player 0's panel is the bottom one and player 1's the top one, swapped when flipped; flipped
     * player 0 maps to 1 and gets topPanelY.
     */
    public final ClipRect getPointBounds(int playerIdx)
    {
        int ppy = (flipped ? (1 - playerIdx) : playerIdx) == 0 ? 
                   Layout.bottomPanelY : Layout.topPanelY;
        return new ClipRect(Layout.frameX, ppy, Layout.panelWidth, Layout.panelHeight);
    }
    
    final void flipBoard()
    {
        // Dice positions depend on the flag, so they are recomputed before the repaint; the
        // current point is then selected again after the flag has changed.
        flipped = !flipped;
        updateDicePositions();
        moveController.selectPoint(moveController.selectedPoint);
        repaint();
    }
    
    /**
     * Keeps the previous positions when there is no game state.
     */
    public final void updateDicePositions()
    {
        if (game.game2 != null) {
            switch (game.game2.getPosition()) {
            // In states 6 and 7 the dice are split: die 1 in the left field and die 0 in the right
            // field, each offset within a six-point-wide area.
            case 6:
            case 7:
                dicePositions[1] = Layout.leftFieldX + dieSize - 
                                   Layout.pointWidth * 6;
                dicePositions[1] += Geometry.center(Layout.pointWidth * 6, Layout.diceBarHeight);
                dicePositions[0] = Layout.rightFieldX + dieSize - 
                                   Layout.pointWidth * 6;
                dicePositions[0] += Geometry.center(Layout.pointWidth * 6, Layout.diceBarHeight);
                break;
            default:
                // Otherwise both dice share one field: the left field when flipped matches side 0,
                // else the right field. Die 0 sits one dice-bar height left of the field's base
                // minus diceMargin, and die 1 one and a half heights further left; with height 20,
                // die 1 starts 30 pixels left of die 0.
                if (flipped == (game.game2.getSide() == 0)) {
                    dicePositions[1] = Layout.leftFieldX + dieSize - 
                                       Layout.diceMargin -
                                       Layout.diceBarHeight * 2 -
                                       (Layout.diceBarHeight >> 1); 
                    dicePositions[0] = Layout.leftFieldX + dieSize - 
                                       Layout.diceMargin -
                                       Layout.diceBarHeight;
                } else {
                    dicePositions[1] = Layout.rightFieldX + dieSize -
                                       Layout.diceMargin -
                                       Layout.diceBarHeight * 2 -
                                       (Layout.diceBarHeight >> 1); 
                    dicePositions[0] = Layout.rightFieldX + dieSize -
                                       Layout.diceMargin -
                                       Layout.diceBarHeight;
                }
                break;
            }
        }
    }
    
    final void updateStatusText()
    {
        String text = "";
        
        // A restricted client gets only the restricted title; otherwise the title is built from
        // the table, the tournament or balance, the match score and the limit.
        if (ClientLock.isRestricted()) {
            text = Strings.get(AppConstants.restrictedTitleKey());
        } else {        
            CurrencyType cCode = game.tableInfo.currency;            
            Integer matches = SessionParams.intParam(cCode, "matches");
            // The table name is shown only when the currency has no positive matches parameter.
            if ((matches == null) || (matches.intValue() <= 0))
                text = text + Strings.get("_table ") + game.tableInfo.name + "  ";
            
            TournamentData match = game.getTournamentData();
            // Outside a tournament the balance is shown, only when a currency name and a balance
            // both exist; inside one the tournament's name is shown instead.
            if (match == null) {
                Integer money = SessionParams.getBalance(cCode);

                if ((game.currencyName.length() > 0) && (money != null))
                    text = text + game.currencyName + ": " + 
                            SessionParams.getBalance(cCode) + " ";
            } else {
                TournamentPayload td = match.payload;
                text = text + td.name + " ";
            }
    
            if ((matches != null) && (matches.intValue() > 0)) {
                int matchNum = matches.intValue();
                // The score is added only when both seats have names, using the last value of each
                // score list.
                if (game.matchScore != null) {
                    Seat placeBlack = game.getPlaceById(game.matchScore.place1.intValue());
                    Seat placeWhite = game.getPlaceById(game.matchScore.place2.intValue());
                    if ((placeBlack.name.length() > 0) && 
                        (placeWhite.name.length() > 0)) {
                        int scoreBlack = BackgammonGameLogic.lastValue(game.matchScore.scores1);
                        int scoreWhite = BackgammonGameLogic.lastValue(game.matchScore.scores2);
            
                        text = text + placeBlack.name + "-" + 
                               placeWhite.name + ": " + 
                               scoreBlack + "-" + scoreWhite;
                    }
                }
                
                // The match target is added only outside a tournament; without matches the
                // currency's limit is shown when one is set.
                if (match == null) {
                    text = text + " (" + Strings.get("_to") + " " + matchNum + ")";
                }
            } else {
                if (SessionParams.getLimit(cCode) != null)
                    text = text + "(" + Strings.get("_limit") + ": " + SessionParams.getLimit(cCode) + ")";
            }
        }
        
        statusText = text;
        // Only the title strip above the top panel is repainted.
        repaintArea(0, 0, AppConstants.screenWidth, Layout.topPanelY);        
    }

    
    public final void repaintDiceBar()
    {
        // Positions are recomputed first so the partial repaint draws the dice at their current
        // places.
        updateDicePositions();
        repaintArea(0, Layout.diceBarY, AppConstants.screenWidth, Layout.diceBarHeight);        
    }
}
