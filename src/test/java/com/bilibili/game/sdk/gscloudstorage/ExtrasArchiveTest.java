/*
 * Tests that drive GSCloudStorage against a local backend: register, upload a save, read its cloud
 * info, download it to a cache file, delete it, and then see the archive manager screen show and
 * upload a save. The helper await polls the main looper. The helper run hands in an ICallback that
 * records answers in arrival order until onComplete. The helper save writes the local archive for
 * an openid. Inside the first test the order matters: the fetch and download expect the upload,
 * and the empty fetch and the failing download expect the delete.
 */
package com.bilibili.game.sdk.gscloudstorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.bilibili.game.sdk.gscloudstorage.view.ArchiveManagerActivity;
import com.bilibili.game.sdk.gscloudstorage.view.ArchiveManagerFragment;
import com.calvalio.base.utils.CommonUtils;
import com.gs.base.mvp.ICallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.ExtrasBackend;

/**
 * A registered account uploads the game's save, finds it in the cloud, downloads and deletes it;
 * the archive screen shows both saves and uploads from its button.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasArchiveTest {
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendServer.start(0);
        ExtrasBackend.instance.archives.clear();
    }

    @After
    public void tearDown() {
        GSCloudStorage.getInstance().resetRegisterInfo(null, null, null);
        backend.stop();
    }

    /**
     * Returns as soon as the condition holds, or after 15 seconds, without failing, so callers
     * assert afterwards. An interrupt ends the wait early.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs one call and returns what it answered: "ok" with the Bundle, or "fail code". */
    static List<Object> run(java.util.function.Consumer<ICallback<Bundle>> call) {
        // Answers land in order, so get(0) is the first result, either a Bundle or "fail code",
        // and "complete" follows it when onComplete is called.
        final List<Object> heard = new ArrayList<>();
        call.accept(new ICallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                heard.add(data);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                heard.add("fail " + errorCode);
            }

            @Override
            public void onComplete() {
                heard.add("complete");
            }
        });
        // The wait is on "complete", not on the first answer. A call that never reaches onComplete
        // therefore takes the full 15 seconds before run returns.
        await(() -> heard.contains("complete"));
        return heard;
    }

    static File save(String openid, String text) throws Exception {
        File file = GSCloudStorage.localArchive(openid);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void uploadFetchDownloadDelete() throws Exception {
        final GSCloudStorage storage = GSCloudStorage.getInstance();
        // The register answer is not inspected; isRegistered below checks its effect.
        run(cb -> storage.register("1001", "key-1001", null, cb));
        assertTrue(storage.isRegistered());
        // "level=10;gold=250" is 17 bytes in UTF-8, which is the archive_size asserted after the
        // upload.
        save("role1", "level=10;gold=250");

        assertTrue(run(cb -> storage.upload("hero", "role1", 77L, cb)).get(0) instanceof Bundle);
        Bundle info = (Bundle) run(cb -> storage.fetchCloudInfo(cb)).get(0);
        // The size the cloud reports equals the 17 bytes written locally.
        assertEquals(17L, info.getLong("archive_size"));
        assertEquals("hero", info.getString("archive_desc"));

        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "restored.sav");
        // Downloads into a file under the app cache dir, and the next line compares it byte for
        // byte with the uploaded text.
        assertTrue(run(cb -> storage.download("role1", target.getPath(), cb)).get(0) instanceof Bundle);
        assertArrayEquals("level=10;gold=250".getBytes("UTF-8"), Files.readAllBytes(target.toPath()));

        assertTrue(run(cb -> storage.delete("role1", cb)).get(0) instanceof Bundle);
        // After the delete, fetchCloudInfo answers with an empty Bundle instead of failing.
        assertTrue(((Bundle) run(cb -> storage.fetchCloudInfo(cb)).get(0)).isEmpty());
        // Downloading an archive that no longer exists answers with error code 2001.
        assertEquals("fail 2001", run(cb -> storage.download("role1", target.getPath(), cb)).get(0));
    }

    @Test
    public void screenShowsSavesAndUploadsFromItsButton() throws Exception {
        // Sets uid, key and openid "role2" directly, so this test needs no register round trip.
        GSCloudStorage.getInstance().resetRegisterInfo("1002", "key-1002", "role2");
        // "checkpoint 3" is 12 bytes, which the screen shows as "12 B".
        File local = save("role2", "checkpoint 3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArchiveManagerActivity.class)
                .putExtra(ArchiveManagerActivity.EXTRA_PATH, local.getPath())
                .putExtra(ArchiveManagerActivity.EXTRA_DESC, "hero")
                .putExtra(ArchiveManagerActivity.EXTRA_TIME, 1700000000000L);
        ArchiveManagerActivity activity = Robolectric.buildActivity(ArchiveManagerActivity.class, intent).setup().get();
        final ArchiveManagerFragment screen = (ArchiveManagerFragment) activity.getFragmentManager().getFragments().get(0);
        // The local info text fills in asynchronously, so the assertions wait for the size to
        // appear.
        await(() -> screen.localInfoView.getText().toString().contains("12 B"));
        assertTrue(screen.localInfoView.getText().toString().startsWith("hero"));
        // Download stays disabled while the cloud holds no save for this account.
        assertEquals(false, screen.downloadButton.isEnabled());

        screen.uploadButton.performClick();
        // The upload button's work is finished once download becomes enabled, with the remote info
        // showing the same 12 bytes.
        await(() -> screen.downloadButton.isEnabled());
        assertTrue(((TextView) screen.remoteInfoView).getText().toString().contains("12 B"));
        assertEquals(1, ExtrasBackend.instance.archives.size());
    }
}
