/*
 * Supplies rows for the invite screen's contact list: each row reuses the view prebuilt in its
 * ContactItem, and getView clears its selection and gives odd and even rows different backgrounds
 * before returning it.
 */
package app.tournament;

final class ContactListModel extends ListModel {
    private final InviteFriendsScreen owner;

    ContactListModel(InviteFriendsScreen owner) {
        this.owner = owner;
    }

    @Override
    protected final Frame createView(int index) {
        return ((ContactItem) getSourceItem(index)).view;
    }
    
    @Override
    public final Frame getView(int index) {
        ContactItem contact = (ContactItem) getItem(index);
        Frame result = contact.view;
        boolean odd = (index & 1) != 0;
        result.setSelected(false);
        result.setBackgroundColor(odd ? AppConstants.ROW_BACKGROUND_ODD
                : AppConstants.ROW_BACKGROUND_EVEN);
        return contact.view;
    }        
}
