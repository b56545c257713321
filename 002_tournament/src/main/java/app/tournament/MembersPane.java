/*
 * Sorts the owner's member table in cell (0,1) on each layout pass, and on each visibility change
 * that leaves state flag 8192 set. A sort runs only while the owner's dirty flag is false, and the
 * sort then sets it.
 */
package app.tournament;

final class MembersPane extends GridLayout {
	private final TournamentScreenBase owner;

	MembersPane(final TournamentScreenBase owner, final int[] widths, final int[] heights) {
		super(widths, heights);
		this.owner = owner;
	}

	private void sortMembers() {
		if (!owner.dirty) {
			// A hidden pane skips the sort and leaves dirty false, so the next layout or
			// visibility change tries again.
			if (ClientLock.isShowing( this)) {
				AppLog.get().log( "sorting members list (" + ClientLock.describe() + ")");
				owner.dirty = true;
				TableView memberList = (TableView) getCell( 0, 1);
				SortKey k = owner.buildContent();
				if(k != null) {
					memberList.sort( k);
				}
				sorter.sort( memberList);
			}else {
				AppLog.get().log( "sorting members list skipped, cuz paneLayout is not visible (" + ClientLock.describe() + ")");
			}
		}
	}

	@Override
	protected final void onLayout(int width, int height) {
		sortMembers();
		super.onLayout(width, height);
	}

	@Override
	protected final void onVisibilityChanged() {
		super.onVisibilityChanged();
		if (super.hasState( 8192)) {
			sortMembers();
		}
	}
}
