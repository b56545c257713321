/*
 * Builds and shows the end-of-game dialog for a backgammon game, all from within the constructor.
 * The dialog has a headline telling how the game ended and a two-column table of winner and loser
 * with points. For a match it adds the per-game score history; when the local player won it adds a
 * money or rating line; and it adds a rating summary for both players. Winner, loser, score type,
 * timed-out player and money or rating amounts all come from the BackgammonGameLogic controller.
 * onGameEvent turns events 7 and 8 into commands. onClose marks the controller's queue ready and
 * clears its tableMenu.
 */
package app.tournament;

public final class GameResultWindow extends ActionHandler
{
    /**
     * Match scores per player, or null for a single game. When set, the code expects at least two
     * entries whose matchScores arrays are non-empty and at least as long as the first entry's.
     */
    private PlayerResult[] playerResults;
    private BackgammonGameLogic controller;
    private GameStateBase match;

    /**
     * Builds the game result dialog.
     *
     * @param width dialog width
     * @param height dialog height
     * @param game finished game
     * @param result how the game ended ("ordinary", "giveup" or "timeout")
     * @param playerScores match scores, or null for a single game
     */
    protected GameResultWindow(final int width, final int height, final BackgammonGameLogic game, final String result, final PlayerResult[] playerScores)
    {
        super(width, height, "");
        this.controller = game;
        this.match = game.game2;
        this.playerResults = playerScores;

        TextItem item;

        font = ResourceLoader.getFont(FontIds.SMALL);
        Layout.setSoftKey(-12);

        final MessageList messageList = new MessageList();

        final int bgColor1 = 0x4882A4;
        final int bgColor2 = 0x103958;
        String ygpMes = "";
        String playerScoringMode = "";
        AbstractTable.logGameMessage("result = " + controller.match);
        if (controller.tableInfo != null) {
            playerScoringMode = SessionParams.getScoringMode(controller.tableInfo.currency);
        }
        // match.first() is taken as the winner and second() as the loser for every text and table
        // below.
        Piece winner   = (Piece) controller.match.first();
        Piece loser   = (Piece) controller.match.second();
        // Score 2 adds a gammon suffix and 3 a backgammon suffix, and any other value adds none;
        // for a single game this score also sets the winner's points.
        int typeRes = ((MoveResult) controller.match).getScore();
        String mesRes = "";
        switch (typeRes) {
            case 2:
                mesRes = " _wgammon";
                break;
            case 3:
                mesRes = " _wbackgammon";
                break;
            default:
                mesRes = "";
        }

        // A null or "ordinary" result gives the winner message, while "giveup" and "timeout" name
        // the loser; any other string leaves the headline empty.
        if (result != null && !result.equals("ordinary")) {
            if (result.equals("giveup")) {
                ygpMes = "\n_gameover!\n" + loser.name + " _capit" + mesRes + "!";
            } else if (result.equals("timeout")) {

                String tmpS = "\n_timeexp ";
                // Takes the name from the first gameResults entry whose result is "loose"; if
                // there is none, the line holds only the time-expired key.
                for (int i = 0; i < controller.gameResults.length; i++) {

                    if (controller.gameResults[i].result.equals("loose")) {
                        tmpS = "\n_timeexp " + controller.gameResults[i].playerName;
                        break;
                    } else {
                        tmpS = "\n_timeexp ";
                    }
                }
                ygpMes = tmpS +  "\n" + loser.name + " _loose " + mesRes;
            }

        } else {
            ygpMes = "\n_gameover!\n" + winner.name + " _won" + mesRes + "!";
        }


        item = new TextItem(ygpMes);

        item.setAlignment(3);
        item.setPainter(font);
        messageList.addItem(item);

        // Two rows: row 0 holds the names, with the winner in column 0 and the loser in column 1,
        // and row 1 holds their points.
        TextTable messageTable = createBoard(2);

        addLine(messageTable, winner.name, font, 0, 0, bgColor2);
        addLine(messageTable, loser.name, font, 1, 0, bgColor2);

        int points = 0;
		int matchPointPlayer = 0;
		int playerMatchPoints = 0;

        if (playerResults != null)
		{
			// The winner's index is found by matching the first entry's playerName; if it does not
			// match, entry 1 is taken as the winner.
			matchPointPlayer = winner.name.equals(playerResults[0].playerName) ? 0 : 1;
			// The last element of each matchScores array is shown. Example: winner {1, 3} and
			// loser {2, 2} display 3 and 2.
			int lastItem = playerResults[matchPointPlayer].matchScores.length;

			playerMatchPoints = playerResults[matchPointPlayer].matchScores[lastItem-1];
			points = playerResults[(1 - matchPointPlayer)].matchScores[lastItem-1];

			String mesResult = winner.name + " _winmatch" + " _winmatchscore" + " ";

			// board message
			mesResult = new String(new StringBuffer().append(mesResult).append(playerMatchPoints).append(" - ").append(points).append("\n").toString());
			mesResult = Strings.get(mesResult);
			controller.tableScreen.showMessage(mesResult);
		}
		else
		{
			// For a single game the winner gets score type times cube value, and the loser stays
			// at 0. Example: a gammon (2) on cube 4 gives 8.
			playerMatchPoints = typeRes * match.cubeValue();
		}


		addLine(messageTable, String.valueOf(playerMatchPoints), font, 0, 1, bgColor1);
		addLine(messageTable, String.valueOf(points), font, 1, 1, bgColor1);
		messageList.addItem(messageTable);


		if (playerResults != null)
		{
            String mesResult = winner.name + " _winmatch" +"!\n" ;
            item = new TextItem(mesResult);
			item.setAlignment(3);
			item.setPainter(font);
			messageList.addItem(item);
		}




        // The personal result line is added only when the winner's name equals turnPlayer's name,
        // ignoring case.
        if ( ( controller.turnPlayer != null ) && winner.name.equalsIgnoreCase(controller.turnPlayer.name) )
		{
			String resultMessage = "";

			// In "jm" and "chips" modes, winAmount[0] is the amount and winAmount[1] is a rake,
			// shown only when non-zero. Example: {90, 10} reads "_yourwin: 90 <currency> (_rake:
			// 10)".
			if (playerScoringMode.equals("jm") || playerScoringMode.equals("chips"))
			{
				resultMessage += "_yourwin: ";

				int[] winAmount = controller.getPlayerMoneyResults(winner);
				String tmpStr = "";
				if (winAmount[1] != 0)
				{
					tmpStr = " (_rake: " + winAmount[1] + ")";
				}
				else
				{
					tmpStr += " ";
				}
				resultMessage = resultMessage + winAmount[0] + " " + controller.currencyName + tmpStr;
			}
			else if (playerScoringMode.equals("rating"))
			{
				// Rating mode shows the value and its change, with + only for positive changes.
				// Example: {1520, 12} reads "1520(+12)" and {1500, -8} reads "1500(-8)". Any other
				// mode still adds an empty line.
				final int[] ratingInc = controller.getPlayerRatingResults(winner);
				resultMessage = resultMessage + String.valueOf(ratingInc[0]) + "(" ;
				resultMessage += (ratingInc[1] > 0 ? "+" : "");
				resultMessage += String.valueOf(ratingInc[1]) + ")";
			}

			TextItem messageItem = new TextItem(resultMessage);
			messageItem.setAlignment(3);
			messageItem.setPainter(font);
			messageList.addItem(messageItem);
		}

        // Match games append the per-game score table; single games get a bottom margin of 15
        // instead.
        if (playerResults != null) {
            // this is the match game - add score table too
            messageList.addItem(buildScoreBoard(matchPointPlayer));
        } else {
            messageList.setMargins(0, 0, 0, 15);
        }

        // The rating summary is added only when both players' rating results are non-null.
        final int[] ratingMe = controller.getPlayerRatingResults(winner);
        final int[] ratingEnemy = controller.getPlayerRatingResults(loser);

        if ( ratingMe != null && ratingEnemy != null ) {
            final StringBuffer ratingInfoMessage =
                    new StringBuffer()
                            .append( new StringBuffer("\n").append(winner.name).append(": R: ").toString() )
                            .append( new StringBuffer()
                                    .append( String.valueOf(ratingMe[0]) ).append("(")
                                    .append( ratingMe[1] > 0 ? "+" : "" ).append( String.valueOf(ratingMe[1]) )
                                    .append(")\n").toString() )
                            .append( new StringBuffer().append(loser.name).append(": R: ")
                                    .append( String.valueOf(ratingEnemy[0]) ).append("(")
                                    .append( ratingEnemy[1] > 0 ? "+" : "" ).append( String.valueOf(ratingEnemy[1]))
                                    .append(")").toString() );

            final TextItem ratingItem = new TextItem(ratingInfoMessage.toString());
            ratingItem.setAlignment(3);
            ratingItem.setPainter(font);
            messageList.addItem(ratingItem);
        }

        // The dialog lays itself out and shows itself at the end of construction.
        addPanel(messageList, titleImage, 2306, -12, true);
        relayout();
        showWindow();
     }

