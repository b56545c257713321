/*
 * Defines a three-column table list showing the first player, the second player and a round label,
 * with header cells in the header colour. Any column outside 0 to 2 gets a blank cell instead of
 * null.
 */
package app.tournament;

public final class ColumnHeaders extends ColumnModel
{
	@Override
	public final Event createHeaderCell(int column)
	{
		Event header = null;

		switch (column)
		{
		case 0:
			header = createLabel("_player 1", null);
			header.setAlignment(6);
			break;

		case 1:
			header = createLabel("_player 2", null);
			header.setAlignment(6);
			break;

		case 2:
			header = createLabel("_round", null);
			header.setAlignment(6);
			break;
		}

		if (null != header)
		{
			((TextLabel) header).textColor = Resources.HEADER_COLOR;
		}

		return header;
	}

	@Override
	public final Event createCell(TournamentData tournamentState, TableEntry tableInfo, int column)
	{
		Event content = null;

		switch (column)
		{
		case 0:
		{
			// A null entry in the players list is shown as an empty name.
			TablePlayer entry = (TablePlayer) tableInfo.players.get(0);
			String name = (null == entry) ? "" : entry.name;
			// Only the first column's label is given the table entry; the other columns pass null.
			content = createLabel(name, tableInfo);
			break;
		}

		case 1:
		{
			TablePlayer entry = (TablePlayer) tableInfo.players.get(1);
			String name = (null == entry) ? "" : entry.name;
			content = createLabel(name, null);
			break;
		}

		case 2:
		{
			// The round label divides the player count by 2 to the power of the round. With 16
			// players, round 2 gives 16/4 = 4, shown as "1/4 _finala". Round 4 gives 1, shown as
			// "_final". A round of 1 or less leaves the divisor at 2.
			int bet = tournamentState.payload.playerCount;
			Integer round = tableInfo.table.round;

			if (null == round)
			{
				content = createLabel("", null);
			}
			else
			{
				// players still in play: the field is halved once per round
				int x = 2;

				for (int i = round; i > 1; --i)
				{
					x *= 2;
				}

				bet /= x;

				if (bet > 1)
				{
					content = createLabel("1/" + bet + " _finala", null);
				}
				else
				{
					content = createLabel("_final", null);
				}
			}
			break;
		}
		}

		if (null == content)
		{
			content = createLabel("", null);
		}

		content.setAlignment(6);
		return content;
	}

	@Override
	public final int[] getColumnSizes()
	{
		return new int[] { -200, -200, -201 };
	}
}
