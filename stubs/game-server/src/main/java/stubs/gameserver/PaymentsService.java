// Stands in for the game server's payments service (service 4) and for the billing behind it:
// countries, pay systems and SMS carriers from its own small data, the country detected from the
// device's locale (else the one the player last paid from), JM balances and transfers between
// players, and purchases, which it answers unpaid: no money moves here, and only a test's own call
// (answerPaid) makes it answer paid. Requests and replies are envelope field KIND:
// 1 detect {1 locale} -> {1 Country}; 2 countries {} -> {1 Country...};
// 3 pay systems {1 country, 2 user} -> {1 code (1 ok), 2 message, 3 PaySystem...};
// 4 carriers {1 pay system} -> {1 Carrier...}; 5 transfer {1 nick, 2 amount} -> {1 code (12 done), 2 message};
// 6 purchase {1 pay system, 2 user, 3 account, 4 amount, 5 carrier, 6 country} -> {1 code (1 paid), 2 message}.
// Country {1 code, 2 name}; Carrier {1 id, 2 name}; PaySystem {1 id, 2 name, 3 kind, 4 currency,
// 5 account caption, 6 price in hundredths per JM, 7 least JM, 8 most JM, 9 terms}.
package stubs.gameserver;

import com.google.protobuf.CodedInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class PaymentsService implements GameServer.Service {
    static final int ID = 4;
    static final int START_BALANCE = 500;

    private static final String[][] COUNTRIES = {{"RU", "Russia"}, {"UA", "Ukraine"}, {"US", "United States"},
            {"DE", "Germany"}, {"GB", "United Kingdom"}};
    /** country, id, name, kind, currency, account caption, price, least, most */
    private static final String[][] PAY_SYSTEMS = {
            {"RU", "webmoney", "WebMoney", "", "RUB", "Wallet", "300", "10", "10000"},
            {"RU", "qiwi", "QIWI", "", "RUB", "Phone number", "300", "10", "5000"},
            {"RU", "sms_mobpay", "SMS", "sms", "RUB", "Phone number", "500", "10", "100"},
            {"UA", "webmoney", "WebMoney", "", "UAH", "Wallet", "100", "10", "10000"},
            {"UA", "liqpay", "LiqPay", "", "UAH", "Phone number", "100", "10", "5000"},
            {"US", "card", "Bank card", "", "USD", "Card number", "5", "20", "20000"},
            {"US", "paypal", "PayPal", "", "USD", "E-mail", "5", "20", "20000"},
            {"DE", "paypal", "PayPal", "", "EUR", "E-mail", "5", "20", "20000"},
            {"GB", "paypal", "PayPal", "", "GBP", "E-mail", "4", "20", "20000"}};
    private static final String[][] CARRIERS = {{"sms_mobpay", "north", "North Mobile"},
            {"sms_mobpay", "city", "City Telecom"}, {"sms_mobpay", "sun", "Sun Cellular"}};

    private static volatile boolean paid;

    private final Map<String, Integer> balances = new HashMap<>(Map.of("bob", 300, "eve", 300));
    private final Map<String, String> lastCountry = new HashMap<>();

    /** For tests only: whether purchases are answered paid from now on. */
    public static void answerPaid(boolean value) {
        paid = value;
    }

    @Override
    public synchronized void handle(GameServer.Client client, CodedInputStream envelope) throws IOException {
        balances.putIfAbsent(client.userName, START_BALANCE);
        for (int tag = envelope.readTag(); tag != 0; tag = envelope.readTag()) {
            int kind = tag >>> 3;
            if (kind < 1 || kind > 6) {
                envelope.skipField(tag);
                continue;
            }
            Map<Integer, Object> f = read(envelope.readByteArray());
            String first = (String) f.getOrDefault(1, "");
            switch (kind) {
                case 1 -> {
                    String code = first.length() > 3 ? first.substring(3).toUpperCase() : lastCountry.get(client.userName);
                    String[] c = find(COUNTRIES, 0, code);
                    client.reply(ID, 1, out -> {
                        if (c != null) {
                            out.writeByteArray(1, country(c));
                        }
                    });
                }
                case 2 -> client.reply(ID, 2, out -> {
                    for (String[] c : COUNTRIES) {
                        out.writeByteArray(1, country(c));
                    }
                });
                case 3 -> {
                    if (find(COUNTRIES, 0, first) != null) {
                        lastCountry.put(client.userName, first);
                    }
                    client.reply(ID, 3, out -> {
                        out.writeInt32(1, find(COUNTRIES, 0, first) == null ? 2 : 1);
                        out.writeString(2, find(COUNTRIES, 0, first) == null ? "No payments from " + first : "");
                        for (String[] p : PAY_SYSTEMS) {
                            if (p[0].equals(first)) {
                                out.writeByteArray(3, paySystem(p));
                            }
                        }
                    });
                }
                case 4 -> client.reply(ID, 4, out -> {
                    for (String[] c : CARRIERS) {
                        if (c[0].equals(first)) {
                            out.writeByteArray(1, GameServer.message(o -> {
                                o.writeString(1, c[1]);
                                o.writeString(2, c[2]);
                            }));
                        }
                    }
                });
                case 5 -> {
                    int amount = (Integer) f.getOrDefault(2, 0);
                    String[] answer = transfer(client.userName, first, amount);
                    client.reply(ID, 5, out -> {
                        out.writeInt32(1, Integer.parseInt(answer[0]));
                        out.writeString(2, answer[1]);
                    });
                }
                default -> {
                    String[] answer = purchase(client.userName, f);
                    client.reply(ID, 6, out -> {
                        out.writeInt32(1, Integer.parseInt(answer[0]));
                        out.writeString(2, answer[1]);
                    });
                }
            }
        }
    }

    /** Moves amount JM from one player to another: code 12 when done. */
    private String[] transfer(String from, String to, int amount) {
        int balance = balances.get(from);
        if (amount <= 0) {
            return new String[] {"4", "Wrong amount: " + amount};
        } else if (to.equalsIgnoreCase(from)) {
            return new String[] {"5", "JM can't be given to yourself"};
        } else if (!balances.containsKey(to) && !LoginService.knows(to)) {
            return new String[] {"2", "No player " + to};
        } else if (balance < amount) {
            return new String[] {"3", "Not enough JM: you have " + balance};
        }
        balances.put(from, balance - amount);
        balances.putIfAbsent(to, START_BALANCE);
        balances.merge(to, amount, Integer::sum);
        System.out.println("transfer: " + amount + " JM " + from + " -> " + to);
        return new String[] {"12", amount + " JM are given to " + to};
    }

    /** A purchase the billing stand-in checks, then answers unpaid (paid only when a test says so). */
    private String[] purchase(String user, Map<Integer, Object> f) {
        String id = (String) f.getOrDefault(1, "");
        String country = (String) f.get(6);
        String[] p = null;
        for (String[] candidate : PAY_SYSTEMS) {
            if (candidate[1].equals(id) && (country == null || candidate[0].equals(country))) {
                p = candidate;
            }
        }
        int amount = (Integer) f.getOrDefault(4, 0);
        if (p == null) {
            return new String[] {"2", "No pay system " + id};
        } else if (amount < Integer.parseInt(p[7]) || amount > Integer.parseInt(p[8])) {
            return new String[] {"2", "Wrong amount: " + amount};
        } else if (((String) f.getOrDefault(3, "")).isBlank()) {
            return new String[] {"2", "No account"};
        } else if (p[3].equals("sms") && find(CARRIERS, 1, (String) f.get(5)) == null) {
            return new String[] {"2", "No carrier"};
        }
        System.out.println("purchase: " + amount + " JM for " + user + " through " + id + (paid ? ": paid" : ": unpaid"));
        if (!paid) {
            return new String[] {"0", "Not paid: no payment came through " + p[2]};
        }
        balances.merge(user, amount, Integer::sum);
        return new String[] {"1", amount + " JM are bought"};
    }

    private static String[] find(String[][] rows, int column, String value) {
        for (String[] row : rows) {
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static byte[] country(String[] c) throws IOException {
        return GameServer.message(out -> {
            out.writeString(1, c[0]);
            out.writeString(2, c[1]);
        });
    }

    private static byte[] paySystem(String[] p) throws IOException {
        return GameServer.message(out -> {
            for (int i = 1; i <= 5; i++) {
                if (!p[i].isEmpty()) {
                    out.writeString(i, p[i]);
                }
            }
            for (int i = 6; i <= 8; i++) {
                out.writeInt32(i, Integer.parseInt(p[i]));
            }
            out.writeString(9, "The price is charged by " + p[2] + ".");
        });
    }

    /** The fields of a request: varints as Integer, the rest as String. */
    private static Map<Integer, Object> read(byte[] message) throws IOException {
        Map<Integer, Object> fields = new HashMap<>();
        CodedInputStream in = CodedInputStream.newInstance(message);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if ((tag & 7) == 0) {
                fields.put(tag >>> 3, in.readInt32());
            } else if ((tag & 7) == 2) {
                fields.put(tag >>> 3, in.readString());
            } else {
                in.skipField(tag);
            }
        }
        return fields;
    }
}
