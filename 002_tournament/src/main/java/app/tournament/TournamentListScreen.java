/*
 * Lists tournaments for the chosen fee type, with one tab per game kind when more than one game
 * type exists and a single tab otherwise. Showing the screen builds the tab views and the fee
 * popup, then requests the list through TableOpener. The list response and later tournament events
 * update the shared tournaments vector and pass each change to every tab through notifyTabs. Fee
 * radio buttons, also pressable with digit keys, switch the fee and reload the list, and the fee
 * and tab index are saved in preferences. After onGameWindowShow, a countdown in onUpdate resets
 * the list unless the screen becomes visible first.
 */
package app.tournament;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Screen listing tournaments, with one tab per game kind and a fee type selection.
 */
public final class TournamentListScreen extends ActionHandler implements DialogListener, TournamentListener,
		MenuListener {
	private TabPane tabPane;
	/**
	 * Maps a game type title to the grid view currently registered for it in tabPane, so a rebuilt
	 * tab replaces its old pane at the same index.
	 */
	private Hashtable panesByKey;

	/**
	 * One panel and one button per fee type, indexed in the order of TableOpener.getFeeTypes();
	 * both arrays are empty when there are fewer than two fee types.
	 */
	private RadioPanel radioPanels[];
	private RadioButton radioButtons[];

	/**
	 * Used only when isTabbed(); holds one entry per game type, in tabPane order.
	 */
	private Vector tabs; // of TournamentListData
	/**
	 * Used instead of tabs when exactly one game type exists.
	 */
	private TournamentListData soleTab;

	/**
	 * Shared by all tabs; it is null until the screen is shown or a list response arrives, and
	 * resetTournaments sets it back to null.
	 */
	private Vector tournaments = null;

	private Frame currentLayout = null;

	/**
	 * Created only when AppConstants.SHOW_STATUS is set; setStatus does nothing while this is
	 * null.
	 */
	private StatusLabel statusLabel;

	/**
	 * Milliseconds left before resetTournaments runs; onUpdate counts it down only while it is
	 * positive, and -1 cancels it.
	 */
	private int unsubscribeCountdown = Constants.UNSET;

	/**
	 * feeType is the fee context the screen was opened for and keys the saved preference, while
	 * selectedFee is the fee currently chosen with the radio buttons.
	 */
	public int feeType;
	public int selectedFee;

	/**
	 * A one-based tab override; values outside 1 to the number of game types fall back to the
	 * saved tab index.
	 */
	private int initialTab;

	/** The main layout manager. */
	public GridLayout mainLayout;

	private ActiveFrame radioContainer;

	public TournamentListScreen(int width, int height, int selFee, int index) {
		super(width, height, null);
		initialTab = index;
		this.font = ResourceLoader.getFont(FontIds.LARGE);
		int[] cs = { -200 };
		int[] rs = new int[] {-201, -200, -201, -201 };
		/* layout rows:
		 *  0 - PopupScreen
		 *  1 - TabPane
		 *  2 - status
		 *  3 - radio buttons
		 */
		mainLayout = new GridLayout( cs, rs);
		mainLayout.setCircular( true);
		mainLayout.setPadding(0, 0, Constants.PADDING);
		mainLayout.wrap = false;
		// The side margins are HEADER_PERCENT of the screen width, so a width of 240 at 5 percent
		// gives 12 pixels.
		int p2 = ( ClientLock.getWidth()*AppConstants.HEADER_PERCENT)/100;
		radioContainer = new ActiveFrame( p2);
		radioContainer.setBorder( false);
		radioContainer.setMargins( p2, 0, p2, 0);
		radioContainer.setFocusable( true);
		radioContainer.setBorder( false);
		radioContainer.setBackground( Resources.HEADER_BACKGROUND);
		if( AppConstants.SHOW_STATUS) {
			statusLabel = new StatusLabel("");
			statusLabel.setPainter( this.font);
			statusLabel.textColor = AppConstants.STATUS_COLOR;
			statusLabel.setWrap( true);
			mainLayout.add( statusLabel, 0, 2);
			mainLayout.getChild( 0, 2).setBackground( Resources.HEADER_BACKGROUND);
		}
		// restore the last selected fee type
		int ft = FeatureFlags.getInt(Resources.PREFS, "1.0.0", "tournamentFeeType"+selFee, 1);
		// No tab exists yet during construction, so getCurrentTab() returns null; setSelectedFee
		// then only stores the fee and relayouts, and the filter block below also finds no tab.
		setSelectedFee(ft);
		// feeType is still 0 at this point, so any nonzero selFee is stored here.
		if( this.feeType != selFee) {
			// switch to given type context, if not done yet
			this.feeType = selFee;
			TournamentListData tt = getCurrentTab();
			if( tt != null) {
				int type = this.feeType;
				TournamentListFilter filter = tt.list.filter;
				if( filter.feeType != type) {
					filter.feeType = type;
					filter.filter( null);
				}
			}
		}
		// This must come after selectedFee is set, because buildFeeButtons ends by checking the
		// button that matches it.
		buildFeeButtons();
		mainLayout.add( radioContainer, 0, 3);
		Layout.setSoftKey( -11);
		// getWindowType reads feeType, so this call has to follow the feeType assignment above.
		this.initScreen( mainLayout, "", getWindowType(), -11, true);
		this.shown = true;
	}

	private TournamentData findTournament(long tournamentId) {
		// A linear search by payload id that returns null when the id is not found, and also,
		// after logging a warning, when the list does not exist yet.
		if (tournaments != null) {
			for (int i=0; i<tournaments.size(); i++) {
				TournamentData ti = (TournamentData) tournaments.elementAt(i);
				if (ti.payload.id == tournamentId) {
					return ti;
				}
			}
			return null;
		}
		Log.info(withLogPrefix("Warning: attemp to get table before tables list creation!"));
		return null;
	}

	public static TournamentRowFactory createTabView(TournamentListData tab) {
		int feeType = tab.list.filter.feeType;
		TournamentRowFactory gl;
		// Fee type 2 gets the basic row factory, and every other fee type gets the extended one.
		switch (feeType) {
		case 2:
			gl = new TournamentRowFactory(tab);
			break;
		default:
			gl = new TournamentRowFactoryExt(tab);
			break;
		}
		return gl;
	}

	private void notifyTabs(TournamentData ti) {
		// Every tab receives each change, not only the visible tab.
		if (isTabbed()) {
			for (int q = 0; q < tabs.size(); q++) {
				TournamentListData tab = (TournamentListData) tabs.elementAt(q);
				tab.updateTournament(ti);
			}
		} else {
			soleTab.updateTournament(ti);
		}
	}

	private static String withLogPrefix(final String msg) {
		return "[TLS] " + msg;
	}

	private boolean hasTournament(long tournamentId) {
		boolean tournamentFound = false;
		// Unlike findTournament, this expects tournaments to be non-null; the creation event
		// checks that before calling.
		for (int w = 0; w < this.tournaments.size(); w++) {
			TournamentData ti = (TournamentData) this.tournaments.elementAt(w);

			if (ti.payload.id == tournamentId) {
				tournamentFound = true;
				break;
			}
		}
		return tournamentFound;
	}

	private static SessionParameter[] toAckArray(SessionParameter[] ackSessionParams) {
		// Copies the parameters into a new array, so null input yields an empty array rather than
		// null.
		Vector v = new Vector();
		if (ackSessionParams != null) {
			for (int i = 0; i < ackSessionParams.length; i++)
				v.addElement(ackSessionParams[i]);
		}
		SessionParameter[] result = new SessionParameter[v.size()];
		for (int i = 0; i < v.size(); i++)
			result[i] = (SessionParameter) v.elementAt(i);
		return result;
	}

	private void removeTournament(long tournamentId) {
		Log.info(withLogPrefix("==========> onTournamentDestroyed(" + tournamentId + ")"));

		TournamentData ti = findTournament(tournamentId);
		// The tournament is removed from every tab before it leaves the shared vector; an unknown
		// id only logs a warning.
		if (ti != null) {
			if (isTabbed()) {
				for (int w = 0; w < tabs.size(); w++) {
					TournamentListData tab = (TournamentListData) tabs.elementAt(w);
					tab.removeTournament(ti);
				}
			} else {
				soleTab.removeTournament(ti);
			}
			tournaments.removeElement(ti);
		} else {
			Log.warning(withLogPrefix("onTournamentDestroyed(): unknown tournament "
					+ tournamentId));
		}
	}

	private void setSelectedFee(int sel) {
		this.selectedFee = sel;
		// Passes the fee to the current tab and rebuilds the row 0 popup for that tab's game kind;
		// with no current tab, only the stored fee changes before the relayout.
		TournamentListData tt = getCurrentTab();
		if( tt != null) {
			int gk = tt.getGameKindId();
			tt.setFeeType( this.selectedFee);
			currentLayout = PopupScreen.create( this.selectedFee, gk);
			mainLayout.add( currentLayout, 0, 0);
		}
		super.relayout();
	}

	private void buildFeeButtons() {
		ObjectList fl = TableOpener.getFeeTypes();
		int sz = fl.size();
		// Buttons are created only for two or more fee types; otherwise the empty arrays make the
		// digit-key handling and updateRadioSelection do nothing.
		if(sz>1) {
			radioPanels = new RadioPanel[ sz];
			radioButtons = new RadioButton[ sz];
			for( int i=0; i<sz; i++) {
				int ft = ((Integer)fl.get( i)).intValue();
				AppLog.get().log( "creating radio button with fee type " + ft);
				// The label is the one-based position, which matches the digit key that presses
				// it, followed by the fee label; for example, the second fee type shows "2." and
				// then its label.
				String btext = GraphicsUtil.orEmptyIfRestricted( "" + (i+1) + ".");
				btext += TournamentUtil.feeLabel( ft);
				RadioButton rb = new RadioButton( btext);
				rb.setIcon( ResourceLoader.getImage( 7));
				rb.setIndex( i);
				rb.setSelected( false);
				rb.checked = true;
				rb.setEnabled( false);
				rb.setSize( 3);
				rb.owner = this;
				rb.setPainter( this.font);
				rb.setColor( Colors.DEFAULT);
				RadioPanel rp = new RadioPanel();
				rp.setMargins( 0, rp.marginTop, 0, rp.marginBottom);
				rp.add( rb, -1, -2, false);
				rp.pack();
				rp.setIndex( i);
				rp.setSelected( false);
				rp.owner = this;
				rp.content.setPainter( this.font);
				radioPanels[i] = rp;
				radioButtons[i] = (RadioButton)radioPanels[i].content;
				radioContainer.add( radioPanels[ i]);
			}
		}else {
			radioPanels = new RadioPanel[0];
			radioButtons = new RadioButton[0];
		}
		updateRadioSelection();
	}

	private void updateRadioSelection() {
		ObjectList fl = TableOpener.getFeeTypes();
		// Indexes match getFeeTypes(), and only the button whose fee equals selectedFee is
		// checked; fee types [1, 2] with selectedFee 2 check button 1 only.
		for( int i=0; i<radioButtons.length; i++) {
			int ft = ((Integer)fl.get( i)).intValue();
			if(ft == selectedFee) {
				radioButtons[i].setChecked( true);
			}else {
				radioButtons[i].setChecked( false);
			}
		}
	}

	/**
	 * Creates the per-game tab panes, or refreshes the inactive ones if they already exist.
	 */
	private void addTabPanes() {
		boolean updateOnly = false;
		boolean selTab = false;
		// On the first call tabs is empty and stays smaller than the game type count throughout
		// the loop, so one tab per game type is appended. Once the counts match, only inactive
		// tabs are rebuilt and replaced at their index, and the active tab is kept.
		for (int i = 0; i < ErrorReporter.gameTypes.length; i++) {
			if( tabs.size() == ErrorReporter.gameTypes.length) {
				updateOnly = true;
				selTab = ((TournamentListData)tabs.elementAt( i)).active;
				if(selTab) {
					// don't change tab
					continue;
				}
			}
			int gameType = ErrorReporter.gameTypes[i].id;
			// selTab is always false here, because active tabs are skipped before this point.
			TournamentListData tab = new TournamentListData(this.tournaments, gameType, this, selTab);
			GridLayout gl = tab.view;

			String key = ErrorReporter.gameTypes[i].title;
			Frame content = (Frame) panesByKey.get(key);
			// A title that is already registered is replaced at its index in tabPane and must
			// still be found there; a new title gets a placeholder header.
			if (content != null) {
				int ix = tabPane.indexOf(content);
				if (ix != Constants.UNSET) {
					tabPane.replace(ix, gl);
				} else {
					throw new RuntimeException("Can't find registered pane!");
				}
			} else {
				PlaceholderPane ph = new PlaceholderPane(key);
				ph.setPainter(ResourceLoader.getFont(FontIds.DEFAULT));
				tabPane.add(gl, ph);
			}
			panesByKey.put(key, gl);
			relayout();
			if( updateOnly ) {
				tabs.setElementAt(tab, i);
			}else {
				tabs.addElement(tab);
			}
		}
		// Requires tabPane.currentIndex to lie within tabs, since getCurrentTab returns null
		// otherwise.
		TournamentListData tt = getCurrentTab();
		tt.initialized = true;
	}

	private TournamentListData getCurrentTab() {
		// Returns soleTab when the screen is untabbed. Otherwise it returns the tab at the pane's
		// current index, or null before tabPane and tabs exist or when that index is out of range.
		TournamentListData current = null;
		if (!isTabbed()) {
			current = soleTab;
		} else if (tabPane != null && tabs != null) {
			int index = tabPane.currentIndex;
			if (index >= 0 && index < tabs.size()) {
				current = (TournamentListData) tabs.elementAt(index);
			}
		}
		return current;
	}

	private static boolean isTabbed() {
		return ErrorReporter.gameTypes.length > 1;
	}

	private int getWindowType() {
		int wt = Constants.UNSET;
		// Fee types 1 and 2 map to their window types; any other fee type yields Constants.UNSET.
		switch( this.feeType) {
		case 1:
			wt = 119;
			break;
		case 2:
			wt = 114;
			break;
		}
		return wt;
	}

	/**
	 * Called when some observed event happends.
	 *
	 * @param what -
	 *            type of event.
	 */
	@Override
	public final void onTournamentEvent(int what, Long id, TournamentPayload payload, int runningStatus, Integer memberCount,
			Long prizePool, int memberStatus) {
		// Codes: 1 created, 2 destroyed, 3 running status, 4 member count, 5 prize pool, 7 member
		// status; others are ignored. id is unboxed, so it must be non-null for each handled
		// code.
		switch (what) {
		case 1: {
			long tournamentId = id;
			TournamentData ti = new TournamentData().load(payload);

			// The event is dropped rather than queued while the list is null, which is before the
			// screen is shown or after resetTournaments.
			if (this.tournaments == null) {
				Log.info(withLogPrefix("Warning: attemp to add tournament before tournaments list creation!"));
				return;
			}
			Log.info(withLogPrefix("==========> onTournamentCreated(" + tournamentId + ")"));

			// A creation event for an id that is already listed is ignored, leaving the existing
			// entry and the tabs unchanged.
			boolean tournamentFound = hasTournament(tournamentId);
			if (!tournamentFound) {
				this.tournaments.addElement(ti);
				notifyTabs(ti);
			} else {
				Log.info(withLogPrefix("Tournament with id " + tournamentId + " already exists - skipping."));
			}
		}
			break;

		case 2: {
			long tournamentId = id.longValue();
			removeTournament(tournamentId);
		}
			break;

		case 3: {
			long tournamentId = id;

			TournamentData ti = findTournament(tournamentId);
			if (ti != null) {
				// The stored entry is changed in place, and then all tabs are notified.
				ti.payload.state = runningStatus;
				notifyTabs(ti);
			} else {
				Log.info(withLogPrefix("updateTableListRunningStatus(): unknown table with hashcode " + tournamentId));
			}
		}
			break;

		case 4: {
			long tournamentId = id;
			int numMembers = memberCount.intValue();

			TournamentData ti = findTournament(tournamentId);
			if (ti != null) {
				ti.payload.playerCount = numMembers;
				notifyTabs(ti);
			} else {
				Log.info(withLogPrefix("onMembersChanged(): unknown tournament with id " + tournamentId));
			}
		}
			break;
		case 5: {
			long tournamentId = id;

			TournamentListData activeTab = null;
			activeTab = getCurrentTab();
			if (activeTab != null) {
				// Only the current tab receives the prize pool, together with whatever
				// findTournament returns for the id, which may be null.
				activeTab.updatePrizepool(findTournament( tournamentId), prizePool);
			}
		}
			break;
		case 7: {
			long tournamentId = id;

			TournamentData ti = findTournament(tournamentId);
			if (ti != null) {
				// Member status 1 marks the user as registered, and any other value marks them as
				// not registered.
				ti.payload.registered = new Boolean(memberStatus == 1);
				notifyTabs(ti);
			} else {
				Log.info(withLogPrefix("onMemberStatusChanged(): unknown tournament with id "
						+ tournamentId));
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onMenuAction(int actionId, Frame menu, Frame item) {
		super.onMenuAction(actionId, menu, item);
		switch (actionId) {
		case 1:
			// The item index is the radio position, which is mapped back to a fee type through
			// getFeeTypes(); indexes outside that list are ignored.
			int index = item.getIndex();
			ObjectList fl = TableOpener.getFeeTypes();

			if(index < 0 || index >= fl.size()) {
				return;
			}
			int selType = ((Integer)fl.get( index)).intValue();
			// Choosing the fee that is already selected does nothing.
			if(selType != this.selectedFee) {
				setSelectedFee( selType);
				for (int i = 0; i < radioButtons.length; i++) {
					radioButtons[i].setChecked( index==i);
				}
				// reload the tournaments for the new fee type
				this.resetTournaments();
				this.requestTournaments(null);
			}
			break;
		case 12:
			Perf.start();
			if (tabs.size() == 0)
				break;

			// A tab change does nothing before tabs exist; otherwise every tab is marked
			// uninitialized and only the new current tab is set up with the selected fee.
			for (int i = 0; i < tabs.size(); i++) {
				((TournamentListData) tabs.elementAt(i)).initialized = false;
			}
			TournamentListData tab = getCurrentTab();
			tab.setFeeType( this.selectedFee);
			tab.initialized = true;

			// Update the PopupScreen for the active tab
			this.currentLayout = PopupScreen.create( this.selectedFee, tab.getGameKindId());
			mainLayout.add( currentLayout, 0, 0);
			Perf.start();
			// The new tab index is saved so that onShow and the list response reopen the same tab.
			FeatureFlags.setInt(
					Resources.PREFS,"1.0.0",
					"tournamentTab",
					tabPane.currentIndex);

			Perf.stop();
			Perf.mark("write rms");

			// An inactive tab gets resetView and a new list request, while an already active tab
			// with no items only clears the status.
			if( !tab.active) {
				this.resetView();
				this.setStatus( "");
				requestTournaments( null);
			}else {
				if(tab.list.items.size() == 0) {
					tab.parent.setStatus("");
				}
			}
			Perf.stop();
			Perf.mark("ACTION_TAB_CHANGED");
			break;
		case 7:
			// Shows a progress screen while filter parameters are requested;
			// onFilterParametersResponse pops it again.
			ScreenRegistry.showProgress( "_loading", this);
			TableOpener.requestFilterParameters( this);
			break;
		case 8:
			ScreenRegistry.show( this.getIndex(), true);
			break;
		}
	}

	@Override
	public final void onAccept(Class context) {
		Log.info(withLogPrefix("TournamentListScreen.onAccept()" + "Class: " + context));
	}

	@Override
	public final void onReject(Class context, boolean testMode) {
		Log.info(withLogPrefix("TournamentListScreen.onReject()" + "Class: " + context));
	}

	public final void setStatus(String msg) {
		// The text is set while holding the client lock.
		if( statusLabel != null) {
			synchronized( ClientLock.getLock()) {
				statusLabel.setText( msg);
			}
		}
	}

	@Override
	public final void onFilterParametersResponse(ResponseMessage rm, FilterGroup[] filterParameters) {
		Log.info(withLogPrefix("TournamentListScreen.tournamentListFilterParameterResponse()" + "result: " + rm.status));

		// The progress screen is popped either way; on result 1 the parameters are stored and the
		// filter screen (122) shows.
		if (rm.status != 1) {
			ScreenRegistry.pop();
		} else {
			PopupScreen.setFilterParameters(filterParameters);
			ScreenRegistry.pop();
			ScreenRegistry.show(122, true);
		}
	}

	@Override
	public final void onTournamentListResponse(ResponseMessage rm, TournamentPayload[] tl) {
		if (rm.status != 1)
			return;
		// The update goes to the screen the registry holds for this window type, which need not be
		// this object.
		TournamentListScreen window = (TournamentListScreen) ScreenRegistry
				.find(getWindowType());

		Log.info(withLogPrefix("TournamentListScreen.tournamentListResponse()" + "window: "
				+ window));
		Log.info(withLogPrefix("TournamentListScreen.tournamentListResponse()" + "tournaments: "
				+ tl));
		Log.info(withLogPrefix("TournamentListScreen.tournamentListResponse()" + "tournaments.len: "
				+ tl.length));

		// Nothing happens if no screen is registered for that window type.
		if (window == null)
			return;

		if (window.tournaments == null) {
			window.tournaments = new Vector();
		}

		// Each incoming tournament replaces any entry with the same id, so repeated responses do
		// not duplicate tournaments.
		for (int i = 0; i < tl.length; i++) {
			TournamentData ti = new TournamentData().load(tl[i]);
			window.tournaments.removeElement(window.findTournament(ti.payload.id));
			window.tournaments.addElement(ti);
			window.notifyTabs( ti);
		}
		window.setStatus( "");

		Log.info(withLogPrefix("TournamentListScreen.tournamentListResponse()" + "window.isTabbed(): "
				+ isTabbed()));

		// With tabs, inactive tab views are rebuilt and the saved tab index is marked active; that
		// index must lie within tabs.
		if( isTabbed()) {
			Log.info(withLogPrefix("TournamentListScreen.tournamentListResponse(addpanes)"));
			window.addTabPanes();

			int val = FeatureFlags.getInt(
					Resources.PREFS, "1.0.0", "tournamentTab",0);

			TournamentListData activeTab = (TournamentListData) window.tabs.elementAt(val);

			Log.info(withLogPrefix("==> Handle tournaments list response:  Setting as initialized tab #" + val));

			activeTab.setActive( true);
			activeTab.initialized = true;
		}
	}

	@Override
	protected final void onShow(boolean show) {
		super.onShow(show);
		if (show) {
			// Each show starts from a reset, in which the listener is unregistered, tabs are
			// deactivated and the list is nulled, so the null check further down requests a fresh
			// list.
			resetTournaments();
			Log.info(withLogPrefix("initializing layout for new game type"));
			panesByKey = new Hashtable();
			if (isTabbed()) {
				tabs = new Vector();
				// tabPane and tabs are created anew on every show, and addTabPanes fills them in
				// game type order.
				tabPane = new TabPane(16, true);
				tabPane.setFocusable(true);
				tabPane.owner = this;
				add(tabPane);
				mainLayout.add(tabPane, 0, 1);

				addTabPanes();

				// The saved tab index, which defaults to 0, is marked active here; the tab that is
				// shown is chosen again below, where initialTab can override it.
				int val = FeatureFlags.getInt(Resources.PREFS, "1.0.0", "tournamentTab", 0);
				TournamentListData activeTab = (TournamentListData) tabs.elementAt(val);

				Log.info(withLogPrefix("======> TournamentListScreen constructor: Setting as initialized tab #"
						+ val));
				activeTab.setActive( true);
				activeTab.initialized = true;
			}else {
				// With a single game type, one active tab is built directly into row 1 and given
				// focus.
				int gameKind = ErrorReporter.gameTypes[ 0].id;
				soleTab = new TournamentListData(tournaments, gameKind, this, true);
				soleTab.initialized = true;
				GridLayout gl = soleTab.view;
				if (gl != null) {
					mainLayout.add(gl, 0, 1);
					relayout();
					ClientLock.focus( gl);
				}
			}

			// This needs a current tab, so in tabbed mode tabPane.currentIndex must already point
			// into tabs.
			int gk = getCurrentTab().getGameKindId();
			currentLayout = PopupScreen.create( this.selectedFee, gk);
			mainLayout.add( currentLayout, 0, 0);

			Log.info(withLogPrefix("====================> TableListScreen.onShow() "));

			if (isTabbed()) {
				int val = FeatureFlags.getInt(Resources.PREFS, "1.0.0", "tournamentTab", 0);
				// initialTab is one-based: with three game types, initialTab 2 selects index 1,
				// while 0 or 4 keeps the saved index.
				if( initialTab > 0 && initialTab <= ErrorReporter.gameTypes.length) {
					// use override, if any
					val = initialTab - 1;
				}

				Log.info(withLogPrefix("======> GameListScreen onShow: showing tab #" + val));
				tabPane.selectTab(val);
			}

			if (this.tournaments == null) {
				this.tournaments = new Vector();
				requestTournaments(null);
			}

		} else {
			// On hide, a list that was reset is recreated and requested again.
			if (this.tournaments == null) {
				AppLog.get().log("TournamentList.onShow() - requesting tournament list");
				this.tournaments = new Vector();
				requestTournaments(null);
			}
		}
	}

	public final void requestTournaments(SessionParameter[] ackSessionParams) {
		setStatus( "");
		TournamentListData tab = getCurrentTab();
		// The shared list is replaced with an empty one before the request, so the response fills
		// it from scratch.
		tournaments = new Vector();
		if(tab!= null) {
			// Nothing is requested without a current tab; the status shows "_loading" while the
			// request is pending, or "_tournamentsunavailable" when requestList returns false.
			boolean ok = TableOpener.requestList( tab.getGameKindId(), this.selectedFee, toAckArray( ackSessionParams), this, this);
			if(ok) {
				setStatus( "_loading");
			}else {
				setStatus( "_tournamentsunavailable");
			}
		}
	}

	@Override
	protected final void onKeyAction( final int key) {
		TournamentListData tab = getCurrentTab();
		Frame selected = selection.item;
		// Opens the tournament behind the selected row when the selection maps to a list item;
		// this expects a current tab to exist.
		TournamentItem ent = tab.list.findItem(selected);
		if( ent != null) {
			TableOpener.open( ent.data.payload.id, 0, Boolean.TRUE, NoopCallbacks.get(), true);
		}
	}

	@Override
	public final boolean onKeyPressed( int keyCode) {
		boolean handled = false;
		// Digit keys map to radio positions: key code 49, the "1" key, is index 0, so "2" presses
		// the second fee button. Other keys, and digits beyond the button count, go to the
		// superclass.
		int index = keyCode - 49;
		if( index >= 0 && index < this.radioPanels.length) {
			this.radioPanels[index].press();
			handled = true;

		}else {
			handled = super.onKeyPressed( keyCode);

		}
		return handled;
	}

	public final void resetTournaments() {
		// Unregisters from TableOpener and deactivates every tab. The null list then makes
		// creation events drop out and lets onShow or requestTournaments start over.
		TableOpener.unregister( this);
		if (isTabbed()) {
			if (tabs != null) {
				for (int i = 0; i < tabs.size(); i++) {
					((TournamentListData) tabs.elementAt(i)).setActive( false);
				}
			}
		} else {
			if (soleTab != null) {
				soleTab.setActive( false);
			}
		}
		this.tournaments = null;
	}

	@Override
	protected final void onDestroy() {
		try {
			// The selected fee is saved under the key for the context fee type, which the
			// constructor reads back for the same selFee. Any failure is logged so that
			// destruction still completes.
			FeatureFlags.setInt( Resources.PREFS, "1.0.0", "tournamentFeeType"+this.feeType, this.selectedFee);
			resetTournaments();
		} catch (Throwable t) {
			Log.warning(withLogPrefix("TournamentListScreen.onDestroy(): " + t.toString()));
			t.printStackTrace();
		}
	}

	@Override
	protected final void onVisibilityChanged() {
		Log.info(withLogPrefix("onVisibilityChanged() isVisibleNow=" + super.hasState(VISIBLE)));
		// Becoming visible cancels a pending unsubscribe by setting the countdown to -1, which
		// onUpdate ignores.
		if (super.hasState(VISIBLE)) {
			Log.info(withLogPrefix("dropping unsubscribing attempt"));
			unsubscribeCountdown = -1;
		}
	}

	@Override
	public final boolean onKeyReleased( final int keyCode) {
		boolean handled = false;
		// Mirrors onKeyPressed, so each pressed radio panel gets a matching release.
		int index = keyCode - 49;
		if( index >= 0 && index < this.radioPanels.length) {
			this.radioPanels[index].release();
			handled = true;

		}else {
			handled = super.onKeyReleased( keyCode);

		}
		return handled;
	}

	@Override
	protected final void onUpdate(int deltaMs) {
		super.onUpdate(deltaMs);
		// Counts down only while positive: a 5000 ms countdown with 100 ms frames resets the list
		// on the fiftieth update, after which the countdown stays at or below zero.
		if (unsubscribeCountdown > 0) {
			unsubscribeCountdown -= deltaMs;
			if (unsubscribeCountdown <= 0) {
				resetTournaments();
			}
		}
	}

	public final void onGameWindowShow() {
		AppLog.get().log("TournamentListScreen.onGameWindowShow()");
		// The countdown starts only if none is running, so repeated calls do not push the deadline
		// back.
		if (unsubscribeCountdown <= 0) {
			this.unsubscribeCountdown = AppConstants.UNSUBSCRIBE_MS;
		}
	}
}
