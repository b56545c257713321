/*
 * A label that keeps the member it displays, for later comparison.
 */
package app.tournament;

public final class PlayerCell extends TextLabel
{
	Member entry;

	public PlayerCell(Member entry)
	{
		this.entry = entry;
	}
}
