/*
 * Builds the in-game menus for a backgammon table and carries out their entries. getMenuItems
 * reads the current game from ErrorReporter and creates the checkbox dialogs for the toggle
 * entries. onItemSelected then uses that cached game and those dialogs, so it relies on
 * getMenuItems having run for the same menu first. Menu type 1 gives the capitulation entries,
 * type 2 gives the option toggles followed by the inherited entries, and any other type goes
 * straight to GameMenu. Entries that are not handled here, matched by their text key, are passed
 * to the superclass.
 */
package app.tournament;

import java.util.Vector;

public final class GameOptionCommands extends GameMenu {
    /**
     * Refreshed on every getMenuItems call.
     */
    private BackgammonGameLogic game;
    ActionDialog autorollItem;
    ActionDialog automoveItem;
    ActionDialog animationItem;
    ActionDialog confmoveItem;
    ActionDialog autoflipItem;

    protected GameOptionCommands() {
    }

    @Override
    public final Vector getMenuItems(int menuType, Object data) {
        Vector menuItems = new Vector();
        BitmapFont regularFont = BitmapFont.getDefault();
        // onItemSelected uses this game, so a menu must be built before its items are handled.
        this.game = (BackgammonGameLogic) ErrorReporter.getCurrentGame();
        switch (menuType) {
            case 1: {
                // Capitulation is offered only when the game position is not 6, a game is being
                // played and the table screen is not busy.
                if (this.game.game2.getPosition() != 6 && this.game.isPlaying() && !this.game.tableScreen.busy) {
                    menuItems.addElement(new MenuItem("_capitulate", regularFont));
                    // The gammon entry appears only while the side to move has not borne off any
                    // checker. The backgammon entry additionally needs gameType 2.
                    if (!this.game.game2.getRules().hasBorneOff(this.game.getTurnColor())) {
                        menuItems.addElement(new MenuItem("_capitulategammon", regularFont));
                        if (this.game.gameType == 2) {
                            menuItems.addElement(new MenuItem("_capitulatebackgammon", regularFont));
                        }
                    }
                    // The match entry depends only on a match score being present, not on the
                    // bear-off check.
                    if (this.game.matchScore != null) {
                        menuItems.addElement(new MenuItem("_capitulatematch", regularFont));
                        break;
                    }
                    break;
                }
                break;
            }
            case 2: {
                // Auto-roll and auto-move need a place number other than -1 and a table that is
                // not busy. Auto-roll also needs doubling to be enabled.
                if (this.game.placeNumber != -1 && !this.game.tableScreen.busy) {
                    if (this.game.doublingEnabled) {
                        this.autorollItem = new ActionDialog("");
                        this.autorollItem.setChecked(this.game.autoRoll);
                        this.autorollItem.setAlignment(2);
                        MenuItem menuItem = new MenuItem(this.autorollItem, "_autoroll", regularFont);
                        // These toggles keep the menu open, so several options can be changed in
                        // one visit.
                        menuItem.closesMenu = false;
                        menuItems.addElement(menuItem);
                    }
                    this.automoveItem = new ActionDialog("");
                    this.automoveItem.setChecked(this.game.autoMoveSetting);
                    this.automoveItem.setAlignment(2);
                    MenuItem menuItem = new MenuItem(this.automoveItem, "_automove", regularFont);
                    menuItem.closesMenu = false;
                    menuItems.addElement(menuItem);
                }
                this.animationItem = new ActionDialog("");
                // This checkbox is checked when animation is off, the inverse of the stored flag.
                this.animationItem.setChecked(!this.game.animationEnabled);
                this.animationItem.setAlignment(2);
                MenuItem menuItem = new MenuItem(this.animationItem, "_animation", regularFont);
                menuItem.closesMenu = false;
                menuItems.addElement(menuItem);
                // Confirm-move depends only on the place number, not on whether the table is busy.
                if (this.game.placeNumber != -1) {
                    this.confmoveItem = new ActionDialog("");
                    this.confmoveItem.setChecked(this.game.confirmMoveEnabled);
                    this.confmoveItem.setAlignment(2);
                    MenuItem menuItem2 = new MenuItem(this.confmoveItem, "_confmove", regularFont);
                    menuItem2.closesMenu = false;
                    menuItems.addElement(menuItem2);
                }
                // the game menu's own entries of this section (stand up) come last
                Vector own = super.getMenuItems(menuType, data);
                // The inherited entries are appended after this type's toggles, so they appear
                // below them in the menu.
                for (int i = 0; i < own.size(); i++) {
                    menuItems.addElement(own.elementAt(i));
                }
                break;
            }
            default: {
                menuItems = super.getMenuItems(menuType, data);
                break;
            }
        }
        return menuItems;
    }

