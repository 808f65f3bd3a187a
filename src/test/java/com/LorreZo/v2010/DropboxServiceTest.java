/*
 * Robolectric tests of DropboxService syncing favorites and notes with a local DropboxServer over
 * a temporary folder. The server takes the accepted token at construction. Each value lives in a
 * file named list-kind-id.txt, holding "1" or "0" for a favorite or the note's text. deliver hands
 * the app's queued service starts to one service instance. until runs the main looper, where the
 * SDK's results arrive. synced waits until the service is resting in a new long poll. All tests
 * share the application's DataCenter and its null-named preferences, so changes made through data
 * are the ones the service uploads.
 */
package com.LorreZo.v2010;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import com.LorreZo.v2010.data.DataCenter;
import com.LorreZo.v2010.data.DataDisplay;
import com.LorreZo.v2010.data.Drug;
import com.LorreZo.v2010.dropbox.DropboxServer;
import com.dropbox.core.android.AuthActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DropboxServiceTest {
	/**
	 * The only token the server accepts; the sign-in test also returns it as the SDK's result.
	 */
	private static final String TOKEN = "stand-in-token";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final LorreZoApp app = (LorreZoApp) RuntimeEnvironment.getApplication();
	private final DataCenter data = app.getDataCenter();
	private final SharedPreferences prefs = app.getSharedPreferences((String) null, Context.MODE_PRIVATE);
	/**
	 * Set by connect or directly by a test, and stopped after each test so it does not outlive it.
	 */
	private DropboxServer server;
	private ServiceController<DropboxService> service;
	/**
	 * Gives each delivered start a new, increasing start id.
	 */
	private int starts;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/** Hands the service each start the app asked for. */
	private void deliver() {
		// Robolectric records startService calls instead of running them; the first start creates
		// the service, and later starts reuse that instance.
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
			if (service == null) service = Robolectric.buildService(DropboxService.class, start).create();
			service.withIntent(start).startCommand(0, ++starts);
		}
	}

	/** Stores the token as a finished sign-in does and starts the service as SettingsActivity does. */
	private void connect(String token) throws IOException {
		server = new DropboxServer(folder.getRoot(), TOKEN);
		// commit writes synchronously, so the service sees the channel and token when it starts.
		prefs.edit().putString("SyncChannel", "Dropbox").putString("SyncToken", token).commit();
		app.startService(new Intent(app, DropboxService.class));
		deliver();
	}

	/** Runs the main looper, where the SDK calls' results arrive, until done. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// Ten-second deadline; passing it fails the test with "timed out".
		long end = System.currentTimeMillis() + 10000;
		do {
			// The pause lets server and SDK threads progress; idle then runs whatever they posted
			// to the main looper.
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
		} while (!done.getAsBoolean());
	}

	/** Until the sync rests in a long poll made after now. */
	private void synced() throws InterruptedException {
		// The poll count is taken first, so a poll already held before the change cannot end the
		// wait.
		int polls = server.polls();
		until(() -> server.heldPoll() > polls);
	}

	private String file(String name) throws IOException {
		return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), UTF_8);
	}

	@Test
	public void firstConnectionSyncsBothWays() throws Exception {
		// Local changes made before connecting: lab 2 favorite, cardio 1 note.
		data.labs().setFavorite(data.labs().getIndex(2), true);
		data.cardio().setNote(data.cardio().getIndex(1), "watch");
		// from another device
		Files.write(folder.newFile("drugs-favorite-5.txt").toPath(), "1".getBytes(UTF_8));
		Files.write(folder.newFile("labs-notes-4.txt").toPath(), "from the tablet".getBytes(UTF_8));
		connect(TOKEN);
		synced();

		// Local changes were uploaded as files.
		assertEquals("1", file("labs-favorite-2.txt"));
		assertEquals("watch", file("cardio-notes-1.txt"));
		// Downloads reach the live lists: the Favorite display lists drug 5 first.
		data.drugs().setDisplay(DataDisplay.Favorite);
		assertSame(data.drugs().getIndex(5), data.drugs().getValue(0));
		assertEquals("from the tablet", data.labs().getIndex(4).getNote());
		// A fresh DataCenter reads stored data, proving the downloads were persisted and not only
		// held in memory.
		DataCenter stored = new DataCenter(app);
		assertTrue(stored.drugs().getIndex(5).isFavorite());
		assertEquals("from the tablet", stored.labs().getIndex(4).getNote());
	}

	@Test
	public void whilePollingChangesGoBothWays() throws Exception {
		connect(TOKEN);
		synced();
		Drug drug = data.drugs().getIndex(1);
		data.drugs().setFavorite(drug, true);
		synced();
		assertEquals("1", file("drugs-favorite-1.txt"));
		// Turning the favorite off overwrites the same file with "0".
		data.drugs().setFavorite(drug, false);
		synced();
		assertEquals("0", file("drugs-favorite-1.txt"));

		// A change made on the server reaches local data through the long poll.
		server.put("labs-favorite-3.txt", "1");
		synced();
		assertTrue(data.labs().getIndex(3).isFavorite());

		// the held poll ends with no changes, the next finds no server
		server.stop();
		until(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void refusedTokenStopsTheService() throws Exception {
		// A token the server refuses makes the service stop itself.
		connect("someone else's");
		until(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void turningSyncOffInSettingsStopsIt() throws Exception {
		server = new DropboxServer(folder.getRoot(), TOKEN);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The click turns sync on and queues a service start; the token is stored before that
		// start is delivered.
		settings.findViewById(R.id.settings_sync).performClick();
		prefs.edit().putString("SyncToken", TOKEN).apply();
		deliver();
		synced();
		assertFalse(shadowOf(service.get()).isStoppedBySelf());

		settings.findViewById(R.id.settings_sync).performClick();
		// The second click clears the channel, and the delivered start then makes the service stop
		// itself.
		assertNull(prefs.getString("SyncChannel", null));
		deliver();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void settingsSignInGoesToDropboxAndSignOutDropsTheToken() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		Button login = (Button) settings.findViewById(R.id.settings_login);
		settings.findViewById(R.id.settings_sync).performClick();
		login.performClick();
		// Sign-in leaves for the SDK's AuthActivity.
		assertEquals(AuthActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// Dropbox's sign-in hands back its token and the screen comes back
		AuthActivity.result = new Intent().putExtra("ACCESS_TOKEN", "oauth2:").putExtra("ACCESS_SECRET", TOKEN).putExtra("UID", "7");
		controller.pause().resume();
		assertEquals(TOKEN, prefs.getString("SyncToken", null));
		assertEquals(settings.getString(R.string.settings_logout), login.getText().toString());
		// Sign-out removes the token and relabels the button; the later resume must not bring the
		// token back.
		login.performClick();
		assertNull(prefs.getString("SyncToken", null));
		assertEquals(settings.getString(R.string.settings_login), login.getText().toString());
		controller.pause().resume();
		assertNull(prefs.getString("SyncToken", null));
	}

	@Test
	public void theStoredTokenOutlivesTheProcess() {
		// With no sign-in result waiting, resuming must keep the token already stored.
		AuthActivity.result = null;
		prefs.edit().putString("SyncToken", TOKEN).apply();
		Robolectric.buildActivity(SettingsActivity.class).setup();
		assertEquals(TOKEN, prefs.getString("SyncToken", null));
	}

	@Test
	public void aChangeMadeDuringItsUploadIsUploadedToo() throws Exception {
		connect(TOKEN);
		synced();
		Drug drug = data.drugs().getIndex(1);
		data.drugs().setFavorite(drug, true);
		// the upload's answer waits in the main looper once the file is written
		while (!new File(folder.getRoot(), "drugs-favorite-1.txt").exists()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		data.drugs().setFavorite(drug, false);
		synced();
		assertEquals("0", file("drugs-favorite-1.txt"));
	}
}
