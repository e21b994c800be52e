package com.dalbelio.inappimpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.StoreConsole;
import com.dalbelio.doodleeverything.GameActivity;
import com.dalbelio.doodleeverything.GameService;
import com.dalbelio.inappsystem.IInApp;
import com.dalbelio.inappsystem.InAppCallback;

import engine.Launch;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppImplTest {
    private IInApp inApp;
    private HashMap<String, Object> res;
    private HashMap<String, String> owned;
    /**
     * Keeps only the latest answer of each kind, so each check reads the callback that ran just
     * before it.
     */
    private final InAppCallback cb = new InAppCallback() {
        @Override
        public void callback(HashMap<String, Object> args) {
            res = args;
        }

        // Receives the owned purchases as a map from product id to receipt.
        @Override
        public void callback(HashMap<String, String> map, long opaque, boolean success) {
            owned = map;
        }
    };

    @Before
    public void setUp() {
        // The store is process-wide, so without this the listings, purchases and pay flag would
        // carry over from the previous test.
        StoreConsole.reset();
        // 990000 micros is 0.99 USD, and the price list reports it as "0.99 $".
        StoreConsole.listProduct("coins", "0,99 $", 990000, "USD");
        // A zero price makes the price list add haveZeroPrice "true".
        StoreConsole.listProduct("gift", "0 $", 0, "USD");
        Launch.launch();
        inApp = GameService.getInstance().mInApp;
    }

    private static void idle() {
        // Runs the work posted to the main looper; the store's answers are checked only after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the store's client is ready, the price list is loaded (buyInApp only knows listed products)
    private void ready() {
        idle();
        // "missing" is not listed, so it does not appear in the prices.
        inApp.retrievePriceList(List.of("coins", "gift", "missing"), 7, cb);
        idle();
    }

    // a paid purchase of coins: its receipt
    private String buyPaid(long opaque) {
        StoreConsole.setPays(true);
        inApp.buyInApp("coins", opaque, cb);
        idle();
        return (String) res.get("receiptString");
    }

    @Test
    public void priceListWaitsForTheClientThenListsThePricesOfListedProducts() {
        // the screen made anew: its store client is not connected yet
        Robolectric.buildActivity(GameActivity.class).create();
        inApp = GameService.getInstance().mInApp;
        // Answers at once with "wait" and this request's own opaque, before any idle.
        inApp.retrievePriceList(List.of("coins"), 3, cb);
        assertEquals(false, res.get("success"));
        assertEquals("wait", res.get("errorMsg"));
        assertEquals(3L, res.get("opaque"));

        ready();
        assertEquals(true, res.get("success"));
        assertEquals(7L, res.get("opaque"));
        assertEquals("{\"coins\":\"0.99 $\",\"gift\":\"0 $\",\"haveZeroPrice\":\"true\"}", res.get("prices"));
    }

    @Test
    public void unpaidPurchaseIsCancelledAndUnknownProductIsError4() {
        ready();
        inApp.buyInApp("coins", 5, cb);
        idle();
        assertEquals(false, res.get("success"));
        assertEquals("inapp_user_cancelled", res.get("errorMsg"));
        assertEquals(5L, res.get("opaque"));

        // An unlisted product fails at once with "4", with no idle needed.
        inApp.buyInApp("missing", 6, cb);
        assertEquals(false, res.get("success"));
        assertEquals("4", res.get("errorMsg"));
    }

    @Test
    public void paidPurchaseGivesAReceiptThatAcknowledgesAndConsumesOnce() throws Exception {
        ready();
        String receipt = buyPaid(8);
        assertEquals(true, res.get("success"));
        assertEquals("coins", res.get("inAppId"));
        assertEquals(8L, res.get("opaque"));
        JSONObject json = new JSONObject(receipt);
        assertEquals("coins", new JSONObject(json.getString("Data")).getString("productId"));
        assertEquals("USD", json.getString("currency"));
        assertEquals(990000L, json.getLong("priceAmountMicros"));

        inApp.acknowledgeInApp("coins", receipt, 9, cb);
        idle();
        assertEquals(true, res.get("success"));
        inApp.consumeInApp("coins", receipt, 10, cb);
        idle();
        assertEquals(true, res.get("success"));
        assertEquals(10L, res.get("opaque"));

        // The first consume removed the purchase, so the second finds nothing owned.
        inApp.consumeInApp("coins", receipt, 11, cb);
        idle();
        assertEquals(false, res.get("success"));
        assertEquals("item_not_owned", res.get("errorMsg"));
        // A receipt that is not JSON fails at once, before reaching the store.
        inApp.consumeInApp("coins", "not json", 12, cb);
        assertEquals(false, res.get("success"));
        assertEquals("json error", res.get("errorMsg"));
    }

    @Test
    public void retrievePurchasesGivesTheOwnedPurchases() {
        ready();
        inApp.retrievePurchases(1, cb);
        idle();
        assertEquals(new HashMap<>(), owned);

        String receipt = buyPaid(2);
        inApp.retrievePurchases(3, cb);
        idle();
        assertEquals(receipt, owned.get("coins"));
        assertEquals(1, owned.size());
    }
}
