/*
 * Specialises the tournament screen for payload type 3, which the info grid labels as double
 * elimination. For that type, the tables list is a scroll pane holding two group tables, high and
 * low, and each table-maintenance override sends its work to the group chosen by the table's
 * "highGroup" parameter. Every other type defers to the base class. The screen also builds the
 * info grid from the tournament parameters and supplies its models. Members are sorted through
 * GroupRowComparator, which calls back into this screen's players comparator.
 */
package app.tournament;

public  final  class TournamentScreen extends TournamentScreenBase
{
	static TournamentPlaceComparator placeComparator = new TournamentPlaceComparator();

	/**
	 * Builds one group table with headers from the row model. This screen listens to it, and it is
	 * registered with ErrorReporter.
	 */
	private GridTable createGroupTable()
	{
		// The table starts with no rows; rows are added later by addTable.
		GridTable tableHigh = new GridTable(getTableRowModel().getColumnSizes(), new int[0], true, false);

		final int k = tableHigh.getColumnCount();

		for (int i = 0; i < k; ++i)
		{
			tableHigh.setHeaderCell(getTableRowModel().createHeaderCell(i), i);
			tableHigh.getColumn(i).setBackground(Resources.HEADER_BACKGROUND);
			tableHigh.setColumnPadding(i, Resources.COLUMN_PADDING_TOP, Resources.COLUMN_PADDING_RIGHT, Resources.COLUMN_PADDING_BOTTOM, Resources.COLUMN_PADDING_LEFT);
		}

		// Column, sorting and layout setup run after every header cell has been set.
		tableHigh.header.resizable = false;
		tableHigh.initColumns();
		tableHigh.initSorting();
		tableHigh.initLayout();

		tableHigh.setFocusable(false);
		tableHigh.listener = this;
		ErrorReporter.register(tableHigh);

		return tableHigh;
	}

	/**
	 * Searches primary, then secondary, then tertiary; the first name match wins, and null is
	 * returned when nothing matches.
	 */
	private static SessionParameter findRow(final ParameterSet table, final String name)
	{
		for (int i = 0; i < table.primary.length; ++i)
		{
			if (name.equals(table.primary[i].name))
			{
				return table.primary[i];
			}
		}

		for (int i = 0; i < table.secondary.length; ++i)
		{
			if (name.equals(table.secondary[i].name))
			{
				return table.secondary[i];
			}
		}

		for (int i = 0; i < table.tertiary.length; ++i)
		{
			if (name.equals(table.tertiary[i].name))
			{
				return table.tertiary[i];
			}
		}

		return null;
	}

	private GridTable findHighGroup(final TableInfo tableInfo)
	{
		// Assumes the type-3 pane from createTablesPane: grid row 2 holds the high group table and
		// row 4 the low group table.
		Grid layout = (Grid) ((ScrollPane) tablesPane.getContent()).view;
		boolean highGroup = false;

		// The first "highGroup" parameter with a non-null boolean decides the group. A missing or
		// null value falls back to the low group.
		for (int i = 0; i < tableInfo.parameters.length; ++i)
		{
			if ("highGroup".equals(tableInfo.parameters[i].name))
			{
				Boolean b = tableInfo.parameters[i].value.boolValue;

				if (null != b)
				{
					highGroup = b.booleanValue();
					break;
				}
			}
		}

		return (GridTable) layout.getCell(0, highGroup ? 2 : 4);
	}

	@Override
	protected final GridTable tablesGrid(final TableEntry player)
	{
		if (tournamentState.payload != null && tournamentState.payload.type == 3)
		{
			return findHighGroup(player.table);
		}
		else
		{
			return super.tablesGrid(player);
		}
	}

