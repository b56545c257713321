package app.tournament;

/**
 * A table setting: the parameter key, its values and their labels, the default, title and layout.
 */
public final class OptionItem {
    public String key;
    public int type;
    public Boolean multi;
    public int columns;
    public OptionValue[] values;
    public String[] labels;
    public int rows;
    public Boolean readOnly;
    public OptionValue defaultValue;
    public String title;
    public Boolean enabled;
}
