package app.tournament;

/**
 * The invite question closed: its send button (result 1) sends the invitation to the numbers.
 */
final class InviteConfirmListener implements ActionListener {

    private final InviteFriendsScreen screen;
    private final String[] numbers;

    InviteConfirmListener(InviteFriendsScreen screen, String[] numbers) {
        this.screen = screen;
        this.numbers = numbers;
    }

    public void onAction(int type, Frame sender, Frame target) {
        if (type == 2 && ((ActionHandler) target).resultCode == 1) {
            InviteFriendsScreen.sendSmsInvites(screen, numbers);
        }
    }
}
