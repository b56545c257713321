/*
 * Five-column variant of the row factory that drops the start-time column. Cells for columns 0 to
 * 4 come from base columns 0, 2, 3, 4 and 5, and headers 1 to 3 reuse base headers 2 to 4, so
 * column 1 shows the name. Any other index returns null.
 */
package app.tournament;

public final class TournamentRowFactoryExt extends TournamentRowFactory {

    public TournamentRowFactoryExt(TournamentListData owner) {
        super(owner);
    }

    @Override
    public final Frame createHeaderCell(int columnIndex) {
        switch (columnIndex) {
        case 1: return super.createHeaderCell(2);
        case 2: return super.createHeaderCell(3);
        case 3: return super.createHeaderCell(4);
        default: return null;
        }
    }

    @Override
    public final Frame createCell(TournamentData data, int columnIndex) {
        switch (columnIndex) {
        case 0: return super.createCell(data, 0);
        case 1: return super.createCell(data, 2);
        case 2: return super.createCell(data, 3);
        case 3: return super.createCell(data, 4);
        case 4: return super.createCell(data, 5);
        default: return null;
        }
    }

    /**
     * Five widths, one for each column createCell serves. iconWidth is the width of both
     * icon columns.
     */
    @Override
    public final int[] columnWidths() {
        return new int[]{
            iconWidth,
            -50, // name
            -28, // buyin
            -200, // num players
            iconWidth,
        };
    }
}
