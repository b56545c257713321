/*
 * Finishes the transfer confirmation: on button code 2, a target result of 1 sends the transfer,
 * and any other result clears the pending state.
 */
package app.tournament;

final class TransferConfirmListener implements ActionListener {
	
	private final JmTransferScreen screen;
	
	TransferConfirmListener(JmTransferScreen screen)
	{
		this.screen = screen;
	}
	
	@Override
	public final void onAction( int buttonID, Frame sender, Frame target ){
		if(buttonID == 2 ) {
			 if(((ActionHandler)target).resultCode == 1) { JmTransferScreen.sendTransfer(screen);} else { JmTransferScreen.clearPending(screen);}  
		}
	}
}
