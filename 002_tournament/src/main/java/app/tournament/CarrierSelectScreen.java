/*
 * Lets the user pick one carrier from a list fetched for caption. Each time the screen becomes
 * visible it requests carriers, and onCarriersReceived fills a list with their names. Key 7 or a
 * list selection stores the chosen Carrier in carrierItem and closes with 1, while key 8 closes
 * with 0.
 */
package app.tournament;

public final class CarrierSelectScreen extends ActionHandler implements CarrierListener {

    private String caption;
    private Carrier[] carrierItems;

    /**
     * Read by the caller after close: the chosen carrier on code 1, and null on code 0 or while a
     * new list loads.
     */
    Carrier carrierItem;

    public CarrierSelectScreen( String nextScreenstringId ) {

        this.caption = nextScreenstringId;
        Layout.setSoftKey( -11 );

        initScreen( new FrameContainer(), "_selectcarriercaption", 26, -11, true );
    }


    @Override
    public final void onAction( int key, Frame sender, Frame target ) {
        super.onAction( key, sender, target );
        switch ( key ) {
        case 7:
            onItemSelected( getSelectedIndex() );
            break;

        case 8:
            carrierItem = null;
            close( 0 );
            break;

        default:
        }
    }

    @Override
    protected final void onItemSelected( int currentIndex ) {
        // The index comes from the list built in onCarriersReceived, which keeps the order of
        // carrierItems; a negative one means nothing is selected.
        if ( currentIndex >= 0 ) {
            carrierItem = carrierItems[currentIndex];
            close( 1 );
        }
    }

    @Override
    protected final void onVisibilityChanged( boolean visible ) {
        super.onVisibilityChanged( visible );

        if ( visible ) {
            // Requested on every show, so a returning screen rebuilds its list from a fresh
            // response.
            PaymentService.requestCarriers( this, caption );
        }
    }

    @Override
    public final void onRequestStarted( Class what ) {
    }

    @Override
    public final void onRequestFailed( Class type, boolean done ) {
    }


    @Override
    public final void onCarriersReceived( Carrier[] carrierItems ) {
        carrierItem = null;
        // store it
        this.carrierItems = carrierItems;
        String[] list = new String[carrierItems.length];
        for ( int i = 0; i < carrierItems.length; ++i ) {
            list[i] = carrierItems[i].name;
        }
        setContent( UiFactory.createList( list, false ) );
    }
}
