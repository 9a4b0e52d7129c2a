/*
 * Plays each sound index on its own MediaPlayer, created anew from the stored resource id on every
 * play and released on stop. A slot's volume is the shared mVolume times that slot's factor, so
 * setVolume and setFactorVolume both reapply it to live players. initSounds must run before any
 * other call. cleanup stops every slot but keeps the resource ids, so sounds can be played again
 * afterwards.
 */
package com.lorvoTor.Petanque2012;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundManagerMP {

	private MediaPlayer[] mPlayer;
	private Context mContext;
	private float mVolume = 0.3f;
	private int     []soundID;
	private float[] mVolumeFactor;
	private int[] mIsPlaying;
	
	public void initSounds(Context theContext) { 
		mContext = theContext;
	    mPlayer = new MediaPlayer[12];
	    soundID = new int[12];
	    
	    mVolumeFactor = new float[12];
	    for (int i=0; i< 12 ; i++)
	    	mVolumeFactor[i] = 1.0f;
	    
	    mIsPlaying = new int[12];
	    for (int i=0; i< 12 ; i++)
	    	mIsPlaying[i] = 0;
	}
	
	public void addSound(int index,int _SoundID)
	{
		soundID[index]=_SoundID;
	}

	
	public void setVolume(float fVolume) { 
		mVolume = fVolume;
		for (int i=0; i< mPlayer.length ; i++)  {
		    if (mPlayer[i]!=null) {
		    	mPlayer[i].setVolume(mVolume*mVolumeFactor[i], mVolume*mVolumeFactor[i]);
		    }
		}
	}
	
	/**
	 * A slot scores 1 for existing, 10 when isPlaying is true and 100 from the finally block, so
	 * only 111 maps to 1; a player that throws scores 101 and maps to 0. The same array is reused
	 * and returned on each call.
	 */
	public int[] getIsPlaying() {
		for (int i=0; i< mIsPlaying.length ; i++) {
			
			mIsPlaying[i] = 0;
			if (i < mPlayer.length ) {
				if (mPlayer[i]!=null) {
					mIsPlaying[i] = 1;
					try {
						if (mPlayer[i].isPlaying())
							mIsPlaying[i] = mIsPlaying[i] + 10;
					}
					catch (IllegalStateException ise) {
					}
					finally {
						mIsPlaying[i] = mIsPlaying[i] + 100;
					}
					
			    }
			}						
			
			if (mIsPlaying[i] == 111)
				mIsPlaying[i] = 1;
			else 
				mIsPlaying[i] = 0;
		}					
		return mIsPlaying;				
	}
	
	public float[] getFactorVolume()
	{
		return mVolumeFactor;
	}

	
	public void setFactorVolume(float[] volumefactor)
	{
		for (int index=0; index< mPlayer.length ; index++)
	    {
	    	// A slot's factor is read and stored only while it has a player, so an idle slot keeps
	    	// its old factor for its next play.
	    	if (mPlayer[index]!=null && mVolumeFactor[index] != volumefactor[index]) {
		    	mVolumeFactor[index] = volumefactor[index];
	    		mPlayer[index].setVolume(mVolume*mVolumeFactor[index], mVolume*mVolumeFactor[index]);
	    	}
	    }	    	
	}
	
	
	public void playSound(int index) {
	
		// Any existing player is stopped and released first, so only one player per index is
		// alive.
		if (mPlayer[index]!=null) {
			stopSound(index);
	    }
	  	 
	  	mPlayer[index] = MediaPlayer.create(mContext, soundID[index]);
		mPlayer[index].setVolume(mVolume*mVolumeFactor[index], mVolume*mVolumeFactor[index]);
     	mPlayer[index].start();
	}
	
	public void playLoopedSound(int index) {
		playSound(index);
		mPlayer[index].setLooping(true);
	}		

	public void stopSound(int index) {
	    if (mPlayer[index]!=null) {
	    	mPlayer[index].stop();
	    	mPlayer[index].release();
	    	mPlayer[index]=null;
	    }
	}
	
	public void cleanup() 
	{
		for (int i=0; i< mPlayer.length ; i++) {
		    stopSound(i);
		}
	}

	}
