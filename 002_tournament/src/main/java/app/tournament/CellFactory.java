/*
 * Builds the labels for a members table: header cells chosen by column and row, entry cells for
 * one member, default cell sizes and a highlight rule. The shared createLabel helper does the work
 * for both kinds of cell. It wraps a non-null member in a PlayerCell so the cell keeps a link to
 * it, applies the shared static font, and gives selected cells the winner colour. Entry cells for
 * the prize row read context.payload, so setContext must be called before those cells are built.
 */
package app.tournament;

public abstract class CellFactory
{
	/**
	 * Shared by every factory instance; createLabel paints each new label with it.
	 */
	static BitmapFont style;

	protected TournamentData context;

	/**
	 * A non-null member yields a PlayerCell holding that member, which row sorting later reads
	 * back; otherwise a plain TextLabel is made.
	 */
	protected static TextLabel createLabel(final String text, final boolean select, final Member member)
	{
		TextLabel entry;

		if (member == null)
		{
			entry = new TextLabel(text);
		}
		else
		{
			entry = new PlayerCell(member);
			entry.setText(text);
		}

		entry.setPainter(style);

		if (select)
		{
			entry.textColor = Resources.WINNER_COLOR;
		}

		return entry;
	}

	/**
	 * Columns 1 to 4 get a label only in row 0, and columns 5 to 7 get labels in rows 0 to 3. Any
	 * other combination returns null, so callers must accept a missing header.
	 */
	public Event createHeaderCell(final int row, final int column)
	{
		Event content = null;

		switch (column)
		{
		case 1:
		case 2:
		case 3:
		case 4:
			switch (row)
			{
			case 0:
				content = createLabel("_name", false, null);
				break;
			}
			break;

		case 5:
		case 6:
		case 7:
			switch (row)
			{
			case 0:
				content = createLabel("_position ", false, null);
				break;
			case 1:
				content = createLabel("_name", false, null);
				break;
			case 2:
				content = createLabel("_gamechipses ", false, null);
				break;
			case 3:
				content = createLabel("_prize", false, null);
				break;
			}
			break;
		}

		// The cast holds because content only ever comes from createLabel.
		if (content != null)
		{
			((TextLabel) content).textColor = Resources.HEADER_COLOR;
		}

		return content;
	}

	/**
	 * Status 3 marks a selected member. For example, with rowIndex 5, row 0 and status 3, a place
	 * of 0 shows "-"; with any other status, column 2 shows "3".
	 */
	public Event createEntryCell(final Member entry, final int row, final int column, final int rowIndex)
	{
		TextLabel content = null;
		boolean select = 3 == entry.status;

		switch (rowIndex)
		{
		case 5:
		case 6:
		case 7:
			switch (row)
			{
			case 0:
				if (select)
				{
					content = createLabel(entry.result.place.intValue() <= 0 ? "-" : String.valueOf(entry.result.place), true, null);
				}
				else
				{
					content = createLabel(String.valueOf(column + 1), false, null);
				}
				break;

			case 1:
				content = createLabel(entry.name, select, entry);
				break;

			case 2:
				// Null or non-positive chips leave the cell empty here; it is filled with a blank
				// label below.
				if (entry.chips != null && entry.chips > 0L)
				{
					content = createLabel(String.valueOf(entry.chips), select, null);
				}
				break;

			case 3:
			{
				// Only selected members get prize text, which joins amount, item and extra amount
				// with ", ". For example, amount 100 in "jm" plus an item named X gives "100 JM,
				// X".
				StringBuffer buf = new StringBuffer();

				if (select)
				{
					if (entry.result.prizeAmount != null)
					{
						buf.append(entry.result.prizeAmount);
						// Needs context to have been set through setContext.
						String prize = TournamentUtil.getPrizeCurrency(context.payload);

						if ("jm".equals(prize))
						{
							buf.append(" ");
							buf.append("JM");
						}
						else if ("chips".equals(prize))
						{
							buf.append(" ");
							buf.append("_chips");
						}
					}

					if (entry.result.prizeItem != null)
					{
						if (buf.length() > 0)
						{
							buf.append(", ");
						}

						buf.append(entry.result.prizeItem.name);
					}

					if (entry.result.extraPrizeAmount != null)
					{
						if (buf.length() > 0)
						{
							buf.append(", ");
						}

						buf.append(entry.result.extraPrizeAmount);
						String prize = TournamentUtil.getExtraPrizeCurrency(context.payload);

						if ("jm".equals(prize))
						{
							buf.append(" ");
							buf.append("JM");
						}
						else if ("chips".equals(prize))
						{
							buf.append(" ");
							buf.append("_chips");
						}
					}

					content = createLabel(buf.toString(), true, null);
				}
				break;
			}
			}
			break;

		default:
			switch (row)
			{
			case 1:
				content = createLabel(entry.name, select, entry);
				break;
			}
			break;
		}

		// Every position ends up with a label, so this method never returns null.
		if (content == null)
		{
			content = createLabel("", select, null);
		}

		// Selected cells keep the winner colour that createLabel already applied.
		if (!select)
		{
			content.textColor = Resources.TEXT_COLOR;
		}

		content.setAlignment(6);
		return content;
	}

	protected final TournamentData getContext()
	{
		return context;
	}

	public final void setContext(final TournamentData tournamentState)
	{
		context = tournamentState;
	}

	/**
	 * The sizes do not depend on rowIndex; a new array is built on each call.
	 */
	public int[] getCellSizes(final int rowIndex)
	{
		return new int[]
		{
		    -201, -200, -201, -201
		};
	}

	/**
	 * In columns 1 to 4 only row 1 is highlighted; in every other column every row is.
	 */
	public boolean isHighlighted(final int row, final int column)
	{
		boolean highlight = true;

		switch (column)
		{
		case 1:
		case 2:
		case 3:
		case 4:
			if (row != 1)
			{
				highlight = false;
			}
			break;
		}

		return highlight;
	}
}
