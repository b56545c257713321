package app.tournament;

/**
 * A row of the tournament list: its tournament and the row of cells its row factory makes.
 */
public final class TournamentItem {
    public TournamentData data;
    private final TournamentRowFactory rowFactory;
    private final GridLayout view;

    public TournamentItem(TournamentData data, TournamentRowFactory rowFactory) {
        this.data = data;
        this.rowFactory = rowFactory;
        view = new GridLayout(rowFactory.columnWidths(), new int[] {-201});
        view.setFocusable(true);
        updateCells();
    }

    public Frame getView() {
        return view;
    }

    /** Makes the cells again from the data. */
    public void updateCells() {
        int n = rowFactory.columnWidths().length;
        for (int i = 0; i < n; i++) {
            view.put(rowFactory.createCell(data, i), i, 0);
        }
    }

    public void relayout() {
        view.invalidate();
    }
}
