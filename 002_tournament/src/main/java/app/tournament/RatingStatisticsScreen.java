/*
 * Shows a tournament's rating in two tabs: a rating table with place, player and avatar, points
 * and coins, and a table of rating points per prize place. Each tab's data is requested from the
 * server the first time that tab is current, either when the screen is shown or on event 12. The
 * sentTabZero and sentTabOne flags make sure each request is sent at most once. Responses arrive
 * through onRating and onPrizePoints, which rebuild the table body under the client lock while
 * keeping header row 0. Event 8 closes the window.
 */
package app.tournament;

public final class RatingStatisticsScreen extends ActionHandler implements RatingRequestListener, PrizePointsRequestListener
{
	private Grid layout;
	private Event title;
	private TabPane tabs;

	private Grid ratingLayout;
	private TextLabel ratingHeader;
	private GridTable ratingTable;

	private Grid pointsLayout;
	private GridTable pointsTable;

	/**
	 * Taken once at construction and used for both server requests.
	 */
	private long tournamentId;

	/**
	 * These flags are never reset, so a request that fails or is rejected is not sent again by
	 * this screen instance.
	 */
	private boolean sentTabZero = false;
	private boolean sentTabOne = false;

	public RatingStatisticsScreen(final TournamentData tournamentState)
	{
		tournamentId = TournamentUtil.getTournamentId(tournamentState);
		Layout.setSoftKey(-14);

		setPainter(ResourceLoader.getFont(FontIds.DEFAULT));

		layout = new Grid(new int[] { -200 }, new int[] { -201, -200 });
		layout.stretchable = false;
		layout.setFilled(true);
		layout.setCellInset(0, 0, Constants.TITLE_INSET);

		title = PopupScreen.createTitle(new String[]
		{
			TournamentUtil.getTitle(tournamentState)
		}, tournamentState.payload.gameKindId.intValue());
		layout.setCell(title, 0, 0);

		tabs = new TabPane();
		tabs.setFilled(true);

		ratingLayout = new Grid(new int[] { -200 }, new int[] { -201, -201 });
		// This single label instance is placed in both tab layouts.
		ratingHeader = new BoldLabel(tournamentState.payload.name);
		ratingHeader.setPainter(font);
		ratingHeader.textColor = Resources.ACCENT_COLOR;
		ratingHeader.setAlignment(3);

		ratingLayout.setCell(ratingHeader, 0, 0);
		ratingLayout.setCellInset(0, 0, 0);

		ratingTable = new GridTable(new int[] { -201, -200, -201, -201 }, new int[] { -201 });
		ratingTable.initStyle();
		register(ratingTable);
		ratingTable.setAutoResize(true);
		// Rows are one and a half times the font height; for example, a 20-pixel font gives 30.
		ratingTable.setRowHeight(font.getHeight() * 3 / 2);
		// setCell takes the column before the row, so header labels go in row 0 and data starts at
		// row 1.
		ratingTable.setCell(createHeaderLabel("_ratingplace"), 0, 0);
		ratingTable.setCell(createHeaderLabel("_player"), 1, 0);
		ratingTable.setCell(createHeaderLabel("_ratingpoints"), 2, 0);
		ratingTable.setCell(createHeaderLabel("JM"), 3, 0);
		TableStyle.styleHeader(ratingTable);

		ratingLayout.setCell(ratingTable, 0, 1);

		TextLabel tab = new TextLabel("_rating");
		tab.setPainter(font);
		tab.textColor = Palette.TAB_TEXT;

		tabs.add(ratingLayout, tab);

		pointsLayout = new Grid(new int[] { -200 }, new int[] { -201, -201 });

		// The same header label as in the rating tab.
		pointsLayout.setCell(ratingHeader, 0, 0);
		pointsLayout.setCellInset(0, 0, 0);

		pointsTable = new GridTable(new int[] { -200, -201 }, new int[] { -201 });
		pointsTable.initStyle();
		register(pointsTable);
		pointsTable.setAutoResize(true);
		pointsTable.setRowHeight(font.getHeight() * 3 / 2);
		pointsTable.setCell(createHeaderLabel("_prizeplace"), 0, 0);
		pointsTable.setCell(createHeaderLabel("_ratingpoints"), 1, 0);
		TableStyle.styleHeader(pointsTable);

		pointsLayout.setCell(pointsTable, 0, 1);

		tab = new TextLabel("_ratingpointstable");
		tab.setPainter(font);
		tab.textColor = Palette.TAB_TEXT;

		tabs.add(pointsLayout, tab);

		// Lets the tab pane report its events to this screen's handleEvent.
		tabs.listener = this;

		register(tabs);

		layout.setCell(tabs, 0, 1);

		initScreen(layout, "", 125, -23, true);
	}

	private static TextLabel createHeaderLabel(final String text)
	{
		TextLabel label = new TextLabel(text);
		label.setFilled(false);
		label.setAlignment(3);
		label.setPainter(BitmapFont.getBoldFont());
		label.setPadding(1, 1, 1, 1);

		return label;
	}