	@Override
	protected final int findTableRow(final TableEntry player)
	{
		if (tournamentState.payload != null && tournamentState.payload.type == 3)
		{
			GridTable tableHigh = findHighGroup(player.table);
			final int k = tableHigh.getRowCount();

			for (int i = 0; i < k; ++i)
			{
				getTableRowModel();

				// Rows are matched by table id through the column-0 cell. When no row matches,
				// Constants.NO_ROW is returned.
				if (((TableCell) tableHigh.getCellAt(0, i)).entry.table.id.equals(player.table.id))
				{
					return i;
				}
			}

			return Constants.NO_ROW;
		}
		else
		{
			return super.findTableRow(player);
		}
	}

	@Override
	protected final void removeTable(final Long tableId)
	{
		if (tournamentState.payload != null && tournamentState.payload.type == 3)
		{
			final TableEntry player = findTable(tableId);

			if (player != null)
			{
				synchronized (ClientLock.getLock())
				{
					// The entry is removed from the data list, and its row is found by looking up
					// each column-0 cell in rowsByView.
					tournamentState.tables.remove(player);
					GridTable highGroup = findHighGroup(player.table);

					for (int i = 0, k = highGroup.getRowCount(); i < k; ++i)
					{
						Event cell = highGroup.getCell(0, i);
						TableEntry t = (TableEntry) rowsByView.get(cell);

						if (t.table.id.equals(player.table.id))
						{
							rowsByView.remove(cell);
							highGroup.removeRow(i);
							break;
						}
					}
				}
			}
		}
		else
		{
			super.removeTable(tableId);
		}
	}

	@Override
	protected final void updateTableChips(final Long tableId, final Long newChips)
	{
		if (tournamentState.payload != null && tournamentState.payload.type == 3)
		{
			final TableEntry player = TournamentUtil.findTable(tournamentState, tableId);

			if (player != null)
			{
				// Stores the new chip count on the entry, then redraws its row at the index it
				// currently has.
				player.table.chips = newChips;
				putRow(findHighGroup(player.table), player, findTableRow(player));
			}
		}
		else
		{
			super.updateTableChips(tableId, newChips);
		}
	}

	@Override
	protected final void updateTableSeats(final TableInfo tableInfo, final Member member)
	{
		if (tournamentState.payload != null && tournamentState.payload.type == 3)
		{
			TableEntry player;
			int index;

			// With no tableInfo, the table is found through the member; otherwise through its id.
			// An unknown table leaves the view unchanged.
			if (tableInfo == null)
			{
				player = TournamentUtil.findTableOfMember(tournamentState, member);

				if (player == null)
				{
					return;
				}

				index = findTableRow(player);
			}
			else
			{
				player = findTable(tableInfo.id);

				if (player == null)
				{
					return;
				}

				index = findTableRow(player);
			}

			putRow(findHighGroup(player.table), player, index);
		}
		else
		{
			super.updateTableSeats(tableInfo, member);
		}
	}

	@Override
	protected final void addTable(final TableInfo tableInfo, final boolean update)
	{
		if (tournamentState.payload != null && tournamentState.payload.type == 3)
		{
			// An unknown table gets a new entry added to the data list. An existing one is only
			// processed again when update is true.
			TableEntry player = findEntry(tableInfo);

			if (player == null || update)
			{
				if (player == null)
				{
					player = TableEntry.fromTable(tableInfo);
					tournamentState.tables.add(player);
				}

				final GridTable tableHigh = findHighGroup(tableInfo);
				// The new row goes at the end of the chosen group, and k is its index.
				tableHigh.addRow();
				final int n = tableHigh.getColumnCount();
				final int k = tableHigh.getRowCount() - 1;

				for (int i = 0; i < n; ++i)
				{
					Event newCell = getTableRowModel().createCell(tournamentState, player, i);
					tableHigh.setCell(newCell, i, k);
					newCell = tableHigh.getCell(i, k);
					// Only column 0 is the key cell. Each cell is mapped to the entry in
					// rowsByView so removeTable can find the entry from a cell.
					newCell.setKeyCell(0 == i);
					rowsByView.put(newCell, player);
					newCell.setPadding(Resources.CELL_PADDING_TOP, Resources.CELL_PADDING_RIGHT, Resources.CELL_PADDING_BOTTOM, Resources.CELL_PADDING_LEFT);
				}

				refreshTable(tableHigh);
			}
		}
		else
		{
			super.addTable(tableInfo, update);
		}
	}

