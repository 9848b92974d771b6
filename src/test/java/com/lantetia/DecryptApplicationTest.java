package com.lantetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import io.dcloud.EntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import melrador.h5ev2aq.laixqu2026051414495524466.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DecryptApplicationTest {
    private final DecryptApplication app = (DecryptApplication) RuntimeEnvironment.getApplication();
    private final File zip = new File(app.getFilesDir(), "decrypted_assets.zip");

    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("LanteTia").stream().anyMatch(l -> l.msg.matches(msg));
    }

    private static String read(InputStream in) throws Exception {
        try (in) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void firstStartDecryptsAssetsIntoZip() {
        assertTrue(zip.isFile());
        assertFalse(new File(app.getFilesDir(), "decrypted_assets.zip.tmp").exists());
        assertTrue(logged("Decryption OK, ZIP written"));
    }

    @Test
    public void laterStartReusesZipUntilAppIsUpdated() throws Exception {
        Files.writeString(zip.toPath(), "kept");
        ShadowLog.clear();
        new DecryptApplication().attachBaseContext(app.getBaseContext());
        assertEquals("kept", Files.readString(zip.toPath()));
        assertFalse(logged("Decryption OK.*"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .lastUpdateTime = zip.lastModified() + 1000;
        new DecryptApplication().attachBaseContext(app.getBaseContext());
        assertTrue(logged("Decryption OK, ZIP written"));
        try (ZipFile decrypted = new ZipFile(zip)) {
            assertTrue(decrypted.getEntry("assets/hello.txt") != null);
        }
    }

    @Test
    public void appAssetsOpenZipEntries() throws Exception {
        assertEquals("Hello from the decrypted assets\n", read(app.getAssets().open("hello.txt")));
    }

    @Test
    public void everyActivityGetsZipInItsAssets() throws Exception {
        Activity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertTrue(logged("Activity addAssetPath cookie=[1-9]\\d* activity=EntryActivity"));
        assertEquals("{\"name\":\"Security\"}\n", read(activity.getAssets().open("www/app.json")));
    }

    @Test
    public void missingOrCorruptAssetsEncIsOnlyLogged() throws Exception {
        File dir = Files.createTempDirectory("files").toFile();
        File bad = new File(dir, "bad.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(bad))) {
            out.putNextEntry(new ZipEntry("assets/assets.enc"));
            out.write(new byte[21]);
        }
        AssetManager corrupt = new AssetManager();
        corrupt.addAssetPath(bad.getPath());
        for (AssetManager assets : new AssetManager[] {new AssetManager(), corrupt}) {
            ShadowLog.clear();
            DecryptApplication failed = new DecryptApplication();
            failed.attachBaseContext(new ContextWrapper(app.getBaseContext()) {
                @Override public AssetManager getAssets() { return assets; }
                @Override public File getFilesDir() { return dir; }
            });
            assertTrue(logged("decrypt failed"));
            assertFalse(new File(dir, "decrypted_assets.zip").exists());
            failed.onCreate();
            failed.onActivityCreated(Robolectric.buildActivity(EntryActivity.class).setup().get(), null);
        }
    }

    @Test
    public void manifestResolvesThroughRIds() throws Exception {
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals("Security", app.getString(R.string.app_name));
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.drawable.icon, info.icon);
        assertEquals(R.style.DCloudActivityTheme, info.theme);
        assertEquals(R.style.DCloudTranslucentTheme, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, EntryActivity.class), 0).theme);
        assertEquals(48, app.getDrawable(R.drawable.icon).getIntrinsicWidth());
    }
}
