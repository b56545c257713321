package app.tournament;

/**
 * A component; every component member is on Event.
 */
public class Frame extends Event {
}
