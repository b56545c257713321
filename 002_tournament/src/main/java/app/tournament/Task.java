package app.tournament;

/**
 * A piece of work run later.
 */
public interface Task extends Runnable {
}
