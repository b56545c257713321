package app.tournament;

/**
 * Filters a list model: what performFiltering keeps becomes the model's items.
 */
public abstract class ListFilter extends Filter {
    private final ListModel model;

    public ListFilter(ListModel model) {
        this.model = model;
    }

    protected abstract FilterResults performFiltering(String query);

    public void filter(String query) {
        FilterResults r = performFiltering(query);
        model.items = r.values;
        model.refresh();
    }
}
