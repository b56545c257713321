package app.tournament;

/**
 * Small sums of the screen's geometry, version comparison and text formatting.
 */
public final class Geometry {
    /** Where something of size inner starts when centred in outer. */
    public static int center(int outer, int inner) {
        return (outer - inner) / 2;
    }

    /** A size given for a 10-pixel font, scaled to a font of the given size. */
    public static int scale(int value, int fontSize) {
        return value * fontSize / 10;
    }

    public static int square(int value) {
        return value * value;
    }

    /** The integer square root. */
    public static int sqrt(int value) {
        if (value <= 0) {
            return 0;
        }
        int r = (int) Math.sqrt(value);
        while (r * r > value) {
            r--;
        }
        while ((r + 1) * (r + 1) <= value) {
            r++;
        }
        return r;
    }

    /**
     * Compares dotted version numbers part by part: above 0 when b is the newer one, below 0 when
     * a is, 0 when they are equal. An empty or missing version is the oldest.
     */
    public static int compareVersions(String a, String b) {
        int ia = 0;
        int ib = 0;
        a = a == null ? "" : a;
        b = b == null ? "" : b;
        while (ia < a.length() || ib < b.length()) {
            int ea = a.indexOf('.', ia);
            int eb = b.indexOf('.', ib);
            ea = ea < 0 ? a.length() : ea;
            eb = eb < 0 ? b.length() : eb;
            int pa = number(a.substring(Math.min(ia, a.length()), ea));
            int pb = number(b.substring(Math.min(ib, b.length()), eb));
            if (pa != pb) {
                return pb > pa ? 1 : -1;
            }
            ia = ea + 1;
            ib = eb + 1;
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return part.length() == 0 ? -1 : Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The template, translated when asked, with {0}, {1}... replaced by the arguments. */
    public static String format(String template, String[] args, boolean translate) {
        String text = translate ? Strings.get(template) : template;
        for (int i = 0; i < args.length; i++) {
            String mark = "{" + i + "}";
            int at;
            while ((at = text.indexOf(mark)) >= 0) {
                text = text.substring(0, at) + args[i] + text.substring(at + mark.length());
            }
        }
        return text;
    }

    public static String format(String template, Object arg) {
        return format(template, new String[]{String.valueOf(arg)}, true);
    }
}