    /**
     * Puts one text cell at the given column and row, with a background color that overrides the
     * table background for that cell.
     */
    private static void addLine(TextTable table, String text, Painter painter, int col, int row, final int bgColor)
    {
        TextCell cell = new TextCell(text);
        cell.setAlignment(3);

        cell.setPainter(painter);
        table.setCell(cell, col, row);
        // individual cell background
        table.setCellColor(col, row, bgColor);
    }

    /**
     * Builds one row of names plus one row per game, with p1 in column 0 so the winner stays on
     * the left as in the summary table. Game rows alternate colors starting with 0x225D7E on row
     * 1, then 0x4882A4 on row 2.
     */
    private Frame buildScoreBoard(int p1)
    {
        int p2 = 1 - p1;
        int countRaw;

        // The row count comes from playerResults[0] and is used for both players.
        TextTable scoreTable = createBoard(playerResults[0].matchScores.length + 1);
        addLine(scoreTable, playerResults[p1].playerName, font, 0, 0, 0x103958);
        addLine(scoreTable, playerResults[p2].playerName, font, 1, 0, 0x103958);

        countRaw = 0;

        for (int i = 0; i < playerResults[0].matchScores.length; i++) {
            countRaw++;
            int bColor;

            if (countRaw % 2 == 0)
            {
                bColor = 0x4882A4;
            }
            else
            {
                bColor = 0x225D7E;
            }

            addLine(scoreTable, String.valueOf(playerResults[p1].matchScores[i]), font, 0, countRaw, bColor);
            addLine(scoreTable, String.valueOf(playerResults[p2].matchScores[i]), font, 1, countRaw, bColor);
        }
        return scoreTable;
    }

