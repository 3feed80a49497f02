package com.jalnotia.learnenglish;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.common.UtilStorage;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Shared steps of the tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until work from background threads (AsyncTask, Timer) has arrived. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the toolbar's menu icon of the main screen. */
    public static void clickMenuIcon(MainActivity main) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    public static PhraseEntry phrase(int id, int type, int star, boolean remind) {
        PhraseEntry entry = new PhraseEntry();
        entry.setId(id);
        entry.setType(type);
        entry.setTitle("phrase " + id);
        entry.setStar(star);
        entry.setRemind(remind);
        return entry;
    }

    /** Copies the asset databases to storage as the splash screen does. */
    public static Context copyDatabases() {
        Context app = RuntimeEnvironment.getApplication();
        UtilStorage.copyFileOrDir(app.getAssets(), app, "data",
                UtilStorage.getStorageDirByMinFreeSpace(app, ".learnenglish", 5242880L, true).getAbsolutePath());
        return app;
    }

    /**
     * Lets Robolectric's MediaPlayer play the given asset, and returns the data source a player
     * shows once it has opened that asset.
     */
    public static DataSource playableAsset(String path) throws IOException {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        AssetFileDescriptor descriptor = RuntimeEnvironment.getApplication().getAssets().openFd(path);
        DataSource source = DataSource.toDataSource("asset@" + descriptor.getStartOffset());
        descriptor.close();
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(300, 0));
        return source;
    }
}
