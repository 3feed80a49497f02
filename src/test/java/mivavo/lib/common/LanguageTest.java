/*
 * Tests how the app language is chosen and stored. A local CountryLookupServer answers for one
 * address range, and the system property mivavo.ipcountry.url points the lookup request at it.
 * `askCountry` runs a ServerDataController request on the thread pool and collects its reply
 * through a main-looper Handler. A country with a mapped language stores that language's code, for
 * example JP stores "ja". A country with no mapped language, or a failed lookup, stores an empty
 * code, which leaves the device language in use. The teardown restores the default locale, stops
 * the server and clears the property, because both the locale and the property would otherwise
 * carry over into later tests.
 */
package mivavo.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.jalnotia.learnenglish.TestSupport;

import java.io.StringReader;
import java.net.ServerSocket;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import lookupserver.CountryLookupServer;
import mivavo.lib.controler.ReferenceControl;
import mivavo.lib.controler.ServerDataController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test is constructed, because updateLanguage changes the default Locale and
     * the teardown has to put it back.
     */
    private final Locale deviceLocale = Locale.getDefault();
    private CountryLookupServer lookup;

    @After
    public void stopLookup() {
        Locale.setDefault(deviceLocale);
        if (lookup != null) {
            lookup.stop();
        }
        System.clearProperty("mivavo.ipcountry.url");
    }

    private void lookupAnswers(String country) throws Exception {
        lookup = new CountryLookupServer(0, new StringReader("127.0.0.1 127.0.0.1 " + country));
        lookup.start();
        System.setProperty("mivavo.ipcountry.url", "http://127.0.0.1:" + lookup.getPort() + CountryLookupServer.PATH);
    }

    /** Runs the lookup request and returns its reply once it has been handled. */
    private WebserviceMess askCountry() {
        AtomicReference<WebserviceMess> reply = new AtomicReference<>();
        WebserviceMess request = new WebserviceMess();
        request.setMessId(ServerDataController.MESS_ID_GET_IP_COUNTRY);
        // The handler runs on the main looper and receives the reply as message.obj; returning
        // true marks the message as handled.
        Handler handler = new Handler(Looper.getMainLooper(), message -> {
            reply.set((WebserviceMess) message.obj);
            return true;
        });
        // The request runs on the thread pool, off the main thread, and waitFor polls until the
        // handler has stored the reply.
        new ServerDataController(app, handler, request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestSupport.waitFor(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void countryLookupStoresTheLanguageOfTheCallersCountry() throws Exception {
        lookupAnswers("JP");
        UtilLanguage.setLanguageCode(app);
        // "JP" leads to "ja", stored in the background, so the test waits for it.
        TestSupport.waitFor(() -> ReferenceControl.getLanguageCode(app).equals("ja"));

        ReferenceControl.setLanguageCode(app, "de");
        UtilLanguage.setLanguageCode(app);
        // The sleep and the always-true wait give any lookup that might have started time to
        // finish before the check.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals("a stored code is not asked again", "de", ReferenceControl.getLanguageCode(app));
    }

    @Test
    public void unmappedCountryOrFailedLookupLeavesTheDeviceLanguage() throws Exception {
        ReferenceControl.setLanguageCode(app, "vi");
        lookupAnswers("US");
        WebserviceMess reply = askCountry();
        assertEquals(Def.RST_CODE_OK, reply.getErrorCode());
        // The reply carries the country in lower case: "US" comes back as "us".
        assertEquals("us", reply.getData());
        // "us" has no mapped language, so the "vi" stored earlier is replaced by an empty code.
        assertEquals("", ReferenceControl.getLanguageCode(app));

        lookup.stop();
        lookup = null;
        // The socket takes a free port and is closed when the try block ends. That leaves a port
        // with nothing listening, so the request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("mivavo.ipcountry.url", "http://127.0.0.1:" + closed.getLocalPort() + CountryLookupServer.PATH);
        }
        ReferenceControl.setLanguageCode(app, "vi");
        reply = askCountry();
        assertEquals(Def.RST_CODE_FAIL, reply.getErrorCode());
        // A failed lookup also stores an empty code.
        assertEquals("", ReferenceControl.getLanguageCode(app));
        // With an empty stored code, getLanguageCode falls back to the device locale's language.
        assertEquals(Locale.getDefault().getLanguage(), UtilLanguage.getLanguageCode(app));
    }

    @Test
    public void chooserShowsTheStoredLanguageAndStoresTheChoice() {
        ReferenceControl.setLanguageCode(app, "de");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> told = new AtomicReference<>(false);
        UtilLanguage.chooseLanguage(activity, v -> told.set(true), true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The stored "de" is pre-selected at position 2 of the chooser's list.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());

        // Position 1 is Vietnamese; picking it stores the code "vi" and the name "Tiếng Việt", and
        // calls the listener.
        org.robolectric.Shadows.shadowOf(dialog).clickOnItem(1);
        assertEquals("vi", ReferenceControl.getLanguageCode(app));
        assertEquals("Tiếng Việt", ReferenceControl.getLanguage(app));
        assertTrue(told.get());
        assertTrue(UtilLanguage.isVietnamese(app));
        assertFalse(UtilLanguage.isEnglish(app));
    }

    @Test
    public void storedCodeNamesTheLanguageOrKeepsItWithoutAnEntryAndSetsTheLocale() {
        ReferenceControl.setLanguageCode(app, "ja");
        UtilLanguage.setLanguage(app);
        // setLanguage looks up the display name for the stored code: "ja" gives "日本語".
        assertEquals("日本語", UtilLanguage.getLanguage(app));
        ReferenceControl.setLanguageCode(app, "");
        // An empty code has no entry, so the name stored before is kept rather than cleared.
        UtilLanguage.setLanguage(app);
        assertEquals("no entry for the stored code keeps the name", "日本語", UtilLanguage.getLanguage(app));
        ReferenceControl.setLanguageCode(app, "ja");
        UtilLanguage.updateLanguage(app);
        // updateLanguage makes the stored code the default Locale of the process.
        assertEquals("ja", Locale.getDefault().getLanguage());
        assertTrue(UtilLanguage.checkLanguageExist(app, "ko"));
        assertFalse(UtilLanguage.checkLanguageExist(app, "zz"));
    }
}
