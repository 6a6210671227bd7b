/*
 * Checks what MyApplication sets up at start: screen size fields for the configured screen, the
 * snapshot and record folders, the universal image loader, and the app locale, which keeps
 * Simplified Chinese and turns other locales, Traditional Chinese included, into English.
 */
package com.kd.gt.activity;

import com.kd.gt.utils.FileManageSys;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private static Locale appLocale() {
        return RuntimeEnvironment.getApplication().getResources().getConfiguration().locale;
    }

    @Test
    @Config(qualifiers = "zh-rCN-w640dp-h360dp-land")
    public void startSetsUpTheAppAndKeepsSimplifiedChinese() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // At the default density the 640x360dp screen gives these pixel sizes.
        assertEquals(640, MyApplication.mScreenWidth);
        assertEquals(360, MyApplication.mScreenHeight);
        assertTrue(new File(FileManageSys.get_snapshot_path()).isDirectory());
        assertTrue(new File(FileManageSys.get_record_path()).isDirectory());
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(Locale.SIMPLIFIED_CHINESE, appLocale());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void otherLocalesBecomeEnglish() {
        assertEquals(Locale.ENGLISH, appLocale());
    }
}
