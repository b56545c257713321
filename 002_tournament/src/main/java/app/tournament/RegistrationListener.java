package app.tournament;

/**
 * Receives the answer to a registration into a tournament (an invite).
 */
public interface RegistrationListener extends DialogListener {
    void onRegistrationResult(ResponseMessage rm);
}