	@Override
	protected final Event createInfoGrid()
	{
		TournamentData match = tournamentState;
		TournamentPayload tp = match.payload;
		ParameterSet table = tp.parameters;
		SessionParameter minMembers = TournamentParams.find(tournamentState, "minmembers");
		SessionParameter member;
		int rowCount;

		// The grid gets 3 rows only when "matchtime" exists and there is no "minmembers"
		// parameter; otherwise it gets 4.
		if ((findRow(table, "matchtime") != null) && minMembers == null)
		{
			rowCount = 3;
		}
		else
		{
			rowCount = 4;
		}

		int[] rows = new int[rowCount];

		for (int i = 0; i < rowCount; ++i)
		{
			rows[i] = -201;
		}

		int[] columns = new int[2];

		for (int i = 0; i < 2; ++i)
		{
			columns[i] = -200;
		}

		Grid layout1 = new Grid(columns, rows);

		layout1.setAutoResize(true);

		layout1.background = Resources.INFO_BACKGROUND;

		Panel infoFrame = new FlowPanel();
		infoFrame.add(createInfoLabel("_tournamentsystem"));

		String system = "";

		switch (tp.type)
		{
		case 2:
			system = "_playoff";
			break;
		case 3:
			system = "_doubleelimination";
			break;
		}

		BoldLabel infoText = createInfoLabel(system);
		infoText.textColor = Resources.ACCENT_COLOR;
		infoFrame.add(infoText);
		layout1.setCell(infoFrame, 0, 0);
		infoFrame = new FlowPanel();
		infoFrame.add(createInfoLabel("_prizedistribution"));

		String prize;

		// A null or zero first prize is shown as " - ".
		if (tournamentState.payload.prize.firstPrize == null || tournamentState.payload.prize.firstPrize.intValue() == 0)
		{
			prize = " - ";
		}
		else
		{
			prize = Geometry.format("_prizefirst", tournamentState.payload.prize.firstPrize);
		}

		infoText = createInfoLabel(prize);
		infoText.textColor = Resources.ACCENT_COLOR;
		infoFrame.add(infoText);
		layout1.setCell(infoFrame, 1, 0);
		infoFrame = new FlowPanel();

		// "doubling" and "matches" must both be present, because the result is dereferenced
		// directly.
		member = findRow(table, "doubling");
		infoFrame.add(createInfoLabel(member.caption));
		infoText = createInfoLabel(member.text);
		infoText.textColor = Resources.ACCENT_COLOR;
		infoFrame.add(infoText);
		layout1.setCell(infoFrame, 0, 1);

		infoFrame = new FlowPanel();
		member = findRow(table, "matches");
		infoFrame.add(createInfoLabel(member.caption));
		infoText = createInfoLabel(member.text);
		infoText.textColor = Resources.ACCENT_COLOR;
		infoFrame.add(infoText);
		layout1.setCell(infoFrame, 1, 1);
		infoFrame = new FlowPanel();

		// "feecash" is looked up through TournamentParams. When it is absent, cell (0, 2) still
		// receives an empty panel.
		member = TournamentParams.find(match, "feecash");
		if (member != null)
		{
			infoFrame.add(createInfoLabel(member.caption));
			infoText = createInfoLabel(TournamentUtil.buyinText(match, "_free", false));
			infoText.textColor = Resources.ACCENT_COLOR;
			infoFrame.add(infoText);
		}
		layout1.setCell(infoFrame, 0, 2);
		infoFrame = new FlowPanel();

		member = findRow(table, "matchtime");
		int nextRow;

		// With "matchtime", the time fills cell (1, 2) and minmembers goes to position 6.
		// Otherwise "movetime" and "partytime" must both exist and fill (1, 2) and (0, 3), and
		// minmembers goes to position 7.
		if (member != null)
		{
			infoFrame.add(createInfoLabel(member.caption));
			infoText = createInfoLabel(member.text);
			infoText.textColor = Resources.ACCENT_COLOR;
			infoFrame.add(infoText);
			layout1.setCell(infoFrame, 1, 2);
			nextRow = 6;
		}
		else
		{
			member = findRow(table, "movetime");
			infoFrame.add(createInfoLabel(member.caption));
			infoText = createInfoLabel(member.text);
			infoText.textColor = Resources.ACCENT_COLOR;
			infoFrame.add(infoText);
			layout1.setCell(infoFrame, 1, 2);
			infoFrame = new FlowPanel();
			member = findRow(table, "partytime");
			infoFrame.add(createInfoLabel(member.caption));
			infoText = createInfoLabel(member.text);
			infoText.textColor = Resources.ACCENT_COLOR;
			infoFrame.add(infoText);
			layout1.setCell(infoFrame, 0, 3);
			nextRow = 7;
		}

		if (minMembers != null)
		{
			infoFrame = new FlowPanel();
			BoldLabel text = createInfoLabel(minMembers.caption);
			text.textColor = Resources.ACCENT_COLOR;
			infoFrame.add(text);
			infoText = createInfoLabel(minMembers.text);
			infoFrame.add(infoText);
			// The position becomes column nextRow % 2 and row nextRow / 2: 6 gives (0, 3) and 7
			// gives (1, 3).
			layout1.setCell(infoFrame, nextRow % 2, nextRow / 2);
		}

		Grid.setMargins(layout1, Resources.INFO_MARGIN_TOP, Resources.INFO_MARGIN_RIGHT, Resources.INFO_MARGIN_BOTTOM, Resources.INFO_MARGIN_LEFT);
		Grid.setSpacing(layout1, Resources.INFO_SPACING_X, Resources.INFO_SPACING_Y);

		return layout1;
	}

