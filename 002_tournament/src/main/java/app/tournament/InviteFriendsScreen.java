/*
 * Lets the user pick phone contacts and send each chosen number a text-message invite. When the
 * screen is activated in contacts mode it loads device contacts, through a ContactsLoader when the
 * PIM service exists or with an empty list otherwise. contactsLoaded drops short numbers, sorts
 * the rest into the contacts array and fills the ContactListModel. Checkbox toggles, the filter
 * field and the invite button all report to handleEvent, which recounts the selection, narrows the
 * list through the model's Filter, or starts sendInvites. sendInvites shows a confirm dialog whose
 * InviteConfirmListener receives the numbers, and sendSmsInvites sends the stored message to each
 * number.
 */
package app.tournament;

public final class InviteFriendsScreen extends ActionHandler implements ContactsListener {
    /**
     * Chooses between the contact checklist and the single phone-number form; the constructor sets
     * it before it builds the layout.
     */
    private boolean contactsMode = false;

    /**
     * Text sent in every SMS by sendSmsInvites.
     */
    private String message;

    private Label selectedCountLabel;

    private TextField filterField;

    /**
     * Kept in sorted order, and positions match the ids given to row views in contactsLoaded; it
     * stays null until the first load in contacts mode.
     */
    private ContactItem[] contacts; // all known contacts

    ListModel listModel = new ContactListModel(this);

    /**
     * The list model's Filter, set only in contacts mode; handleEvent passes the filter field's
     * text to it.
     */
    private Filter contactList;

    @Override
    protected final void onActivate(boolean activate) {
        super.onActivate(activate);
        if (!activate)
            return;
        if (!contactsMode)
            return;
        if (this == null)
            return;
        LogSink logger = AppLog.get();
        // This local list shadows the contactList filter field; the loader fills it, or it goes
        // empty straight to contactsLoaded.
        ObjectList contactList = new ObjectList();
        if (Device.hasPim()) {
            // The loader gets this screen as its ContactsListener, and the progress indicator is
            // shown before it starts.
            ScreenRegistry.showProgress("", null);
            new ContactsLoader(logger, contactList, this).start();
        } else {
            logger.debug("PIM service not available!");
            // Without PIM the empty list still goes through contactsLoaded, so the model is
            // cleared and the screen relaid out with zero contacts.
            contactsLoaded(contactList);
        }
    }

    public InviteFriendsScreen(String message) {
        contactsMode = true;
        
        this.message = message;

        Layout.setSoftKey(-11);

        Frame root;
        // Manual mode builds one phone field with id -10 plus the invite button, and uses an empty
        // contacts array so sendInvites and updateSelectedCount have nothing to loop over.
        if (!contactsMode) {
            // root contains a field to input phone number
            contacts = new ContactItem[0];
            Form wrapper = new Form();
            phoneField =
                FormFactory.addTextField(wrapper, "_invfriendsinfotextmanualenter", null);
            phoneField.setId(-10);
            phoneField.setText("");
            wrapper.add(createInviteButton());

            root = wrapper;
        } else {
            selectedCountLabel = new MultilineLabel();
            selectedCountLabel.textColor = Timing.INFO_TEXT_COLOR;
            selectedCountLabel.setPainter(BitmapFont.getDefault());
            // Runs before any contacts exist, so the label starts at a count of 0.
            updateSelectedCount();

            MultilineLabel infoText = new MultilineLabel("_invfriendsinfotext");
            infoText.setAlignment(1);

            filterField = new TextField();
            filterField.setInputMode("ru".equalsIgnoreCase(Platform.getLanguage()) ? 3
                : 1);
            filterField.setCaption("_filtercaption");
            filterField.setFocusable(true);
            filterField.setAlignment(2);
            // Changes in the filter field reach handleEvent as event 13.
            filterField.listener = this;

            Panel filterFieldContainer = new Panel(filterField);
            filterFieldContainer.touchable = Timing.isTouch();
            filterFieldContainer.setDecorated(false);

            // Kept so that handleEvent can filter the list again as the user types.
            contactList = listModel.getFilter();
            addInputField(filterField);
            ListView scroll = new ListView(listModel);
            scroll.enableSelection();
            scroll.scrollStep = Timing.SCROLL_STEP;
            scroll.setDecorated(Timing.isTouch());
            ScrollPane offset = 
                new ScrollPane(scroll, -1, -1);

            // One column and five rows: info text, filter field, contact list, selected count and
            // the optional invite button; only the list row is sized -200, the others -201.
            GridLayout inviteCanvas = new GridLayout(
                    new int[] {-200},
                    new int[] {-201, -201, -200, -201, -201});
            inviteCanvas.autoSize = false;
            inviteCanvas.put(infoText, 0, 0);
            inviteCanvas.put(filterFieldContainer, 0, 1);
            inviteCanvas.put(offset, 0, 2);
            inviteCanvas.put(selectedCountLabel, 0, 3);

            // The button is added only when inline buttons are enabled; otherwise the last row
            // stays empty.
            if (AppLog.inlineButtons())
                inviteCanvas.put(createInviteButton(), 0, 4);

            root = inviteCanvas;
        }
        initScreen(root, "_invfriendscapt", 230, -11, true);
    }

    /**
     * handleEvent checks for this id, -2, on event 1 to start sending.
     */
    private static Button createInviteButton() {
        return UiFactory.createButton("_invite", -2);
    }

    @Override
    public final void handleEvent(int id, Frame context, Frame control) {
        // Dispatches on the event id: 8 closes, 7 sends, 13 from the filter field filters again, 1
        // from the id -2 button sends, and 9 from an ActionDialog recounts the selection.
        if (id == 8) {
            close(0);
        } else if (id == 7) {
            sendInvites();
        } else if (id == 13) {
            if (control == filterField && contactList != null) {                
                contactList.filter(filterField.getText());
            }
        } else if (id == 1) {
            if (control.getId() == -2) {
                sendInvites();
            }
        } else if (id == 9) {
            if (control instanceof ActionDialog) {
                updateSelectedCount();
            }
        }
    }