	/**
	 * The isButton flag only switches to a bold label; it adds no button behaviour.
	 */
	private TextLabel createCell(final String text, final int alignment, final boolean isButton)
	{
		TextLabel cell;

		if (isButton)
		{
			cell = new BoldLabel(text);
		}
		else
		{
			cell = new TextLabel(text);
		}

		cell.setPainter(font);
		cell.setFilled(false);
		cell.setAlignment(alignment);
		cell.setPadding(1, 1, 1, 1);

		return cell;
	}

	/**
	 * Asks only for the current tab's data. The flag is set before the request, so repeated tab
	 * events do not send a second request while the first is pending.
	 */
	private void updateTab()
	{
		switch (tabs.currentIndex)
		{
		case 0:
			if (!sentTabZero)
			{
				sentTabZero = true;
				TableOpener.requestRating(this, tournamentId, new Boolean(true));
			}
			break;

		case 1:
			if (!sentTabOne)
			{
				sentTabOne = true;
				TableOpener.requestPrizePoints(this, tournamentId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void handleEvent(final int event, final Event e1, final Event e2)
	{
		// The base class handles the event first, then this screen reacts to it.
		super.handleEvent(event, e1, e2);

		switch (event)
		{
		case 12:
			updateTab();
			break;

		case 8:
			ScreenRegistry.close(getWindow(), true);
			break;

		default:
			break;
		}
	}

	@Override
	protected final void onCommand(final int cookie)
	{
	}

	@Override
	public final void onAccept(final Class requestType)
	{
	}

	@Override
	public final void onReject(final Class requestType, final boolean fatal)
	{
		// A rejection is only logged and the tab's sent flag stays set.
		AppLog.get().log("rating tournament statistics - reject - " + requestType);
	}

	@Override
	public final void onRating(final ResponseMessage message, final RatingEntry[] results)
	{
		// Status 1 means success; any other status shows the response message in an error dialog.
		if (message.status == 1)
		{
			// Rows are rebuilt while holding the shared client lock.
			synchronized (ClientLock.getLock())
			{
				// Removes every row except header row 0, so a repeated response replaces the rows
				// instead of appending to them.
				while (ratingTable.getRowCount() > 1)
				{
					ratingTable.removeRow(ratingTable.getRowCount() - 1);
				}

				for (int i = 0; i < results.length; ++i)
				{
					ratingTable.addRow();
					// The offset of 1 skips the header row.
					final int row = i + 1;
					final RatingEntry result = results[i];

					TextLabel cell = createCell(result.place.toString(), 6, false);
					ratingTable.setCell(cell, 0, row);

					final RowPanel userCell = new RowPanel(Constants.ROW_GAP);
					Event frame = Avatars.getIcon(result.userId.longValue());

					// Without an avatar, the cell shows only the name.
					if (null != frame)
					{
						frame.setAlignment(4);
						userCell.add(frame);
					}

					cell = createCell(result.name, 6, false);
					userCell.add(cell);

					userCell.setFocusable(false);
					userCell.setAlignment(4);

					ratingTable.setCell(userCell, 1, row);

					cell = createCell(result.points.toString(), 3, false);
					ratingTable.setCell(cell, 2, row);

					cell = createCell(result.coins.toString(), 6, false);
					ratingTable.setCell(cell, 3, row);
					TableStyle.styleRow(ratingTable, row);
				}
			}
		}
		else
		{
			ScreenRegistry.showError(message.message, (DialogListener) null);
		}
	}

	@Override
	public final void onPrizePoints(final ResponseMessage message, final PrizePoints[] prizes)
	{
		if (message.status == 1)
		{
			synchronized (ClientLock.getLock())
			{
				while (pointsTable.getRowCount() > 1)
				{
					pointsTable.removeRow(pointsTable.getRowCount() - 1);
				}

				for (int i = 0; i < prizes.length; ++i)
				{
					pointsTable.addRow();
					final int row = i + 1;
					PrizePoints prize = prizes[i];

					TextLabel cell = createCell(prize.place.toString(), 4, false);
					pointsTable.setCell(cell, 0, row);
					cell = createCell(prize.points.toString(), 3, false);
					pointsTable.setCell(cell, 1, row);
					TableStyle.styleRow(pointsTable, row);
				}

				// Two fixed rows follow the server's list: 5 points for another prize place and 1
				// point for taking part. getRowCount() - 1 addresses the row just added.
				pointsTable.addRow();
				TextLabel cell = createCell("_foranotherpriceplace", 4, true);
				pointsTable.setCell(cell, 0, pointsTable.getRowCount() - 1);
				cell = createCell("5", 3, false);
				pointsTable.setCell(cell, 1, pointsTable.getRowCount() - 1);
				TableStyle.styleRow(pointsTable, pointsTable.getRowCount() - 1);

				pointsTable.addRow();
				cell = createCell("_forparticipating", 4, false);
				pointsTable.setCell(cell, 0, pointsTable.getRowCount() - 1);
				cell = createCell("1", 3, false);
				pointsTable.setCell(cell, 1, pointsTable.getRowCount() - 1);
				TableStyle.styleRow(pointsTable, pointsTable.getRowCount() - 1);
			}
		}
		else
		{
			ScreenRegistry.showError(message.message, (DialogListener) null);
		}
	}

	@Override
	protected final void onShown(final boolean isShown)
	{
		super.onShown(isShown);

		// Showing the screen fetches the current tab's data if it has not been requested yet.
		if (isShown)
		{
			updateTab();
		}
	}
}
