package app.tournament;

/**
 * Has no methods; implementing it only marks the type.
 */
public interface Tagged {
    /* marker interface; */
}