    /**
     * Every table here has two columns with width values -50 and -200, rows two font lines high,
     * and no header.
     */
    private TextTable createBoard(final int rowCount)
    {
        final int widths[] = new int [2];
        final int heights[] = new int [rowCount];
        widths[0] = -50;
        widths[1] = -200;

        for (int i = 0; i < heights.length; i++) {
            heights[i] = font.getLineHeight() * 2;
        }

        TextTable table = new TextTable(widths, heights);
        table.setBordered(true);
        table.background = 0x103958;

        table.setHeaderVisible(false);
        // The table takes 80% of the client width: a 480-pixel-wide client gives 384.
        table.setWidth(ClientLock.getWidth() * 80 / 100);
        table.setAlignment(3);
        table.setMargins(0, 15, 0, 15);
        return table;
    }

    @Override
    public final void onGameEvent(int gameEvent, final Frame source, final Frame foreground)
    {
        // Event 7 becomes command 10001 and event 8 becomes command 10002; other events are
        // ignored.
        switch (gameEvent) {
            case 7:
                sendCommand(10001);
                break;
            case 8:
                sendCommand(10002);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onTimer(final int oTimer)
    {
    }

    /**
     * Result dialog handler.
     */
    @Override
    protected final void onClose()
    {
        // Closing lets the controller resume its queued work and drops its reference to the table
        // menu.
        controller.setQueueReady(true);
        controller.tableMenu = null;
    }
}
