/*
 * Creates the header and cell views for tournament rows one column at a time, and formats the
 * prize pool status text. Column 0 is a state or seat icon, 1 the start date and time, 2 the name,
 * 3 the buy-in, 4 the players and 5 an approval icon. columnWidths gives one width per column,
 * with both icon columns sized from an icon image. TournamentListData builds its header row from
 * createHeaderCell and hands the factory to each TournamentItem.
 */
package app.tournament;

public class TournamentRowFactory {

    /**
     * Shared by all callers of prizePoolText; every use locks on it and resets its length first.
     */
    private static StringBuffer prizeBuffer = new StringBuffer();
    
    
    private TournamentListData owner;

    protected int[] widths;
    protected int[] heights;

    private TileSet tileSet;
    public int iconWidth;

    public TournamentRowFactory(TournamentListData owner) {
        this.owner = owner;
        // Both icon columns take this image's width.
        tileSet = ResourceLoader.getImage(ImageIds.POSTPONE_REQUESTED);
        iconWidth = tileSet.getWidth();

        // Six entries, one per column.
        widths = new int[] { 0, 0, 0, 0, 0, 0 };
        heights = new int[] { 0, 0, 0, 0, 0, 0 };
    }

    private static Label createLabel(Painter style, String text) {
        Label label = new Label(text);
        label.setPainter(style);
        return label;
    }

    /**
     * Example: a prize of 500 and a guaranteed prize of 1000 give '_prizepool 500S (1000S
     * _guaranteed)', where S is the currency suffix; a null prize leaves only '_prizepool ', and
     * the guaranteed part appears only when it is above 0.
     */
    public static String prizePoolText(TournamentData data) {
        synchronized (prizeBuffer) {
            prizeBuffer.setLength(0);

            Long prize = data.payload.prizePool;

            prizeBuffer.append("_prizepool ");

            if (prize != null) {
                prizeBuffer.append(prize);
                prizeBuffer.append(TournamentUtil.currencySuffix(data.payload));
            }

            long guaranteedPrize = TournamentUtil.guaranteedPrize(data);
            if (guaranteedPrize > 0) {
                prizeBuffer.append(" (");
                prizeBuffer.append(guaranteedPrize);
                prizeBuffer.append(TournamentUtil.currencySuffix(data.payload));
                prizeBuffer.append(" _guaranteed)");
            }

            return prizeBuffer.toString();
        }
    }

    public Frame createHeaderCell(int columnIndex) {
        final Painter style = ResourceLoader.getFont(FontIds.DEFAULT);
        Label newHeader;

        // Only columns 1 to 4 have captions; 0, 5 and any other index return null.
        switch (columnIndex) {
        case 1:
            newHeader = createLabel(style, "_start");
            break;
        case 2:
            newHeader = createLabel(style, "_name");
            break;
        case 3:
            newHeader = createLabel(style, "_buyin");
            break;
        case 4:
            newHeader = createLabel(style, "_players");
            break;
        default:
            return null;
        }

        newHeader.textColor = Resources.HEADER_COLOR;
        return newHeader;
    }

