/*
 * Builds and maintains one tab of the tournament list: a GridLayout with a header row from the row
 * factory above a scrolling ListView of TournamentItems. Tournaments are added, updated and
 * removed by payload id under the shared ClientLock, and each change runs the adapter's
 * TournamentListFilter again and relays out the parent screen. Each item's view reports its focus
 * here, so focusGained and updatePrizepool show the focused tournament's prize pool in the
 * parent's status. Deactivating the tab clears the adapter.
 */
package app.tournament;

import java.util.Vector;

/**
 * The data model for a list of {@link TournamentData}s.
 */
public final class TournamentListData implements EventHandler, FocusHandler {

	private int gameKindId = Timing.UNDEFINED;
	
    /**
     * State id last seen with event 11 and the time it changed; onEvent updates both only when the
     * id differs.
     */
    private int lastState = Timing.UNDEFINED;
    private long lastChangeTime = 0;

    /**
     * The tournament list adapter. 
     */
    public TournamentListAdapter list;

    /**
     * The tournament list view component.
     */
    public GridLayout view;

    public boolean initialized = false;

    /**
     * Whether the view is active.
     */
    public boolean active;

    /**
     * The parent <code>TournamentListScreen</code>. 
     */
    public TournamentListScreen parent;

    private TournamentRowFactory rowFactory;

    public TournamentListData(
            Vector tdatas,
            int tabGameKindId, 
            TournamentListScreen parent,
            boolean activeInitially) {
    	
    	gameKindId = tabGameKindId;

        this.parent = parent;
        // Runs before list exists, so a tab that starts inactive has nothing to clear.
        setActive(activeInitially);

        // The fee type comes from the parent, so the new tab matches the fee currently selected
        // there.
        int tabFeeType = this.parent.selectedFee;
                
        Sorter sorter = new TournamentSorter();
        list = new TournamentListAdapter(tabFeeType, gameKindId, sorter);
        // Must come before buildTabs and before any addTournament, since both use the row factory.
        rowFactory = TournamentListScreen.createTabView(this);

        // Row 0 holds the header tabs and row 1 the scrolling list.
        view = new GridLayout(
                new int[]{-200},
                new int[]{-201, -200},
                true, true);

        final GridLayout tabs = buildTabs();
        view.put(tabs, 0, 0);
        
        final ListView listView = new ListView(list);
        final ScrollPane l1 = new ScrollPane(listView);
        l1.setBackground(AppConstants.LIST_BACKGROUND);
        view.put(l1, 0, 1);
        view.autoSize = false;

        // Initial tournaments are added last, once the list and view exist; each add filters again
        // and relays out, so n tournaments cost n filter passes.
        if (tdatas != null) {
            for (int i = 0; i < tdatas.size(); i++) {
                TournamentData t = (TournamentData)tdatas.elementAt(i);
                addTournament(t);
            }
        }
    }

    private static void logDebug(String message) {
        AbstractTable.logGameMessage("[TLData] " + message);
    }

    private GridLayout buildTabs() {
        final GridLayout tabs = new GridLayout(rowFactory.columnWidths(), new int[]{-201});
        tabs.setDecorated(false);
        tabs.setBackground(AppConstants.TAB_BACKGROUND);
        GridLayout.setInsets(
                tabs, 
                AppConstants.TAB_INSET_LEFT, 
                AppConstants.TAB_INSET_TOP, 
                AppConstants.TAB_INSET_RIGHT,
                AppConstants.TAB_INSET_BOTTOM);
        // One header slot per column width; the factory returns null for columns without a
        // caption, for example the icon columns 0 and 5 of the base factory.
        int f = rowFactory.columnWidths().length;
        for (int i = 0; i < f; i++)
            tabs.put(rowFactory.createHeaderCell(i), i, 0);

        return tabs;
    }

    private void addTournament(TournamentData data) {
        synchronized (ClientLock.getLock()) {
            logDebug("TournamentsListData.addTournament()");

            final TournamentItem item = new TournamentItem(data, rowFactory);
            // Sends the row's focus events to focusGained.
            item.getView().setListener(this);
            list.addItem(item);
            // TournamentListFilter ignores the text argument, so null just applies the fee type
            // and game kind rules again.
            list.filter.filter(null);
            parent.relayout();
        }
    }

