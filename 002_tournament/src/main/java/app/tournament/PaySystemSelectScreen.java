/*
 * Builds a grid of four cells: the nickname header, the current country with a change button, a
 * caption, and the pay system rows. When shown, a preset list is displayed at once. Otherwise the
 * country comes from the session or from a fetched country list, and applyCountry saves it and
 * requests pay systems. The received list goes to onPaySystemsReceived, which appends a JM entry
 * for two account names, stores the array and calls sendPaySystems to rebuild the rows. Picking a
 * row opens AccountInputScreen for that system and country, except for the JM entry.
 */
package app.tournament;

/**
 * Lists the payment systems for the user's country. The country comes from the session or from
 * the country picker, and each newly applied country requests the list again.
 */
public final class PaySystemSelectScreen extends ActionHandler implements CountryDetectListener, CountryListListener, PaySystemListener {

    /**
     * Indexed by the row ids set in sendPaySystems, so it must be the same array the rows were
     * built from; null means no rows are shown yet.
     */
    private PaySystem[] paySystems = null;

    private final String userName, nickName;

    /**
     * Null until a country is detected, picked or taken from the session; onItemSelected refuses
     * to go on while it is null.
     */
    private Country country = null;
    private TextLabel countryLabel = null;
    private ButtonFrame changeButton;

    private GridPanel paySystemList;


    public PaySystemSelectScreen( String userName, String nickName, PaySystem[] paySystems ) {

        Layout.setSoftKey( -11 );

        this.userName = userName;
        this.nickName = nickName;
        this.paySystems = paySystems;

        paySystemList = new GridPanel( GridPanel.column( 1, -200 ), GridPanel.column( 4, -201 ) );


        paySystemList.setSelectable( false );
        paySystemList.showGrid = false;
        paySystemList.highlightRows = false;
        // Cell (0,0) holds the nickname header on the header background; cells (0,1) to (0,3) hold
        // the country row, the caption and the rows.
        paySystemList.setCell( AccountInputScreen.createNickHeader( this.nickName ), 0, 0 );
        paySystemList.setCellBackground( 0, 0, Timing.headerBackground );

        {
            // select country button
            countryLabel = new TextLabel();
            // Starts with the not-detected text until a country is applied.
            showCountry( null );

            FrameContainer fc = new FrameContainer();
            changeButton = UiFactory.createButtonRow( fc, countryLabel, "_change" );
            // Id -1 lets onAction tell this button from pay system rows, whose ids start at 0.
            changeButton.setId( -1 );

            paySystemList.setCell( fc.getChild( 0 ), 0, 1 );
        }

        initScreen( paySystemList, "_selectpaymentsystemcaption", 24, -11, true );

        // One extra unit of inset at the top and two at the bottom over the inherited values.
        setInsets( insetLeft, insetTop + 1, insetRight, insetBottom + 2 );
    }


    public static PaySystem[] copyPaySystems( PaySystem[] from ) {
        // Returns the array it is given as is.
        return from;
    }


    @Override
    public final void onAction( int key, Frame sender, Frame target ) {
        if ( key == 8 ) {
            close( 0 );
        } else if ( key == 7 ) {
            onItemSelected( getSelectedIndex() );
        } else if ( key == 1 ) {
            if ( target.getId() == -1 ) {

                // The country list arrives in onCountriesReceived, which opens the picker.
                CountryService.requestCountries( (CountryListListener) this );
                return;
            }
        } else if ( key == 2 ) {
            // target is the country selection screen
            if ( target.getId() == 15 ) {
                CountrySelectScreen sect = (CountrySelectScreen) target;
                // Only a picker closed with result 1 and a chosen country changes the country;
                // otherwise the current one stays.
                if ( ( sect.resultCode == 1 ) && sect.selectedCountry != null ) {
                    applyCountry( sect.selectedCountry );
                }
            }
        }
    }


