package app.tournament;

/**
 * A way to pay for JM: its id and shown name, its kind ("sms": paid by SMS through a carrier),
 * the currency and the price of one JM in hundredths of it, the caption of the account the user
 * pays from, the least and the most JM one payment buys (null: no limit) and its terms.
 */
public final class PaySystem {
    public final String id;
    public final String displayName;
    public final String kind;
    public final String currency;
    public final String accountCaption;
    public final int price;
    public final Integer minAmount;
    public final Integer maxAmount;
    public final String terms;

    public PaySystem(String id, String displayName, String kind, String currency, String accountCaption, int price,
            Integer minAmount, Integer maxAmount, String terms) {
        this.id = id;
        this.displayName = displayName;
        this.kind = kind;
        this.currency = currency;
        this.accountCaption = accountCaption;
        this.price = price;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.terms = terms;
    }

    /** Whether amount JM may be bought in one payment. */
    public boolean accepts(int amount) {
        return amount > 0 && (minAmount == null || amount >= minAmount.intValue())
                && (maxAmount == null || amount <= maxAmount.intValue());
    }
}
