/*
 * Builds the in-game menu for the current table and acts on the item the user picks. getMenuItems
 * is called with a section number from 0 to 3. Each section reads the table from
 * ErrorReporter.getCurrentGame() and adds items whose text is a key string. onItemSelected then
 * compares that key text to choose an action: a screen, a popup, a confirmation or a network call.
 * The menu is built from table state at the time getMenuItems runs, so the items on show depend on
 * currency rules, quorum and whether this client has a seat.
 */
package app.tournament;

import java.util.Vector;

/***
 * Game menu:<ul>
 * <li/>Send message
 * <li/>Invite players
 * <li/>Invite team players
 * <li/>Players in game
 * <li/>Offer draw
 * <li/>Capitulate
 * <li/>Stand up
 * <li/>Add more JM to buy-in
 * <li/>Game properties
 *</ul> */
public class GameMenu extends BaseMenu implements MenuListener {

    /**
     * Passes this object to BaseMenu.init as its own listener, so selections from this menu reach
     * onItemSelected below.
     */
    public GameMenu() {
        super.init( getTitle(), this );
    }

    /**
     * Returns the seat of the first entry in tableInfo.places whose number differs from the
     * table's own placeNumber. It returns null when places is null or every place has that number,
     * and getPlaceById may itself yield null.
     */
    private static Seat findOpponent(final AbstractTable table) {
        final TablePlace[] seats = table.tableInfo.places;
        Seat ret = null;

        if (seats != null) {
            for (int i = 0; i < seats.length; ++i) {
                if (seats[i].placeNumber.intValue() != table.placeNumber) {
                    ret = table.getPlaceById(seats[i].placeNumber.intValue());
                    break;
                }
            }
        }

        return ret;
    }

    @Override
    public final int getVisibleCount(final Object linear) {
        // Matches the four sections, 0 to 3, that getMenuItems fills; the argument is not read.
        return 4;
    }

    /**
     * Get menu items for given section.
     *
     * @param blank menu section
     * @param painter unused
     */
    @Override
    public Vector getMenuItems(final int blank, final Object painter) {
        Vector localVector = new Vector();
        final Painter localFont = BitmapFont.getDefault();

        // May be null when no game is current; sections 0 to 2 check for that, and section 3 does
        // not use the table.
        AbstractTable table = ErrorReporter.getCurrentGame();

        switch (blank) {
            case 0:
            	// Without a table, section 0 stays empty.
            	if (table == null) {
            		break;
            	}
            	// Both invite options depend on the table currency, as judged by SessionParams.
            	if (SessionParams.canInvitePlayers(table.tableInfo.currency)) {
                    localVector.addElement(new MenuItem("_invtplrs", localFont));
                }

            	// Invite Team players
            	if (SessionParams.isTeamTable(table.tableInfo.currency)) {
            		Seat opponent = findOpponent(table);
            		// The team invite is offered when no opponent is found, or when the opponent's
            		// role is anything other than 1.
            		if (opponent == null || opponent.role != 1) {
            			localVector.addElement(new MenuItem("_invtteamplrs", localFont));
            		}
            	}

                localVector.addElement(new MenuItem("_plrsingame", localFont));
                break;

            case 1:
                // Draw and capitulation are offered only once isQuorumReady reports true.
                if (table != null && table.isQuorumReady()) {
                    localVector.addElement(new MenuItem("_offerdrawn", localFont));
                    localVector.addElement(new MenuItem("_capitulate", localFont));
                }
                break;

            case 2:
                // Stand up appears only when this client's own placeNumber resolves to a seat at
                // the table.
                if (table != null && table.getPlaceById(table.placeNumber) != null) {
                    localVector.addElement(new MenuItem("_standup", localFont));
                }
                break;
                
            case 3:
                // Game properties is added whatever the table state.
                localVector.addElement(new MenuItem("_gameprops", localFont, (byte) 0));
                break;

            default:
                break;
        }
        return localVector;
    }

    /**
     * Menu handler
     *
     * @param menuItem currently select menu item
     * @param blank unused
     */
    @Override
    public void onItemSelected(MenuItem menuItem, final Object blank) {
        // Dispatches on the key text of the item, as set by getMenuItems when the item was
        // created.
        String message = menuItem.text;
        

        if (message.equals("_sendmsg")) {
            ScreenRegistry.create(220);
            ScreenRegistry.show(220, true);

        } else if (message.equals("_plrsingame")) {
        	// The player list opens only for a logged-in user, built for the current game and
        	// shown with no parent.
        	if( UserSession.isLoggedIn() ){
             	InviteRequest invitePlayer = InviteRequest.create(ErrorReporter.getCurrentGame());
                ScreenRegistry.setParent(invitePlayer, null);

            	ScreenRegistry.show(invitePlayer, true, 16, false);
        	}
        } else if (message.equals("_invtplrs")) {
            // The currency permission and the login are checked again at selection time;
            // InviteCallback sends the invite when the popup answers.
            if (SessionParams.canInvitePlayers(ErrorReporter.getCurrentGame().tableInfo.currency)) {  
                if( UserSession.isLoggedIn() ) {
                    PopupScreen.show(new InviteCallback(this));
                }
            }

        } else if (message.equals("_invtteamplrs")) {
            // not handled
        } else if (message.equals("_addjmbuyin")) {
            AbstractTable table = ErrorReporter.getCurrentGame();

            // Opens the buy-in screen only when a current table exists.
            if(table != null) {
                table.getPlaceById(table.placeNumber);
                table.showBuyinScreen();
            }
        } else if (message.equals("_gameprops")) {
            ScreenRegistry.show(ScreenRegistry.create(800), false, 16, true);
        } else if (message.equals("_capitulate")) {
            ((GameCanvas) ErrorReporter.getCurrentGame().tableScreen).showConfirm("_capitulateconf?", 2100, 2400);
        } else if (message.equals("_standup")) {
        	// Sends a stand-up request for the current table's id.
        	Network.standUp(ErrorReporter.getCurrentGame().tableInfo.id);
        }
    }
}
