/*
 * Reports the outcome of an invite as a popup message; the accept and reject callbacks do nothing.
 */
package app.tournament;

final class InviteResponseHandler implements RegistrationListener {
	private final InviteAction parent;
	private final String playerName;

	InviteResponseHandler(final InviteAction parent, final String playerName) {
		this.parent = parent;
		this.playerName = playerName;
	}

	@Override
	public final void onAccept(Class context) {

	}

	@Override
	public final void onReject(Class context, boolean testMode) {

	}

	@Override
	public final void onRegistrationResult(ResponseMessage rm) {
		AppLog.get().log("Tournament registration response on invite");
		String prompt;
		// Status 1 produces the invite message filled with the player's name, and any other status
		// produces the error text followed by the server message; the popup is shown while holding
		// the client lock.
		if (rm.status == 1) {
			prompt = Geometry.format("_invmsgtext", new String[]{playerName}, true);
		} else {
			prompt = Strings.get("_err") + " " + rm.message;
		}

		synchronized (ClientLock.getLock()) {
			MessageNotifier.show(prompt);
		}
	}
}
