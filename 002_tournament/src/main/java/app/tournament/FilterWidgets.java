package app.tournament;

import java.util.Hashtable;

/**
 * Makes the filter screen's widgets and reads their values: a check box for a flag, a digits
 * field for a number.
 */
public final class FilterWidgets {
    /** The variant of each filter group the screen shows. */
    public static int activeVariant;

    /**
     * The widget of item, kept in bindings with its setting; a setting of a group's variant
     * (parentId set) is indented under its group. The store, version and user flag name where the
     * caller keeps the values, which come here with the item.
     */
    public static Frame createWidget(FilterItem item, Hashtable bindings, String store, String version,
            boolean user, String parentId) {
        Frame widget;
        if (item.kind == 4) {
            ActionDialog box = new ActionDialog(item.caption);
            box.checked = item.value != null && Boolean.TRUE.equals(item.value.boolValue);
            widget = box;
        } else {
            GameSession field = new GameSession();
            field.setCaption(item.caption);
            field.setInputMode(2);
            field.setMultiline(false);
            Object v = item.value == null ? null : item.kind == 2 ? (Object) item.value.intValue : item.value.numberValue;
            field.setText(v == null ? "" : v.toString());
            widget = field;
        }
        widget.setFocusable(true);
        if (parentId != null) {
            widget.setMargins(ClientLock.getWidth() / 10, 0, 0, 0);
        }
        bindings.put(widget, new FilterBinding(item.id, item.kind, widget));
        return widget;
    }

    /** The widget's value as its setting's kind holds it; an unreadable number gives none. */
    public static ParamValue readValue(FilterBinding binding) {
        ParamValue v = new ParamValue();
        if (binding.kind == 4) {
            v.boolValue = new Boolean(((ActionDialog) binding.widget).isChecked());
        } else {
            String text = ((TextField) binding.widget).getText().trim();
            try {
                if (binding.kind == 2) {
                    v.intValue = new Integer(Integer.parseInt(text));
                } else {
                    v.numberValue = new Long(Long.parseLong(text));
                }
            } catch (NumberFormatException e) {
                // no value
            }
        }
        return v;
    }
}
