package app.tournament;

/**
 * Receives the result of a JM transfer; result.code 12 means the JM were transferred.
 */
public interface TransferListener extends PaymentRequestListener {
    void onTransferResult(TransferResponse result);
}
