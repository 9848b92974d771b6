package com.lantetia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import io.dcloud.application.DCloudApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Application that decrypts the bundled assets.enc into a ZIP in the files directory and adds that
 * ZIP as an asset path for the app and for each Activity.
 */
public class DecryptApplication extends DCloudApplication implements
        Application.ActivityLifecycleCallbacks {

    private String mZipPath;

    /** AES Key */
    private static final byte[] KEY = new byte[]{
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private void decryptAssets(Context ctx) throws Exception {
        File zip = new File(ctx.getFilesDir(), "decrypted_assets.zip");
        mZipPath = zip.getAbsolutePath();
        // Decryption runs when the ZIP is absent or older than the app's last install or update, so
        // later launches reuse it as is until a new assets.enc comes with an update.
        if (!zip.exists() || zip.lastModified() < ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(), 0).lastUpdateTime) {
            InputStream enc = ctx.getAssets().open("assets.enc");
            // The first 16 bytes of assets.enc are the CBC IV and the rest is ciphertext. The loop
            // keeps reading because one read may return fewer bytes.
            byte[] iv = new byte[16];
            int off = 0;
            while (off < 16) {
                int n = enc.read(iv, off, 16 - off);
                if (n <= 0) break;
                off += n;
            }

            SecretKeySpec skey = new SecretKeySpec(KEY, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            javax.crypto.Cipher ci = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            ci.init(javax.crypto.Cipher.DECRYPT_MODE, skey, ivSpec);

            // Output goes to a .tmp file and is renamed only after the whole stream is written, so
            // an interrupted run leaves no new ZIP and the next launch decrypts again. Closing zipIn
            // also closes enc.
            File tmp = new File(ctx.getFilesDir(), "decrypted_assets.zip.tmp");
            try (InputStream zipIn = new CipherInputStream(enc, ci);
                    FileOutputStream fos = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int rd;
                while ((rd = zipIn.read(buf)) > 0) {
                    fos.write(buf, 0, rd);
                }
            }
            tmp.renameTo(zip);
            android.util.Log.i("LanteTia", "Decryption OK, ZIP written");
        }

        // 尝试在 App 级 AssetManager 增加解密 ZIP 路径
        try {
            AssetManager am = ctx.getAssets();
            Method m = am.getClass().getDeclaredMethod("addAssetPath", String.class);
            m.setAccessible(true);
            int cookie = (int) m.invoke(am, zip.getAbsolutePath());
            android.util.Log.i("LanteTia",
                "App addAssetPath cookie=" + cookie + " API=" + android.os.Build.VERSION.SDK_INT);
        } catch (Throwable e) {
            android.util.Log.w("LanteTia", "App addAssetPath failed (non-fatal)", e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // 1. 执行解密（使用 base Context，getAssets 可用）
        try {
            // Runs before super.attachBaseContext so the ZIP exists before the parent class
            // initialises. Failures are only logged, so the app still starts.
            decryptAssets(base);
        } catch (Throwable t) {
            android.util.Log.e("LanteTia", "decrypt failed", t);
        }
        // 2. 父类初始化
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册 Activity 生命周期监听，在每个 Activity 创建时注入 AssetPath
        if (mZipPath != null) {
            registerActivityLifecycleCallbacks(this);
            android.util.Log.i("LanteTia", "Lifecycle callback registered");
        }
    }

    // ── ActivityLifecycleCallbacks 实现 ────────────────────────

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Reflection failures are logged per Activity and never stop its creation.
        try {
            AssetManager am = activity.getAssets();
            Method m = am.getClass().getDeclaredMethod("addAssetPath", String.class);
            m.setAccessible(true);
            int cookie = (int) m.invoke(am, mZipPath);
            android.util.Log.i("LanteTia", "Activity addAssetPath cookie=" + cookie
                + " activity=" + activity.getClass().getSimpleName());
        } catch (Throwable e) {
            android.util.Log.e("LanteTia", "Activity addAssetPath failed", e);
        }
    }

    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityResumed(Activity a) {}
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    @Override public void onActivityDestroyed(Activity a) {}
}
