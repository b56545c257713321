/*
 * Orders strings one char at a time by UTF-16 code unit, lowercasing each char first when
 * ignoreCase is set. When one string is a prefix of the other, the shorter one sorts first.
 */
package app.tournament;

final class StringComparator implements ObjectComparator {
    private final boolean ignoreCase;

    public StringComparator(boolean ic) {
        this.ignoreCase = ic;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String a = (String) o1;
        String b = (String) o2;
        int k = Math.min(a.length(), b.length());
        for (int i = 0; i < k; ++i) {
            char c1 = a.charAt(i);
            char c2 = b.charAt(i);
            if (this.ignoreCase) {
                c1 = Character.toLowerCase(c1);
                c2 = Character.toLowerCase(c2);
            }
            if (c1 < c2) {
                return -1;
            }
            // Equal chars move on to the next position; only c1 > c2 reaches return 1.
            if (c1 <= c2) continue;
            return 1;
        }
        return a.length() < b.length() ? -1 : (a.length() > b.length() ? 1 : 0);
    }
}
