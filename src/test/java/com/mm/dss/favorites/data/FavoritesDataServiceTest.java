/*
 * Each test works through one client from a fresh service, and every mutation reports back
 * asynchronously as "done N" or "failed N", where N is the action code. Reloading clears the
 * singleton and makes a new client, so anything seen afterwards was read back from storage rather
 * than held in memory. The calls map to codes as follows: add folder 1, rename 2, delete folder 3,
 * add channel 4, batch commit 5, delete channel 6.
 */
package com.mm.dss.favorites.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mm.dss.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** FavoritesDataService as the app uses it: the app's SQLite file, callbacks from the pool. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesDataServiceTest {
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * Callbacks arrive on a pool thread, so they are turned into strings on a thread-safe queue
     * rather than asserted inside the callback, where a failure would not reach JUnit.
     */
    private final FavoritesDataService.onActionListener listener = new FavoritesDataService.onActionListener() {
        public void onActionFailed(int action) { results.add("failed " + action); }
        public void onActionDone(int action) { results.add("done " + action); }
    };
    private FavoritesDataService.FavoritesDataClient client;
    private String defaultName;

    @Before
    public void setUp() {
        // The default folder name is a localized resource, so it is read from the app rather than
        // written as a literal.
        defaultName = RuntimeEnvironment.getApplication().getString(R.string.favorites_default_folder_name);
        reload();
    }

    @After
    public void tearDown() {
        // Clearing after each test keeps the singleton from carrying state into the next test.
        FavoritesDataService.clearInstance();
    }

    private void reload() {
        FavoritesDataService.clearInstance();
        client = FavoritesDataService.getInstance().createFavoritesDataClient();
        client.setActionListener(listener);
    }

    /**
     * The 10 s timeout turns a missing callback into a failure against null instead of a hang.
     * Checking each result in turn keeps a late result from being taken for a later call's.
     */
    private void expect(String result) throws InterruptedException {
        assertEquals(result, results.poll(10, TimeUnit.SECONDS));
    }

    /**
     * Ids come back in the folder's stored order, so tests can compare order as well as content.
     */
    private List<String> ids(String folderName) {
        List<String> ids = new ArrayList<>();
        for (FavoritesChannel channel : client.getFolder(folderName).getChannels()) {
            ids.add(channel.getChannelId());
        }
        return ids;
    }

    @Test
    public void userKeepsFoldersAndChannelsAcrossReloads() throws Exception {
        assertEquals(Arrays.asList(defaultName), client.getFolderNames());
        client.addFolder("Cams");
        expect("done 1");
        client.addChannel("Cams", "c1", "Gate", "Org");
        expect("done 4");
        // A batch reports once, at commit, with code 5, not once per channel with code 4.
        FavoritesDataService.FavoritesDataClient.DataTransaction batch = client.beginTransaction();
        batch.addChannel("Cams", "c2", "Yard", "Org");
        batch.commit();
        expect("done 5");
        // Renaming keeps the folder's channels, which the reload below confirms under the new
        // name.
        client.changeFolderName("Cams", "Main");
        expect("done 2");
        assertNotNull(client.getFolder("Main"));

        // After reload the default folder comes first, then user folders. Channel names survive
        // along with their ids.
        reload();
        assertEquals(Arrays.asList(defaultName, "Main"), client.getFolderNames());
        assertEquals(Arrays.asList("c1", "c2"), ids("Main"));
        assertEquals("Gate", client.getFolder("Main").getChannels().get(0).getChannelName());
        // c1 is still in Main, so the duplicate add fails with code 4.
        client.addChannel("Main", "c1", "Gate", "Org");
        expect("failed 4");
        client.deleteChannel("Main", "c1");
        expect("done 6");
        assertEquals(Arrays.asList("c2"), ids("Main"));
        // Here deleteFolder takes the folder object, while the other test passes a name; both
        // report code 3.
        client.deleteFolder(client.getFolder("Main"));
        expect("done 3");

        reload();
        assertEquals(Arrays.asList(defaultName), client.getFolderNames());
    }

    @Test
    public void unknownFolderOrChannelFails() throws Exception {
        client.addChannel("Nope", "c1", "Gate", "Org");
        expect("failed 4");
        client.deleteChannel(defaultName, "c1");
        expect("failed 6");
        client.changeFolderName("Nope", "New");
        expect("failed 2");
        client.deleteFolder("Nope");
        expect("failed 3");
        // a batch skips adds to an unknown folder and keeps the rest
        FavoritesDataService.FavoritesDataClient.DataTransaction batch = client.beginTransaction();
        // One of the batch's two adds is dropped, but the commit still reports done, not failed.
        batch.addChannel("Nope", "c1", "Gate", "Org");
        batch.addChannel(defaultName, "c2", "Yard", "Org");
        batch.commit();
        expect("done 5");
        reload();
        assertEquals(Arrays.asList("c2"), ids(defaultName));
    }

    @Test
    public void emptyBatchReportsNothing() throws Exception {
        // Committing an empty batch sends no callback at all; the one-second poll returning null
        // shows it.
        client.beginTransaction().commit();
        assertNull(results.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void channelsKeepTheOrderTheyWereAddedIn() throws Exception {
        client.addFolder("Cams");
        expect("done 1");
        client.addChannel("Cams", "z", "Z", "Org");
        expect("done 4");
        FavoritesDataService.FavoritesDataClient.DataTransaction batch = client.beginTransaction();
        batch.addChannel("Cams", "a", "A", "Org");
        batch.addChannel("Cams", "m", "M", "Org");
        batch.commit();
        expect("done 5");
        // the duplicate rule is per folder
        client.addChannel(defaultName, "z", "Z", "Org");
        // The add succeeds although Cams already holds z.
        expect("done 4");
        reload();
        // The single add of z came first, then the batch's a and m in call order, so the result is
        // insertion order, not ids sorted as a, m, z.
        assertEquals(Arrays.asList("z", "a", "m"), ids("Cams"));
        assertEquals(Arrays.asList("z"), ids(defaultName));
    }
}
