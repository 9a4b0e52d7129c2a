/*
 * Plays short samples through a SoundPool of up to 12 streams and controls the device's music
 * stream volume. initSounds must run first: it creates the pool and records the current volume,
 * which cleanup restores before releasing the pool. Samples are loaded per index with addSound,
 * and the stream id of the last play at each index is kept so that stopSound can end it.
 */
package com.lorvoTor.Petanque2012;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

	private SoundPool mSoundPool; 
	private AudioManager  mAudioManager;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private Context mContext;
	private int mInitialVolume;
        
	private int streamId[] = new int[12];
	
	public void initSounds(Context theContext) { 
		mContext = theContext;
	  	mSoundPool = new SoundPool(12,AudioManager.STREAM_MUSIC, 0);
	    mSoundPoolMap = new HashMap<Integer, Integer>(); 
	    mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	    mInitialVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	
	public void addSound(int Index,int SoundID)
	{
	  mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	
	public void setVolume(float fVolume) { 
		int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = (int) (streamMaxVolume * fVolume);
		// Keeps a nonzero request audible: with a maximum of 15 and 0.05, 15*0.05 truncates to 0
		// and is raised to 1.
		if (currentVolume==0 && fVolume>0 && streamMaxVolume>1) currentVolume=1;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume, AudioManager.FLAG_PLAY_SOUND);
	}
	
	public void playSound(int index) {
		streamId[index] = mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 1, 0, 1f); 
	}
	
	public void playLoopedSound(int index) {
		// Loop -1 repeats until stopped, whereas playSound passes 0 for a single play.
		streamId[index] = mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 1, -1, 1f); 
	}		

	public void stopSound(int index) {
		mSoundPool.stop(streamId[index]);
	}
	
	public void cleanup() 
	{
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,mInitialVolume, AudioManager.FLAG_PLAY_SOUND);
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
	}

	}
