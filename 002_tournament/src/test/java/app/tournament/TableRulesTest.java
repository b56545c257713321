/*
 * Tests the pieces the tournament table relies on: lookups of typed session parameters and
 * currency rules, decoding of table messages built with MessageBuilder, board layout for two
 * screen sizes, and seat names cut to a pixel width. Each test builds its own inputs. The layout
 * test also reads the static fields Layout.init sets and the screen width it stores in
 * AppConstants.
 */
package app.tournament;

import static org.junit.Assert.*;

import org.junit.Test;

/** What the table rests on: parameter lookups, the table messages' decoding, the board's places. */
public class TableRulesTest {
    /**
     * Fills all three value slots but the test only ever sets the one that matches the type code.
     * It pairs 1 with a Long, 2 with an Integer and 4 with a Boolean. Every parameter gets the
     * same last two arguments, "_cap" and "txt".
     */
    static SessionParameter param(String name, int type, Integer i, Long n, Boolean b) {
        ParamValue v = new ParamValue();
        v.intValue = i;
        v.numberValue = n;
        v.boolValue = b;
        return new SessionParameter(name, v, type, "_cap", "txt");
    }

    @Test
    public void parametersAreReadByTheirType() {
        SessionParameter[] p = {param("gtype", 2, new Integer(1), null, null), param("movetime", 1, null, new Long(9000), null),
            param("doubling", 4, null, null, Boolean.FALSE), param("currency", 2, new Integer(0), null, null)};
        // getValue hands back the slot chosen by the parameter's type, so "gtype" (type 2) gives
        // an Integer and "movetime" (type 1) a Long.
        assertEquals(new Integer(1), SessionParams.getValue(p, "gtype"));
        assertEquals(new Long(9000), SessionParams.getValue(p, "movetime"));
        assertEquals(new Long(9000), SessionParams.getMoveTime(p));
        assertEquals(Boolean.FALSE, SessionParams.getBoolean(p, "doubling"));
        // None of the four parameters supplies a party time, so the lookup gives null rather than
        // a default.
        assertNull(SessionParams.getPartyTime(p));
        // Every parameter carries "_cap" and "txt", so the currency name and the bet text come out
        // as those whichever parameter is read.
        assertEquals("_cap", SessionParams.getCurrencyName(p));
        assertEquals("txt", AbstractTable.formatBet(p));
        CurrencyType c = new CurrencyType();
        c.code = "ordinary";
        // A currency coded "ordinary" scores by rating and is not play money.
        assertEquals("rating", SessionParams.getScoringMode(c));
        assertFalse(SessionParams.isPlayMoney(c));
        c.code = "chips";
        // A chips currency flagged as a tournament forbids inviting players. With no buy-in
        // parameter among its params, the buy-in is null.
        c.params = new SessionParameter[] {param("tournament", 4, null, null, Boolean.TRUE)};
        assertEquals("chips", SessionParams.getScoringMode(c));
        assertFalse(SessionParams.canInvitePlayers(c));
        assertNull(SessionParams.buyinAmount(c));
    }

    @Test
    public void tableMessagesNeedTheirIds() throws Exception {
        // Nested result: field 1 is the player name and field 6 is written twice, so matchScores
        // becomes {2, 5}.
        byte[] result = MessageBuilder.create().put(1, "bob").put(2, "win").writeInt(6, 2).writeInt(6, 5).build();
        // Field 2 becomes eventType, 3 placeNumber, 13 the nested result and 8 time. The result
        // sits at results[0].
        GameEvent e = GameEvent.parse(MessageBuilder.create().writeLong(1, 3).writeInt(2, 15).writeInt(3, 2)
                .addField(13, result).writeLong(8, 700).build());
        assertEquals(15, e.eventType);
        assertEquals(new Integer(2), e.placeNumber);
        assertEquals("bob", e.results[0].playerName);
        assertEquals(5, e.results[0].matchScores[1]);
        assertEquals(new Long(700), e.time);
        // With no place fields present, places decodes to an empty array, not null.
        SessionInfo si = SessionInfo.parse(MessageBuilder.create().writeLong(1, 12).put(3, "T").build());
        assertEquals(new Long(12), si.hash);
        assertEquals(0, si.places.length);
        // None of these messages sets field 1. The loop requires that each parse throw
        // ProtocolException rather than return.
        byte[][] broken = {MessageBuilder.create().writeInt(2, 15).build(), MessageBuilder.create().put(3, "T").build(),
            MessageBuilder.create().writeInt(2, 1).build()};
        for (int i = 0; i < broken.length; i++) {
            try {
                if (i == 0) {
                    GameEvent.parse(broken[i]);
                } else if (i == 1) {
                    SessionInfo.parse(broken[i]);
                } else {
                    TablePlace.parse(broken[i]);
                }
                fail("parsed " + i);
            } catch (ProtocolException expected) {
            }
        }
    }

    @Test
    public void boardFitsTheScreen() {
        // A second init with the same size returns false, and the fields from the first call stay
        // as they were.
        assertTrue(Layout.init(176, 220, 14));
        assertFalse(Layout.init(176, 220, 14));
        // On 176 px the point width is 13, and on 320 px it is 24. The asserts below keep the
        // board, dice bar and bottom panel inside the screen.
        assertEquals(13, Layout.pointWidth);
        assertTrue(Layout.boardX >= 0 && Layout.rightFieldX + Layout.pointWidth <= 176);
        assertEquals(220, Layout.controlsY + Layout.controlsHeight);
        assertTrue(Layout.boardBottom + Layout.pointWidth < Layout.bottomPanelY);
        assertTrue(Layout.diceBarY > Layout.boardTop && Layout.diceBarY + Layout.diceBarHeight < Layout.boardBottom);
        assertTrue(Layout.init(320, 480, 14));
        assertEquals(24, Layout.pointWidth);
        assertEquals(320, AppConstants.screenWidth);
    }

    @Test
    public void freeSeatsAndCutNames() {
        Seat s = new Seat(1, null);
        assertTrue(s.isFree());
        s.name = "Alexandra";
        // Player id 0 already counts as an occupied seat, just as a set name does.
        s.setPlayerId(0);
        assertFalse(s.isFree());
        // Every character measures 6 px, so width limits translate straight to character counts.
        Painter six = new Painter() {
            public void drawString(javax.microedition.lcdui.Graphics g, int x, int y, int anchor, String text) {
            }

            public int stringWidth(String text) {
                return text.length() * 6;
            }

            public int getHeight() {
                return 10;
            }
        };
        // 36 px holds 6 characters, so the name is cut to four letters plus "..". At 54 px the 9
        // letters fit exactly, so the full name shows.
        assertEquals("Alex..", s.getDisplayName(six, 36));
        assertEquals("Alexandra", s.getDisplayName(six, 54));
    }
}