    @Override
    public final void onItemSelected(MenuItem item, Object eventItem) {
        // Starts as true and becomes false when the current setting is on, so the value sent is
        // the negation. For example, if autoRoll is true, sendAutoRoll(false) is called.
        boolean newValue = true;
        String action = item.text;
        // Each toggle flips its own checkbox first, so the menu shows the change at once.
        if (action.equals("_autoroll")) {
            this.autorollItem.setChecked(!this.autorollItem.isChecked());
            // When the game shows an action dialog, auto-roll flips that dialog's check instead
            // and sends nothing.
            if (this.game.actionDialog != null) {
                if (this.game.actionDialog.isChecked()) {
                    newValue = false;
                }
                this.game.actionDialog.setChecked(newValue);
                return;
            }
            if (this.game.autoRoll) {
                newValue = false;
            }
            this.game.sendAutoRoll(newValue);
        } else if (action.equals("_automove")) {
            this.automoveItem.setChecked(!this.automoveItem.isChecked());
            // Only the request is sent here; game.autoMoveSetting itself is not changed by this
            // method.
            if (this.game.autoMoveSetting) {
                newValue = false;
            }
            this.game.sendAutoMove(newValue);
        } else if (action.equals("_animation")) {
            this.animationItem.setChecked(!this.animationItem.isChecked());
            // Animation and confirm-move are flipped locally and kept in the common settings.
            this.game.animationEnabled = !this.game.animationEnabled;
            // The new value is saved at once, so it outlasts the current game.
            FeatureFlags.setBoolean(FeatureFlags.commonStore, "1.0.0", "animation", this.game.animationEnabled, true);
        } else if (action.equals("_confmove")) {
            this.confmoveItem.setChecked(!this.confmoveItem.isChecked());
            this.game.confirmMoveEnabled = !this.game.confirmMoveEnabled;
            FeatureFlags.setBoolean(FeatureFlags.commonStore, "1.0.0", "confirmmove", this.game.confirmMoveEnabled, true);
        } else if (action.equals("_autoflip")) {
            this.autoflipItem.setChecked(!this.autoflipItem.isChecked());
            // The autoflip entry flips spectatorMode and saves it under "autoflip".
            this.game.spectatorMode = !this.game.spectatorMode;
            FeatureFlags.setBoolean(FeatureFlags.commonStore, "1.0.0", "autoflip", this.game.spectatorMode, true);
        } else if (action.equals("_capitulate")) {
            ((GameCanvas) this.game.tableScreen).showConfirm("_capitulateconf?", 2100, 2400);
        } else if (action.equals("_capitulategammon")) {
            ((GameCanvas) this.game.tableScreen).showConfirm("_capitulateconf _capitulateconfg?", 2200, 2400);
        } else if (action.equals("_capitulatebackgammon")) {
            ((GameCanvas) this.game.tableScreen).showConfirm("_capitulateconf _capitulateconfbg?", 2300, 2400);
        } else if (action.equals("_capitulatematch")) {
            ((GameCanvas) this.game.tableScreen).showConfirm("_capitulateconf _capitulateconfmatch?", 2350, 2400);
        } else {
            // Stand-up and other inherited entries are handled by GameMenu.
            super.onItemSelected(item, eventItem);
        }
    }
}