    // implementation of CountryDetectListener
    @Override
    public final void onCountryDetected( Country selectedCountry ) {
        // Callbacks take the shared client lock before touching the grid.
        synchronized ( ClientLock.getLock() ) {
            // Detection only applies when no country is set yet, so it never overrides a pick; in
            // every other case the current list is redrawn.
            if ( selectedCountry != null && country == null ) {
                applyCountry( selectedCountry );
            } else {
                sendPaySystems();

            }
        }
    }


    private void showCountry( Country country ) {
        // Before any country, the label reads "_mycountry: _countrynotdetected".
        countryLabel.setText( new StringBuffer( "_mycountry: " ).append( country == null ? "_countrynotdetected" : country.name ).toString() );
    }


    private void applyCountry( Country country ) {
        // Stores the country in the session first, so a later show can apply it again, then
        // requests pay systems for its code with this screen as listener.
        UserSession.setCountry( country );
        this.country = country;
        showCountry( this.country );
        PaymentService.requestPaySystems( this, this.country.code, userName );
    }


    private void sendPaySystems() {
        // Nothing is drawn until a list exists; each call replaces the caption and row cells.
        if ( paySystems != null ) {

            Frame caption = UiFactory.createCaption( "_paythrough:" );

            paySystemList.setCell( caption, 0, 2 );

            FrameContainer fc = UiFactory.createPanel();
            Frame[] paySystemsUI = new Frame[paySystems.length];
            for ( int i = 0; i < paySystems.length; ++i ) {
                AppLog.get().debug( new StringBuffer( "adding pay system " ).append( paySystems[i].id ).toString() );

                PaySystem ps = paySystems[i];

                ActiveFrame row = new ActiveFrame( Timing.rowStyle );
                row.setVertical( false );
                // Row and wrapper ids equal the index into paySystems.
                row.setId( i );

                row.setInsets( Timing.borderStyle(), 1, 1, 1 );

                // text of pay system
                Frame ps_text = UiFactory.createLabel( ps.displayName );
                ps_text.setAlignment( 2 );
                ps_text.setInsets( Timing.borderStyle(), 0, 0, 0 );

                // pay system icon
                int cellIndex = 0;
                // The tile defaults to 0 for a null or unlisted id. Each id and its "-chips" form
                // share a tile, and branches are tried in order, so the first match wins. Some ids
                // share a tile: "xsolla_qiwi" and the third and fourth ids use 3, while
                // "sms_mobpay" and "vasbilling" use 17.
                if ( ps != null && ps.id != null ) {
                    String psname = ps.id;
                    if ( Timing.firstPaySystemId.equals( psname ) || (new StringBuffer()).append( Timing.firstPaySystemId ).append( "-chips" ).toString().equals( psname ) ) {
                        cellIndex = 1;
                    } else if ( Timing.secondPaySystemId.equals( psname ) || (new StringBuffer()).append( Timing.secondPaySystemId ).append( "-chips" ).toString().equals( psname ) ) {
                        cellIndex = 2;
                    } else if ( Timing.thirdPaySystemId.equals( psname ) || (new StringBuffer()).append( Timing.thirdPaySystemId ).append( "-chips" ).toString().equals( psname ) ) {
                        cellIndex = 3;
                    } else if ( "xsolla_qiwi".equals( psname ) || "xsolla_qiwi-chips".equals( psname ) ) {
                        cellIndex = 3;
                    } else if ( Timing.fourthPaySystemId.equals( psname ) || (new StringBuffer()).append( Timing.fourthPaySystemId ).append( "-chips" ).toString().equals( psname ) ) {
                        cellIndex = 3;
                    } else if ( Timing.fifthPaySystemId.equals( psname ) || (new StringBuffer()).append( Timing.fifthPaySystemId ).append( "-chips" ).toString().equals( psname ) ) {
                        cellIndex = 4;

                    } else if ( Timing.sixthPaySystemId.equals( psname ) || (new StringBuffer()).append( Timing.sixthPaySystemId ).append( "-chips" ).toString().equals( psname ) ) {
                        cellIndex = 5;
                    } else if ( Timing.seventhPaySystemId.equals( psname ) || (new StringBuffer()).append( Timing.seventhPaySystemId ).append( "-chips" ).toString().equals( psname ) ) {
                        cellIndex = 6;
                    } else if ( Timing.eighthPaySystemId.equals( psname ) || (new StringBuffer()).append( Timing.eighthPaySystemId ).append( "-chips" ).toString().equals( psname ) ) {
                        cellIndex = 7;
                    } else if ( Timing.ninthPaySystemId.equals( psname ) || (new StringBuffer()).append( Timing.ninthPaySystemId ).append( "-chips" ).toString().equals( psname ) ) {
                        cellIndex = 8;
                    } else if ( "jm".equals( psname ) || "jm-chips".equals( psname ) ) {
                        cellIndex = 9;
                    } else if ( "mtsmobpay".equals( psname ) || "mtsmobpay-chips".equals( psname ) ) {
                        cellIndex = 10;
                    } else if ( "megafonmobpay".equals( psname ) || "megafonmobpay-chips".equals( psname ) ) {
                        cellIndex = 11;
                    } else if ( "yandexmoney".equals( psname ) || "yandexmoney-chips".equals( psname ) ) {
                        cellIndex = 12;
                    } else if ( "skrill".equals( psname ) || "skrill-chips".equals( psname ) ) {
                        cellIndex = 13;
                    } else if ( "beelinemobpay".equals( psname ) || "beelinemobpay-chips".equals( psname ) ) {
                        cellIndex = 14;
                    } else if ( "otherxsolla".equals( psname ) || "otherxsolla-chips".equals( psname ) ) {
                        cellIndex = 15;
                    } else if ( "paypal".equals( psname ) || "paypal-chips".equals( psname ) ) {
                        cellIndex = 16;
                    } else if ( "sms_mobpay".equals( psname ) || "sms_mobpay-chips".equals( psname ) ) {
                        cellIndex = 17;
                    } else if ( "euroset".equals( psname ) || "euroset-chips".equals( psname ) ) {
                        cellIndex = 18;
                    } else if ( "sber_bank".equals( psname ) || "sber_bank-chips".equals( psname ) ) {
                        cellIndex = 19;
                    } else if ( "svyaznoy".equals( psname ) || "svyaznoy-chips".equals( psname ) ) {
                        cellIndex = 20;
                    } else if ( "alfa_bank".equals( psname ) || "alfa_bank-chips".equals( psname ) ) {
                        cellIndex = 21;
                    } else if ( "vasbilling".equals( psname ) || "vasbilling-chips".equals( psname ) ) {
                        cellIndex = 17;
                    }
                }
                // All rows use one tile set; the cell index picks the icon.
                TileSet icons = ResourceLoader.getImage( ImageIds.paySystemIcons );
                ImageItem ps_logo = new ImageItem( icons );
                ps_logo.setCellIndex( cellIndex );
                ps_logo.setInsets( 1, 1, 1, 1 );
                ps_logo.setAlignment( 2 );

                row.add( ps_logo );
                row.add( ps_text );

                Frame cr = new FrameWrapper( row );
                cr.setFocusable( true );
                cr.setId( i );
                paySystemsUI[i] = cr;
            }
            fc.setChildren( paySystemsUI );

            paySystemList.setCell( fc, 0, 3 );
            // Focus goes to the first row when there is one.
            if ( fc.getChildCount() != 0 ) {
                ClientLock.focus( fc.getChild( 0 ) );
            }

            relayout();
        }
    }

