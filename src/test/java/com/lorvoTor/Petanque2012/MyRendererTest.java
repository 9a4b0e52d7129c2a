/*
 * Drives MyRenderer as a GL thread would, after Robolectric builds MainActivity. Each test sets
 * game.soundActions, calls onSurfaceCreated, then draws frames, and checks the shadow players, the
 * "game" log lines and the renderer's flags. Frames take the listed actions in order. Each action
 * is read as base-3 digits, with digit n weighing 3^n, and for a sound slot 1 plays it and 2 stops
 * it.
 */
package com.lorvoTor.Petanque2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MyRendererTest {
	private final List<MediaPlayer> players = new ArrayList<>();
	private ActivityController<MainActivity> controller;
	private MyRenderer renderer;

	@Before
	public void setUp() {
		// Gives every source media info so that shadow players can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		// Collects every player the renderer creates, in creation order, so the helpers can find
		// them by resource.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		renderer = controller.get().mRenderer;
	}

	/** Creates the GL surface with the native game's sound actions, then draws frames. */
	private void start(String actions, int frames) {
		System.setProperty("game.soundActions", actions);
		renderer.onSurfaceCreated(null, null);
		draw(frames);
	}

	private void draw(int frames) {
		for (int i = 0; i < frames; i++)
			renderer.onDrawFrame(null);
	}

	/** The newest player of a sound resource, or null. */
	private MediaPlayer player(int resId) {
		// Playing a slot again makes a new player, so the last match is the live one.
		MediaPlayer found = null;
		for (MediaPlayer player : players)
			if (shadowOf(player).getSourceResId() == resId) found = player;
		return found;
	}

	private State state(int resId) {
		return shadowOf(player(resId)).getState();
	}

	private float volume(int resId) {
		return shadowOf(player(resId)).getLeftVolume();
	}

	private List<String> inits() {
		List<String> inits = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game"))
			inits.add(item.msg);
		return inits;
	}

	@Test
	public void startInitsNativeGameWithScreenSize() {
		start("", 0);
		// The width and height are the display metrics that MainActivity hands to the renderer.
		assertEquals(List.of("nativeInit width=320 height=470 language=3 deviceType=0"), inits());
	}

	@Test
	@Config(qualifiers = "fr-w1280dp-h800dp")
	public void languageAndDeviceTypeFollowLocaleAndScreen() {
		start("", 0);
		assertEquals("nativeInit width=1280 height=800 language=9 deviceType=2", inits().get(0));
	}

	@Test
	@Config(qualifiers = "nl")
	public void languageNotInTableIsOne() {
		start("", 0);
		assertTrue(inits().get(0).contains("language=1 "));
	}

	@Test
	public void soundActionPlaysAndStopsSlots() {
		// Frame 1: digits 0, 1, 2 and 8 play; frame 2: digits 0 and 8 stop.
		start("6574,13124", 1);
		assertTrue(player(R.raw.music1).isLooping());
		assertFalse(player(R.raw.bouton1).isLooping());
		assertTrue(player(R.raw.nature).isLooping());
		assertEquals(State.STARTED, state(R.raw.ohh));
		draw(1);
		assertEquals(State.END, state(R.raw.music1));
		assertEquals(State.END, state(R.raw.ohh));
		assertEquals(State.STARTED, state(R.raw.nature));
	}

	@Test
	public void volumeCommands() {
		// Digit 10 = 1 with music, digit 10 = 2, then digits 10 = 2 and 11 = 1 together.
		start("59050,118098,295245", 1);
		assertEquals(0f, volume(R.raw.music1), 1e-6f);
		draw(1);
		assertEquals(0.17f, volume(R.raw.music1), 1e-6f);
		draw(1);
		assertEquals(0.70f, volume(R.raw.music1), 1e-6f);
	}

	@Test
	public void flagCommands() {
		// Digit 9 = 1; digits 9 = 2 and 12 = 2; digit 12 = 1.
		start("19683,1102248,531441", 1);
		assertTrue(renderer.rateit && !renderer.fullversion && renderer.adViewVisible);
		draw(1);
		assertTrue(renderer.fullversion && !renderer.adViewVisible);
		draw(1);
		assertTrue(renderer.adViewVisible);
	}

	@Test
	public void pauseAndLockMuteAndSkipRender() {
		// 10 = 3^2 + 1 starts slots 0 and 2, 2 stops slot 0, and 6561 = 3^8 starts ohh. A frame
		// drawn while paused or locked does nothing and takes no action, so the action waits for
		// the next drawn frame.
		start("10,2,6561", 1);
		controller.pause();
		// Pausing mutes the looping slot at once, without any frame.
		assertEquals(0f, volume(R.raw.nature), 1e-6f);
		draw(1);
		assertEquals(State.STARTED, state(R.raw.music1));
		controller.resume();
		draw(1);
		assertEquals(State.END, state(R.raw.music1));
		assertEquals(0.3f, volume(R.raw.nature), 1e-6f);

		KeyguardManager keyguard = (KeyguardManager) renderer.context.getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setinRestrictedInputMode(true);
		draw(1);
		assertEquals(0f, volume(R.raw.nature), 1e-6f);
		assertNull(player(R.raw.ohh));
		shadowOf(keyguard).setinRestrictedInputMode(false);
		draw(1);
		assertEquals(0.3f, volume(R.raw.nature), 1e-6f);
		assertEquals(State.STARTED, state(R.raw.ohh));
	}

	@Test
	public void newSurfaceReleasesSoundsAndInitsAgain() {
		start("10", 1);
		// A second surface releases the first surface's players and calls nativeInit again.
		start("", 0);
		assertEquals(State.END, state(R.raw.music1));
		assertEquals(State.END, state(R.raw.nature));
		assertEquals(2, inits().size());
		// With a redirection marked started, the next onSurfaceCreated sets needtoclose and steps
		// redirectionstarted to 2 without calling nativeInit.
		renderer.redirectionstarted = 1;
		start("", 0);
		assertTrue(renderer.needtoclose);
		assertEquals(2, renderer.redirectionstarted);
		assertEquals(2, inits().size());
	}
}