    private void sendInvites() {
        // Manual mode confirms the typed number, shown with a leading '+'; if the field is empty
        // it focuses the field and reports an error instead.
        if (!contactsMode) {
            if (phoneField.hasText()) {
                StringBuffer s = new StringBuffer();
                s.append("sending request to the server for the given contact:");
                s.append('\n');
                s.append(phoneField.getText());
                AppLog.get().debug(s.toString());

                showConfirmDialog(Geometry.format(
                        "_invfriendsconfirmsingle",
                        new String[] {"+" + phoneField.getText()},
                        true), new String[] { phoneField.getText() });
            } else {
                ClientLock.focus(phoneField);
                ScreenRegistry.showMessage("_err", "_invfriendsphonenumempty", null);
            }
        } else {
            // Collects the checked contacts in list order; when none are checked, only an info
            // message is shown.
            ObjectList selectedContacts = new ObjectList();
            for (int i = 0; i < contacts.length; i++) {
                if (contacts[i].checkbox.isChecked())
                    selectedContacts.add(contacts[i]);
            }
            if (selectedContacts.isEmpty()) {
                ScreenRegistry.showMessage("_info", "_invfriendsneedselectcntcts", null);
            } else {
                StringBuffer showText = new StringBuffer("_invfriendsconfirm");
                for (int i = 0; i < selectedContacts.size(); i++) {
                    ContactItem c = (ContactItem) selectedContacts.get(i);
                    showText.append('\n');
                    showText.append(c.displayText());
                }

                // numbers[i] is the phone of the i-th selected contact, in the same order as the
                // lines of the confirm text.
                String[] numbers = new String[selectedContacts.size()];
                StringBuffer s = new StringBuffer();
                s
                        .append("sending request to the server for the given contacts:");
                for (int i = 0; i < selectedContacts.size(); i++) {
                    ContactItem contact = (ContactItem) selectedContacts.get(i);
                    s.append('\n');
                    s.append(contact.displayText());
                    numbers[i] = contact.contact.phone;
                }

                AppLog.get().debug(s.toString());
                showConfirmDialog(showText.toString(), numbers);
            }
        }
    }

    /**
     * Counts checked boxes across all loaded contacts, including those hidden by the filter; does
     * nothing before the label exists and counts 0 while contacts is null.
     */
    private void updateSelectedCount() {
        if (selectedCountLabel != null) {
            int s = 0;
            if (this.contacts != null) {
                for (int i = 0; i < contacts.length; i++) {
                    if (contacts[i].checkbox.isChecked())
                        s++;
                }
            }
            selectedCountLabel
                    .setText("_selectedcontactscount: " + s);
        }
    }

    private TextField phoneField;

    /**
     * Buttons 1 and 2 carry the send and cancel captions; the listener carries the numbers so they
     * can be sent once the user confirms.
     */
    private void showConfirmDialog(String showText, final String[] numbers) {
        ScreenRegistry.show("_info", showText,
                new String[] {"_invfriendssendinvite", "_cancel"}, new int[] {
                        1, 2}, new InviteConfirmListener(this, numbers), 1, 2, -14, Device.DIALOG_STYLE);
    }

    /**
     * Sends the screen's message to each number in turn, showing a progress indicator before each
     * send and giving each SmsCallback its own number; an empty array sends nothing.
     */
    static void sendSmsInvites(InviteFriendsScreen screen, String[] numbers) {
        for (int i = 0; i < numbers.length; i++) {
            final String n = numbers[i];
            final String messageText = screen.message;
            ScreenRegistry.showProgress("_sendingsms", null);
            SmsSender.send(messageText, n, new SmsCallback(n));
        }
    }

    @Override
    public final void contactsLoaded(ObjectList contactList) {
        // Holds the shared client lock while contacts and the list model are replaced; the
        // tournament list code guards its list changes with the same lock.
        synchronized (ClientLock.getLock()) {
            // remove all records with bad phone number format (too few digits)
            for (int i = 0; i < contactList.size();) {
                Contact item = (Contact) contactList.get(i);
                // Numbers of 8 or fewer characters are dropped, so '12345678' goes and '123456789'
                // stays; i does not advance after a removal because the next item shifts into slot
                // i.
                if (item.phone == null || item.phone.length() <= 8) {
                    contactList.remove(i);
                    continue;
                }
                i++;
            }

            ContactItem[] items = new ContactItem[contactList.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] =
                        new ContactItem((Contact) contactList.get(i));
                // Checkbox changes are reported to this screen.
                items[i].checkbox.listener = this;
            }
            // Sorting happens before contacts is assigned, so every index used later refers to the
            // sorted order.
            Tools.sort(items, new ContactComparator(this));
            contacts = items;

            listModel.clear();
            // Each row's content gets its position in contacts as its id, and the items join the
            // model in that same order.
            for (int i = 0; i < contacts.length; i++) {
                ((Panel) contacts[i].view).content
                        .setId(i);

                listModel.addItem(contacts[i]);
            }

            // Relayout so that the list picks up the new rows.
            super.relayout();
        }
    }

    @Override
    protected final void itemSelected(int arg0) {
        // Negative indexes are ignored; any other value indexes contacts directly and flips that
        // row's checkbox.
        if (arg0 >= 0) {
            ContactItem c = (ContactItem) contacts[arg0];
            System.out.println("selected contact: " + c.contact.phone);
            c.checkbox.toggle();
        }
    }
}
