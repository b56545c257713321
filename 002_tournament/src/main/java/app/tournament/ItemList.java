package app.tournament;

/**
 * The entries of a menu.
 */
public class ItemList extends ObjectList {
}
