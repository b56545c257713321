package app.tournament;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A tournament's screen (window 121), one page each: its info with the invite and rating
 * buttons, its players with their places and prizes, the prizes of the places, and its tables,
 * where FIRE on a table opens it. The server's events for the tournament keep it current.
 */
public abstract class TournamentScreenBase extends ActionHandler {
    TournamentData tournamentState;
    /** Set once the players are sorted; cleared when they change. */
    boolean dirty;
    protected final ScrollPane tablesPane = new ScrollPane(null);
    protected Event nameLabel;
    /** The cells of the tables' rows, each to its table (TableEntry). */
    protected final Hashtable rowsByView = new Hashtable();
    private ColumnModel tableRowModel;
    private CellFactory membersModel;
    private ObjectComparator playersComparator;
    private MembersPane membersPane;
    private TablePlayer[] invitable;
    private final InviteAction invite = new InviteAction(this);

    protected TournamentScreenBase() {
        CellFactory.style = ResourceLoader.getFont(FontIds.DEFAULT);
    }

    /** Builds the pages for the tournament; invitable are the players one may invite to it. */
    void onTournamentData(TournamentPayload payload, TablePlayer[] invitable) {
        tournamentState = new TournamentData().load(payload);
        this.invitable = invitable;
        showPages();
    }

    /** Builds every page from tournamentState, keeping the page that shows and the focused button or table. */
    private void showPages() {
        TournamentPayload payload = tournamentState.payload;
        int page = content instanceof TabPane ? ((TabPane) content).currentIndex : 0;
        Frame had = selection.item;
        TableEntry match = had == null ? null : (TableEntry) rowsByView.get(had);
        rowsByView.clear();
        tableRowModel = createTableRowModel();
        membersModel = createMembersModel();
        membersModel.setContext(tournamentState);
        playersComparator = createPlayersComparator();
        nameLabel = createInfoLabel(payload.name);
        TabPane pages = new TabPane();
        FrameContainer info = new FrameContainer();
        info.add(createInfoGrid());
        Button invite = button("_invite", 1);
        Button rating = button("_ratingstatistics", 2);
        info.add(invite);
        info.add(rating);
        pages.add(info, tab("_info"));
        membersPane = new MembersPane(this, new int[] {-200}, new int[] {-201, -201});
        membersPane.sorter = createMembersSorter();
        showMembers();
        pages.add(membersPane, tab("_players"));
        LabelFactory prizes = createPrizesModel();
        FrameContainer places = new FrameContainer();
        for (int i = 0; i < payload.prize.places.length; i++) {
            places.add(prizes.createLabel((i + 1) + ". " + payload.prize.places[i]
                    + " " + TournamentUtil.feeLabel("chips".equals(payload.prize.currency) ? 2 : 1)));
        }
        pages.add(places, tab("_prizes"));
        createTablesPane();
        pages.add(tablesPane, tab("_tables"));
        pages.selectTab(page);
        Layout.setSoftKey(-14);
        initScreen(pages, payload.name, 121, -14, true);
        Event keep = had instanceof Button ? (had.getId() == 1 ? invite : rating) : null;
        int row = match == null ? Constants.NO_ROW : findTableRow(match);
        if (row != Constants.NO_ROW && ClientLock.isFocusable(tablesGrid(match).getCell(0, row))) {
            keep = tablesGrid(match).getCell(0, row);
        }
        if (keep != null) {
            ClientLock.focus(keep);
        }
        ClientLock.takeFocus(this);
    }

    private Frame tab(String text) {
        TextLabel tab = new TextLabel(text);
        tab.textColor = Palette.TAB_TEXT;
        return tab;
    }

    private static Button button(String text, int id) {
        Button b = new Button(text);
        b.setId(id);
        return b;
    }

    public BoldLabel createInfoLabel(String text) {
        BoldLabel label = new BoldLabel(text);
        label.setPainter(ResourceLoader.getFont(FontIds.DEFAULT));
        return label;
    }

