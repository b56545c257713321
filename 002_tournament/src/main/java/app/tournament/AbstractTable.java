/*
 * Keeps the client-side state of one game table: seats built from a SessionInfo, a waiting list,
 * listeners, and a queue of game events. Events are appended with queueEvent, taken oldest first
 * with pollEvent, and dispatched by processTableEvent, which updates each Seat and the matching
 * TablePlace record in tableInfo together and then repaints tableScreen. Game-specific work goes
 * to the abstract hooks that subclasses supply. listLock guards the waiting list and its
 * listeners, eventQueue is guarded by its own monitor, and queueLock pairs setQueueReady and close
 * with a stopper thread.
 */
package app.tournament;

import java.util.Vector;

/**
 * Holds the table's seats in two forms that must stay in step: Seat objects in places for display,
 * and TablePlace records in tableInfo.places that later events such as quorum handling read back.
 */
public abstract class AbstractTable implements TableCallbacks{

	/**
	 * Null until assigned; most branches of processTableEvent call it without a null check, so it
	 * must be set before events are processed.
	 */
	public BaseCanvas tableScreen = null;
	public int gameMode;
	/**
	 * Filled only by onTournamentData on a status 1 reply; once set, getTournamentId prefers it
	 * over the session parameter.
	 */
	private TournamentData tournamentData;

	//Table's info
	public int tableId;
	/**
	 * Read by getPlayerGameResults, so it must be non-null before the money or rating result
	 * getters are called.
	 */
	public PlayerResult[] gameResults;
	/**
	 * Place number of the user's own seat, or -1 while unseated; set by the sit-down and sit-out
	 * replies and reset by case -2.
	 */
	public int placeNumber;
	public int numPlayers;
	public int minPlayers;
	public int maxPlayers;
	public String gameName;
	public long profilePartyTime;
	public long profileMoveTime;
	/**
	 * Set to 1 when a free seat has been pre-selected and to 2 when none is left or the user
	 * leaves their seat.
	 */
	public int userStatus;
	/**
	 * May be null; add and remove then do nothing.
	 */
	public Vector waitingList;
	/**
	 * Shown for an hour when a party ends at a type 3 tournament.
	 */
	public String pendingNotice = null;
	public String currencyName;
	public SessionInfo tableInfo;
	/**
	 * Vector of Seat objects
	 */
	public Vector places;
	public boolean queueReady = true;
	/**
	 * Index into places, not a place number; -1 when nothing is selected.
	 */
	public int selectedPlaceIdx;
	/**
	 * Starts at -1; a party start sets it from the event's start time, and a party end resets it.
	 */
	public long partyId = -1;
	public long quorumTime;
	/**
	 * Filled from the event's rank and rating fields when a buy-in is requested (case 34).
	 */
	public Integer buyinRequestId;
	public Integer buyinRequestAmount;
	/**
	 * A deferred buy-in amount; cleared when a buy-in is applied at once, on sitting down, and on
	 * leaving the seat.
	 */
	private long pendingBuyin;
	/**
	 * Guards waitingList and the listener calls made while it changes.
	 */
	Object listLock = new Object();

	public Vector listeners; //of table listeners
	/**
	 * Every access synchronizes on the vector itself: queueEvent, pollEvent and endQueued.
	 */
	Vector eventQueue; //of GameEvent-s
	/**
	 * Switched on by event 38 and off by event 39; gates the notice sent when a seated player
	 * comes to the table.
	 */
	boolean notificationsEnabled;
	Thread queueStopThread = null;
	/**
	 * Monitor shared by setQueueReady, close and the stopper thread for waiting and waking.
	 */
	final Object queueLock = new Object();
	/** Set once the table's window is closed; its queue thread then ends. */
	volatile boolean closed;
	/** The game's last position (reply 8), kept while the game's end waits in the queue. */
	byte[] snapshot;

	/**
	 * With a null tableInfo no seats are built and tableId and maxPlayers stay 0. Each TablePlace
	 * becomes one Seat, in array order.
	 */
	public AbstractTable(int gameMode, SessionInfo tableInfo) {
		this.gameMode = gameMode;
		this.tableInfo = tableInfo;
		// tournamentData is still null here, so the id can only come from the "tournamentid"
		// session parameter.
		Long tournamentId = getTournamentId();
		
		AppLog.get().info("open table: tournamentId = " + tournamentId);
		if (tournamentId != null) {
		    TableOpener.open(tournamentId.longValue(), 0, Boolean.TRUE, this, true);
		}
		
		places = new Vector();
		eventQueue = new Vector();

		numPlayers = 0;
		placeNumber = -1;
		if (tableInfo != null) {
			this.tableId = tableInfo.id.intValue();
			// The seat count is the length of the place array, so empty places count too.
			this.maxPlayers = tableInfo.places.length;

			for (int i = 0; i < tableInfo.places.length; i++) {
				// Empty places keep this default id; only an occupied place gets its player's id.
				long pId = Timing.DEFAULT_ID;
				TablePlace place = tableInfo.places[i];
				
				// The Seat keeps a back reference to this table, which onSessionParameterChanged
				// uses to reach the tournament data.
				Seat p = new Seat(place.placeNumber.intValue(), this);
		
				// A missing sit-out flag counts as false; a seat that is sitting out also gets the
				// sit-out label.
				if(place.sitout != null){
					p.sitout = place.sitout.booleanValue();
					if (p.sitout) p.setLabel(Strings.get("_sitout"), -1);
				} else {
					p.sitout = false;
				}

				String pName = null;
				if (place.player != null) {
					pName = place.player.name;
					pId = place.player.id;
	
					p.spectatorStatus = place.player.status;
		        	p.setState(1);
		        }
				
				// Empty places get "" instead of null, so the name comparisons elsewhere can call
				// methods on it.
				if (pName == null){
					pName = "";
				}
				p.name = pName;
				p.setPlayerId(pId);
				SessionParameter[] params = place.params;
				if (params != null) {
					// If "userBuyin" appears more than once, the last match wins.
					for (int j = 0; j < params.length; j++) {
						if (params[j].name.equals("userBuyin")) {
							p.buyin = params[j].value.numberValue.longValue();
						}
					}
				}
				places.addElement(p);
			}
			updateCurrencyName();
		}
	}

