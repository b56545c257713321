/*
 * Keeps the board cursor for a backgammon table. selectedPoint is the point under the cursor, and
 * from/to are its screen rects. Each change repaints the old and new areas through the table
 * screen, sized by the cursor TileSet's coordinates. moveChecker either chooses the next point in
 * a direction according to the game position or advances an animation started by startAnimation.
 * Animation runs only while enabled is set; disable drops it, and activate/deactivate toggle
 * hidden. Checker counts and listed points come from game.game2.getRules(). The from rect must be
 * set, for example by selectPoint, before moveChecker or startAnimation runs.
 */
package app.tournament;

/**
 * Moves the board cursor between points and animates it.
 */
public final class MoveController
{
    /** Direction of the last cursor move. */
    protected int moveMode;

    /** Backgammon game instance. */
    BackgammonGameLogic game;

    /**
     * The point selected before the latest direction move.
     */
    public int lastPoint;

    /**
     * The point under the cursor; each direction search starts from it.
     */
    public int selectedPoint;

    /**
     * The result of the last direction search, which then becomes selectedPoint.
     */
    public int targetPoint;

    /**
     * Set by deactivate and cleared by activate.
     */
    boolean hidden = false;

    /** Animations helper. */
    boolean enabled = false;

    /**
     * Screen rect of the target point; after a direction move, from is set to the same rect.
     */
    public Rect to;

    /** Current cursor position. */
    public Rect from;

    /**
     * Its getX() and getY() go with from.x and from.y into every repaintArea call here, so it must
     * be set before any repaint.
     */
    public TileSet cursor = null;

    /**
     * Horizontal animator, non-null while a move animation runs; animY runs alongside it, and both
     * are cleared together.
     */
    ColorGradient animX = null;

    private ColorGradient animY = null;

    public MoveController(BackgammonGameLogic game) {
        super();
        this.game = game;
    }

    /**
     * Finds the nearest point of the other half of the board that holds
     * checkers of the given side.
     *
     * @return the found point, or <code>pointID</code> if there is none
     */
    private int findLegalPoint(int pointID, final int side)
    {
        int position = 0;
        int direction = -1;
        final Position rules = game.game2.getRules();
        int endIt;

        // Chooses the scan. Points 0–5 scan from 23 down to 12, 6–11 scan from 12 up to 23, 12–17
        // scan from 11 down to 0, and any other value scans from 0 up to 11.
        if (pointID >= 0 && pointID <= 11) {
            if (pointID >= 0 && pointID <= 5) {
                endIt = 12;
                position = 23;
            } else {
                direction = 1;
                position = 12;
                endIt = 23;
            }
        } else if (pointID >= 12 && pointID <= 23 && pointID >= 12 && pointID <= 17) {
            endIt = 0;
            position = 11;
        } else {
            direction = 1;
            endIt = 11;
        }

        // Search next closest available field
        for (; position != endIt + direction && Position.getCountForOwner(rules.getCheckers(), position, side) == 0; position += direction) {
        }

        // The scan stops one step past endIt when no point holds the side's checkers, and then
        // pointID is returned unchanged. Example: from 3, with the side's checkers on 20 and 15,
        // the scan from 23 stops at 20.
        if (direction == 1) {
            if (position <= endIt) {
                pointID = position;
            }
        } else if (position >= endIt) {
            pointID = position;
        }

        return pointID;
    }


    /**
     * Returns the first value, in getPoints() order, within minX..maxX inclusive, or -1 when none
     * lies in range.
     */
    private int findPointInRange(final int minX, final int maxX)
    {

        int result;
        final int[] currentPoints = game.game2.getRules().getPoints();

        for (int i = 0; i < currentPoints.length; i++) {
            if (currentPoints[i] >= minX && currentPoints[i] <= maxX) {
                result = currentPoints[i];
                return result;
            }
        }
        return -1;
    }

