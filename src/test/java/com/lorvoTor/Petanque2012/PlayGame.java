package com.lorvoTor.Petanque2012;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/**
 * Starts the game, with the host's part and no more:
 * mvn -q test -Dtest=PlayGame -Dgame.soundActions=1,4,2
 * builds the activity, then does what a GL thread does: onSurfaceCreated once and onDrawFrame
 * once per listed action and once more, printing after each frame the sounds that play.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
	@Test
	public void play() {
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyRenderer renderer = activity.mRenderer;
		renderer.onSurfaceCreated(null, null);
		int frames = System.getProperty("game.soundActions", "").split(",").length + 1;
		for (int frame = 1; frame <= frames; frame++) {
			renderer.onDrawFrame(null);
			System.out.println("frame " + frame + ":");
			for (MediaPlayer player : players)
				if (shadowOf(player).getState() == State.STARTED)
					System.out.println("  playing " + activity.getResources().getResourceEntryName(shadowOf(player).getSourceResId())
							+ (player.isLooping() ? " looping" : "") + " volume " + shadowOf(player).getLeftVolume());
			System.out.println("  rateit=" + renderer.rateit + " fullversion=" + renderer.fullversion
					+ " adViewVisible=" + renderer.adViewVisible);
		}
	}
}
