package app.tournament;

/**
 * A check box as the table screen uses it.
 */
public interface GameCanvasBridge {
    void setChecked(boolean checked);

    boolean isChecked();
}
