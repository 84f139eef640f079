/*
 * Stand-in for the Tenjin attribution SDK, under the name LLTenjinManager calls it by. Nothing is
 * sent anywhere: there is one instance per API key, and each call made on it is kept in its log, one
 * line of text a call, oldest first.
 */
package app.camera;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenjinSdk {
    private static final Map<String, TenjinSdk> instances = new HashMap<>();

    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private TenjinSdk() {
    }

    public static synchronized TenjinSdk getInstance(Context context, String apiKey) {
        TenjinSdk sdk = instances.get(apiKey);
        if (sdk == null) {
            sdk = new TenjinSdk();
            instances.put(apiKey, sdk);
        }
        return sdk;
    }

    public void start() {
        log.add("start");
    }

    public void logEvent(String name) {
        log.add("event " + name);
    }

    public void logEventWithParam(String name, String param) {
        log.add("event " + name + " " + param);
    }

    public void completeTransaction(String productId, String currencyCode, int quantity, double unitPrice) {
        log.add("transaction " + productId + " " + currencyCode + " " + quantity + " " + unitPrice);
    }

    public void completeTransaction(String productId, String currencyCode, int quantity, double unitPrice,
                                    String transactionId, String receiptData) {
        log.add("transaction " + productId + " " + currencyCode + " " + quantity + " " + unitPrice
                + " " + transactionId + " " + receiptData);
    }
}