    /** The players' table for the tournament's state: a column each, rows in the sort order. */
    private void showMembers() {
        int layout = tournamentState.payload.state;
        int[] sizes = membersModel.getCellSizes(layout);
        TableView table = new TableView(sizes, new int[0]);
        for (int c = 0; c < sizes.length; c++) {
            Event header = membersModel.createHeaderCell(c, layout);
            if (header != null) {
                table.setHeaderCell(header, c);
            }
        }
        for (int r = 0; r < tournamentState.members.size(); r++) {
            Member m = (Member) tournamentState.members.get(r);
            for (int c = 0; c < sizes.length; c++) {
                Event cell = membersModel.createEntryCell(m, c, r, layout);
                if (membersModel.isHighlighted(c, layout)) {
                    cell.setBackground(r % 2 == 0 ? AppConstants.ROW_BACKGROUND_EVEN : AppConstants.ROW_BACKGROUND_ODD);
                }
                table.setCell(cell, c, r);
            }
        }
        membersPane.setCell(createInfoLabel("_players: " + tournamentState.members.size()), 0, 0);
        membersPane.setCell(table, 0, 1);
        dirty = false;
    }

    /** What the players are sorted by; none beyond the comparator's order. */
    SortKey buildContent() {
        return null;
    }

    public ColumnModel getTableRowModel() {
        return tableRowModel;
    }

    public ObjectComparator getPlayersComparator() {
        return playersComparator;
    }

    public TableEntry findTable(Long tableId) {
        return TournamentUtil.findTable(tournamentState, tableId);
    }

    public TableEntry findEntry(TableInfo table) {
        return findTable(table.id);
    }

    private GridTable tablesGrid() {
        return (GridTable) ((Grid) ((ScrollPane) tablesPane.getContent()).view).getCell(0, 1);
    }

    /** The grid that holds the table's row. */
    protected GridTable tablesGrid(TableEntry table) {
        return tablesGrid();
    }

    /** The tables' grid with the columns of the table model; the screen hears its events. */
    protected GridTable createTablesGrid() {
        GridTable grid = new GridTable(tableRowModel.getColumnSizes(), new int[0], true, false);
        for (int i = 0; i < grid.getColumnCount(); i++) {
            grid.setHeaderCell(tableRowModel.createHeaderCell(i), i);
            grid.getColumn(i).setBackground(Resources.HEADER_BACKGROUND);
        }
        grid.listener = this;
        return grid;
    }

    /** The tournament's name over its tables. */
    protected void createTablesPane() {
        Grid layout = new Grid(new int[] {-200}, new int[] {-201, -201});
        tablesPane.setContent(new ScrollPane(layout));
        layout.setCell(nameLabel, 0, 0);
        layout.setCell(createTablesGrid(), 0, 1);
        addExistingTables();
    }

    /** A row for each table the tournament has. */
    public void addExistingTables() {
        for (int i = 0; i < tournamentState.tables.size(); i++) {
            TableEntry e = (TableEntry) tournamentState.tables.get(i);
            addTable(e.table, true);
        }
    }

    /** Shows the grid's changes; each row's key cell can take the focus. */
    public void refreshTable(GridTable grid) {
        for (int r = 0; r < grid.getRowCount(); r++) {
            Event cell = grid.getCell(0, r);
            if (cell != null) {
                cell.setFocusable(true);
            }
        }
        Renderer.repaint();
    }

    protected void putRow(GridTable grid, TableEntry entry, int row) {
        boolean focused = selection.item != null && selection.item == grid.getCell(0, row);
        for (int i = 0; i < grid.getColumnCount(); i++) {
            Event cell = getTableRowModel().createCell(tournamentState, entry, i);
            grid.setCell(cell, i, row);
            cell.setKeyCell(i == 0);
            rowsByView.put(cell, entry);
            cell.setPadding(Resources.CELL_PADDING_TOP, Resources.CELL_PADDING_RIGHT, Resources.CELL_PADDING_BOTTOM, Resources.CELL_PADDING_LEFT);
        }
        refreshTable(grid);
        if (focused) {
            ClientLock.focus(grid.getCell(0, row));
        }
    }

    /** The grid row of the table, or NO_ROW. */
    protected int findTableRow(TableEntry table) {
        GridTable grid = tablesGrid();
        for (int i = 0; i < grid.getRowCount(); i++) {
            if (((TableCell) grid.getCellAt(0, i)).entry.table.id.equals(table.table.id)) {
                return i;
            }
        }
        return Constants.NO_ROW;
    }