	/**
	 * Maps the currency code to a display label: "jm" gives "JM", "chips" gives "Chips", and a
	 * null or any other code gives "".
	 */
	public static String currencyLabel(CurrencyType currency) {
		String code = SessionParams.currencyCode(currency);
		String currencyLabel = "";

		if (code == null) {
			return currencyLabel;
		} else if (code.equals("jm")) {
			currencyLabel = "JM";
		} else if (code.equals("chips")) {
			currencyLabel = "Chips";
		}
		return currencyLabel;
	}

	/** The unit a bet of these table parameters is in: the text of the "currency" parameter. */
	public static String formatBet(SessionParameter[] params) {
		// Returns "" when the parameter is missing or has no text.
		SessionParameter p = SessionParams.find(params, "currency");
		return p == null || p.text == null ? "" : p.text;
	}

	/**
	 * Sets the volatile flag before notifying, so a thread woken from queueLock already sees
	 * closed as true.
	 */
	final void close() {
		closed = true;
		synchronized (queueLock) {
			queueLock.notifyAll();
		}
	}

	public static final void logGameMessage(String msg) {
		AppLog.get().info("[G]: " + msg);		
	}

	/**
	 * Duplicates are found by name, ignoring case: with "Bob" listed, adding "bob" changes nothing
	 * and notifies no one. Listeners are called while listLock is still held.
	 */
	private void addWaitingPlayer(Player pl) {		
		synchronized (listLock) {
			if (waitingList == null || pl == null) {
				return;
			}
	
			boolean found = false;
			for (int i = 0; i < waitingList.size(); i++) {
				Player wp = (Player) waitingList.elementAt(i);
				if (wp.name != null && wp.name.equalsIgnoreCase(pl.name)) {
					found = true;
					break;
				}
			}
			if (found) {
				return;
			}
	
			waitingList.addElement(pl);
	
			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					((TableListener)listeners.elementAt(i)).onPlayerAdded(pl);
				}
			}
		} 
	}

	/**
	 * Mirrors a seat change into tableInfo. When adding, the free count drops only if the place
	 * record had no player, so a repeated sit event on the same place counts once. A removal is
	 * applied only for currencies that are not real money; otherwise the record is left as it was.
	 */
	private void updatePlaceSeat(Seat place, GameEvent evt, boolean add) {
		if (add) {
			TablePlace info = getPlaceInfo(place.placeNumber);
			// A place number with no record (info null) also lowers the free count, even though no
			// record is updated afterward.
			if (info == null || info.player == null) {
				tableInfo.freePlaces = new Integer(tableInfo.freePlaces.intValue() - 1);
			}
			for (int i=0; i<tableInfo.places.length; i++) {
				if (tableInfo.places[i].placeNumber.intValue() == place.placeNumber) {
					tableInfo.places[i].player = new Player();
					tableInfo.places[i].placeNumber = new Integer(place.placeNumber);
					// The record's sit-out flag is taken from the event's rated field, the same
					// field the sit-out branches use.
					tableInfo.places[i].sitout = new Boolean(evt.rated);
					tableInfo.places[i].player.name = place.name;
					break;
				}
			}
			tableInfo.currentPlace = new Integer(place.placeNumber);
		} else {
			if (!SessionParams.isRealMoney(tableInfo.currency)) {
				tableInfo.freePlaces = new Integer(tableInfo.freePlaces.intValue() + 1);
				for (int i=0; i<tableInfo.places.length; i++) {
					if (tableInfo.places[i].placeNumber.intValue() == place.placeNumber) {
						tableInfo.places[i].player = null;
						break;
					}
				}
				tableInfo.currentPlace = null;
			}
		}
	}

	/**
	 * Only raises the flag and returns true; it does not notify queueLock.
	 */
	static boolean enableQueue(AbstractTable a) {
		a.queueReady = true;
		return true;
	}

	private void updateCurrencyName() {
		currencyName = currencyLabel(tableInfo.currency);
	}

	/**
	 * Replaces the parameter with the same name in the matching place's params, or appends it,
	 * then stores a new array. For example, [a, b] with a new b gives [a, b'], and with c gives
	 * [a, b, c]. Place numbers are compared with Integer.equals; if no place matches, nothing
	 * changes.
	 */
	private void updatePlaceSessionParameter(Integer placeNumber,
			SessionParameter playerSessionParameter) {
		if (tableInfo.places != null) {
			for (int i = 0; i < tableInfo.places.length; i++) {
				TablePlace place = tableInfo.places[i];
				if (place.placeNumber.equals(placeNumber)) {
					SessionParameter[] sessionParameters = place.params;
					if (sessionParameters == null) {
						logGameMessage("Creating and adding playerSessionParameter "
								+ playerSessionParameter.name + " to place  #"
								+ placeNumber);
						sessionParameters = new SessionParameter[] { playerSessionParameter };
					} else {
						Vector parameters = new Vector(sessionParameters.length);
						int index = -1;
						for (int j = 0; j < sessionParameters.length; j++) {
							parameters.addElement(sessionParameters[j]);
							// With duplicate names, index ends at the last match, so only that
							// entry is replaced.
							if (sessionParameters[j].name.equals(playerSessionParameter.name)) {
								index = j;
							}
						}
						if (index != -1) {
							logGameMessage("Updating parameter "
									+ playerSessionParameter.name + " at index "
									+ index);
							parameters.setElementAt(playerSessionParameter, index);
						} else {
							logGameMessage("Adding parameter "
									+ playerSessionParameter.name);
							parameters.addElement(playerSessionParameter);
						}

						sessionParameters = new SessionParameter[parameters.size()];
						parameters.copyInto(sessionParameters);
					}
					place.params = sessionParameters;

					break;

				}
			}
		} else {
			logGameMessage("updateTableInfoPlayerSessionParameter: tableInfo.places == null");
		}
	}
	
	public static final void logGameWarning(String msg) {
		AppLog.get().warning("[G]: " + msg);				
	}

	/**
	 * Removes only the first entry whose name matches, ignoring case; listeners hear of it only
	 * when something was removed.
	 */
	private void removeWaitingPlayer(Player pl) {
		synchronized (listLock) {
			if (waitingList == null) {
				return;
			}

			boolean found = false;
			for (int i = 0; i < waitingList.size(); i++) {
				Player wp = (Player) waitingList.elementAt(i);
				if (wp.name != null && wp.name.equalsIgnoreCase(pl.name)) {
					waitingList.removeElementAt(i);
					found = true;
					break;
				}
			}
			if (!found) {
				return;
			}

			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					((TableListener)listeners.elementAt(i)).onPlayerRemoved(pl);
				}
			}
		} 
	}

	/**
	 * Stops the seat's timer and zeroes its quorum time before the seat's own reset.
	 */
	private static void resetPlace(Seat p) {
		p.timerRunning = false;
		p.setQuorumTime(0);
		p.reset();
	}

	/**
	 * Treats the Counter's count as a place number, finds that seat, then matches results by
	 * exact, case-sensitive name. Returns null when no result carries that name. The seat must
	 * exist, since its name is read without a check.
	 */
	private SessionParameter[] getPlayerGameResults(Counter p) {
		SessionParameter[] playerResults = null;
		Seat tablePlace = getPlaceById(p.count());
		String playerName = tablePlace.name;
		for (int i = 0; i < gameResults.length; i++) {
			PlayerResult player = gameResults[i];
			String playerName2 = player.playerName;

			if (playerName2.equals(playerName)) {
				playerResults = player.sessionParams;
				break;
			}
		}
		return playerResults;
	}

	private void handleQuorumReady(GameEvent evt) {
		// A new game starts: the last game's snapshot (window 545454548) goes from over it.
		ScreenRegistry.close(545454548, true);
		// The overlay closes only when the user's own seat is in state 1 and not sitting out.
		Seat place = getPlaceById(placeNumber);
		if (place != null && place.seatState == 1 && !place.sitout) {
			tableScreen.closeOverlay();
		}
		// Quorum time comes from the event if present, then from tableInfo, else 0.
		if (evt.time != null) {
			quorumTime = evt.time;
		} else if (tableInfo.quorumTime != null) {
			quorumTime = tableInfo.quorumTime;
		} else {
			quorumTime = 0;
		}
		// Every seat in state 1 starts its timer with the shared quorum time.
		for (int i = 0; i < places.size(); i++) {
			Seat p = (Seat)places.elementAt(i);
			getPlaceInfo(p.placeNumber);
			if (p != null && p.seatState == 1) {
				p.clearPlayer();
				p.setQuorumTime(quorumTime);
				p.timerRunning = true;
			}
		}
		tableScreen.repaint();
		// The notice and refresh happen only when the table's current screen is not showing and
		// the user has a seat.
		if (!ScreenRegistry.isShowing(tableScreen.currentScreen())) {
			if (getPlaceById(placeNumber) != null) {
				MessageNotifier.show("_quorumreadymsg "+tableInfo.name);
				TableRefresher.refresh();
			}
		}	
	}
	
	public abstract void onPartyStarted();

	@Override
	public final void onRequestStarted(Class c) {
	}

	@Override
	public final void onRequestFailed(Class c, boolean z) {
	}

	/**
	 * "requestRebuy" sets the seat's flag; when true, the deadline is now plus the tournament's
	 * "rebuyrequesttimeout" in seconds times 1000, so 30 gives 30000 ms. "stack" stores the new
	 * stack. Any other name is ignored. The seat for the place number must exist.
	 */
	public void onSessionParameterChanged(Integer placeNumber, SessionParameter parameter) {
		if ("requestRebuy".equals(parameter.name)) {
			Seat place = getPlaceById(placeNumber.intValue());
			place.rebuyRequested = parameter.value.boolValue;
			if (place.rebuyRequested) {
				TournamentData data = place.table.getTournamentData();
				if (data != null) {
					SessionParameter timeout = TournamentParams.find(data, "rebuyrequesttimeout");
					if (timeout != null) {
						place.rebuyTimeout = timeout.value.intValue.intValue() * 1000;
						place.rebuyDeadline = System.currentTimeMillis() + place.rebuyTimeout;
					} else {
						AppLog.get().warning("setIsRebuy: rebuyTimeout is null");
					}
				} else {
					AppLog.get().warning("setIsRebuy: tournament data is null");
				}
			}
		} else if ("stack".equals(parameter.name)) {
			getPlaceById(placeNumber.intValue()).stack = parameter.value.numberValue;
		}
	}

	/**
	 * Listeners receive the new list even when it is null.
	 */
	public final void setWaitingList(Vector waitingList) {
		synchronized (listLock) {
			this.waitingList = waitingList;
			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					((TableListener)listeners.elementAt(i)).onWaitingListChanged(
							this.waitingList);
				}
			}
		} 
	}

	public void onTableData(ActionEvent evt) {
	}
	
	/**
	 * tableInfo must be non-null, because the currency name is recomputed from it right away.
	 */
	public void setTableInfo(SessionInfo ti) {
		tableInfo = ti;
		updateCurrencyName();
	}

	/**
	 * Runs under the global client lock. Data is loaded only on status 1, and the screen is
	 * re-bound to this table so it can read the new data.
	 */
	@Override
	public final void onTournamentData(ResponseMessage resp, TournamentPayload pl) {
		synchronized (ClientLock.getLock()) {
			if (resp.status == 1) {
				tournamentData = (new TournamentData()).load(pl);
				AppLog.get().info("tournament data received for table "+tableId);
			    if (tableScreen!=null) {
			        tableScreen.setTable(this);
				}
			}
		}
	}

	public abstract void handleEvent(GameEvent evt);

	/**
	 * If the user had pre-selected the seat that was just taken, the next free index is chosen;
	 * with none left, userStatus becomes 2.
	 */
	public void handleSpectatorSat(Seat spect) {
	    logGameMessage("Table(): Handle spectator sat...");
		spect.setState(1);
		
		if (userStatus == 1 && selectedPlaceIdx != -1) {
		    if (((Seat)places.elementAt(selectedPlaceIdx)).placeNumber == spect.placeNumber) {
			    selectedPlaceIdx = getFreePlaceIndex();
				if (selectedPlaceIdx == -1) {
				    userStatus = 2;
				}
			}
		}
	}

	public abstract void handleRawMove(byte[] data, int placeNumber) throws ProtocolException;

	public abstract void onPlayerList(PlayerResult[] results);
	
	/**
	 * Returns [money, rake], with 0 for any value that is missing. Value type 2 is read from
	 * intValue and type 1 from numberValue, cut to int; a money result of 1500 with type 1 and no
	 * rake gives [1500, 0]. Other value types are skipped.
	 */
	public final int[] getPlayerMoneyResults(Counter p) {
	    SessionParameter[] playerResults = getPlayerGameResults(p);
	    
	    int[] moneyData = new int[2];
		if (playerResults == null) {
			logGameWarning("====> getPlayerMoneyGameResults(): No game Results for player on place: "
					+ p.count());
		} else {
			for (int i = 0; i < playerResults.length; i++) {
				if (playerResults[i].name.equals("money")) {
					if (playerResults[i].valueType == 2) {
						moneyData[0] = playerResults[i].value.intValue;
					} else if (playerResults[i].valueType == 1) {
						moneyData[0] = (int)playerResults[i].value.numberValue.longValue();
					}
				} else if (playerResults[i].name.equals("rake")) {
		            if (playerResults[i].valueType == 2) {
						moneyData[1] = playerResults[i].value.intValue;
					} else if (playerResults[i].valueType == 1) {
						moneyData[1] = (int)playerResults[i].value.numberValue.longValue();
					}
				}
			}
		}
	    return moneyData;
    }
	
	public final void setPartyId(long id) {
		if (partyId != id) {
			partyId = id;
		}
	}

	/** Whether a game's end (15, 16) waits in the queue. */
	final boolean endQueued() {
		// Scans while holding the queue's monitor, so queueEvent and pollEvent cannot change the
		// vector during the scan.
		synchronized (eventQueue) {
			for (int i = 0; i < eventQueue.size(); i++) {
				int type = ((GameEvent) eventQueue.elementAt(i)).eventType;
				if (type == 15 || type == 16) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Appends at the end; pollEvent takes from the front, so events run in arrival order.
	 */
	public final void queueEvent(GameEvent evt) {
		synchronized (eventQueue) {
			eventQueue.addElement(evt);
		}
	}

	public abstract void onPlaceUpdated(Seat place);

	public void onPlayerResults(PlayerResult[] results) {
	}

	/**
	 * Returns [rating, drating], or null when there are no results or neither name is present. If
	 * only one of the two is found, the other stays 0.
	 */
	public final int[] getPlayerRatingResults(Counter p) {
		int[] res = null;
		SessionParameter[] playerResults = getPlayerGameResults(p);
	
		if (playerResults == null) {
			logGameWarning("====> getPlayerRatingGameResults(): No game Results for player at place: "+p.count());
		} else {
		    res = new int[2];
			boolean flag = false;
			for (int i = 0; i < playerResults.length; i++) {
				if (playerResults[i].name.equals("rating")) {
				  res[0] = playerResults[i].value.intValue;
					flag = true;
				} else if (playerResults[i].name.equals("drating")) {
				  res[1] = playerResults[i].value.intValue;
					flag = true;
				}
			}
			if (!flag) {
				res = null;
				logGameWarning("====> getPlayerRatingGameResults(): No Rating data for player at place: "+p.count());
			}
		}
	
		return res;
	}

	/**
	 * Looks a seat up by place number, not by index into places; returns null when none matches.
	 */
	public final Seat getPlaceById(int id) {
		for (int i = 0; i < places.size(); i++) {
			Seat p = (Seat) places.elementAt(i);
			if (p.placeNumber == id) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Does nothing once seated. Outside play-money currencies, the first free seat is pre-selected
	 * and userStatus becomes 1.
	 */
	public void startSelectPlace() {
		logGameMessage("--------------------> startSelectPlace()");
		if (placeNumber == -1) {
			tableScreen.showSelectPlace();
		
			if (!SessionParams.isPlayMoney(tableInfo.currency)) {
				selectedPlaceIdx = getFreePlaceIndex();
				if (selectedPlaceIdx != -1) {
					userStatus = 1;
					tableScreen.repaint();
				}
			}
		}
	}

	public final void processTableEvent(GameEvent evt) {
		int pn;
		Seat place;
		String pName = null;
		logGameMessage("processTableEventQueue() event = "+evt.toString());

		// Events without a place number leave pn at -1 and place null, so every branch that uses
		// place checks it first or does not need it.
		if (evt.placeNumber != null) {
			pn = evt.placeNumber.intValue();
			place = getPlaceById(pn);
		} else {
			pn = -1;
			place = null;
		}

		pName = evt.text;
		
		// The name from the event's tableInfo, when present, overrides the event text.
		if (evt.tableInfo != null) {
			pName = evt.tableInfo.name;
		}

		switch (evt.eventType) {			
			case -11: // table password response
				logGameMessage("TABLE PASSWORD RESPONSE: " + evt.tableSettings.status);
			    onTableData(evt.tableSettings);
				break;
			case -10: { // change sit-out response
				if (place == null) {
					logGameWarning("CHANGE_SITOUT_RESPONSE: Can't find place #" + evt.placeNumber);
					break;
				}
				logGameMessage("CHANGE_SITOUT_RESPONSE: " + evt.rated);
				place.name = Platform.userName();
				place.setPlayerId(Platform.userId());
				placeNumber = place.placeNumber;
				
				getPlaceInfo(placeNumber);
				boolean wasSitout = place.sitout;
				place.setState(1);
				place.sitout = evt.rated;
				place.spectator = evt.spectator;
			    // Seats are redrawn only when the user goes to sit-out, or when a non-spectator
			    // comes back from sit-out.
			    if (evt.rated || (!evt.spectator && wasSitout)){
		            tableScreen.updateSeats();
				}
				BaseCanvas.playSound();
				if (evt.rated) {
                    place.setLabel(Strings.get("_sitout"), -1);
				} else {
                    place.clearPlayer();
				}
				updatePlaceSeat(place, evt, true);
				tableScreen.repaint();

				logGameMessage("tableInfo.quorumIsReady = "+tableInfo.quorumIsReady);
				// Quorum was already ready by tableInfo but not by the subclass, so quorum
				// handling is replayed, and places already flagged ready in tableInfo get marked
				// ready again.
				if (!evt.rated && tableInfo.quorumIsReady  != null && tableInfo.quorumIsReady.booleanValue() && !isQuorumReady()) {
					logGameMessage("handle quorum ready after sit down");
					handleQuorumReady(evt);
					for(int i=0; i<tableInfo.places.length; i++){
						if(tableInfo.places[i].ready != null && tableInfo.places[i].ready.booleanValue()){
							Seat p = getPlaceById(tableInfo.places[i].placeNumber.intValue());
							if(p != null){
								p.setReady();
								resetPlace(p);
								tableScreen.showMessage(p.name + Strings.get(" _spectplready"));
							}
						}
					}
				}
				break;
			}
			case -9: { // buy-in changed
				Seat own = getPlaceById(placeNumber);
				// A deferred buy-in is only announced and stored in pendingBuyin; otherwise it
				// goes to the own seat at once and any pending amount is dropped.
				if (evt.deferred != null && evt.deferred.booleanValue()) {
					MessageNotifier.show(evt.buyinAmount+currencyName+" _addbuyinaftermsg");
					pendingBuyin = evt.buyinAmount.longValue();
				} else {
					if(own != null){
						own.buyin = (int)evt.buyinAmount.longValue();
					}
					pendingBuyin = 0;
				}
				break;
			}
			case -6: // password response
				// A status other than 1 shows the reply in the popup and closes the overlay;
				// status 1 marks the own seat ready.
				if (evt.tableSettings.status != 1) {
					PopupScreen popup = ScreenRegistry.module;
					popup.show(evt.tableSettings, null, null);
					tableScreen.closeOverlay();
				} else if (getPlaceById(placeNumber) != null) {
					getPlaceById(placeNumber).setReady();
				}
				tableScreen.repaint();
				break;
			case -2: { // own place left
				// The seat is fetched before placeNumber is cleared. The clearing must come before
				// startSelectPlace below, which does nothing while placeNumber is not -1.
				Seat own = getPlaceById(placeNumber);
				placeNumber = -1;
				pendingBuyin = 0;
				userStatus = 2;
				if (own != null) {
					own.name = "";
					own.setPlayerId(0);
					own.balance = 0;
					own.setState(0);
					own.sitout = false;
					own.spectator = false;
					own.clearPlayer();
					own.buyin = 0;
					updatePlaceSeat(own, evt, false);
				}
				tableScreen.updateSeats();
				// 109 is the buy-in screen
				ScreenRegistry.close(109, true);
				tableScreen.resetControls();
				startSelectPlace();
				tableScreen.repaint();
				break;
			}
			case -1: // spectator sit-down response
				logGameMessage("SITDOWN_SPECTATOR_RESPONSE");
				if (place == null) {
					logGameWarning("SITDOWN_SPECTATOR_RESPONSE: Can't find place #" + evt.placeNumber);
					break;
				}
				place.name = Platform.userName();
				place.setPlayerId(Platform.userId());
				placeNumber = place.placeNumber;
				pendingBuyin = 0;
                logGameMessage("player "+Platform.userName()+" sit down at place "+place.placeNumber);
                place.setState(1);
                // Both the spectator and sit-out flags take the event's rated value.
                place.spectator = place.sitout = evt.rated;
				getPlaceInfo(placeNumber);
				tableScreen.updateSeats();
				if (place.player == null && !evt.rated) {
                    BaseCanvas.playSound();
                }
			    updatePlaceSeat(place, evt, true);
				onPlaceUpdated(place);
				getPlaceInfo(placeNumber);
            	BaseCanvas.playSound();
                tableScreen.repaint();
				break;
			case 3: { // table info updated
				// Replaces tableInfo wholesale, which also recomputes the currency name.
				SessionInfo info = evt.updatedInfo;
				setTableInfo(info);
				if (!SessionParams.isPlayMoney(info.currency) && ScreenRegistry.isShowing(tableScreen)) {
					MessageNotifier.show("_prflupdatedmsg");
				}
				break;
			}
			case 4: // table owner changed
				tableInfo.ownerName = evt.text;
				// The owner id comes from the event's balance field and must be non-null for the
				// comparison below.
				tableInfo.ownerId = evt.balance;
				logGameMessage("===> Table Owner changed to " + tableInfo.ownerName);
				if (tableInfo.ownerId.longValue() == Platform.userId()) {
					tableScreen.showMessage(Strings.get("_youbecameowner "));
				}
				tableScreen.repaint();
				break;
			case 5: // new spectator joined
				tableScreen.showMessage(Strings.get("_spectcomeup: ") + pName);
				addWaitingPlayer(evt.tableInfo);
				// The notice is sent only if notifications are on, the table screen is not
				// showing, and the user holds a seat.
				if (isPlayerSeated(pName)) {
					TableRefresher.refresh();
					if(notificationsEnabled && !ScreenRegistry.isShowing(tableScreen.currentScreen()) && isPlaying()){
						MessageNotifier.show(pName + Strings.get(" _cametable ") + tableInfo.name);
					}
				}
				break;
			case 6: // spectator left
				tableScreen.showMessage(Strings.get("_spectleft: ")+pName);
				removeWaitingPlayer(evt.tableInfo);
				break;
			case 7:
			case 8: // spectator sat / sat out
				logGameMessage("SPECTATOR_SAT || SPECTATOR_SAT_OUT");
				if (place != null) {
					if (pName != null) {
						place.name = pName;
					}
					if (evt.tableInfo != null && evt.tableInfo.id != null) {
						place.setPlayerId(evt.tableInfo.id);
					}
					// Event 8 means the player sat out, so the seat gets the sit-out label; event
					// 7 clears the seat's player display.
					place.sitout = evt.eventType == 8;
					if (evt.eventType == 8) {
                        place.setLabel(Strings.get("_sitout"), -1);
					} else {
						place.clearPlayer();
					}
					updatePlaceSeat(place, evt, true);
					handleSpectatorSat(place);
					tableScreen.repaint();
				}
				break;
			case 9: // spectator stood up
				logGameMessage("SPECTATOR_STOOD_UP");
				if (place != null) {
					place.clearPlayer();
				}
				break;
			case 10: // spectator is ready
				logGameMessage("SPECTATOR_IS_READY : place = "+place+(place != null ? " #"+place.placeNumber : "null"));	
				if (place != null) {
				    // The ready flag is also stored in the place record, so case -10 can replay it
				    // later. That record must exist for this place.
				    getPlaceInfo(place.placeNumber).ready = new Boolean(true);
					place.setReady();
					resetPlace(place);
					tableScreen.showMessage(place.name + Strings.get(" _spectplready"));
					tableScreen.repaint();
				}
				break;
			case 12: // game started
				logGameMessage("received GAME_STARTED");
				if (evt.playerInfo != null) {
					// The player count is set before handleEvent, so the subclass sees it.
					numPlayers = evt.playerInfo.players.length;
					logGameMessage(" at "+numPlayers+ " players");
				}
				handleEvent(evt);
				tableScreen.repaint();
				break;
			case 13: // party started
				tableScreen.showMessage(" ");
				tableScreen.showMessage("----------");
				tableScreen.showMessage(Strings.get("_party")+" "+evt.startTime);
				logGameMessage("received PARTY_STARTED");

				// A new party clears the quorum flag, every seat's timers and every place's ready
				// flag before the subclass hook runs.
				tableInfo.quorumIsReady = null;
				for (int i=0; i<places.size(); i++) {
					Seat p = (Seat)places.elementAt(i);
					p.clearPlayer();
					resetPlace(p);
				}
				for(int i=0; i<tableInfo.places.length; i++) {
					tableInfo.places[i].ready = new Boolean(false);
				}
				
				tableScreen.updateSeats();
				
				if (selectedPlaceIdx == -1 && placeNumber == -1) {
                    tableScreen.showSelectPlace();
				}
				
				if (evt.playerInfo != null) {
					numPlayers = evt.playerInfo.players.length;
				}
				
				setPartyId(evt.startTime.longValue());
				
				onPartyStarted();
				
				tableScreen.repaint();
				break;
			case 14: // party finished
				logGameMessage("received PARTY_FINISHED");
				for (int i = 0; i < places.size(); i++) {
					Seat p = (Seat)places.elementAt(i);
					// Only seats with play status 1 or 2 have their timers stopped.
					if(p.playStatus == 1 || p.playStatus == 2){
						p.timerRunning = false;
					}
				}
				setPartyId(Timing.DEFAULT_ID);
				// tournament type 3: notice is shown for an hour
				if (getTournamentData() != null &&
						getTournamentData().payload.type == 3
						&& pendingNotice != null) {
		            // 60 * 1000 * 60 is 3,600,000 ms, one hour.
		            tableScreen.showTimed(60 * 1000 * 60, "", pendingNotice, null);
				}
				break;
			case 15: // game over
				logGameMessage("received GAME_OVER");
				onPlayerList(evt.results);
				break;
			case 16: // game finished
				for (int i = 0; i < places.size(); i++) {
					Seat p = (Seat)places.elementAt(i);
					
					// Only seats with play status 5 have their timers stopped.
					if (p.playStatus == 5) {
						p.timerRunning = false;
					}
				}
				onPlayerResults(evt.results);
				break;
			case 17: // quorum ready
				logGameMessage("QUORUM_READY");
				tableInfo.quorumIsReady = new Boolean(true);
				tableInfo.quorumTime = evt.time;
				handleQuorumReady(evt);
				break;
			case 18: { // quorum lost
				tableInfo.quorumIsReady = null;
				
				Seat own = getPlaceById(placeNumber);
				quorumTime = 0;
				// The seats are redrawn and a sound plays only when the user has a seat in state
				// 1; every seat is then reset in either case.
				if(own != null && own.seatState == 1){
					getPlaceInfo(own.placeNumber);
			        tableScreen.updateSeats();
			        BaseCanvas.playSound();
				}
				for (int i = 0; i < places.size(); i++) {
					Seat p = (Seat)places.elementAt(i);
					p.clearPlayer();
					resetPlace(p);
				}
				
				for(int i=0; i<tableInfo.places.length; i++) {
					tableInfo.places[i].ready = new Boolean(false);
				}
				tableScreen.repaint();
				break;
			}
			case 20: // player started playing
				if (place != null) {
					place.setState(1);
					if (place.equals(getPlaceById(placeNumber))) {
						getPlaceInfo(place.placeNumber);
						BaseCanvas.playSound();
					}
				}
				break;
			case 22: { // invitation accepted
                String msg = evt.text + Strings.get(" _invaccepted");
                tableScreen.showMessage(msg);
                MessageNotifier.show(msg);
				break;
			}
			case 23: { // invitation declined
				String msg = evt.text + Strings.get(" _invdecl");
				tableScreen.showMessage(msg);
				MessageNotifier.show(evt.message != null && evt.message.length() > 3
						? msg + " (" + Strings.get(evt.message) + ")" : msg);
				break;
			}
			case 24: // user kicked
			    logGameMessage("USER_KICKED");
			    if (evt.balance != null && evt.balance.longValue() == Platform.userId()) {
                    MessageNotifier.show("_youhavebeenkicked", true);
			    }
				break;
			case 25:
			case 26: { // timer started / stopped
				long time = evt.time;
				String timerName = evt.eventType == 25
					? "TIMER_STARTED" : "TIMER_STOPED";
				
                logGameMessage(timerName + " received time = " + time + " timerType = "
													+ evt.timeLimit	+ " placeNumber = "
													+ evt.placeNumber);
				if (place != null)  {
					// timeLimit chooses the clock: 1 sets the clock to the time on start and to 0
					// on stop, 2 stores a pause time and zeroes the clock, and 5 stores a turn
					// time. For 1, 2 and 5 the timer runs on event 25 and stops on event 26. Other
					// values change nothing but still repaint.
					switch (evt.timeLimit) {
                        case 1:
                            if(evt.eventType == 25){
                        		place.timerRunning = true;
                        		place.setClock(time);
                        	} else {
                        		place.timerRunning = false;
                        		place.setClock(0);
                        	}
                            break;
                        case 2:
                        	place.setPauseTime(time);
                        	place.setClock(0);
                        	if(evt.eventType == 26){
                        		place.timerRunning = false;
                        	} else {
                        		place.timerRunning = true;
                        	}
                        	break;
                        case 5:
                        	place.setTurnTime(time);
                        	if(evt.eventType == 26){
                        		place.timerRunning = false;
                        	} else {
                        		place.timerRunning = true;
                        	}
                            break;
                        default:
                        	break;
					}
                	tableScreen.repaint();
	    		} else {
	    			logGameWarning("received time but place == null!");
	    		}
				break;
			}
			case 27: // new move
				try {
				    handleRawMove(evt.data, pn);
					tableScreen.repaint();
				} catch(Exception e) {
				    logGameWarning("Error processing move from place " + pn);
				    e.printStackTrace();
				}
				break;
			case 28: // user stood up
				if (place != null) {
					place.player = null;
					place.name = "";
					place.setPlayerId(0);
					place.buyin = 0;
					place.sitout = false;
                    place.reset();
                    // Selection restarts only if the user has neither a seat nor a pending
                    // selection.
                    if(placeNumber == -1 && selectedPlaceIdx == -1){
                    	startSelectPlace();
                    }
                    place.spectatorStatus = 1;
                    place.spectator = false;
                    place.setState(0);
                    tableScreen.repaint();

                    onTableReset();
				}
				break;
			case 29: // new spectator sat
				if (place != null && pName != null) {
					place.name = pName;
					if (evt.tableInfo != null && evt.tableInfo.id != null) {
						place.setPlayerId(evt.tableInfo.id);
					}
					updatePlaceSeat(place, evt, true);
					handleSpectatorSat(place);
				}
				break;
			case 30: // session parameter changed
				// The parameter is stored in tableInfo first, so the hook already sees the updated
				// record.
				updatePlaceSessionParameter(evt.placeNumber, evt.parameter);
				onSessionParameterChanged(evt.placeNumber, evt.parameter);
				break;
			case 31: // buy-in changed
				logGameMessage("BUYIN_CHANGED: place = " + place);
				if (place != null) {
					place.buyin = (int)evt.buyinAmount.longValue();
					tableScreen.repaint();
				} else {
					logGameWarning(">>> Error BUYIN_CHANGED handle: place #" + pn + " is null");
				}
				break;
			case 34: { // buy-in requested
				logGameMessage("REQUEST_BUYIN");
				// The target table is found by tableInfo's hash and may be a different instance
				// from this one; the buy-in screen is shown whether or not it is found.
				AbstractTable table = ErrorReporter.find(tableInfo.hash.longValue());
				if (table != null) {
					table.buyinRequestId = evt.rank;
					table.buyinRequestAmount = evt.rating;
				}
				showBuyinScreen();
				tableScreen.updateSeats();
				break;
			}
			case 35: // spectator status changed
	            if (place != null) {
	                int status = place.spectatorStatus = evt.tableInfo.status;
					logGameMessage("SPECTATOR_STATUS_CHANGED: name = " + place.name+" status = "+status);
					tableScreen.repaint();
				}
				break;
			case 38:
			    notificationsEnabled = true;
			    break;
			case 39:
			    notificationsEnabled = false;
			    break;
			case 40:
				tableScreen.showTable();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Synchronized on this. Passing false clears queueReady, starts the stopper thread once, and
	 * blocks until queueLock is notified, for example by close. Interrupts are ignored. Passing
	 * true only wakes queueLock waiters and does not set queueReady.
	 */
	public final synchronized void setQueueReady(boolean flag) {
		logGameMessage("setQueueReady: "+flag);
	    if (!flag) {
			queueReady = false;
			if (queueStopThread == null) {
				queueStopThread = new QueueStopThread(this, "TableQueueStopThread"+tableId, this);
				// The thread is started while queueLock is held; wait releases it, so a notify the
				// thread sends under queueLock cannot arrive before this caller is waiting.
				synchronized (queueLock) {
					queueStopThread.start();
					try {
						queueLock.wait();
					} catch(Exception e) {}
				}
			}
		} else {
			synchronized (queueLock) {
				queueLock.notifyAll();
				logGameMessage("setQueueReady: notify!");
			}
		}
	}
	
	/**
	 * Needs an exact, case-sensitive name match on a seat that also has a player object.
	 */
	public final boolean isPlayerSeated(String name) {
		if (name != null) {
			for (int i=0; i<places.size(); i++) {
				Seat place = (Seat)places.elementAt(i);
				if (name.equals(place.name)) {//find by player name
					if (place.player != null) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns null when tableInfo is null or no record has that place number.
	 */
	public final TablePlace getPlaceInfo(int placeNumber) {
	    if (tableInfo != null) {
		    for (int i = 0; i < tableInfo.places.length; i++) {
				if (tableInfo.places[i].placeNumber.intValue() == placeNumber) {
				    return tableInfo.places[i];
				}
			}
		}
		return null;
	}

	public void onTableReset() {
	}
	
	public abstract boolean isQuorumReady();
	
	/**
	 * Never blocks: returns null on an empty queue, otherwise removes and returns the oldest
	 * event.
	 */
	public final GameEvent pollEvent() {
		synchronized (eventQueue) {
			if (eventQueue.size() == 0) {
				return null;
			} else {
				GameEvent evt = (GameEvent)eventQueue.firstElement();
				eventQueue.removeElement(evt);
	
				return evt;
			}
		}
	}
	
	public final void showBuyinScreen() {
        // Only a seated user gets the screen. Any existing buy-in screen is closed first, so only
        // one is open, and the new one opens on the screen of the table found by hash.
        if (placeNumber != -1) {
        	// 109 is the buy-in screen
        	if(ScreenRegistry.find(109) != null){
        		logGameMessage("Old BuyIn screen has been destroyed");
        		ScreenRegistry.close(109, true);
        	}
        	
        	AbstractTable table = ErrorReporter.find(tableInfo.hash.longValue());
        	if (table != null) {
	        	BuyinScreen scr = new BuyinScreen(tableInfo);
	            table.tableScreen.show(scr, false, 32, false, false);
        	} else {
                logGameWarning("Can't queue buy-in screen for table with hash: " + tableInfo.hash+". Table not found!");
        	}
		}
	}
	
	/**
	 * True only when the own seat exists and has a player object.
	 */
	public final boolean isPlaying(){
		Seat p = getPlaceById(placeNumber);
		return (p != null ? p.player : null) != null;
	}
	
	public final boolean canPlay(){
		return ScreenRegistry.isShowing(tableScreen) || isPlaying();
	}
	
	/**
	 * Returns the index into places of the first free seat, not its place number, or -1.
	 */
	public final int getFreePlaceIndex() {
		for (int i = 0; i<places.size(); i++) {
			Seat place = (Seat)places.elementAt(i);
	        
			if (place.isFree()) {
				logGameMessage("getFreePlaceIdx: "+i);
				return i;
        	}
		}
		logGameMessage("getFreePlaceIdx: "+(-1));
		return -1;
	}
	
	public final int countFreePlaces() {
		int n = 0;
		
		for (int i = 0; i<places.size(); i++) {
			Seat place = (Seat)places.elementAt(i);
	        
			if (place.isFree()) {
				n++;
        	}
		}
		
		return n;
	}
	
	/**
	 * selectedPlaceIdx must be a valid index, not -1. The table's "minbuyin" is widened to Long,
	 * or sent as null when absent.
	 */
	public final void requestBuyin(){
		Seat place = (Seat)places.elementAt(selectedPlaceIdx);
		ScreenRegistry.current();
		Integer min = SessionParams.intParam(tableInfo.currency, "minbuyin");
		Long minBuyin = min != null ? new Long(min.intValue()) : null;
    	Tracker.requestBuyin(tableInfo.hash, new Integer(place.placeNumber), minBuyin);
	}

	/**
	 * Null when there is no tableInfo.
	 */
	public final String getCurrencyCode() {
		return (tableInfo != null ? SessionParams.currencyCode(tableInfo.currency) : null);
    }
	
	@Override
	public String toString() {
		return "Table: id=" +tableId+" gameMod="+gameMode+" placeNumber="+placeNumber+
			" numPlayers="+numPlayers+" minPlayers="+minPlayers+" maxPlayers="+maxPlayers+
			" selectedPlaceIdx="+selectedPlaceIdx+" userStatus="+userStatus;
	}

	/**
	 * Only while the user holds a seat; vibration and backlight flashing each depend on their own
	 * feature flag.
	 */
	public final void checkMoveFeatures(){
    	if(isPlaying()){
    		if(FeatureFlags.getBoolean(FeatureFlags.flags, "1.0.0", "1fxmove", true, true)){
    			MoveHelper.vibrate(3);
    		}
    		if(FeatureFlags.getBoolean(FeatureFlags.flags, "1.0.0", "2fxmove", true, true)){
    			MoveHelper.flashBacklight();
    		}
    	}
    }
	
	public final void refreshIfSeated() {
		if(isPlaying()) {
			TableRefresher.refresh();
		}
	}
	
	/**
	 * Loaded tournament data takes precedence over the "tournamentid" session parameter. Returns
	 * null when neither is available; the params of a tableInfo must be non-null.
	 */
	public final Long getTournamentId(){
		if (tournamentData == null) {
			// With no tableInfo an empty array is scanned, so the result is null.
			SessionParameter[] params = tableInfo == null ? new SessionParameter[0] : tableInfo.params;
			for (int k=0; k<params.length; k++) {
		        if ("tournamentid".equals(params[k].name)) {
					return params[k].value.numberValue;
				}
			}
		} else {
			return new Long(tournamentData.payload.id);
		}
		return null;
	}

	public final TournamentData getTournamentData() {
		// Logs every call with this object's hash code and the current data.
		AppLog.get().info("getTournamentData: "+hashCode()+" - "+tournamentData);
		return tournamentData;
	}
}
