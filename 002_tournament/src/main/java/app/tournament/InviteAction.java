/*
 * Starts an invite when a player entry triggers action -1. Any other action id is ignored. The
 * screen's tournament is opened for that player's id, with a handler that reports the result.
 */
package app.tournament;

final class InviteAction implements ActionListener {
	private final TournamentScreenBase screen;

	InviteAction(TournamentScreenBase ts) {
		this.screen = ts;
	}

	@Override
	public final void onAction(final int actionId, final Frame button, final Frame entry) {
		if (actionId != -1)
			return;

		String playerName = ((PlayerEntry) entry).getName();
		long playerId = ((PlayerEntry) entry).getId();

		AppLog.get().log( "inviting user " + playerName + " (" + playerId + ")");
		TableOpener.open( screen.tournamentState.payload.id, 4, new Long( playerId), new InviteResponseHandler( this, playerName), false);
	}
}
