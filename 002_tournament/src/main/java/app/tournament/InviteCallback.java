/*
 * Popup callback that, on answer -1, invites the chosen player to the current table's id; other
 * answers do nothing.
 */
package app.tournament;

/**
 * Invite player callback.
 */
final class InviteCallback implements DialogCallback {
    private final GameMenu menu;

    InviteCallback(final GameMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onAnswer(int result, final Frame q, final Frame inviteReq) {
        if ( result == -1 ) {
            Network.invite(((InviteRequest)inviteReq).getPlayerId(), ErrorReporter.getCurrentGame().tableInfo.id);
        }
    }

}