    // implementation of PaySystemListener
    @Override
    public final void onPaySystemsReceived( PaySystemsResponse response, PaySystem[] received ) {
        // A failed response shows its error and leaves the rows as they were.
        if ( response.code == 1 ) {
            synchronized ( ClientLock.getLock() ) {
                // The user name is matched case-insensitively, and the extra "jm" entry goes at
                // the end of the received array, unless it is there from an earlier show.
                if ( ( "Vip".equalsIgnoreCase( userName ) || "GoldVip".equalsIgnoreCase( userName ) ) && !( received.length > 0 && "jm".equals( received[received.length - 1].id ) ) ) {
                    // these accounts may also pay with JM
                    PaySystem[] extended = new PaySystem[received.length + 1];
                    // With three received systems, extended has four entries and JM sits at index
                    // 3.
                    System.arraycopy( received, 0, extended, 0, received.length );
                    PaySystem jmPaySystem = new PaySystem( "jm", Strings.get( "_jmpaymentsystemdisplayname" ), null, null, null, 0, null, null, null );
                    extended[extended.length - 1] = jmPaySystem;
                    received = extended;
                }
                // The extended array is stored, so row indices match what onItemSelected reads.
                this.paySystems = received;
                sendPaySystems();
            }
        } else {
            PaymentService.showError( response );
        }
    }