    public Frame createCell(TournamentData data, int columnIndex) {
        final TournamentPayload info = data.payload;
        Frame cell;
        switch (columnIndex) {
        case 0: {
            final ImageView stateImage = 
                new ImageView(
                        ResourceLoader.getImage(ImageIds.TOURNAMENT_STATE));
            stateImage.setAlignment(3);
            // States 2, 3 and 6 show the tournament state icon; otherwise a registered flag shows
            // the registered icon, a found table shows the seated icon, and with neither the cell
            // is hidden. A null registered counts as not registered.
            switch (data.payload.state) {
            case 2:
            case 3:
            case 6:
                stateImage.setVisible(true);
                break;
            default:
                if (Boolean.TRUE.equals(data.payload.registered)) {
                    stateImage.setImage(
                            ResourceLoader.getImage(ImageIds.REGISTERED));
                    stateImage.setVisible(true);
                } else if (TournamentUtil.findTable(data) != null) {
                    stateImage.setImage(
                            ResourceLoader.getImage(ImageIds.SEATED));
                    stateImage.setVisible(true);
                } else {
                    stateImage.setVisible(false);
                }
                break;
            }
            cell = stateImage;
            break;
        }
        case 1: {
            final MultilineLabel ri = new MultilineLabel();
            cell = ri;
            ri.setPainter(ResourceLoader.getFont(FontIds.DEFAULT));
            ri.setAlignment(6);
            // Date and time of the same start value, joined by a space.
            long start = TournamentUtil.startTime(data);
            final String text = new StringBuffer().append(
Tools.formatDate(start)).append(" ").append(Tools.formatTime(start)).toString();
            ri.setText(text);
            break;
        }
        case 2: {
            final MultilineLabel r1 = new MultilineLabel();
            cell = r1;
            r1.setPainter(ResourceLoader.getFont(FontIds.DEFAULT));
            r1.setAlignment(6);
            r1.textColor = AppConstants.NAME_TEXT_COLOR;
            r1.setText(info.name);
            break;
        }
        case 3: {
            final MultilineLabel r1 = new MultilineLabel();
            r1.setPainter(ResourceLoader.getFont(FontIds.DEFAULT));
            cell = r1;
            r1.setAlignment(6);
            // The buy-in text falls back to '_free', and the flag is false only for kind 1.
            r1.setText(TournamentUtil.buyinText(data, "_free", info.kind != 1));
            break;
        }
        case 4: {
            String players;
            Label r1;
            // Kind 1 shows the count against the formatted limit, so 12 players give '12 / '
            // followed by the limit, in a multiline label; other kinds show only the count in a
            // plain label.
            if (info.kind == 1) {
                players = info.playerCount + " / " + TournamentUtil.formatValue(data.playerLimit);
                r1 = new MultilineLabel();
                cell = r1;
                r1.textColor = 0xFFBF00;
            } else {
                players = String.valueOf(info.playerCount);
                r1 = new Label();
                cell = r1;
                r1.textColor = 0xFFBF00;
            }
            r1.setPainter(ResourceLoader.getFont(FontIds.DEFAULT));
            cell.setAlignment(6);
            r1.setText(players);
            break;
        }
        case 5: {
            cell = null;
            int iconIndex;
            // Actions 1 and 4 and unknown values have no icon and leave the cell null.
            switch (info.approvalAction) {
            case 1:
                iconIndex = -1;
                break;
            case 2:
                iconIndex = ImageIds.APPROVED;
                break;
            case 3:
                iconIndex = ImageIds.RESUMED;
                break;
            case 4:
                iconIndex = -1;
                break;
            case 5:
                iconIndex = ImageIds.POSTPONE_REQUESTED;
                break;
            case 6:
                iconIndex = ImageIds.POSTPONED;
                break;
            case 7:
                iconIndex = ImageIds.RAKE_SET;
                break;
            default:
                iconIndex = -1;
                break;
            }
            if (iconIndex != -1) {
                cell = new ImageView(ResourceLoader.getImage(iconIndex));
                cell.setAlignment(3);
            }
            break;
        }
        // Columns past 5 get an empty label.
        default: {
            final Label r1 = new Label();
            cell = r1;
            r1.setPainter(ResourceLoader.getFont(FontIds.DEFAULT));
            cell.setAlignment(6);
            break;
        }
        }

        return cell;
    }

    /**
     * Returns a new array on every call; the first and last entries use iconWidth, and the
     * negative values go to the layout unchanged.
     */
    public int[] columnWidths() {
        return new int[]{
                iconWidth,
                -16, // start time
                -34, // name
                -28, // buyin
                -200, // num players
                iconWidth,
        };
    }
}
