package app.tournament;

/**
 * Window 15: the user picks a country from a list over the pay-system screen. It closes with
 * result 1 and selectedCountry set, or with 0 on Back.
 */
public final class CountrySelectScreen extends Dialog {

    private final Country[] countries;
    public Country selectedCountry;

    /** The row of preselected (matched by code), if it is in the list, has the focus. */
    public CountrySelectScreen(Country[] countries, Country preselected) {
        super(0, 0, "_mycountry");
        this.countries = countries;
        String[] names = new String[countries.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries[i].name;
        }
        FrameContainer list = (FrameContainer) UiFactory.createList(names, false);
        initScreen(list, "_mycountry", 15, -11, true);
        for (int i = 0; preselected != null && i < names.length; i++) {
            if (countries[i].code.equals(preselected.code)) {
                ClientLock.focus(list.getChild(i));
            }
        }
    }

    public void onAction(int key, Frame sender, Frame target) {
        if (key == 7) {
            onItemSelected(getSelectedIndex());
        } else if (key == 8) {
            close(0);
        }
    }

    protected void onItemSelected(int index) {
        if (index >= 0) {
            selectedCountry = countries[index];
            close(1);
        }
    }
}
