/*
 * Decides which tournaments a list tab shows and in what order. performFiltering ignores its text
 * argument: it keeps items whose game kind equals gameKindId and whose fee type fits the tab. It
 * then sorts the kept items with the adapter's Sorter and unfocuses a row that is dropped while it
 * has focus.
 */
package app.tournament;

/**
 * <code>TournamentListFilter</code> extends <code>ListFilter</code>.
 */
public final class TournamentListFilter extends ListFilter {
    
    /**
     * Payload kind to match when feeType is neither 1 nor 2.
     */
    public int kind;
    
    int gameKindId;
    
    int feeType;
    
    private final TournamentListAdapter adapter;
    
    /**
     * Instantiates a new tournament list filter.
     */
    public TournamentListFilter(TournamentListAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(String arg0) {
        ObjectList filteredItems = new ObjectList(adapter.allItems.size());
        
        final int nitems = adapter.allItems.size();
        Frame focusedView = null;
        boolean focusFiltered = false;
        for (int i = 0; i < nitems; i++) {
            final TournamentItem item = (TournamentItem) adapter.getSourceItem(i);
            final TournamentData data = item.data;
            
            final int tabFeeType = feeType;
            
            final String tournamentFeeType = TournamentUtil.feeType(data.payload);
            
            AppLog.get().debug(
                    "filter tournament " + data.payload.name +
                    " : tab fee type = " + tabFeeType + 
                    " tab gameKindId = " + gameKindId + 
                    " tournament fee type = " + tournamentFeeType + 
                    " tournament gameKindId = " + data.payload.gameKindId);
            
            boolean needToAdd = false;
            // Example: feeType 2 with gameKindId 5 keeps a 'chips' tournament of game kind 5 and
            // drops a 'jm' one or one of game kind 4; feeType 1 wants 'jm', and any other fee type
            // matches on payload kind.
            switch (tabFeeType) {
            case 1:
                if ("jm".equals(tournamentFeeType) && 
                        data.payload.gameKindId.intValue() == gameKindId) {
                    needToAdd = true;
                }
                break;
            case 2:
                if ("chips".equals(tournamentFeeType) && 
                        data.payload.gameKindId.intValue() == gameKindId) {
                    needToAdd = true;
                }
                break;
            default: 
                if (data.payload.kind == kind &&
                        data.payload.gameKindId.intValue() == gameKindId) {
                    needToAdd = true;
                }
            }
            
            AppLog.get().debug(
                    "needToAdd = " + needToAdd);
            
            if (needToAdd) {
                filteredItems.add(item);
            } else if (!focusFiltered && item.getView().hasState(Event.FOCUSED)) {
                focusedView = item.getView(); 
                focusFiltered = true;
            }
        }
        
        if (focusFiltered) {
            ClientLock.unfocus(focusedView);
        }
        
        final int filteredItemsCount = filteredItems.size();
        
        // Sorting goes through an array because sortPrefix works on one, and the sorted order is
        // written back into filteredItems in place; without a sorter the items keep their source
        // order.
        if (adapter.sorter != null) {
            final Object[] items = new Object[filteredItemsCount];
            filteredItems.copyInto(items);
            Tools.sortPrefix(
                    items, adapter.sorter, filteredItemsCount);
            for (int i = 0; i < filteredItemsCount; i++) 
                filteredItems.set(items[i], i);
        }

        final FilterResults result = new FilterResults();
        result.values = filteredItems;
        result.count = filteredItemsCount;
        return result;
    }

    /**
     * Sets the fee type filter.
     * @param type
     */
    public final void setFeeType(int type) {
        // Only stores the value; the list changes on the next filter call.
        if (feeType != type) {
            feeType = type;
        }
    }
}
