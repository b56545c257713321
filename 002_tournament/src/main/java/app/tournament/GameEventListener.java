/*
 * Declares no methods; StatsSender keeps one static field of this type.
 */
package app.tournament;

public interface GameEventListener {
}
