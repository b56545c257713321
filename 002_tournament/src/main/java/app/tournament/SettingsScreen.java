package app.tournament;

/**
 * Window 3, the settings: the languages of the resource file by name, the current one marked.
 * Choosing one loads its texts, which every window then shows, and closes the window with result
 * 1; Back closes it with 0. The closing goes through ChainedEventHandler, then to next.
 */
final class SettingsScreen extends Dialog {

    SettingsScreen(EventHandler next) {
        super(0, 0, "_sttngs");
        String[] names = ResourceLoader.getLangNames();
        FrameContainer list = new FrameContainer();
        for (int i = 0; i < names.length; i++) {
            RadioButton language = new RadioButton(names[i]);
            language.setId(i);
            language.setChecked(ResourceLoader.getLangCodes()[i].equals(Platform.getLanguage()));
            list.add(language);
            if (language.isChecked()) {
                ClientLock.focus(language);
            }
        }
        initScreen(list, "_sttngs", 3, -11, true);
        listener = new ChainedEventHandler(next);
    }

    public void onEvent(int type, Event source, Event target) {
        super.onEvent(type, source, target);
        if (type == 7) {
            activateFocused(8);
        } else if (type == 1 && target instanceof RadioButton) {
            ResourceLoader.setLanguage(ResourceLoader.getLangCodes()[target.getId()]);
            close(1);
        } else if (type == 8) {
            close(0);
        }
    }
}