    public final int getGameKindId() {
        AppLog.get().debug("get game kind id - return " + gameKindId);
    	return gameKindId;
    }
    
    /**
     * Sets the fee type filter.
     * @param type The selected fee type.
     */
    public final void setFeeType(int type) {
        TournamentListFilter f = 
            list.filter;
        f.setFeeType(type);
    }

    @Override
    public final void onEvent(final int id, Event c, Event arg) {
        // Event 11 records the state id and the time of the change; a repeated id leaves
        // lastChangeTime as it is.
        switch (id) {
        case 10:
            arg.getId();
            break;

        case 11:
            final int state = arg.getId();
            if (state != lastState) {
                lastState = state;
                lastChangeTime = System.currentTimeMillis();
            }
            break;
        }
    }

    @Override
    public final void focusGained(Frame c) {
        // Shows the prize pool of whichever tournament row has just taken focus.
        final TournamentItem item = list.findItem(c);
        final TournamentData data = item.data;

        parent.setStatus(TournamentRowFactory.prizePoolText(data));
    }

    /**
     * Removes the given tournament from the list.
     * 
     * @param data - TournamentData
     */
    public final void removeTournament(TournamentData data) {
        synchronized (ClientLock.getLock()) {
            final long removingTournamentId = data.payload.id;

            logDebug("TournamentsListData.removeTournament()" + removingTournamentId);
            synchronized (ClientLock.getLock()) {
                // Searches all source items, including filtered-out ones, and removes the first id
                // match. The status is cleared once no visible items remain.
                final int nitems = list.allItems.size();
                for (int i = 0; i < nitems; i++) {
                    final TournamentItem item = (TournamentItem) list.getSourceItem(i);
                    if (item.data.payload.id == removingTournamentId) {
                        list.removeItem(item);
                        list.filter.filter(null);
                        parent.relayout();
                        logDebug("TournamentsListData.removeTournament(OK)");
                        if (list.items.size() == 0) {
                            parent.setStatus("");
                        }
                        return;
                    }
                }
            }
            logDebug("TournamentsListData.removeTournament(NOT FOUND)");
        }
    }

    /**
     * Updates the prize pool amount for the given tournament.
     * 
     * @param data - tournament to update
     * @param prize - new prize pool amount
     */
    public final void updatePrizepool(TournamentData data, Long prize) {
        if (data != null) {
            // The new prize is written to the payload even when the tournament is not focused; the
            // status is refreshed only if the focused row shows this same data object.
            data.payload.prizePool = prize;
            final Frame c = ClientLock.focusedItem(parent);
            if (c != null) {
                final TournamentItem item = list.findItem(c);
                if (item != null &&
                        item.data == data) {
                    parent.setStatus(TournamentRowFactory.prizePoolText(data));
                }
            }
        }
    }

    /**
     * Sets the view active state.
     * 
     * @param state
     */
    public final void setActive(boolean state) {
        this.active = state;
        // Switching off clears the adapter under the client lock; switching on does not fill it
        // again.
        if (!state && list != null) {
            synchronized (ClientLock.getLock()) {
                list.clear();
            }
        }
    }

    @Override
    public final void itemPressed(Frame c) {
    }

    @Override
    public final void focusLost(Frame c) {
    }

    /**
     * Updates the tournament info.
     * 
     * @param data
     */
    public final void updateTournament(TournamentData data) {
        synchronized (ClientLock.getLock()) {
            boolean updated = false;
            final TournamentListAdapter model = list;
            final long id = data.payload.id;
            TournamentItem m = null;

            // Searches all source items, filtered-out ones too, for a matching payload id; m is
            // only used when a match has set updated.
            final int count = model.allItems.size();
            for (int i = 0; i < count; i++) {
                m = (TournamentItem)model.getSourceItem(i);
                if (m.data.payload.id == id) {
                    updated = true;
                    break;
                }
            }

            if (updated) {
                // The existing item takes the new data and rebuilds its cells, and the model
                // refreshes before the filter runs again below.
                m.data = data;
                m.updateCells();
                m.relayout();
                model.refresh();
            }

            if (!updated) {
                // An unknown id is added instead; addTournament already filters again and relays
                // out.
                addTournament(data);
                parent.relayout();
            } else {
                list.filter.filter(null);
            }
        }
    }
}
