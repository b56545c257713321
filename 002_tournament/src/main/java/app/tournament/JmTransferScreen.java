/*
 * Collects a nickname and a JM amount, confirms the transfer with its fee, and sends it. Pressing
 * the transfer button (id 0) checks the inputs, sets pending and opens a confirmation dialog.
 * TransferConfirmListener then calls sendTransfer or clearPending, and onTransferResult or
 * onRequestFailed report the outcome and reset the state. The static accessors let the package's
 * listener classes reach the editors and send the request. While pending is set, further button
 * presses are ignored.
 */
package app.tournament;

public final class JmTransferScreen extends ActionHandler implements TransferListener {

    /**
     * Set from confirmation until the transfer ends or is cancelled, and cleared by resetState.
     */
    private boolean pending = false;
    private JmTransferPanel mPanel;

    private GameSession nickEditor;
    private GameSession valueEditor;

    private int amount = 0;
    private String nick = "";

    private int rate;

    public JmTransferScreen( boolean giving, String nickname, String jmtransfererror, Integer rate ) {
        // A null rate counts as 0, so no fee is added.
        this.rate = rate != null ? rate.intValue() : 0;
        Layout.setSoftKey( -14 );

        mPanel = new JmTransferPanel();

        mPanel.add( UiFactory.createTitle( String.valueOf( "_totaljm" ) ) );

        mPanel.setHeaderStyle( Timing.headerStyle );

        mPanel.setScrollable( false );

        JmTransferPanel userDataContainer = UiFactory.createPanel();

        // When giving, the nickname is fixed: it shows as text, and nickEditor is an unattached
        // field holding it, so onAction still reads it back.
        if ( giving ) {
            nickEditor = new GameSession();

            mPanel.add( UiFactory.createText( Geometry.format( "_giftjmtolabel", new String[] { nickname }, true ), (LabelStyle) null ) );

        } else {
            nickEditor = FormFactory.addTextField( userDataContainer, "_jmtransfernickeditorlabel", null );

        }

        nickEditor.setText( nickname );

        FrameContainer valueContainer = new JmTransferPanel();
        Label jmtransfervaluelabel = UiFactory.createLabel( "_jmtransfervalue" );
        GameSession jmtransfervaluefield = new GameSession();
        jmtransfervaluefield.setAlignment( 3 );
        jmtransfervaluefield.label = jmtransfervaluelabel;

        jmtransfervaluefield.setMultiline( false );
        // Four fifths of the width, for example 192 of 240.
        jmtransfervaluefield.setPreferredWidth( ( ClientLock.getWidth() * 4 ) / 5 );

        valueContainer.append( jmtransfervaluelabel ).append( jmtransfervaluefield );
        Frame userFrame = new FrameWrapper( valueContainer );
        userDataContainer.add( userFrame );
        valueEditor = jmtransfervaluefield;
        valueEditor.setInputMode( 2 );

        // the transfer button goes below the error text when there is one
        JmTransferPanel fc;
        // An error text, when given, gets its own panel with the error background, hint font and
        // error colour.
        if ( jmtransfererror != null && !"".equals( jmtransfererror ) ) {
            fc = new JmTransferPanel();
            fc.setBackground( Timing.errorBackground );
            userDataContainer.add( fc );
            TextLabel errorLabel = new TextLabel( jmtransfererror );
            errorLabel.setPainter( ResourceLoader.getFont( FontIds.hint ) );
            errorLabel.textColor = Timing.errorTextColor;
            errorLabel.setAlignment( 3 );
            fc.add( errorLabel );
        } else {
            fc = userDataContainer;
        }

        Frame btn = UiFactory.createButton( "_dotransfer", -2 );
        btn.setId( 0 );
        btn.setAlignment( 3 );
        fc.add( btn );

        initHeaderScreen( userDataContainer, 23, -14, mPanel, "_jmtransfer" );

        relayout();
    }

    @Override
    public final void onAction( int i, Frame sender, Frame target ) {
        if ( i == 1 ) {
            if ( target.getId() == 0 ) {
                if ( !pending ) {
                    amount = 0;
                    try {
                        // Text that does not parse leaves amount at 0, which gets the same
                        // wrong-value message as an entered zero.
                        amount = Integer.parseInt( valueEditor.getText() );
                    } catch ( NumberFormatException nfe ) {
                    }
                    nick = nickEditor.getText();

                    if ( nick.length() == 0 ) {
                        ScreenRegistry.showMessage( "_err", "_jmtransferwrongnick", new NickErrorListener( this ) );
                    } else if ( amount == 0 ) {
                        ScreenRegistry.showMessage( "_err", "_jmtransferwrongvalue", new ValueErrorListener( this ) );
                    } else {
                        pending = true;
                        // rate is in ten-thousandths of the amount: 500 at rate 250 gives 500 *
                        // 250 / 10000 = 12.5, cut to a fee of 12, and the dialog shows a total of
                        // 512.
                        final int fee = (int) ( amount * rate / 10000.0f );
                        TransferResponse response = new TransferResponse();
                        response.code = 1;
                        if ( response.code == 1 ) {
                            final Integer feeObj = new Integer( fee );
                            ScreenRegistry.show( "_confirmation", Geometry.format( "_jmtransferconfirmtext", new String[] { String.valueOf( amount ), nick, String.valueOf( amount + feeObj.intValue() ), String.valueOf( feeObj.intValue() )
                            }, true ), new String[] { "_dotransfer" }, new int[] { 1 }, new TransferConfirmListener( this ), 1, 2, -14, Device.DIALOG_STYLE );
                        } else {
                            RequestManager.showError( response );
                        }
                    }
                }
            }
        } else if ( i == 8 ) {
            // Key 8 closes with 0 whether or not a transfer is pending.
            close( 0 );
        }
    }

    static GameSession getNickField( JmTransferScreen mainInstance ) {
        return mainInstance.nickEditor;
    }

    static GameSession getValueField( JmTransferScreen mainInstance ) {
        return mainInstance.valueEditor;
    }

    static void sendTransfer( JmTransferScreen mainInstance ) {
        // Uses the nick and amount kept from the button press, not the current field text.
        RequestManager.transferJm( mainInstance, mainInstance.nick, mainInstance.amount );
    }

    static void clearPending( JmTransferScreen mainInstance ) {
        mainInstance.resetState();
    }

    @Override
    public final void onRequestStarted( Class screen ) {
    }

    @Override
    public final void onRequestFailed( Class screen, boolean aborted ) {
        resetState();
        // Every failure clears the state; the reject message appears only for a failed transfer
        // request.
        if ( screen == TransferListener.class ) {
            ScreenRegistry.showMessage( "_err", "_jmtransferrejecttext", null );
        }
    }

    @Override
    public final void onTransferResult( TransferResponse result ) {
        // Code 12 is treated as success; the message uses the stored amount and nick before
        // resetState clears the amount.
        if ( result.code == 12 ) {
            ScreenRegistry.showMessage( "_jmtransfersuccess", Geometry.format( "_jmtransfersuccesstext", new String[] { String.valueOf( amount ), nick
            }, true ), null );
        } else {
            RequestManager.showError( result );
        }
        resetState();
    }

    private void resetState() {
        pending = false;
        amount = 0;
    }

    @Override
    protected final void onItemSelected( int itemIndex ) {
    }
}
