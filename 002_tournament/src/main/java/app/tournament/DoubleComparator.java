/*
 * Compares two Double objects, giving -1, 0 or 1 from their difference.
 */
package app.tournament;

final class DoubleComparator implements ObjectComparator {
    @Override
    public final int compare(Object one, Object two) {
        double difference = (Double) one - (Double) two;
        return difference < 0 ? -1 : (difference == 0 ? 0 : 1);
    }
}
