// Stand-in for Google Play Billing: the Play Store isn't here, so this store answers unpaid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in store's own calls (not part of Play Billing), playing the part of the store's console.
 * The store is process-wide: its catalogue and owned purchases are shared by every BillingClient.
 */
public final class StoreConsole {
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>(); // by purchase token
    private static boolean pays;
    private static long orders;

    private StoreConsole() {
    }

    /** Lists a one-time ("inapp") product, replacing any listing with the same id. */
    public static synchronized void listProduct(String productId, String formattedPrice, long priceAmountMicros,
            String currencyCode) {
        catalogue.put(productId, new ProductDetails(productId,
                new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, currencyCode)));
    }

    /** For tests only: when true, purchase flows complete as paid instead of being cancelled. */
    public static synchronized void setPays(boolean pays) {
        StoreConsole.pays = pays;
    }

    /** Empties the catalogue and the owned purchases, and clears the pay flag. */
    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        pays = false;
    }

    static synchronized List<ProductDetails> listed(List<QueryProductDetailsParams.Product> asked) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : asked) {
            ProductDetails details = catalogue.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        return found;
    }

    /** Returns the new owned purchase, or null when the store doesn't take payment. */
    static synchronized Purchase buy(String packageName, String productId) {
        // Buying a product that is already owned adds a second purchase here, while Play Billing
        // answers ITEM_ALREADY_OWNED until the first is consumed.
        if (!pays) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.stand-in-" + (++orders))
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 1)
                    .put("purchaseToken", token);
            // No store key signs purchases here.
            Purchase purchase = new Purchase(json.toString(), "");
            owned.put(token, purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<Purchase> owned(String productType) {
        return "inapp".equals(productType) ? new ArrayList<>(owned.values()) : new ArrayList<>();
    }

    static synchronized boolean owns(String purchaseToken) {
        return owned.containsKey(purchaseToken);
    }

    static synchronized boolean consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null;
    }
}
