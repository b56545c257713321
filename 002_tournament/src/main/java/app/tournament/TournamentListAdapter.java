/*
 * List model over TournamentItems that does its filtering and sorting through the
 * TournamentListFilter built in the constructor. getView gives odd and even rows different
 * backgrounds, and findItem maps a row view back to its item.
 */
package app.tournament;

public final class TournamentListAdapter extends ListModel {

    Sorter sorter;

    public TournamentListFilter filter; 
    
    public TournamentListAdapter(int tabFeeType, int tabGameKindId, Sorter sorter) {
        this.sorter = sorter;
        this.filter = new TournamentListFilter(this);
        
        AppLog.get().debug("tournament list adapter - set game kind id " + tabGameKindId);        
        filter.setFeeType(tabFeeType);
        // The filter's gameKindId starts at 0, so a tab id of 0 skips this first filter pass,
        // while any other id is stored and filtered on.
        if (filter.gameKindId != tabGameKindId) {
            filter.gameKindId = tabGameKindId;
            filter.filter(null);
        }
    }

    @Override
    public final Frame getView(int index) {
        TournamentItem item = (TournamentItem) getItem(index);
        
        item.getView().setBackground(
                ((index & 1) != 0) ?
                        AppConstants.ROW_BACKGROUND_ODD :
                        AppConstants.ROW_BACKGROUND_EVEN);
        return item.getView();
    }

    /**
     * Linear scan of the visible items that compares views by identity and returns null when the
     * cell is not a visible row; each getView call also reapplies that row's background.
     */
    public final TournamentItem findItem(Frame cell) {
        final int nitems = items.size();
        for (int i = 0; i < nitems; i++) {
            final Frame cell0 = getView(i);
            if (cell0 == cell) {
                return (TournamentItem) getItem(i);
            }
        }
        return null;
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    @Override
    protected final Frame createView(int index) {
        return ((TournamentItem) getSourceItem(index)).getView();
    }
}
