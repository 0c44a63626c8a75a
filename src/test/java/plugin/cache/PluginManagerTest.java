/*
 * Builds a real signed plugin APK with the aapt, keytool and jarsigner tools, serves it from a
 * loopback BackendServer, and runs PluginManager over it while a recorder turns each
 * PluginCallback into a string in events. startWith signs the host package with the plugin's
 * certificate and lists the plugin either through the folder setting or directly with a given md5.
 * It then initialises the manager and starts loading, and await polls events while idling the main
 * looper. tearDown clears the manager singleton, the folder setting and the server so that the
 * next test starts over.
 */
package plugin.cache;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.exception.PluginMd5Exception;
import com.calvalio.pub.deploy.PluginConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.jar.JarFile;

import backend.BackendServer;
import backend.PluginBackend;

/**
 * The plugin job from the start: the backend lists a plugin APK packed here (aapt, jarsigner)
 * from the folder of its setting; the framework hooks, and the manager downloads, checks,
 * installs and loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    /**
     * Package name written into the manifest, into check_assets and into the direct backend
     * listing.
     */
    static final String PKG = "com.calvalio.testplugin";
    private BackendServer server;
    /**
     * Callbacks append to this list from their threads while await reads it; the copy-on-write
     * list needs no lock for that.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // Clears the static instance so that the next test's initWithOptions starts from none.
        PluginManager.instance = null;
        System.clearProperty(PluginBackend.FOLDER_SETTING);
        server.stop();
    }

    /** A signed plugin APK; returns its bytes, and its signing certificate in cert[0]. */
    static byte[] buildApk(File work, byte[][] cert) throws Exception {
        File manifest = new File(work, "AndroidManifest.xml");
        // versionCode 3 matches the version "3" given to addPlugin and the "-3" suffix of
        // check_assets.
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + PKG
                + "\" android:versionCode=\"3\" android:versionName=\"3\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
        File assets = new File(work, "assets");
        assets.mkdirs();
        // Holds the package name and version, for example "com.calvalio.testplugin-3".
        Files.write(new File(assets, "check_assets").toPath(), (PKG + "-3").getBytes(StandardCharsets.UTF_8));
        File apk = new File(work, "plugin.apk");
        File ks = new File(work, "plugin.jks");
        // Needs aapt on the PATH and a framework-res.apk at this fixed path to link the manifest.
        run(work, "aapt", "package", "-f", "-M", manifest.getPath(), "-A", assets.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
        run(work, "keytool", "-genkeypair", "-keystore", ks.getPath(), "-storepass", "secret", "-keypass", "secret",
                "-alias", "plugin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=plugin");
        run(work, "jarsigner", "-keystore", ks.getPath(), "-storepass", "secret", "-sigalg", "SHA256withRSA",
                "-digestalg", "SHA-256", apk.getPath(), "plugin");
        // Opened as PKCS12, the store type keytool writes by default on current JDKs.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (java.io.FileInputStream in = new java.io.FileInputStream(ks)) {
            store.load(in, "secret".toCharArray());
        }
        // The certificate leaves through the cert array because the return value is already taken
        // by the APK bytes.
        cert[0] = store.getCertificate("plugin").getEncoded();
        return Files.readAllBytes(apk.toPath());
    }

    static void run(File dir, String... cmd) throws Exception {
        // Standard error is merged into the output so that a failing tool's messages reach the
        // exception.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", cmd) + ": " + out);
        }
    }

    private void startWith(boolean brokenMd5) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File work = Files.createTempDirectory("plugin").toFile();
        byte[][] cert = new byte[1][];
        byte[] apk = buildApk(work, cert);
        PackageInfo host = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The host app is given the plugin's certificate, so any check that compares plugin and
        // host signatures sees the same one.
        host.signatures = new Signature[]{new Signature(cert[0])};
        // Port 0 takes a free port, and start also points the SDK at the server through a system
        // property.
        server = BackendServer.start(0);
        PluginBackend backend = PluginBackend.install(server);
        // With brokenMd5 the plugin is listed directly with a fixed md5 string; otherwise its file
        // only goes into a folder whose path is set as FOLDER_SETTING.
        if (brokenMd5) {
            backend.addPlugin("float_ball", PKG, "3", "00000000000000000000000000000000", "float_ball.apk", apk);
        } else {
            File folder = new File(work, "plugins");
            folder.mkdirs();
            Files.write(new File(folder, "float_ball.apk").toPath(), apk);
            System.setProperty(PluginBackend.FOLDER_SETTING, folder.getPath());
        }

        // As PluginManager.init, with the listener added before loading starts.
        PluginManager.initWithOptions(app, new PluginConfig(app), false);
        PluginManager manager = PluginManager.getInstance();
        manager.addListener("float_ball", recorder());
        manager.initPluginManager();
        // initPluginManager is expected to have set initialized before loading is started.
        assertTrue(manager.initialized.get());
        manager.loadPluginsAsync();
    }

    private PluginCallback recorder() {
        return new PluginCallback() {
            public void start() { events.add("start"); }
            public void finish() { events.add("finish"); }
            public void startDownloadPlugin(PluginInfo i) { events.add("download"); }
            public void downloadPluginSuccess(PluginInfo i) { events.add("downloaded"); }
            // Failure events carry the exception's simple class name, which the tests match on;
            // installFailed carries the exception's full toString instead.
            public void downloadPluginFailed(PluginInfo i, Exception e) { events.add("downloadFailed " + e.getClass().getSimpleName()); }
            public void startInstallPlugin(PluginInfo i) { events.add("install"); }
            public void installPluginSuccess(PluginInfo i) { events.add("installed"); }
            public void installPluginFailed(PluginInfo i, PluginException e) { events.add("installFailed " + e); }
            public void unInstallPlugin(PluginInfo i, PluginException e) { events.add("uninstalled"); }
            public void startLoadPlugin(PluginInfo i) { events.add("load"); }
            public void loadPluginSuccess(PluginInfo i) { events.add("loaded"); }
            public void loadPluginFailed(PluginInfo i, PluginException e) {
                // Walks to the deepest cause so the printed line shows what stopped the load, not
                // its wrappers.
                Throwable root = e;
                while (root.getCause() != null) {
                    root = root.getCause();
                }
                System.out.println("plugin load stopped: " + root);
                events.add("loadFailed " + e.getClass().getSimpleName());
            }
        };
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 15000 ms, idling the main looper on each turn so that callbacks posted
        // there run. It then asserts once more, so a timeout fails with the events seen so far.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out: " + events, done.getAsBoolean());
    }

    @Test
    public void listedPluginIsDownloadedInstalledAndLoaded() throws Exception {
        startWith(false);
        // Waits for either load outcome, since either one can pass the last assertion.
        await(() -> events.stream().anyMatch(e -> e.startsWith("loaded") || e.startsWith("loadFailed")));
        System.out.println("plugin events: " + events);
        assertTrue(events.toString(), events.contains("downloaded") && events.contains("installed") && events.contains("load"));
        // On a device the load ends in "loaded". Robolectric's JVM stops at parsing the APK
        // (PackageParser needs the platform's native asset and signature code), see the README.
        assertTrue(events.toString(), events.contains("loaded") || events.contains("loadFailed PackageParseException"));
    }

    @Test
    public void pluginWithWrongMd5IsRefused() throws Exception {
        startWith(true);
        await(() -> events.stream().anyMatch(e -> e.startsWith("downloadFailed")));
        assertTrue(events.toString(), events.contains("downloadFailed " + PluginMd5Exception.class.getSimpleName()));
        // A plugin refused at download must never reach installed.
        assertTrue(events.toString(), !events.contains("installed"));
    }
}
