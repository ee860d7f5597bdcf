/*
 * Robolectric tests of the launcher and the payment screen. openFromLauncher runs MainActivity,
 * clicks a button and builds the started screen from that exact intent, and the search tests reuse
 * it too. The tests check the stored settings, which screen each button opens, and the payment
 * page's loading dialog, error page and back handling.
 */
package vmax.com.peerzadiguda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import vmax.com.peerzadiguda.classes.PrefManager;
import vmax.com.peerzadiguda.taxactivities.PayPropertyTaxActivity;
import vmax.com.peerzadiguda.taxactivities.SearchAccessmentActivity;
import vmax.com.peerzadiguda.taxactivities.SearchHouseActivity;
import vmax.com.peerzadiguda.taxactivities.SearchPTINActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the launcher, clicks one of its buttons and starts the screen that it asked for. */
    public static <T extends Activity> T openFromLauncher(int buttonId, Class<T> screen) {
        // A full setup of the launcher first stores the settings that the opened screen reads,
        // such as its title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void launcherStoresSettingsAndOpensEachScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrefManager prefs = PrefManager.getInstance(main);
        assertEquals("Sample Municipality", prefs.getPref("municipalityName"));
        assertEquals("1001", prefs.getPref("ulbId"));
        // These expected values are the string resources that MainActivity copies in, so changing
        // those resources means changing these assertions.
        assertEquals("http://localhost:8080/PayPropertyTax", prefs.getPref("Pay_Property_Tax"));

        int[] buttons = {R.id.btn_search_house, R.id.btn_search_accessment, R.id.btn_search_ptin, R.id.btn_pay_property_tax};
        Class<?>[] screens = {SearchHouseActivity.class, SearchAccessmentActivity.class, SearchPTINActivity.class,
                PayPropertyTaxActivity.class};
        // Each click queues one started intent and getNextStartedActivity takes the oldest one, so
        // every assertion checks the intent of the click just made.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void payPropertyTaxLoadsThePaymentPage() {
        PayPropertyTaxActivity pay = openFromLauncher(R.id.btn_pay_property_tax, PayPropertyTaxActivity.class);
        WebView webView = pay.findViewById(R.id.webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        WebViewClient client = shadowWebView.getWebViewClient();
        assertEquals("http://localhost:8080/PayPropertyTax", shadowWebView.getLastLoadedUrl());
        assertEquals("Sample Municipality", ((Toolbar) pay.findViewById(R.id.toolbar)).getTitle());
        // The test expects a dialog to be showing while the page loads and to be closed by
        // onPageFinished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        client.onPageFinished(webView, shadowWebView.getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A connection error is expected to replace the page with the bundled asset error.html.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", "http://localhost:8080/PayPropertyTax");
        assertEquals("file:///android_asset/error.html", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void payPropertyTaxBackStepsThroughHistoryFirst() {
        PayPropertyTaxActivity pay = openFromLauncher(R.id.btn_pay_property_tax, PayPropertyTaxActivity.class);
        WebView webView = pay.findViewById(R.id.webview);
        // While there is history, back must call goBack once and leave the screen open; once there
        // is none, back finishes the screen.
        shadowOf(webView).setCanGoBack(true);
        pay.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(pay.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
    }
}
