/*
 * Returns focus to the transfer screen's amount field on any action from the wrong-value message.
 */
package app.tournament;

final class ValueErrorListener implements ActionListener {

	private final JmTransferScreen screen;
	
	ValueErrorListener(JmTransferScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void onAction( int buttonID, Frame sender, Frame target )
	{
		ClientLock.focus(JmTransferScreen.getValueField(screen));
	}

}
