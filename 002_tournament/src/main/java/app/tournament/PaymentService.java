package app.tournament;

import java.util.Vector;

/**
 * The payments service (id 4) of the game server: countries, pay systems, SMS carriers, JM
 * purchases and JM transfers. A request is envelope field KIND holding its message, and its reply
 * comes back under the same field:
 * 1 detect country {1 locale} -> {1 Country} (none: not detected);
 * 2 countries {} -> {1 Country, repeated};
 * 3 pay systems {1 country code, 2 user name} -> {1 int32 code (1 ok), 2 message, 3 PaySystem, repeated};
 * 4 carriers {1 pay system id} -> {1 Carrier, repeated};
 * 5 JM transfer {1 nick, 2 int32 amount} -> {1 int32 code (12 done), 2 message};
 * 6 purchase {1 pay system id, 2 user name, 3 account, 4 int32 amount, 5 carrier id, 6 country code}
 *   -> {1 int32 code (1 paid), 2 message}.
 * Country {1 code, 2 name}; Carrier {1 id, 2 name}; PaySystem {1 id, 2 name, 3 kind, 4 currency,
 * 5 account caption, 6 int32 price, 7 int32 least amount, 8 int32 most amount, 9 terms}.
 * A request waits in RequestManager under its listener interface until its reply or its timeout.
 */
public final class PaymentService extends ServiceBase {

    static final int ID = 4;
    private static final Class[] KEYS = {CountryDetectListener.class, CountryListListener.class,
            PaySystemListener.class, CarrierListener.class, TransferListener.class, PaymentConfirmScreen.class};

    private static PaymentService instance;

    private PaymentService() {
        super(ID, true);
    }

    static synchronized PaymentService get() {
        if (instance == null) {
            instance = new PaymentService();
        }
        return instance;
    }

    protected Connector createConnector() {
        return new Connector(Transport.create()) {
            public void decode(byte[] envelope) throws ProtocolException {
                ProtoReader reader = ProtoReader.newInstance(envelope);
                for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
                    int kind = tag >>> 3;
                    if (kind < 1 || kind > KEYS.length) {
                        reader.skipField(tag);
                    } else {
                        deliver(kind, reader.readBytes());
                    }
                }
            }
        };
    }

    protected boolean requiresLogin() {
        return true;
    }

    /** A request of the payments service, told to its listener when it starts and fails. */
    private static final class Call extends RequestManager.Request {
        Call(Class key, Object listener) {
            super(key, listener);
        }

        protected void started() {
            ((PaymentRequestListener) listener).onRequestStarted(key);
        }

        protected void failed(boolean timeout) {
            ((PaymentRequestListener) listener).onRequestFailed(key, timeout);
        }
    }

    /** Sends request kind; nothing is sent while one of the same kind waits for its reply. */
    static void send(int kind, PaymentRequestListener listener, byte[] message) {
        PaymentService service = get();
        RequestManager.getInstance().send(new Call(KEYS[kind - 1], listener), service.open(),
                MessageBuilder.create().addField(kind, message).build());
    }

    public static void requestPaySystems(PaySystemListener listener, String countryCode, String userName) {
        send(3, listener, MessageBuilder.create().put(1, countryCode).put(2, text(userName)).build());
    }

    public static void requestCarriers(CarrierListener listener, String paySystemId) {
        send(4, listener, MessageBuilder.create().put(1, paySystemId).build());
    }

    /**
     * Asks to buy amount JM for userName, paid from account (through carrier for an SMS pay
     * system) in the country, when known.
     */
    static void purchase(PaymentConfirmScreen listener, String paySystemId, String countryCode, String userName,
            String account, int amount, Carrier carrier) {
        MessageBuilder m = MessageBuilder.create().put(1, paySystemId).put(2, text(userName)).put(3, account).writeInt(4, amount);
        if (carrier != null) {
            m.put(5, carrier.id);
        }
        if (countryCode != null) {
            m.put(6, countryCode);
        }
        send(6, listener, m.build());
    }

    /** A user name, "" before the login. */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** Tells why the pay systems could not be listed. */
    public static void showError(PaySystemsResponse response) {
        ScreenRegistry.showMessage("_err", response.message == null ? "_noconnection" : response.message, null);
    }

    /** Reads the reply of kind and hands it to the listener still waiting for it. */
    private static void deliver(int kind, byte[] body) throws ProtocolException {
        ResponseMessage status = kind >= 5 || kind == 3 ? ResponseMessage.parse(body) : null;
        Vector items = new Vector();
        ProtoReader reader = ProtoReader.newInstance(body);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            if (kind <= 4 && tag >>> 3 == (kind == 3 ? 3 : 1)) {
                items.addElement(fields(reader.readBytes()));
            } else {
                reader.skipField(tag);
            }
        }
        Object listener = RequestManager.getInstance().complete(KEYS[kind - 1]);
        if (listener == null) {
            return;
        }
        switch (kind) {
            case 1:
                ((CountryDetectListener) listener).onCountryDetected(items.isEmpty() ? null : country(items, 0));
                break;
            case 2:
                Country[] countries = new Country[items.size()];
                for (int i = 0; i < countries.length; i++) {
                    countries[i] = country(items, i);
                }
                ((CountryListListener) listener).onCountriesReceived(countries);
                break;
            case 3:
                PaySystemsResponse response = new PaySystemsResponse();
                response.code = status.status;
                response.message = status.message;
                PaySystem[] systems = new PaySystem[items.size()];
                for (int i = 0; i < systems.length; i++) {
                    Object[] f = (Object[]) items.elementAt(i);
                    systems[i] = new PaySystem((String) f[1], (String) f[2], (String) f[3], (String) f[4], (String) f[5],
                            f[6] == null ? 0 : ((Integer) f[6]).intValue(), (Integer) f[7], (Integer) f[8], (String) f[9]);
                }
                ((PaySystemListener) listener).onPaySystemsReceived(response, systems);
                break;
            case 4:
                Carrier[] carriers = new Carrier[items.size()];
                for (int i = 0; i < carriers.length; i++) {
                    Object[] f = (Object[]) items.elementAt(i);
                    carriers[i] = new Carrier((String) f[1], (String) f[2]);
                }
                ((CarrierListener) listener).onCarriersReceived(carriers);
                break;
            case 5:
                TransferResponse result = new TransferResponse();
                result.code = status.status;
                result.message = status.message;
                ((TransferListener) listener).onTransferResult(result);
                break;
            default:
                ((PaymentConfirmScreen) listener).onPurchaseResult(status);
        }
    }

    private static Country country(Vector items, int i) {
        Object[] f = (Object[]) items.elementAt(i);
        return new Country((String) f[1], (String) f[2]);
    }

    /** The fields 1 to 9 of a message: varints as Integer, length-delimited ones as String. */
    private static Object[] fields(byte[] data) throws ProtocolException {
        Object[] values = new Object[10];
        ProtoReader reader = ProtoReader.newInstance(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            int field = tag >>> 3;
            if (field < values.length && (tag & 7) == 0) {
                values[field] = new Integer(reader.readInt32());
            } else if (field < values.length && (tag & 7) == 2) {
                values[field] = reader.readString();
            } else {
                reader.skipField(tag);
            }
        }
        return values;
    }
}
