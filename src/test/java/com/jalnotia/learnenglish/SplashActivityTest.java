/*
 * Runs the splash screen against a local country lookup server that answers VN, then follows its
 * intent into the main screen. The test checks that the splash finishes, starts MainActivity,
 * leaves both database paths set and stores "vi" as the language. It then builds MainActivity from
 * that same intent and checks it lists two topic categories. startLookup and stopLookup bracket
 * each test, so the system property exists only during it.
 */
package com.jalnotia.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.common.Util;

import java.io.StringReader;
import java.time.Duration;

import lookupserver.CountryLookupServer;
import mivavo.lib.controler.ReferenceControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private CountryLookupServer lookup;

    @Before
    public void startLookup() throws Exception {
        // Port 0 lets the server choose a free port. Its one range covers the whole 127.x.x.x
        // block and maps it to VN.
        lookup = new CountryLookupServer(0, new StringReader("127.0.0.0 127.255.255.255 VN"));
        lookup.start();
        // Sets the lookup URL property to this server's actual port and path.
        System.setProperty("mivavo.ipcountry.url", "http://127.0.0.1:" + lookup.getPort() + CountryLookupServer.PATH);
    }

    @After
    public void stopLookup() {
        // Stopping the server and clearing the property keeps them from leaking into later tests
        // in the same JVM.
        lookup.stop();
        System.clearProperty("mivavo.ipcountry.url");
    }

    @Test
    public void splashStoresLanguageCopiesDatabasesThenOpensMainWithTheTopics() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets a second of delayed main-thread work run so the splash can move past its timed
        // steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TestSupport.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Util.getDatabasePath(app, 0));
        assertNotNull(Util.getDatabasePath(app, 1));
        // The language code is stored apart from the activity switch, so it is polled rather than
        // read once.
        TestSupport.waitFor(() -> ReferenceControl.getLanguageCode(app).equals("vi"));
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView categories = (ListView) main.findViewById(R.id.listcategory);
        // The category list gets its adapter only after loading, so the count is read after
        // waiting for it.
        TestSupport.waitFor(() -> categories.getAdapter() != null);
        assertEquals(2, categories.getAdapter().getCount());
    }
}
