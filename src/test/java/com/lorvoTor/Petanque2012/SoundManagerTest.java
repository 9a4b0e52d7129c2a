/*
 * Checks SoundManager, which plays slots through a SoundPool and sets the music stream volume on
 * the AudioManager. On cleanup it restores the stream volume it found at initSounds.
 */
package com.lorvoTor.Petanque2012;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	private final SoundManager sounds = new SoundManager();

	@Before
	public void setUp() {
		// This is set before initSounds so that 5 is the volume cleanup restores.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		sounds.initSounds(context);
		sounds.addSound(0, R.raw.music1);
		sounds.addSound(2, R.raw.nature);
	}

	@Test
	public void playsAndLoopsSlots() throws Exception {
		// The pool is private, so it is read by reflection to inspect the shadow's recorded
		// playbacks.
		Field field = SoundManager.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(sounds);
		sounds.playSound(0);
		sounds.playLoopedSound(2);
		// A SoundPool loop count of 0 plays once, and -1 repeats until stopped.
		assertEquals(0, shadowOf(pool).getResourcePlaybacks(R.raw.music1).get(0).loop);
		assertEquals(-1, shadowOf(pool).getResourcePlaybacks(R.raw.nature).get(0).loop);
	}

	@Test
	public void setVolumeTruncatesButKeepsNonzeroAudible() {
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		sounds.setVolume(0.5f);
		// The level is max times the fraction, truncated. A fraction above 0 that truncates to 0
		// still gives 1, while 0 gives 0.
		assertEquals((int) (max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sounds.setVolume(0.01f);
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sounds.setVolume(0);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void cleanupRestoresMusicVolume() {
		sounds.setVolume(1);
		sounds.cleanup();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
