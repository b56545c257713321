/*
 * Builds the client's resources, res/lang.irf and res/boot.irf, from the texts beside this file
 * and the plain placeholder shapes below. Run from the repository root:
 *   java 002_tournament/src/main/irf/MakeResources.java
 * An .irf file is an int record count, per record its UTF code and int length, then the records.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class MakeResources {
    static final Path DIR = Path.of("002_tournament/src/main/irf");
    static final Path OUT = Path.of("002_tournament/src/main/resources/res");

    public static void main(String[] args) throws IOException {
        Files.createDirectories(OUT);
        Map<String, byte[]> langs = new LinkedHashMap<>();
        langs.put("en", lang("English", "lang-en.txt"));
        langs.put("ru", lang("Русский", "lang-ru.txt"));
        Files.write(OUT.resolve("lang.irf"), irf(langs));
        Map<String, byte[]> boot = new LinkedHashMap<>();
        boot.put("boot", boot());
        Files.write(OUT.resolve("boot.irf"), irf(boot));
    }

    static byte[] irf(Map<String, byte[]> records) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(records.size());
        for (Map.Entry<String, byte[]> r : records.entrySet()) {
            out.writeUTF(r.getKey());
            out.writeInt(r.getValue().length);
        }
        for (byte[] r : records.values()) {
            out.write(r);
        }
        return bytes.toByteArray();
    }

    /** "lang", the language's name, the count, then key and text pairs. */
    static byte[] lang(String name, String file) throws IOException {
        List<String[]> pairs = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve(file), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) {
                pairs.add(new String[]{line.substring(0, eq), line.substring(eq + 1)});
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("lang");
        out.writeUTF(name);
        out.writeInt(pairs.size());
        for (String[] p : pairs) {
            out.writeUTF(p[0]);
            out.writeUTF(p[1]);
        }
        return bytes.toByteArray();
    }

    /** A sheet of columns x rows tiles, drawn tile by tile. */
    interface Tile {
        void draw(Graphics2D g, int col, int row, int w, int h);
    }

    static final class Sheet {
        final int columns, rows, w, h;
        final Tile tile;

        Sheet(int columns, int rows, int w, int h, Tile tile) {
            this.columns = columns;
            this.rows = rows;
            this.w = w;
            this.h = h;
            this.tile = tile;
        }
    }

    static void text(Graphics2D g, String s, int x, int y, int w, int h, Color c, int size) {
        g.setColor(c);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        int sw = g.getFontMetrics().stringWidth(s);
        g.drawString(s, x + (w - sw) / 2, y + (h + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
    }

    static Sheet icon(Color c, String letter) {
        return new Sheet(1, 1, 12, 12, (g, col, row, w, h) -> {
            g.setColor(c);
            g.fillOval(0, 0, w, h);
            text(g, letter, 0, 0, w, h, Color.WHITE, 9);
        });
    }

    /** The sprites by index; the board's are 50 to 53 and indices without one stay empty. */
    static Map<Integer, Sheet> sprites() {
        Map<Integer, Sheet> s = new LinkedHashMap<>();
        s.put(7, new Sheet(1, 2, 12, 12, (g, col, row, w, h) -> {
            g.setColor(row == 0 ? Color.LIGHT_GRAY : new Color(0xffcc00));
            if (row == 0) {
                g.setStroke(new BasicStroke(2));
                g.drawOval(1, 1, w - 3, h - 3);
            } else {
                g.fillOval(0, 0, w, h);
            }
        }));
        s.put(8, new Sheet(8, 1, 16, 16, (g, col, row, w, h) -> {
            double a = Math.PI * 2 * col / 8;
            g.setColor(Color.WHITE);
            g.fillOval((int) (6 + 5 * Math.cos(a)), (int) (6 + 5 * Math.sin(a)), 5, 5);
        }));
        s.put(9, new Sheet(11, 2, 16, 16, (g, col, row, w, h) -> {
            int i = row * 11 + col;
            g.setColor(Color.getHSBColor(i / 22f, 0.7f, 0.8f));
            g.fillRect(0, 0, w, h);
            text(g, String.valueOf(i), 0, 0, w, h, Color.WHITE, 9);
        }));
        s.put(10, icon(new Color(0xe08020), "T"));
        s.put(11, icon(new Color(0x20a040), "R"));
        s.put(12, icon(new Color(0x2060c0), "S"));
        s.put(13, icon(new Color(0x20a040), "A"));
        s.put(14, icon(new Color(0x40a0a0), ">"));
        s.put(15, icon(new Color(0xc0a020), "?"));
        s.put(16, icon(new Color(0xa04040), "P"));
        s.put(17, icon(new Color(0x8040a0), "$"));
        // The board: the field, the bar (the middle of 13 columns) and 24 points; Layout stretches
        // it over the board's place, so its columns stay 1/13 of its width.
        s.put(50, new Sheet(1, 1, 156, 144, (g, col, row, w, h) -> {
            int pw = w / 13;
            g.setColor(new Color(0x8b5a2b));
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(0x4a2e12));
            g.fillRect(6 * pw, 0, pw, h);
            for (int c = 0, n = 0; c < 13; c++) {
                if (c == 6) {
                    continue;
                }
                int x = c * pw;
                g.setColor(n++ % 2 == 0 ? new Color(0xe8d8a8) : new Color(0x2e6b3a));
                g.fillPolygon(new int[] {x, x + pw, x + pw / 2}, new int[] {0, 0, h * 5 / 12}, 3);
                g.setColor(n % 2 == 0 ? new Color(0xe8d8a8) : new Color(0x2e6b3a));
                g.fillPolygon(new int[] {x, x + pw, x + pw / 2}, new int[] {h, h, h - h * 5 / 12}, 3);
            }
        }));
        // Checkers by colour (rows): a checker, a lifted one, one borne off, the cursor and the
        // mark of a target point (pointing down on the upper row, up on the lower).
        s.put(51, new Sheet(5, 2, 12, 12, (g, col, row, w, h) -> {
            Color[][] fills = {{new Color(0xf4f4f4), new Color(0xfff080)}, {new Color(0xb02020), new Color(0x5050ff)}};
            if (col < 2) {
                g.setColor(fills[row][col]);
                g.fillOval(0, 0, w, h);
            } else if (col == 2) {
                g.setColor(fills[row][0]);
                g.fillRect(w / 2 - 2, 0, 4, h);
            } else if (col == 3) {
                g.setColor(new Color(0xffd000));
                g.fillPolygon(new int[] {w / 2, w - 2, w / 2, 2}, new int[] {2, h / 2, h - 2, h / 2}, 4);
            } else {
                g.setColor(new Color(0x20e020));
                g.fillPolygon(new int[] {1, w - 1, w / 2}, row == 0 ? new int[] {1, 1, h - 1} : new int[] {h - 1, h - 1, 1}, 3);
            }
        }));
        // Dice faces 1 to 6: free, used, marked for the move; the last row is the cube, 2 to 64.
        s.put(52, new Sheet(6, 4, 12, 12, (g, col, row, w, h) -> {
            Color[] faces = {Color.WHITE, Color.GRAY, new Color(0xffdd44), new Color(0x3050c0)};
            g.setColor(faces[row]);
            g.fillRect(0, 0, w, h);
            String label = row == 3 ? String.valueOf(2 << col) : String.valueOf(col + 1);
            text(g, label, 0, 0, w, h, row == 3 ? Color.WHITE : Color.BLACK, row == 3 && col > 2 ? 7 : 10);
        }));
        // A seat's bubble, above (row 0) or below (row 1) its name.
        s.put(53, new Sheet(1, 2, 56, 14, (g, col, row, w, h) -> {
            g.setColor(new Color(0xffee99));
            g.fillRect(0, 0, w, h);
        }));
        return s;
    }

    static byte[] png(Sheet s) throws IOException {
        BufferedImage img = new BufferedImage(s.columns * s.w, s.rows * s.h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int r = 0; r < s.rows; r++) {
            for (int c = 0; c < s.columns; c++) {
                Graphics2D t = (Graphics2D) g.create(c * s.w, r * s.h, s.w, s.h);
                s.tile.draw(t, c, r, s.w, s.h);
                t.dispose();
            }
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * The sprites (byte columns, byte rows, short frame count, per frame an int length and a PNG),
     * then three fonts with no charsets, drawn with the system font, and the index of the windows'
     * font.
     */
    static byte[] boot() throws IOException {
        Map<Integer, Sheet> sprites = sprites();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(54);
        for (int i = 0; i < 54; i++) {
            Sheet s = sprites.get(i);
            if (s == null) {
                out.writeByte(1);
                out.writeByte(1);
                out.writeShort(0);
            } else {
                byte[] png = png(s);
                out.writeByte(s.columns);
                out.writeByte(s.rows);
                out.writeShort(1);
                out.writeInt(png.length);
                out.write(png);
            }
        }
        out.writeInt(3);
        for (int i = 0; i < 3; i++) {
            out.writeShort(0);
            out.writeByte(0);
            out.writeByte(0);
        }
        out.writeInt(0);
        return bytes.toByteArray();
    }
}
