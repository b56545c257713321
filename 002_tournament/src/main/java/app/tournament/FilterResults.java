package app.tournament;

/**
 * What a filter kept.
 */
public class FilterResults {
    public ObjectList values;
    public int count;
}
