/*
 * Checks SoundManagerMP, which keeps one MediaPlayer per numbered slot, against Robolectric's
 * shadow players. Playing a slot again releases its old player and makes a new one. A player's
 * volume is the manager's volume times the slot's factor. getIsPlaying reports twelve slots, and
 * cleanup releases every player but keeps each slot's resource.
 */
package com.lorvoTor.Petanque2012;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerMPTest {
	private final List<MediaPlayer> players = new ArrayList<>();
	private final SoundManagerMP sounds = new SoundManagerMP();

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// addSound only binds a resource to a slot: no player exists until the slot is first
		// played.
		sounds.initSounds(RuntimeEnvironment.getApplication());
		sounds.addSound(0, R.raw.music1);
		sounds.addSound(1, R.raw.bouton1);
	}

	private State state(int player) {
		return shadowOf(players.get(player)).getState();
	}

	@Test
	public void playsLoopsAndStopsSlots() {
		sounds.playLoopedSound(0);
		sounds.playSound(1);
		sounds.playSound(1);
		assertEquals(R.raw.music1, shadowOf(players.get(0)).getSourceResId());
		assertTrue(players.get(0).isLooping() && !players.get(2).isLooping());
		assertEquals(R.raw.bouton1, shadowOf(players.get(2)).getSourceResId());
		// The second playSound(1) released player 1 and created player 2.
		assertEquals(State.END, state(1));
		assertEquals(State.STARTED, state(2));
		sounds.stopSound(0);
		// Stopping a slot that is already stopped throws nothing.
		sounds.stopSound(0);
		assertEquals(State.END, state(0));
	}

	@Test
	public void playerVolumeIsVolumeTimesFactor() {
		sounds.playSound(0);
		float[] factors = new float[12];
		factors[0] = 0.5f;
		sounds.setFactorVolume(factors);
		// 0.15 is the starting volume 0.3 times the factor 0.5, and 0.8 * 0.5 gives the 0.4 below.
		assertEquals(0.15f, shadowOf(players.get(0)).getLeftVolume(), 1e-6f);
		sounds.setVolume(0.8f);
		assertEquals(0.4f, shadowOf(players.get(0)).getRightVolume(), 1e-6f);
		// Slot 1 had no player, so it kept factor 1.
		sounds.playSound(1);
		assertEquals(0.8f, shadowOf(players.get(1)).getLeftVolume(), 1e-6f);
	}

	@Test
	public void isPlayingOnlyForAPlayingPlayer() {
		sounds.playSound(0);
		sounds.playSound(1);
		// A paused player is not playing, so only slot 0 reports 1.
		players.get(1).pause();
		int[] playing = new int[12];
		playing[0] = 1;
		assertArrayEquals(playing, sounds.getIsPlaying());
	}

	@Test
	public void cleanupReleasesPlayersAndSlotsPlayAgain() {
		sounds.playSound(0);
		sounds.playSound(1);
		sounds.cleanup();
		assertEquals(State.END, state(0));
		assertEquals(State.END, state(1));
		sounds.playSound(0);
		// The slot still knows its resource after cleanup and builds a fresh player, the third one
		// created.
		assertEquals(State.STARTED, state(2));
		assertEquals(R.raw.music1, shadowOf(players.get(2)).getSourceResId());
	}
}