    @Override
    protected final void onVisibilityChanged( boolean visible ) {
        super.onVisibilityChanged( visible );

        if ( visible ) {

            // A preset list goes through onPaySystemsReceived with a locally built success
            // response, so it gets the same JM handling as a server reply.
            if ( paySystems != null ) {

                // The country is taken from the session here and may be null, which blocks
                // selection until one is picked.
                this.country = UserSession.getCountry();
                showCountry( country );
                PaySystemsResponse response = new PaySystemsResponse();
                response.code = 1;

                onPaySystemsReceived( response, paySystems );

            } else {
                // Without a session country, the country list is fetched and a non-empty one opens
                // the picker; otherwise the session country is applied and the list requested.
                if ( UserSession.getCountry() == null ) {
                    CountryService.requestCountries( (CountryListListener) this );
                } else {
                    applyCountry( UserSession.getCountry() );
                }
            }
        }
    }

    // implementation of CountryListListener
    @Override
    public final void onCountriesReceived( Country[] countries ) {

        // A null or empty country list opens nothing.
        if ( countries != null && countries.length > 0 ) {

            // The picker starts at the current country, or at the session's when none is set here.
            CountrySelectScreen selectCountryScreen = new CountrySelectScreen( countries, country == null ? UserSession.getCountry() : country );

            ScreenRegistry.setParent( selectCountryScreen, this );

            ScreenRegistry.show( selectCountryScreen, true, ScreenRegistry.defaultTransition, true );
        }
    }

    @Override
    public final void onRequestStarted( Class type ) {
    }


    @Override
    public final void onRequestFailed( Class type, boolean paused ) {
        // Any failed request replaces the whole grid with an empty container, header and country
        // row included.
        setContent( new FrameContainer() );
    }


    @Override
    protected final void onItemSelected( int currentIndex ) {
        if ( currentIndex >= 0 ) {

            if ( country != null ) {
                // The JM entry opens no account screen, so its row does nothing when picked.
                if ( !"jm".equals( paySystems[currentIndex].id ) ) {
                    AccountInputScreen inputAccountScreen = new AccountInputScreen( paySystems[currentIndex], country.code, userName, nickName );
                    // The account screen is shown with a null parent rather than this screen.
                    ScreenRegistry.setParent( inputAccountScreen, null );

                    ScreenRegistry.show( inputAccountScreen, true, ScreenRegistry.defaultTransition, true );
                }
            } else {
                // Without a country, focus moves to the change button and an error message is
                // shown.
                ClientLock.focus( changeButton );
                ScreenRegistry.showMessage( "_err", "_selectcountrybtnlabel", null );
            }
        }
    }


    @Override
    protected final void onClose() {
        // Removes this screen from RequestManager when it closes.
        RequestManager.getInstance().unregister( this );
    }

}
