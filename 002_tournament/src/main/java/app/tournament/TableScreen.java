package app.tournament;

import java.util.Vector;

/**
 * The games list (windows 533 and 504, fast game; 534 opens on the create form): a row per table
 * of the server (TournamentTable cells). Choosing a row shows the table's description, from which
 * it opens. The left soft key reloads the list, the right one opens its menu (PopupMenu): the
 * list, the create form (its name and the game's settings, buildSettings) or leaving.
 */
public final class TableScreen extends ActionHandler implements RoomListener {
    static final int MENU = 539;
    private static final int CREATE = 1;
    /** The games list open now. */
    static TableScreen current;
    /** Hears the menu's choices. */
    public final MenuListener menu = this;
    private final ToggleHandler toggle = new ToggleHandler(this);
    private final int mode;
    private SessionInfo[] tables = new SessionInfo[0];
    /** The id of the table whose description shows. */
    private Long selected;
    private boolean picked;
    private FrameContainer form;
    private TextField nameField;
    private OptionItem option;
    private final Vector choices = new Vector();

    public TableScreen(int id) {
        mode = id;
        current = this;
        toggle.setState(MENU);
        Network.get().registerListener(StatusListener.class, new VipStatusListener(this), true);
        Network.get().registerListener(DataListener.class, new SnapshotListener(this), true);
        initScreen(new Label("_wait"), id == 504 ? "_fstgm" : "_gameslist", id, -14, true);
        reload();
    }

    /** Closes the games list. */
    public static void dismiss() {
        if (current != null) {
            current.close(0);
        }
    }

    /** Back to the list from the create form. */
    public static void reset() {
        if (current != null) {
            current.showList();
        }
    }

    void reload() {
        Network.requestTables(this);
    }

    /** The server's tables, the focus kept on its table; a fast game offers the first one with a free seat, once. */
    void onTables(SessionInfo[] list) {
        int at = content instanceof Grid ? getSelectedIndex() : -1;
        Long focused = at >= 0 && at < tables.length ? tables[at].id : null;
        tables = list;
        if (form == null || content != form) {
            showList(focused);
        }
        if (mode == 504 && !picked) {
            for (int i = 0; i < tables.length; i++) {
                if (tables[i].freePlaces.intValue() > 0) {
                    picked = true;
                    new ScreenSwitchTask(this, i).run();
                    break;
                }
            }
        }
    }

    /** A table's name and owner changed; its players, and a table not listed yet, come with the list. */
    public void onRoomInfo(int id, String name, Long startedAt, String owner, NamedValue[] props, Boolean secured, Integer playerCount) {
        SessionInfo row = row(id);
        if (row == null || playerCount != null) {
            reload();
            return;
        }
        row.name = name == null ? row.name : name;
        row.ownerName = owner == null ? row.ownerName : owner;
        onTables(tables);
    }

    public void onRoomState(int id, Boolean secured, String owner) {
        SessionInfo row = row(id);
        if (row != null && owner != null) {
            row.ownerName = owner;
        }
    }

    /** A table went: the list is asked for again. */
    public void onRoomClosed() {
        reload();
    }

    private SessionInfo row(int id) {
        for (int i = 0; i < tables.length; i++) {
            if (tables[i].id.longValue() == id) {
                return tables[i];
            }
        }
        return null;
    }

    void showList() {
        showList(null);
    }

    /** A row for each table; the focus goes to the row of the table with id focused, else to the first. */
    private void showList(Long focused) {
        TournamentTable rows = new TournamentTable(font);
        Grid grid = new Grid(new int[] {-40, -20, -20, -20}, new int[0]);
        rows.addHeaders(grid);
        Vector players = new Vector();
        for (int i = 0; i < tables.length; i++) {
            rows.addTournamentRows(players, grid, tables[i]);
            grid.getCell(0, i).setFocusable(true);
            if (tables[i].id.equals(focused)) {
                ClientLock.focus(grid.getCell(0, i));
            }
        }
        setContent(tables.length == 0 ? (Event) new MultilineLabel("_notables") : grid);
        ClientLock.takeFocus(this);
        relayout();
    }

    /** Shows the description of row index; its answer opens the table. */
    void selectItem(int index) {
        if (index < 0 || index >= tables.length) {
            return;
        }
        selected = tables[index].id;
        PlayersInfo players = new PlayersInfo();
        players.session = tables[index];
        ScreenRegistry.show(tables[index].name, ScreenRegistry.module.getDescription(tables[index])
                + TournamentTableBase.playersText(players), new String[] {"_open"}, new int[] {1}, this, 1, 0, -11, 0);
    }

    /** Builds the create form: a name and the game's settings. */
    void prepareCreate() {
        form = new FrameContainer();
        nameField = new TextField();
        nameField.setCaption("_tablename");
        nameField.setText(Platform.userName());
        form.add(new Label("_tablename"));
        form.add(nameField);
        choices.removeAllElements();
        OptionGroup[] groups = (OptionGroup[]) ScreenRegistry.module.buildSettings();
        option = groups[0].item;
        form.add(new Label(option.title));
        for (int i = 0; i < option.values.length; i++) {
            ActionDialog box = new ActionDialog(option.labels[i]);
            box.setChecked(option.values[i] == option.defaultValue);
            box.setFocusable(true);
            choices.addElement(box);
            form.add(box);
        }
        Button create = new Button("_createtable");
        create.setId(CREATE);
        form.add(create);
    }

    public void onItemSelected(MenuItem item, Object data) {
        if (item.text.equals("_createtable")) {
            if (form == null) {
                prepareCreate();
            }
            setContent(form);
            ClientLock.takeFocus(this);
            relayout();
        } else if (item.text.equals("_gameslist")) {
            showList();
        }
    }

    protected void onShow(boolean on) {
        if (on && mode == 534 && form == null) {
            new CreateTableAction(ScreenRegistry.module).perform();
        }
    }

    protected void onAction(int index) {
        toggle.onAction(index);
    }

    protected void onClose() {
        if (current == this) {
            current = null;
        }
    }

    public void onEvent(int type, Event source, Event target) {
        super.onEvent(type, source, target);
        switch (type) {
            case 1:
                if (target != null && target.getId() == CREATE) {
                    create();
                }
                break;
            case 2:
                if (((ActionHandler) target).result == 1 && selected != null) {
                    Network.openTable(selected.longValue());
                }
                break;
            case 7:
            case 8:
                toggle.onEvent(type, source, target);
                break;
            case 9:
                if (((ActionDialog) target).isChecked()) {
                    for (int i = 0; i < choices.size(); i++) {
                        if (choices.elementAt(i) != target) {
                            ((ActionDialog) choices.elementAt(i)).setChecked(false);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /** Sends the form: the table's name and the chosen value of the setting. */
    private void create() {
        Vector params = new Vector();
        for (int i = 0; i < choices.size(); i++) {
            if (((ActionDialog) choices.elementAt(i)).isChecked()) {
                ParamValue v = new ParamValue();
                v.intValue = (Integer) option.values[i].value;
                params.addElement(new SessionParameter(option.key, v, 2, "", ""));
            }
        }
        SessionParameter[] array = new SessionParameter[params.size()];
        params.copyInto(array);
        Network.createTable(nameField.getText(), array);
        showList();
    }
}