   /**
    * True when pointId appears in getPoints().
    */
   private boolean isPointOccupied(final int pointId)
    {

        final int[] currentPoints = game.game2.getRules().getPoints();
        boolean result = false;
        for (int i = 0; i < currentPoints.length; i++) {
            if ( currentPoints[i] == pointId ) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the base screen rect for pointID, moved along the point by the number of checkers on
     * it so the cursor sits at the end of the stack.
     */
    private Rect computeTarget(final int pointID)
    {
        int countDif = 0;
        final GameCanvas canvas = (GameCanvas)game.tableScreen;
        final Rect pos = canvas.getPointPosition(pointID);

        final Position cPoint = game.game2.getRules();

        final int cnt = Position.getCount(cPoint.getCheckers(), pointID);
        // valueBase starts at 1 and grows until twice the stack height fits. Example: checker
        // width 20, 4 checkers, freeHeight 160: (20-4)*5*2 = 160 is the first value not above 160,
        // so valueBase is 4 and each checker step is 16.
        final int freeHeight = Layout.boardHeight - Layout.topMargin - GameCanvas.checkerImage.getWidth();
        int valueBase = 0;
        // shrink the checker step until the whole stack fits on the board
        do {
            ++valueBase;
        } while (freeHeight < (GameCanvas.checkerImage.getWidth() - valueBase) * (cnt + 1) << 1);

        // Positions 2, 3 and 4 place the cursor one checker further out than other positions,
        // which subtract one from the count. Example: 3 checkers at step 16 give an offset of 48
        // in position 2 and 32 in position 1.
        switch (game.game2.getPosition()) {
            case 2:
            case 3:
            case 4:
                break;
            default:
                countDif = -1;
                break;
        }
        int realPointId = pointID;
        // Flipping mirrors points 0-23 as 23-p and swaps getBarPoint0() with getBarPoint1().
        if (canvas.flipped) {
            // Mirrors points 0–23 as 23-p and swaps the two bar points, so the rows below follow
            // the screen layout.
            if (pointID >= 0 && pointID <= 23) {
                realPointId = 23 - pointID;
            } else if (pointID == cPoint.getBarPoint0()) {
                realPointId = cPoint.getBarPoint1();
            } else if (pointID == cPoint.getBarPoint1()) {
                realPointId = cPoint.getBarPoint0();
            }
        }
        // The bottom row (0–11 and barPoint0) moves the rect up and the top row (12–23 and
        // barPoint1) moves it down. Any other id, such as an off point, keeps the base position.
        if((realPointId >= 0 && realPointId <= 11) || realPointId == cPoint.getBarPoint0()){
            // bottom points
            pos.y -= (cnt + countDif) * (GameCanvas.checkerImage.getWidth() - valueBase);
        }
        if((realPointId  >= 12 && realPointId <= 23) || realPointId == cPoint.getBarPoint1()){
            // top points
            pos.y += (GameCanvas.checkerImage.getWidth() - valueBase) * (countDif + cnt);
        }

        return pos;
    }

    /**
     * Marks the cursor hidden and repaints its last area; there is no repaint before a first
     * position exists.
     */
    public final void deactivate()
    {
        hidden = true;
        if(from != null)
        game.tableScreen.repaintArea(from.x, from.y, cursor.getX(), cursor.getY());
    }

    /**
     * Repaints the old area, recomputes from for the new point, then repaints there.
     */
    public final void selectPoint(final int point)
    {
        selectedPoint = point;
        if(from != null)
        game.tableScreen.repaintArea(from.x, from.y, cursor.getX(), cursor.getY());
        this.from = computeTarget(point);
        game.tableScreen.repaintArea(from.x, from.y, cursor.getX(), cursor.getY());
    }

    /**
     * Animates only when animX is set and the position is 4, or 2 while auto-moving. Otherwise it
     * moves the cursor in the given direction, and -1 means no move.
     */
    final void moveChecker(final int direction, final int okmode)
    {
        // Needs from set, because the old cursor area is repainted first in both branches.
        game.tableScreen.repaintArea(from.x, from.y, cursor.getX(), cursor.getY());


        final GameStateBase parent = game.game2;
        final GameCanvas prnt =  (GameCanvas)game.tableScreen;

        if ( ( (parent.getPosition() != 4) &&
        ((parent.getPosition() != 2) || !game.isAutoMoving()) ) || animX == null ) {
            if (direction != (-1)) {
                this.moveMode = direction;
                final int selected = this.selectedPoint;

                final Position pp = parent.getRules();

                final int offPoint1 = pp.getOffPoint1();
                // tmpValue starts as offPoint1, so an inner break without assignment targets the
                // offPoint1 point.
                int tmpValue = offPoint1;
                final int offPoint0 = pp.getOffPoint0();
                final int barPoint1 = pp.getBarPoint1();
                final int barPoint0 = pp.getBarPoint0();
                final byte side = parent.getSide();

                // Leaving through break resolved keeps tmpValue. Leaving through break noTarget,
                // or falling out of the switch, resets tmpValue to selected.
                resolved:
                {
                    noTarget:
                    switch (parent.getPosition()) {
                        // Position 1 moves only between points that hold the side's checkers. In
                        // the top half, modes 0 and 2 jump across the board, 1 takes the next such
                        // point and 3 the previous one.
                        case 1:
                            if (selected >= 12 && selected <= 23) {
                                switch (moveMode) {
                                    case 0:
                                    case 2:
                                        tmpValue = findLegalPoint(selected, side);
                                        break;
                                    case 1:
                                        tmpValue = pp.findNextPointWith(prnt.flipped, selected, side);
                                        break;
                                    case 3:
                                        tmpValue = pp.findPreviousPointWith(prnt.flipped, selected, side);
                                        break;
                                    default:
                                        break noTarget;
                                }
                                break resolved;
                            }
                            // The bottom half mirrors the top half: 1 takes the previous point and
                            // 3 the next. Any other selected value, such as a bar or off point,
                            // stays put.
                            if (selected <= 11) {
                                switch (moveMode) {
                                    case 0:
                                    case 2:
                                        tmpValue = findLegalPoint(selected, side);
                                        break resolved;
                                    case 1:
                                        tmpValue = pp.findPreviousPointWith(prnt.flipped, selected, side);
                                        break resolved;
                                    case 3:
                                        tmpValue = pp.findNextPointWith(prnt.flipped, selected, side);
                                        break resolved;
                                    default:
                                        break;
                                }
                            }
                            break;

                        // Position 2 visits any point. The special points barPoint0, barPoint1,
                        // offPoint0 and offPoint1 each jump into a fixed range.
                        case 2:
                            // From the top half, mode 0 targets offPoint1 when the board is
                            // unflipped, side is 1 and offPoint1 is listed; mode 2 does the same
                            // when flipped. Otherwise mode 2 jumps to the first listed point in
                            // 0–11, or else to the previous free point.
                            if (selected >= 12 && selected <= 23) {
                                switch (moveMode) {
                                    case 0:
                                        if (!prnt.flipped && side == 1 && isPointOccupied(offPoint1)) {
                                            break;
                                        }
                                        tmpValue = pp.findNextFreePoint(false, selected);
                                        break;
                                    case 1:
                                        tmpValue = pp.findNextFreePoint(prnt.flipped, selected);
                                        break;
                                    case 2:
                                        if (prnt.flipped && side == 1 && isPointOccupied(offPoint1)) {
                                            break;
                                        }
                                        tmpValue = findPointInRange(0, 11);
                                        if (tmpValue == -1) {
                                            tmpValue = pp.findPreviousFreePoint(false, selected);
                                        }
                                        break;
                                    case 3:
                                        tmpValue = pp.findPreviousFreePoint(prnt.flipped, selected);
                                        break;
                                    default:
                                        break noTarget;
                                }
                                break resolved;
                            }
                            // From barPoint0 any of the four modes jumps to the first listed point
                            // in 18–23; from barPoint1 it jumps to one in 0–5.
                            if (selected == barPoint0) {
                                switch (moveMode) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                        tmpValue = findPointInRange(18, 23);
                                        break resolved;
                                    default:
                                        break;
                                }
                                break;
                            }
                            if (selected == barPoint1) {
                                switch (moveMode) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                        tmpValue = findPointInRange(0, 5);
                                        break resolved;
                                    default:
                                        break;
                                }
                                break;
                            }
                            // From the bottom half, mode 0 targets offPoint0 when flipped, side is
                            // 0 and offPoint0 is listed; mode 2 does the same when unflipped.
                            // Otherwise mode 0 jumps to the first listed point in 12–23, or else
                            // to the previous free point.
                            if (selected <= 11 && selected >= 0) {
                                switch (moveMode) {
                                    case 0:
                                        if (prnt.flipped && side == 0 && isPointOccupied(offPoint0)) {
                                            tmpValue = offPoint0;
                                            break;
                                        }
                                        tmpValue = findPointInRange(12, 23);
                                        if (tmpValue == -1) {
                                            tmpValue = pp.findPreviousFreePoint(false, selected);
                                        }
                                        break;
                                    case 1:
                                        tmpValue = pp.findPreviousFreePoint(prnt.flipped, selected);
                                        break;
                                    case 2:
                                        if (!prnt.flipped && side == 0 && isPointOccupied(offPoint0)) {
                                            tmpValue = offPoint0;
                                            break;
                                        }
                                        tmpValue = pp.findNextFreePoint(false, selected);
                                        break;
                                    case 3:
                                        tmpValue = pp.findNextFreePoint(prnt.flipped, selected);
                                        break;
                                    default:
                                        break noTarget;
                                }
                                break resolved;
                            }
                            // From an off point any mode jumps back onto the board: offPoint0 goes
                            // to 0–11 and offPoint1 to 12–23.
                            if (selected == offPoint0) {
                                switch (moveMode) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                        tmpValue = findPointInRange(0, 11);
                                        break resolved;
                                    default:
                                        break;
                                }
                                break;
                            }
                            if (selected == offPoint1) {
                                switch (moveMode) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                        tmpValue = findPointInRange(12, 23);
                                        break resolved;
                                    default:
                                        break;
                                }
                            }
                            break;

                        // Position 6 keeps the cursor on the selected point.
                        case 6:
                            tmpValue = selected;
                            break resolved;

                        default:
                            break;
                    }
                    // no target in this direction: stay on the selected point
                    tmpValue = selected;
                }

                this.targetPoint = tmpValue;

                // Only position 2 passes the target to the canvas's highlightDice.
                if (parent.getPosition() == 2) {
                    prnt.highlightDice(targetPoint);
                }
                // from and to get the same rect, so the cursor jumps without animating, and
                // lastPoint keeps the previous selection.
                this.to = computeTarget(targetPoint);
                this.from = to;

                game.tableScreen.repaintArea(from.x, from.y, cursor.getX(), cursor.getY());
                this.lastPoint = selectedPoint;
                this.selectedPoint = targetPoint;
            }
        }
        else {
            // Animated branch: the cursor is drawn at the animators' current values.
            to = new Rect(animX.getValue(), animY.getValue(), 0, 0);
            this.from = to;
            // Then both animators are stepped with okmode. The non-short-circuit & runs both
            // updates on every call, so an axis that has finished does not stop the other.
            game.tableScreen.repaintArea(from.x, from.y, cursor.getX(), cursor.getY());
            // both coordinates have stopped changing: stop animation
            if (!animX.update(okmode) & !animY.update(okmode)) {
                animX = null;
                animY = null;
            }
        }
    }

    /**
     * When countOnBar is positive, only point side+getBarPoint0() may move. Otherwise
     * offPoint0, offPoint1 and points without own checkers are refused.
     */
    final boolean canMove(final int pointID, final Position p)
    {
        boolean result = true;
        final byte side = game.game2.getSide();

        // The bar count is taken for the side of game2, while the checkers come from the position
        // passed in.
        final int mustbe = p.countOnBar(p.getCheckers(), side);
        // Example: side 1 with checkers on the bar may move only from barPoint0 + 1.
        if (mustbe > 0)  {
            if (pointID != side
                    +
                    p.getBarPoint0()) {
                result = false;
            }
        } else if (pointID
                ==
                p.getOffPoint0()) {
            result = false;
        } else if (pointID
                ==
                p.getOffPoint1()) {
            result = false;
        } else if (Position.getCountForOwner(p.getCheckers(), pointID, side) <= 0) {
            result = false; // skip not my field
        }
        return result;
    }

    /**
     * Clears hidden and repaints the cursor area once a position exists.
     */
    final void activate()
    {
       hidden = false;
       if(from != null)
        game.tableScreen.repaintArea(from.x, from.y, cursor.getX(), cursor.getY());
    }

    /**
     * Does nothing while enabled is false; otherwise it animates from the current from rect to the
     * rect of pID.
     */
    final void startAnimation(final int pID)
    {
        if ( enabled ) {
            final Rect to = computeTarget(pID);
            final int dx = to.x - from.x;
            final int dy = to.y - from.y;
            final int dist = Geometry.sqrt(Geometry.square(dx) + Geometry.square(dy));
            // Duration scales with distance against the screen diagonal: 300 pixels on a 600-pixel
            // diagonal gives 800 * 300 / 600 = 400.
            final int time = dist * 800 / ClientLock.getDiagonal();
            animX = new ColorGradient();
            animX.start(2, from.x, to.x, time);
            animY = new ColorGradient();
            animY.start(2, from.y, to.y, time);
        }
    }

    /**
     * Stops new animations and drops any running one, so moveChecker takes the direction branch
     * again.
     */
    final void disable()
    {
        enabled = false;
         animX = null;
         animY = null;
    }
}
