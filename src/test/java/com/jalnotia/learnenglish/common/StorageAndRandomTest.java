/*
 * Checks cache-file creation and lookup, cleanup after a failed asset copy, and the bounds of
 * UtilRandom.getRandomIndex. Each test stands alone and uses only the Robolectric application's
 * storage or a mocked AssetManager.
 */
package com.jalnotia.learnenglish.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mivavo.lib.common.UtilRandom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageAndRandomTest {

    @Test
    public void cacheFileIsCreatedInItsFolderAndFoundOnceItHasContent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Creates the file's cache/audio folders, so the parent must be a directory and its last
        // two path names must read cache then audio.
        File file = UtilStorage.createCacheFile(app, 1024, "cache", "audio", "a.mp3", true);
        assertTrue(file.getParentFile().isDirectory());
        assertEquals("cache" + File.separator + "audio", file.getParentFile().getParentFile().getName()
                + File.separator + file.getParentFile().getName());
        file.createNewFile();
        // An empty file is not returned: lookup gives null until a byte is written.
        assertNull(UtilStorage.getCacheFile(app, "cache/audio", "a.mp3"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        assertEquals(file.getAbsolutePath(), UtilStorage.getCacheFile(app, "cache/audio", "a.mp3").getAbsolutePath());
        // With 2 as the extra last argument, the same one-byte file is not returned.
        assertNull(UtilStorage.getCacheFile(app, "cache/audio", "a.mp3", 2));
        // Every directory from ExternalStorage.getExternalFilesDirs must be writable under
        // Robolectric.
        for (File dir : ExternalStorage.getExternalFilesDirs()) {
            assertTrue(dir.canWrite());
        }
    }

    @Test
    public void assetCopyThatFailsPartwayLeavesNoFileBehind() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AssetManager assets = mock(AssetManager.class);
        // The mocked stream sends 100 bytes of 7 and then throws, so the copy fails partway.
        when(assets.open("a.db")).thenReturn(new InputStream() {
            int sent;

            @Override
            public int read() throws IOException {
                if (sent++ < 100) {
                    return 7;
                }
                throw new IOException("read error");
            }
        });
        UtilStorage.copyFile(assets, app, "a.db", app.getFilesDir().getAbsolutePath());
        // After the failed copy, no a.db may remain in the files directory, not even a partial
        // one.
        assertFalse(new File(app.getFilesDir(), "a.db").exists());
    }

    @Test
    public void randomIndexStaysInRangeAndSkipsExcludedIndexes() {
        // The results are random, so 200 rounds give an unwanted value many chances to show up.
        for (int i = 0; i < 200; i++) {
            // For the arguments (2, 1, 3), every result must lie from 1 to 3 and never be 2.
            int one = UtilRandom.getRandomIndex(2, 1, 3);
            assertTrue(one >= 1 && one <= 3);
            assertNotEquals(2, one);
            // These argument sets must always yield one fixed value, 3 and then 6, on every round.
            int three = UtilRandom.getRandomIndex(0, 1, 2, 0, 3);
            assertEquals(3, three);
            int two = UtilRandom.getRandomIndex(4, 5, 4, 6);
            assertEquals(6, two);
        }
    }
}
