package com.dalbelio.Utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.widget.FrameLayout;

import com.dalbelio.doodleeverything.Game;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Checks the helpers in Utils, SplashScreen and GameResource against Robolectric's device.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
    }

    @Test
    public void httpGetAndPostGiveTheReplysCodeAndBody() throws Exception {
        // Port 0 lets the system pick a free port, bound to loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicReference<String> seen = new AtomicReference<>();
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            seen.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Game") + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
            byte[] reply = ("reply to " + exchange.getRequestMethod()).getBytes(UTF_8);
            // The status code tells the requests apart: 404 for /missing, 201 when a body was
            // sent, otherwise 200.
            int code = exchange.getRequestURI().getPath().equals("/missing") ? 404 : body.isEmpty() ? 200 : 201;
            exchange.sendResponseHeaders(code, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Left open so that each request below appends its own url and closes the object.
        String request = "{\"protocol\": \"http://\", \"host\": \"127.0.0.1:" + server.getAddress().getPort() + "\", ";
        try {
            JSONObject get = new JSONObject(Utils.httpSubmitRequest(request + "\"url\": \"/scores?top=3\"}"));
            // With no method given, the request is a GET with Content-Type text/plain and no body.
            // An unset header reads as null.
            assertEquals("GET /scores?top=3 null text/plain ", seen.get());
            assertEquals(200, get.getInt("code"));
            assertEquals(base64("reply to GET"), get.getString("body"));

            // Method 2 sends a POST. The body travels base64-encoded in the request JSON and
            // reaches the server decoded.
            JSONObject post = new JSONObject(Utils.httpSubmitRequest(request + "\"url\": \"/score\", \"method\": 2, "
                    + "\"headers\": {\"X-Game\": \"dd\", \"Content-Type\": \"application/json\"}, "
                    + "\"body\": \"" + base64("{\"score\": 7}") + "\"}"));
            assertEquals("POST /score dd application/json {\"score\": 7}", seen.get());
            assertEquals(201, post.getInt("code"));
            assertEquals(base64("reply to POST"), post.getString("body"));

            JSONObject missing = new JSONObject(Utils.httpSubmitRequest(request + "\"url\": \"/missing\"}"));
            assertEquals(404, missing.getInt("code"));
            // The body of a 404 reply comes back empty even though the server sent text.
            assertEquals("", missing.getString("body"));
        } finally {
            server.stop(0);
        }
        // Malformed request JSON gives an empty string instead of throwing.
        assertEquals("", Utils.httpSubmitRequest("{\"host\": "));
        // The server is stopped by now, so the connection failure also gives an empty string.
        assertEquals("no server", "", Utils.httpSubmitRequest(request + "\"url\": \"/\"}"));
    }

    @Test
    public void parseInJavaReadsJsonAndFallsBackToSplittingByHand() {
        assertEquals(Map.of("link", "http://l", "message", "m", "picture", "p"),
                Utils.parseInJava("{\"link\": \"http://l\", \"message\": \"m\", \"picture\": \"p\"}"));
        assertEquals(Map.of("link", "http://l", "message", "m"),
                Utils.parseInJava("{\"link\": \"http://l\", \"message\": \"m\"}"));
        // The fallback splitter keeps unescaped quotes inside a value.
        assertEquals(Map.of("link", "http://l", "message", "say \"hi\""),
                Utils.parseInJava("{ \"link\" : \"http://l\", \"message\" : \"say \"hi\"\" }"));
        assertTrue(Utils.parseInJava("nonsense").isEmpty());

        assertTrue(Utils.validURL("https://x"));
        assertFalse(Utils.validURL("x.com"));
        assertTrue(Utils.valid("x"));
        assertFalse(Utils.valid(""));
        assertFalse(Utils.valid(null));
    }

    @Test
    public void udidIsMadeOnceAndKept() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        String udid = Utils.getUDID(first);
        assertFalse(udid.isEmpty());
        // A second activity gets the same id, so the UDID is kept beyond the first context.
        assertEquals(udid, Utils.getUDID(Robolectric.buildActivity(Activity.class).create().get()));
    }

    @Test
    public void countryComesFromTheSimThenTheNetworkAndIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setSimCountryIso("GB");
        phone.setNetworkCountryIso("FR");
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // The SIM country wins over the network country and comes back in lower case.
        assertEquals("gb", Utils.getCountry(app));

        // Clearing SETTINGS forgets the stored country so that the lookup runs again.
        app.getSharedPreferences(Utils.SETTINGS, 0).edit().clear().commit();
        phone.setSimCountryIso("");
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertEquals("a CDMA network's country is not asked", "", Utils.getCountry(app));
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals("fr", Utils.getCountry(app));
        phone.setSimCountryIso("IT");
        // Once a country is stored, a later SIM change does not replace it.
        assertEquals("fr", Utils.getCountry(app));
    }

    @Test
    public void tabletIsAScreenOfSevenInchesOrMore() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(Utils.isTablet(app));
        Utils.ScreenInfo phone = Utils.getRealDeviceSizeInPixels(app);
        // Robolectric's default screen is a 320x470 portrait phone.
        assertEquals(320, phone.mScreenWidth);
        assertEquals(470, phone.mScreenHeight);
        assertFalse(phone.mLandscape);

        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land-mdpi"); // a 10.1-inch tablet
        assertTrue(Utils.isTablet(app));
        Utils.ScreenInfo tablet = Utils.getRealDeviceSizeInPixels(app);
        assertEquals(1280, tablet.mScreenWidth);
        assertTrue(tablet.mLandscape);
    }

    @Test
    public void aSplashIsMadeOfTheGamesWithImagesAndSwitchedOnlyToThose() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        File apk = new File(activity.getCacheDir(), "splash.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/splash.json")); // a later game with none of its images
            zip.write(("{\"DD\": {\"bkg_splash\": [\"bkg_splash.png\"], \"load_bar\": [\"load_bar.png\"], "
                    + "\"load_devider\": [\"load_devider.png\"]}, \"DT\": {\"text\": [\"none.png\"]}}").getBytes(UTF_8));
            for (String image : new String[] {"bkg_splash.png", "load_bar.png", "load_devider.png"}) {
                zip.putNextEntry(new ZipEntry("assets/resolution/1280x720/" + image));
                zip.write(activity.getAssets().open("resolution/1280x720/" + image).readAllBytes());
            }
        }
        // This AssetManager sees only the zip, so the splash can use only the images packed into
        // it.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Resources resources = new Resources(assets, activity.getResources().getDisplayMetrics(), null);
        Context withThatSplash = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        Utils.ScreenInfo screen = Utils.getRealDeviceSizeInPixels(activity);
        ArrayList<Pair<Float, String>> folders = new ArrayList<>(List.of(new Pair<>(0f, "resolution/1280x720/")));

        SplashScreen splash = new SplashScreen(withThatSplash, new FrameLayout(activity), screen, folders, "DD");
        assertTrue(splash.splashShow());
        // DT's image is not in the zip, so switching fails and the type stays DD.
        assertFalse(splash.setTypeSplash("DT"));
        assertEquals("DD", splash.getTypeSplash());

        // With no resolution folders the splash is unsupported and cannot switch type.
        SplashScreen none = new SplashScreen(activity, new FrameLayout(activity), screen, new ArrayList<>(), "DD");
        assertFalse(none.splashIsSupport());
        assertFalse(none.setTypeSplash("DT"));
    }

    @Test
    public void oldSavesStayWhenTheirMigrationCannotBeWritten() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences old = PreferenceManager.getDefaultSharedPreferences(app);
        old.edit().putBoolean("save_config", true).putInt("episode", 2)
                .putInt("found_elements_save.txt_el_count", 1).putString("found_elements_save.txt_element_0", "Sin").commit();

        Utils.ConvertOldSaveDD(app); // the old game's files folder is not here to be written
        // The old values must still be there after the failed migration.
        assertEquals(2, old.getInt("episode", 0));
        assertEquals(1, old.getInt("found_elements_save.txt_el_count", 0));
    }

    @Test
    public void gameResourceFindsResourcesAndKeepsSettings() {
        GameResource res = Game.getGameResource();
        assertEquals("Doodle Devil Blitz", res.getString("app_name", null));
        assertEquals("only the game's R has it", com.dalbelio.doodleeverything.R.drawable.ic_notification,
                res.getDrawableId("ic_notification", 0));
        assertEquals(7, res.getDrawableId("no_such_art", 7));
        assertEquals("x", res.getString("no_such_text", "x"));
        assertTrue(res.getBoolean("supportJoypad"));

        res.setSetting("level", 3);
        // 1L << 40 is 1099511627776, beyond the int range, so this checks that the long setting is
        // stored as a long.
        res.setSettingLong("played", 1L << 40);
        res.setSettingBoolean("music", true);
        res.setSetting("name", "devil");
        assertEquals(3, res.getSetting("level", 0));
        assertEquals(1L << 40, res.getSettingLong("played", 0));
        assertTrue(res.getSetting("music", false));
        assertEquals("devil", res.getSetting("name", ""));
        // Setting an empty string removes the value, so the default comes back.
        res.setSetting("name", "");
        assertEquals("gone", res.getSetting("name", "gone"));
    }
}
