/*
 * Returns focus to the transfer screen's nickname field on any action from the wrong-nick message.
 */
package app.tournament;

final class NickErrorListener implements ActionListener {

	private final  JmTransferScreen screen;
	
	NickErrorListener(JmTransferScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onAction( int buttonID, Frame sender, Frame softList )
	{
		ClientLock.focus(JmTransferScreen.getNickField(screen));
	}

}
