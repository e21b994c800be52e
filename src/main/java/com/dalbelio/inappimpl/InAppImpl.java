/*
 * Wraps the Play Billing client for one-time ("inapp") products behind the IInApp interface and
 * reports every outcome to InAppCallback objects as HashMaps. The constructor connects the client,
 * and the connection listener sets mReady, which retrievePriceList requires before it queries
 * product details. A successful price query fills dictProductDetails, which buyInApp needs to
 * launch a purchase and getReceipt reads for currency and price. Purchase results come back
 * through purchasesUpdatedListener to the single pending buy callback, or to the default callback
 * when none is pending. Receipts built by getReceipt are later parsed back for their purchase
 * token by consumeInApp and acknowledgeInApp.
 */
package com.dalbelio.inappimpl;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dalbelio.inappsystem.IInApp;
import com.dalbelio.inappsystem.InAppCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds at most one pending purchase and one pending purchase query at a time: each new buyInApp
 * or retrievePurchases call overwrites the callback and opaque value of the previous one.
 */
public class InAppImpl extends IInApp {
    private static final String TAG = "!*** InAppImpl";
    /**
     * Set true only when the constructor finishes without an exception, and cleared by onDestroy;
     * isInAppEnabled returns it.
     */
    private boolean mAvailable = false;
    /**
     * True after billing setup reports response code 0 (OK), and false again after a service
     * disconnect; retrievePriceList refuses to query while it is false.
     */
    private boolean mReady = false;
    /**
     * Product id to details from the most recent successful price query; it is cleared at the
     * start of each retrievePriceList, so buyInApp rejects ids until that response arrives.
     */
    HashMap<String, ProductDetails> dictProductDetails = new HashMap<>();
    /**
     * Receives PURCHASED results that arrive while no buyInApp call is pending, such as a second
     * purchase in one update; its map carries no opaque entry.
     */
    InAppCallback defaultBuyCallback;
    /**
     * Only the most recent retrievePriceList request; the product details listener reports to
     * whatever this holds when the response arrives.
     */
    OperationInfo info_retrievePriceList;
    long buy_opaque = 0;
    /**
     * Cleared by handlePurchase and handlePurchaseError, so any later purchase update falls
     * through to defaultBuyCallback.
     */
    InAppCallback buy_callback;
    boolean queryPurchases = false;
    /**
     * Setup and disconnect callbacks may run after the constructor returns; they only set mReady,
     * and startConnection is called only in the constructor.
     */
    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            int responceCode = billingResult.getResponseCode();
            InAppImpl.this.Log("onBillingSetupFinished responseCode = " + responceCode);
            InAppImpl.this.Log("onBillingSetupFinished responseDesc = " + billingResult.getDebugMessage());
            // 0 is the library's OK code; any other setup result leaves mReady as it was.
            if (responceCode == 0) {
                InAppImpl.this.Log("The billing client is ready. You can query purchases here.");
                InAppImpl.this.mReady = true;
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            InAppImpl.this.Log("onBillingServiceDisconnected");
            InAppImpl.this.mReady = false;
        }
    };
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override // com.android.billingclient.api.PurchasesUpdatedListener
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responceCode = billingResult.getResponseCode();
            InAppImpl.this.Log("onPurchasesUpdated responseCode = " + responceCode);
            InAppImpl.this.Log("onPurchasesUpdated responseDesc = " + billingResult.getDebugMessage());
            // Only a user cancellation (code 1) is passed to the buy callback; other failures, and
            // a null list with OK, return without reporting anything.
            if (purchases == null || responceCode != 0) {
                if (responceCode != 1) {
                    return;
                }
                InAppImpl.this.handlePurchaseError(responceCode);
            } else if (purchases.size() > 0) {
                // The first entry uses up the pending buy callback, because handlePurchase clears
                // it whatever the state, so later entries in the same list reach only
                // defaultBuyCallback.
                for (Purchase purchase : purchases) {
                    InAppImpl.this.handlePurchase(purchase);
                }
            } else {
                // An OK response with an empty list is reported as code 5, so the caller sees
                // errorMsg "5".
                InAppImpl.this.handlePurchaseError(5);
            }
        }
    };
    long retrieve_opaque = 0;
    InAppCallback retrieve_callback;
    Activity mActivity;
    private BillingClient mBillingClient;

    public InAppImpl(Activity main_activity, String publicKey, int activity_code) {
        Log("InAppImpl");
        try {
            this.mActivity = main_activity;
            // Pending purchases are enabled, and every purchase update goes to
            // purchasesUpdatedListener.
            this.mBillingClient = BillingClient.newBuilder(this.mActivity).enablePendingPurchases().setListener(this.purchasesUpdatedListener).build();
            // The connection completes asynchronously; mReady stays false until
            // onBillingSetupFinished reports OK.
            this.mBillingClient.startConnection(this.billingClientStateListener);
            this.mAvailable = true;
            this.queryPurchases = false;
        } catch (Exception e) {
            // On failure mAvailable stays false, so isInAppEnabled reports false.
            e.printStackTrace();
        }
    }

    // A price string is accepted when it contains at least one non-zero digit.
    private boolean validInApp(String str) {
        // Only digits 1 to 9 are searched for, so "0,00" is rejected while "1,05" is accepted
        // because of its 1.
        for (int i = 1; i <= 9; i++) {
            if (str.contains(String.valueOf(i))) {
                return true;
            }
        }
        return false;
    }

    void handlePurchaseError(int responceCode) {
        Log("handlePurchaseError>>");
        Log("handlePurchaseError responseCode = " + responceCode);
        if (this.buy_callback == null) {
            Log("buy_callback is null");
        } else {
            // Codes without a name here, for example 4 from buyInApp, are sent as their decimal
            // text, so errorMsg becomes "4".
            String response = responceCode + "";
            if (responceCode == 7) {
                response = "already_owned";
            } else if (responceCode == 1) {
                response = "inapp_user_cancelled";
            }
            HashMap<String, Object> res = new HashMap<>();
            res.put("receiptString", "");
            res.put("success", false);
            res.put("errorMsg", response);
            res.put("inAppId", "");
            // The opaque value from the pending buyInApp call is echoed so the caller can match
            // the result to its request.
            res.put("opaque", Long.valueOf(this.buy_opaque));
            this.buy_callback.callback(res);
            // Clearing it stops a second report for the same purchase attempt.
            this.buy_callback = null;
        }
        Log("handlePurchaseError<<");
    }

    void handlePurchase(Purchase purchase) {
        Log("handle purchases>>");
        Log("purchase = " + purchase.toString());
        Log("signature = " + purchase.getSignature());
        Log("______________________");
        // 1 is Purchase.PurchaseState.PURCHASED; only this state produces a success report, while
        // PENDING (2) and other states are only logged.
        if (purchase.getPurchaseState() == 1) {
            Log("PurchaseState.PURCHASED");
            HashMap<String, Object> res = new HashMap<>();
            // The receipt JSON carries the original purchase data and signature; consumeInApp and
            // acknowledgeInApp read the purchase token back from it.
            res.put("receiptString", getReceipt(purchase));
            res.put("success", true);
            res.put("errorMsg", "");
            List<String> skus = purchase.getProducts();
            // Only the first product of a purchase is reported; with no products the map has no
            // inAppId entry.
            if (skus.size() > 0) {
                res.put("inAppId", skus.get(0));
            }
            InAppCallback cb = this.buy_callback;
            if (cb == null) {
                Log("buyInApp_callback is null");
                InAppCallback cb2 = this.defaultBuyCallback;
                if (cb2 == null) {
                    Log("default buyInApp_callback is null");
                    return;
                }
                cb2.callback(res);
            } else {
                // opaque is added only on the pending-call path; the default callback's map has
                // none.
                res.put("opaque", Long.valueOf(this.buy_opaque));
                cb.callback(res);
            }
        } else if (purchase.getPurchaseState() == 2) {
            Log("PurchaseState.PENDING");
        } else {
            Log("PurchaseState.UNSPECIFIED_STATE");
        }
        // Reached for every state, so a PENDING purchase also ends the pending buy without any
        // callback.
        this.buy_callback = null;
        Log("handle purchases<<");
    }

    @Override // com.dalbelio.inappsystem.IInApp
    public void setDefaultBuyInAppCallback(InAppCallback callback) {
        Log("setDefaultBuyInAppCallback");
        this.defaultBuyCallback = callback;
    }

    @Override // com.dalbelio.inappsystem.IInApp
    public void retrievePriceList(final List<String> inAppIds, long opaque, InAppCallback callback) {
        Log("**********************");
        Log("retrievePriceList>");
        // Because the field is replaced, a response to an older request reports through the newest
        // OperationInfo.
        this.info_retrievePriceList = new OperationInfo(opaque, callback);
        // While not ready, the request is handed to the OperationInfo's doWait and no query is
        // sent.
        if (!this.mReady) {
            Log("retrievePriceList : not ready: return");
            this.info_retrievePriceList.doWait();
            return;
        }
        // Ids that are absent from the new response are not kept from an earlier query.
        this.dictProductDetails.clear();
        Log("------------------------");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String name : inAppIds) {
            // Every id is queried as a one-time ("inapp") product, passed on as given.
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(name).setProductType("inapp").build());
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        this.mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            // The buffer lives in this listener instance, so each retrievePriceList call builds
            // its prices string from scratch.
            private final StringBuffer resultBuf = new StringBuffer("");

            @Override // com.android.billingclient.api.ProductDetailsResponseListener
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                InAppImpl.this.Log("onSkuDetailsResponse responseCode = " + responseCode);
                InAppImpl.this.Log("onSkuDetailsResponse responseDesc = " + billingResult.getDebugMessage());
                if (skuDetailsList == null) {
                    InAppImpl.this.Log("Sku list is null");
                }
                JSONObject root = new JSONObject();
                JSONArray data = new JSONArray();
                this.resultBuf.append("{");
                // Each known failure code goes to its own OperationInfo wait method (3 billing
                // unavailable, 2 service unavailable, 1 user cancelled, -1 disconnected, -2 not
                // supported); all other codes, and a null list with OK, use plain doWait.
                if (responseCode != 0 || skuDetailsList == null) {
                    InAppImpl.this.Log("do wait");
                    if (responseCode == 3) {
                        InAppImpl.this.info_retrievePriceList.doWait_BILLING_UNAVAILABLE();
                        return;
                    } else if (responseCode == 2) {
                        InAppImpl.this.info_retrievePriceList.doWait_SERVICE_UNAVAILABLE();
                        return;
                    } else if (responseCode == 1) {
                        InAppImpl.this.info_retrievePriceList.doWait_USER_CANCELED();
                        return;
                    } else if (responseCode == -1) {
                        InAppImpl.this.info_retrievePriceList.doWait_SERVICE_DISCONNECTED();
                        return;
                    } else if (responseCode == -2) {
                        InAppImpl.this.info_retrievePriceList.doWait_NOT_SUPPORTED();
                        return;
                    } else {
                        InAppImpl.this.info_retrievePriceList.doWait();
                        return;
                    }
                }
                boolean haveZeroPrice = false;
                boolean firstEl = true;
                for (ProductDetails skuDetails : skuDetailsList) {
                    InAppImpl.this.Log("product: " + skuDetails.getProductId() + " price: " + skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    // Details that are not "inapp" are skipped before the separator or the map are
                    // touched, so they never appear in the result.
                    if (skuDetails.getProductType().compareTo("inapp") != 0) {
                        continue;
                    }
                    String priceString = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    // A price without a non-zero digit is only logged; the product is still added
                    // below.
                    if (priceString == null || priceString.length() <= 0 || !InAppImpl.this.validInApp(priceString)) {
                        InAppImpl.this.Log("price error");
                    }
                    // Commas become dots, so "1,99 €" is emitted as "1.99 €".
                    String priceString2 = priceString.replace(',', '.');
                    // Zero micros on any one product sets haveZeroPrice for the whole list, which
                    // is reported to the caller as a string.
                    if (skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() == 0) {
                        InAppImpl.this.Log("haveZeroPrice is true");
                        haveZeroPrice = true;
                    }
                    // firstEl puts commas only between entries.
                    if (!firstEl) {
                        this.resultBuf.append(",");
                    }
                    InAppImpl.this.Log(skuDetails.getProductId() + " : " + priceString2);
                    this.resultBuf.append("\"" + skuDetails.getProductId() + "\":\"" + priceString2 + "\"");
                    // Only products that reach this point become purchasable through buyInApp.
                    InAppImpl.this.dictProductDetails.put(skuDetails.getProductId(), skuDetails);
                    firstEl = false;
                }
                if (!firstEl) {
                    this.resultBuf.append(",");
                }
                // The closing field is always written: two products give {"a":"1.99 €","b":"0.00
                // €","haveZeroPrice":"true"}, and no products give {"haveZeroPrice":"false"}.
                this.resultBuf.append("\"haveZeroPrice\":\"" + haveZeroPrice + "\"");
                this.resultBuf.append("}");
                HashMap<String, Object> result = new HashMap<>();
                result.put("prices", this.resultBuf.toString());
                InAppImpl.this.Log(this.resultBuf.toString());
                // The caller receives the text under "prices", not a parsed map.
                InAppImpl.this.info_retrievePriceList.doCallback(result);
                boolean queryPurchases = InAppImpl.this.queryPurchases;
            }
        });
    }

    @Override // com.dalbelio.inappsystem.IInApp
    public void buyInApp(String itemId, long opaque, InAppCallback callback) {
        Log("buyInApp>>");
        Log("buyInApp : name= " + itemId);
        // Stored before any check, so both the launch-failure path and the unknown-id path report
        // with this call's opaque.
        this.buy_opaque = opaque;
        this.buy_callback = callback;
        // The id must come from the last successful retrievePriceList response; otherwise code 4
        // is reported immediately.
        if (this.dictProductDetails.containsKey(itemId)) {
            Log("item available");
            ProductDetails detail = this.dictProductDetails.get(itemId);
            List<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();
            productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(detail).build());
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams).build();
            Log("launchBillingFlow");
            // An OK code here only means the flow was shown; the actual result arrives later in
            // purchasesUpdatedListener.
            BillingResult billingResult = this.mBillingClient.launchBillingFlow(this.mActivity, billingFlowParams);
            int responseCode = billingResult.getResponseCode();
            Log("responseCode: " + responseCode);
            if (responseCode != 0) {
                Log("Could'n purchase item " + itemId);
                // A launch failure is reported synchronously, before buyInApp returns.
                handlePurchaseError(responseCode);
            }
        } else {
            Log("item not available");
            handlePurchaseError(4);
        }
        Log("buyInApp<<");
    }

    @Override // com.dalbelio.inappsystem.IInApp
    public void retrievePurchases(long opaque, InAppCallback callback) {
        // Overwrites any earlier pending request, so only the latest callback gets the response.
        this.retrieve_opaque = opaque;
        this.retrieve_callback = callback;
        queryPurchasesAsync();
    }

    /**
     * Lists the product ids of owned one-time purchases and only passes them to Log; nothing is
     * returned or stored.
     */
    void queryPurchasesCache() {
        Log("queryPurchasesCache");
        this.mBillingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override // com.android.billingclient.api.PurchasesResponseListener
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                InAppImpl.this.Log("onQueryPurchasesResponse: " + billingResult);
                for (Purchase purchase : list) {
                    List<String> products = purchase.getSkus();
                    for (String sku : products) {
                        InAppImpl.this.Log(sku);
                    }
                }
            }
        });
    }

    /**
     * Walks the purchase history for one-time products and logs each record's products, JSON and
     * signature; no callback is made.
     */
    void queryHistoryPurchases() {
        Log("queryHistoryPurchases>>");
        this.mBillingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override // com.android.billingclient.api.PurchaseHistoryResponseListener
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                InAppImpl.this.Log("onPurchaseHistoryResponse>>");
                InAppImpl.this.Log("");
                int responseCode = billingResult.getResponseCode();
                InAppImpl.this.Log("onPurchaseHistoryResponse responseCode = " + responseCode);
                InAppImpl.this.Log("onPurchaseHistoryResponse responseDesc = " + billingResult.getDebugMessage());
                if (responseCode == 0 && list != null) {
                    for (PurchaseHistoryRecord purchaseRecord : list) {
                        List<String> products = purchaseRecord.getSkus();
                        if (products.size() > 0) {
                            for (String product : products) {
                                InAppImpl.this.Log("");
                                InAppImpl.this.Log(product);
                                InAppImpl.this.Log(purchaseRecord.getOriginalJson());
                                InAppImpl.this.Log(purchaseRecord.getSignature());
                                try {
                                    if (product.contains("noads")) {
                                        new Purchase(purchaseRecord.getOriginalJson(), purchaseRecord.getSignature());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            InAppImpl.this.Log("sku not found!!!!!!!!");
                        }
                    }
                } else {
                    InAppImpl.this.Log("onPurchaseHistoryResponse error");
                }
                InAppImpl.this.Log("onPurchaseHistoryResponse<<");
            }
        });
    }

    // The receipt wraps the original purchase JSON in its "Data" field.
    private String getPurchaseToken(String json) {
        Log(json);
        String purchaseToken = null;
        try {
            // Two parses are needed: the receipt from getReceipt, then its Data string, so
            // {"Data":"{\"purchaseToken\":\"t\"}"} gives "t".
            String d = new JSONObject(new JSONObject(json).getString("Data")).getString("purchaseToken");
            purchaseToken = d;
        } catch (Exception e) {
        }
        // Any parse failure or missing key leaves null, which both callers report as "json error".
        return purchaseToken;
    }

    @Override // com.dalbelio.inappsystem.IInApp
    public void consumeInApp(String inAppId, String receipt, long opaque, InAppCallback callback) {
        Log("consumeInApp>>");
        Log(receipt);
        final String json = receipt;
        final String purchaseToken = getPurchaseToken(receipt);
        final long j = opaque;
        final InAppCallback inAppCallback = callback;
        // A null token is answered synchronously with success false, before any billing call.
        if (purchaseToken == null) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("success", false);
            res.put("errorMsg", "json error");
            res.put("opaque", Long.valueOf(j));
            // The receipt is echoed back unchanged in both the failure result and the consume
            // result.
            res.put("receipt", json);
            inAppCallback.callback(res);
            return;
        }
        Log("consume " + purchaseToken);
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        this.mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override // com.android.billingclient.api.ConsumeResponseListener
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                boolean success;
                String errorMsg;
                int responseCode = billingResult.getResponseCode();
                InAppImpl.this.Log("onConsumeResponse responseCode = " + responseCode);
                InAppImpl.this.Log("onConsumeResponse responseDesc = " + billingResult.getDebugMessage());
                InAppImpl.this.Log(" outToken = " + outToken);
                // Non-OK codes report the library's debug message as errorMsg, except 8, which is
                // replaced by "item_not_owned".
                if (responseCode != 0) {
                    errorMsg = billingResult.getDebugMessage();
                    success = false;
                } else {
                    errorMsg = "";
                    success = true;
                }
                HashMap<String, Object> res = new HashMap<>();
                res.put("success", Boolean.valueOf(success));
                if (responseCode == 8) {
                    res.put("errorMsg", "item_not_owned");
                } else {
                    res.put("errorMsg", errorMsg);
                }
                res.put("opaque", Long.valueOf(j));
                res.put("receipt", json);
                inAppCallback.callback(res);
            }
        });
        Log("consumeInApp<<");
    }

    @Override // com.dalbelio.inappsystem.IInApp
    public void acknowledgeInApp(String inAppId, String receipt, long opaque, InAppCallback callback) {
        // Same token extraction as consumeInApp; the result maps here carry no receipt entry.
        final String purchaseToken = getPurchaseToken(receipt);
        final long j = opaque;
        final InAppCallback inAppCallback = callback;
        if (purchaseToken == null) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("success", false);
            res.put("errorMsg", "json error");
            res.put("opaque", Long.valueOf(j));
            inAppCallback.callback(res);
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        this.mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override // com.android.billingclient.api.AcknowledgePurchaseResponseListener
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                boolean success;
                String errorMsg;
                int responseCode = billingResult.getResponseCode();
                InAppImpl.this.Log("onAcknowledgeResponse responseCode = " + responseCode);
                if (responseCode != 0) {
                    errorMsg = billingResult.getDebugMessage();
                    success = false;
                } else {
                    errorMsg = "";
                    success = true;
                }
                HashMap<String, Object> res = new HashMap<>();
                res.put("success", Boolean.valueOf(success));
                if (responseCode == 8) {
                    res.put("errorMsg", "item_not_owned");
                } else {
                    res.put("errorMsg", errorMsg);
                }
                res.put("opaque", Long.valueOf(j));
                inAppCallback.callback(res);
            }
        });
    }

    /**
     * Builds the receipt text used in purchase results, e.g. {"Data":<original
     * JSON>,"Sig":<signature>,"buy_data":<purchase time>}, plus currency and priceAmountMicros
     * when the first product is in dictProductDetails.
     */
    private String getReceipt(Purchase purchase) {
        JSONObject json = new JSONObject();
        try {
            // Data holds the purchase JSON as a string, not a nested object, which is why
            // getPurchaseToken parses twice.
            json.put("Data", purchase.getOriginalJson().toString());
            json.put("Sig", purchase.getSignature().toString());
            json.put("buy_data", purchase.getPurchaseTime());
            Log("------------------");
            Log(purchase.getOriginalJson().toString());
            Log(purchase.getSignature().toString());
            List<String> skus = purchase.getSkus();
            if (skus.size() > 0) {
                String name = skus.get(0);
                // Currency and micros are added only when the product was in the last price query,
                // so receipts from retrievePurchases may lack them.
                if (this.dictProductDetails.containsKey(name)) {
                    String currency = this.dictProductDetails.get(name).getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    Log("getReceipt: " + name + "  " + currency);
                    json.put("currency", currency);
                    json.put("priceAmountMicros", this.dictProductDetails.get(name).getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                }
            } else {
                Log("sku not found!!!!");
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the token followed by the purchase time is returned
            // instead, which is not JSON.
            return purchase.getPurchaseToken() + purchase.getPurchaseTime();
        }
    }

    @Override // com.dalbelio.inappsystem.IInApp
    public boolean isInAppEnabled() {
        Log("isInAppEnabled: " + this.mAvailable);
        return this.mAvailable;
    }

    @Override // com.dalbelio.inappsystem.IInApp
    public boolean isInAppReady() {
        Log("isInAppReady: " + this.mReady);
        return this.mReady;
    }

    @Override // com.dalbelio.inappsystem.IInApp
    public void onDestroy() {
        Log("onDestroy");
        // Only the enabled flag changes; mReady and the billing connection keep their state.
        this.mAvailable = false;
    }

    @Override // com.dalbelio.inappsystem.IInApp
    public void onResume() {
        Log("onResume");
    }

    /**
     * Sends the owned one-time purchases to retrieve_callback as product id to receipt, using the
     * first product of each purchase; a later purchase with the same id replaces the earlier one.
     */
    void queryPurchasesAsync() {
        Log("queryHistoryPurchases>>");
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        this.mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override // com.android.billingclient.api.PurchasesResponseListener
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                int errorMsg = billingResult.getResponseCode();
                InAppImpl.this.Log("onQueryPurchasesResponse responseCode = " + errorMsg);
                InAppImpl.this.Log("onQueryPurchasesResponse responseDesc = " + billingResult.getDebugMessage());
                HashMap<String, String> mapItems = new HashMap<>();
                // On a non-OK code or a null list the callback still runs, with an empty map.
                if (errorMsg == 0 && list != null) {
                    for (Purchase purchase : list) {
                        List<String> products = purchase.getProducts();
                        if (products.size() > 0) {
                            mapItems.put(products.get(0), InAppImpl.this.getReceipt(purchase));
                        }
                    }
                }
                // The opaque stored by retrievePurchases is passed back with the map and a fixed
                // true.
                InAppImpl.this.retrieve_callback.callback(mapItems, InAppImpl.this.retrieve_opaque, true);
            }
        });
    }

    private final void Log(String msg) {
    }
}
