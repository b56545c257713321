package app.tournament;

/**
 * Items shown as a list: allItems holds every item, items those the filter keeps, and view the
 * component that shows them.
 */
public abstract class ListModel {
    public ObjectList allItems = new ObjectList();
    public ObjectList items = new ObjectList();
    public Frame view;
    private Filter filter;

    /** The row of the kept item at index. */
    public Frame getView(int index) {
        return createView(allItems.indexOf(items.get(index)));
    }

    /** The row of the item at index of allItems. */
    protected abstract Frame createView(int index);

    public Object getItem(int index) {
        return items.get(index);
    }

    public Object getSourceItem(int index) {
        return allItems.get(index);
    }

    public void addItem(Object item) {
        allItems.add(item);
        items.add(item);
        refresh();
    }

    public void removeItem(Object item) {
        allItems.remove(item);
        items.remove(item);
        refresh();
    }

    public void clear() {
        allItems.clear();
        items.clear();
        refresh();
    }

    /** Shows the kept items again. */
    public void refresh() {
        if (view instanceof ListView) {
            ((ListView) view).rebuild();
        }
    }

    /** By default keeps the items whose text holds the query, ignoring case. */
    public Filter getFilter() {
        if (filter == null) {
            filter = new ListFilter(this) {
                protected FilterResults performFiltering(String query) {
                    FilterResults r = new FilterResults();
                    r.values = new ObjectList();
                    for (int i = 0; i < allItems.size(); i++) {
                        Object o = allItems.get(i);
                        if (query == null || String.valueOf(o).toLowerCase().indexOf(query.toLowerCase()) >= 0) {
                            r.values.add(o);
                        }
                    }
                    r.count = r.values.size();
                    return r;
                }
            };
        }
        return filter;
    }

    /** Back to the first frame of an animation. */
    public void reset() {
    }

    /** Advances an animation by dt milliseconds. */
    public void tick(int dt) {
    }
}