	@Override
	protected final void createTablesPane()
	{
		if (tournamentState.payload != null && tournamentState.payload.type == 3)
		{
			// Five rows hold the name label, the high label, the high table, the low label and the
			// low table. findHighGroup reads the tables from rows 2 and 4.
			Grid tableLayout = new Grid(new int[] { -200 }, new int[] { -201, -201, -201, -201, -201 });

			tableLayout.setFocusable(false);

			ScrollPane scroll = new ScrollPane(tableLayout);

			register(scroll);

			tablesPane.setContent((Event) scroll);

			tableLayout.setCell(nameLabel, 0, 0);
			tableLayout.setCellInset(0, 0, 0);

			BoldLabel tableLabel = createInfoLabel("_higroup");
			tableLabel.textColor = Resources.ACCENT_COLOR;
			tableLabel.setAlignment(3);
			tableLayout.setCell(tableLabel, 0, 1);
			tableLayout.setCellInset(0, 1, 0);

			tableLayout.setCell(createGroupTable(), 0, 2);

			tableLabel = createInfoLabel("_logroup");
			tableLabel.textColor = Resources.ACCENT_COLOR;
			tableLabel.setAlignment(3);
			tableLayout.setCell(tableLabel, 0, 3);
			tableLayout.setCellInset(0, 3, 0);

			tableLayout.setCell(createGroupTable(), 0, 4);

			// Runs after both group tables are in rows 2 and 4, where findHighGroup looks for
			// them.
			addExistingTables();
		}
		else
		{
			super.createTablesPane();
		}
	}

	@Override
	protected final CellFactory createMembersModel()
	{
		return new TournamentRowModel();
	}

	@Override
	protected final ColumnModel createTableRowModel()
	{
		return new ColumnHeaders();
	}

	@Override
	protected final LabelFactory createPrizesModel()
	{
		return new LabelFactory();
	}

	@Override
	protected final ObjectComparator createPlayersComparator()
	{
		return new TournamentPlaceComparator();
	}

	@Override
	protected final RowComparator createMembersSorter()
	{
		// The comparator sorts through this screen's players comparator.
		return new GroupRowComparator(this);
	}
}
