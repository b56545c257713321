/*
 * Orders member rows by comparing the members held in their PlayerCells with the screen's players
 * comparator.
 */
package app.tournament;

final class GroupRowComparator extends RowComparator
{
	private final TournamentScreen screen;

	GroupRowComparator(TournamentScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public final int compareRows(int firstRow, int secondRow)
	{
		// Each compared row must be a PlayerCell, or the cast fails.
		final PlayerCell addr1 = (PlayerCell) getRow(firstRow);
		final PlayerCell addr2 = (PlayerCell) getRow(secondRow);

		return screen.getPlayersComparator().compare(addr1.entry, addr2.entry);
	}
}
