/*
 * Robolectric tests that drive the three search screens against the TaxServer of stubs on port
 * 8080 and read the details screen they open. AsyncTasks are paused, so submit runs their
 * background work and then idles the main looper to deliver the results. Errors are read from the
 * latest toast or, on the house screen, from the snackbar.
 */
package vmax.com.peerzadiguda.taxactivities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static vmax.com.peerzadiguda.MainActivityTest.openFromLauncher;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.TaxServer;
import vmax.com.peerzadiguda.R;

/** The three searches and the details screen, against the tax server's stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivitiesTest {

    private PausedExecutorService executor;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server binds port 8080 once for the whole class; a second start while it runs would
        // fail to bind, so stop frees the port after the last test.
        TaxServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TaxServer.stop();
    }

    @Before
    public void pauseAsyncTasks() {
        // A new paused executor for each test keeps AsyncTask work from running before submit asks
        // for it and from leaking into the next test.
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Clicks the screen's submit button and lets its AsyncTask run to its end. */
    private void submit(Activity screen) {
        screen.findViewById(R.id.img_btn_submit).performClick();
        executor.runAll();
        // Background work posts its result to the main thread, so the looper must be idled after
        // runAll before anything is asserted.
        shadowOf(getMainLooper()).idle();
    }

    /** The details screen that the search started, or an AssertionError when it started none. */
    private TaxDetailsActivity details(Activity screen) {
        assertEquals(TaxDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A fresh TaxDetailsActivity without the intent is enough, since that screen reads only
        // the static field the search set.
        return Robolectric.buildActivity(TaxDetailsActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The house search screen, once its spinner holds the stand-in's ULB list. */
    private SearchHouseActivity openHouseSearch() throws InterruptedException {
        SearchHouseActivity screen = openFromLauncher(R.id.btn_search_house, SearchHouseActivity.class);
        Spinner spinner = screen.findViewById(R.id.sp_muni);
        // The list arrives asynchronously, so the loop sleeps and idles the main looper until the
        // spinner holds more than its first item. It gives up after 500 tries of 10 ms, about five
        // seconds.
        for (int i = 0; i < 500 && spinner.getCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return screen;
    }

    private Activity searchNumber(int buttonId, Class<? extends Activity> screenClass, String number) {
        Activity screen = openFromLauncher(buttonId, screenClass);
        ((EditText) screen.findViewById(R.id.et_ptin)).setText(number);
        submit(screen);
        return screen;
    }

    @Test
    public void searchByHouseNumberShowsThatProperty() throws Exception {
        SearchHouseActivity screen = openHouseSearch();
        Spinner spinner = screen.findViewById(R.id.sp_muni);
        // The count of four includes the no-choice first item that getMasterULB puts ahead of the
        // ULBs.
        assertEquals(4, spinner.getCount());
        assertEquals("Riverside Municipality", spinner.getItemAtPosition(2));
        spinner.setSelection(2);
        shadowOf(getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_hno)).setText(" 4-5-12 ");
        // The door number is padded with spaces and still finds the property, so the spaces don't
        // stop the match.
        submit(screen);

        TaxDetailsActivity details = details(screen);
        assertEquals("Assessment number: 1002000201", text(details, R.id.tv_assmnt_no));
        assertEquals("Owner name: Farida Begum", text(details, R.id.tv_owner_name));
        assertEquals("Door number: 4-5-12", text(details, R.id.tv_door_no));
        assertEquals("Arrear amount: 2300.00", text(details, R.id.tv_arrear));
    }

    @Test
    public void searchByHouseNumberErrors() throws Exception {
        SearchHouseActivity screen = openHouseSearch();
        ((EditText) screen.findViewById(R.id.et_hno)).setText("1-2-101");
        // Position 0 is the no-choice item, so submitting without a selection stops with a toast.
        submit(screen);
        assertEquals("Please select Municipality", ShadowToast.getTextOfLatestToast());

        ((Spinner) screen.findViewById(R.id.sp_muni)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_hno)).setText(" ");
        submit(screen);
        // A door number made only of spaces is rejected like an empty one.
        assertEquals("Door no required...", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_hno)).setText("4-5-12");
        submit(screen);
        // The same door number in the ULB at position 1 matches nothing, and the server's fault
        // text is shown in a snackbar, read through the material library's snackbar_text id.
        assertEquals("404-No Data Found", text(screen, com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void searchByAssessmentNumberShowsThatProperty() {
        Activity screen = searchNumber(R.id.btn_search_accessment, SearchAccessmentActivity.class, "1001000102");
        TaxDetailsActivity details = details(screen);
        assertEquals("Owner name: Ramesh Kumar", text(details, R.id.tv_owner_name));
        assertEquals("No arrear: nothing is due", text(details, R.id.tv_arrear));
    }

    @Test
    public void searchByAssessmentNumberErrors() {
        searchNumber(R.id.btn_search_accessment, SearchAccessmentActivity.class, "1001");
        assertEquals("Enter valid assesment number", ShadowToast.getTextOfLatestToast());
        searchNumber(R.id.btn_search_accessment, SearchAccessmentActivity.class, "1002000101");
        // An assessment number with no match shows the server's fault text as a toast.
        assertEquals("404-No Data Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchByPtinShowsThatProperty() {
        Activity screen = searchNumber(R.id.btn_search_ptin, SearchPTINActivity.class, "1003000301");
        assertEquals("Owner name: Kavya Reddy", text(details(screen), R.id.tv_owner_name));
    }

    @Test
    public void searchByPtinThatTheDataLacks() {
        searchNumber(R.id.btn_search_ptin, SearchPTINActivity.class, "1003000399");
        // On a miss, the PTIN screen shows its own message rather than the fault text that the
        // assessment screen shows.
        assertEquals("Invalid Assessment Number/No Data Found", ShadowToast.getTextOfLatestToast());
    }
}
