package app.tournament;

/**
 * Receives the result of a JM transfer; result.code 12 means the JM were transferred.
 */
public interface rf extends PaymentRequestListener {
    void onTransferResult(TransferResponse result);
}