    /** Drops the table with this id. */
    protected void removeTable(Long tableId) {
        TableEntry entry = findTable(tableId);
        int row = entry == null ? Constants.NO_ROW : findTableRow(entry);
        if (row != Constants.NO_ROW) {
            tournamentState.tables.remove(entry);
            tablesGrid().removeRow(row);
            Renderer.repaint();
        }
    }

    protected void updateTableChips(Long tableId, Long chips) {
        TableEntry entry = findTable(tableId);
        if (entry != null) {
            entry.table.chips = chips;
            putRow(tablesGrid(), entry, findTableRow(entry));
        }
    }

    /** Shows a table's new seats (or those of the member's table). */
    protected void updateTableSeats(TableInfo table, Member member) {
        TableEntry entry = table == null ? TournamentUtil.findTableOfMember(tournamentState, member) : findTable(table.id);
        if (entry != null) {
            putRow(tablesGrid(), entry, findTableRow(entry));
        }
    }

    /** Adds the table's row, or with update shows the table's new state in its row. */
    protected void addTable(TableInfo table, boolean update) {
        TableEntry entry = findEntry(table);
        if (entry == null) {
            entry = TableEntry.fromTable(table);
            tournamentState.tables.add(entry);
        }
        int row = findTableRow(entry);
        if (row == Constants.NO_ROW) {
            putRow(tablesGrid(), entry, tablesGrid().addRow());
        } else if (update) {
            putRow(tablesGrid(), entry, row);
        }
    }

    /**
     * An event of the tournament: 1 table added, 2 table gone, 3 table chips, 4 a table's seats,
     * 5 a member joined or changed, 6 the tournament changed.
     */
    void onTournamentEvent(int what, TableInfo table, Member member, Long tableId, Long chips, TournamentPayload payload) {
        switch (what) {
            case 1:
                addTable(table, false);
                break;
            case 2:
                removeTable(tableId);
                break;
            case 3:
                updateTableChips(tableId, chips);
                break;
            case 4: {
                TableEntry entry = findTable(table.id);
                if (entry != null) {
                    TableEntry seats = TableEntry.fromTable(table);
                    entry.table.players = table.players;
                    entry.players = seats.players;
                }
                updateTableSeats(table, member);
                break;
            }
            case 5: {
                ObjectList members = tournamentState.members;
                int i = 0;
                while (i < members.size() && ((Member) members.get(i)).id != member.id) {
                    i++;
                }
                if (i < members.size()) {
                    members.set(member, i);
                } else {
                    members.add(member);
                }
                showMembers();
                break;
            }
            case 6:
                payload.members = new Member[0];
                payload.tables = new TableInfo[0];
                ObjectList members = tournamentState.members;
                ObjectList tables = tournamentState.tables;
                tournamentState.load(payload);
                tournamentState.members = members;
                tournamentState.tables = tables;
                showPages();
                break;
            default:
                break;
        }
    }

    /** Button 1 invites a player, button 2 shows the rating (window 125); the right soft key leaves. */
    public void onMenuAction(int type, Frame source, Frame target) {
        if (type == 1 && target != null && target.getId() == 1) {
            showInvite();
        } else if (type == 1 && target != null && target.getId() == 2) {
            ScreenRegistry.show(125, true);
        } else if (type == 8) {
            close(0);
        } else if (type == 12) {
            ClientLock.takeFocus(this);
        }
    }

    /** FIRE on a table's row opens the table. */
    protected void onKeyAction(int key) {
        TableEntry entry = (TableEntry) rowsByView.get(selection.item);
        if (entry != null) {
            Network.openTable(entry.table.id.longValue());
        }
    }

    /** The players one may invite; choosing one invites them (event -1 to InviteAction). */
    private void showInvite() {
        InviteRequest picker = new InviteRequest("_invite", invite);
        Vector players = new Vector();
        for (int i = 0; i < invitable.length; i++) {
            players.addElement(new PlayerEntry(invitable[i].name, invitable[i].id));
        }
        picker.setPlayers(players);
        ScreenRegistry.show(picker, true, ScreenRegistry.defaultTransition, true);
    }

    protected void onDestroy() {
        TableOpener.unregister(this);
    }

    protected abstract Event createInfoGrid();

    protected abstract CellFactory createMembersModel();

    protected abstract ColumnModel createTableRowModel();

    protected abstract LabelFactory createPrizesModel();

    protected abstract ObjectComparator createPlayersComparator();

    protected abstract RowComparator createMembersSorter();
}
