/*
 * Drives a GLSurfaceView frame loop for a native game and turns the game's per-frame sound code
 * into music and effect calls. Surface creation blocks until allAssetOk has been called. It then
 * picks a language code and a device size class and passes them, with the view size, to
 * nativeInit. Each frame after init renders natively unless paused or the screen is locked. It
 * splits the returned integer into base-3 digits with Ter2Tab and applies each digit as a play,
 * stop, volume or flag change on a SoundManagerMP. The needtoclose, initOK and isOnPause flags
 * decide which of these steps run.
 */
package com.lorvoTor.Petanque2012;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer {
	/**
	 * Checked before native init and before each frame's work; it is set here when a redirection
	 * was under way at surface re-creation.
	 */
	public boolean needtoclose=false;
    /**
     * Set by allAssetOk; onSurfaceCreated does not go past its wait loop until this is true.
     */
    private boolean assetOK = false;
    /**
     * True once nativeInit has run without a close request; frames do nothing until then, and a
     * later onSurfaceCreated uses it to detect a re-created surface.
     */
    private boolean initOK = false;
    Context context = null;
    private SoundManagerMP mSoundManager=null;
    public boolean adViewVisible=true;
    public boolean isOnPause=false;
    public boolean isOnLock=false;    
    
	private SensorManager mSensorManager = null;
	//* Gravity rotational data
	private Sensor mAccelerometer = null;
	private float acceleroY = 0;
		
	
	public int language=0;
	public boolean fullversion=false;
	public boolean askrateit=false;
	public boolean rateit=false;
	public int rateitaccepted=0;
	public int redirectionstarted=0;
	public int adReady=0;
	
	private int width;
	private int height;
    /**
     * Stores the view size for nativeInit and registers nine raw resources at sound indices 0 to
     * 8, matching the digit positions decoded in onDrawFrame.
     */
    public MyRenderer(int w, int h,Context _context) {
        super();
        
        width=w;
        height=h;
        this.context=_context;
        
		if ( mSoundManager == null ) {
			mSoundManager=new SoundManagerMP();
			mSoundManager.initSounds(context);
	        mSoundManager.addSound(0, R.raw.music1);
	        mSoundManager.addSound(1, R.raw.bouton1);
	        mSoundManager.addSound(2, R.raw.nature);
	        mSoundManager.addSound(3, R.raw.ball);
	        mSoundManager.addSound(4, R.raw.applaud1);
	        mSoundManager.addSound(5, R.raw.applaud2);
	        mSoundManager.addSound(6, R.raw.hou);
	        mSoundManager.addSound(7, R.raw.huee);
	        mSoundManager.addSound(8, R.raw.ohh);
  
	        
		}            
    }
    public void allAssetOk() {
    	assetOK=true;
    }	
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // On a surface re-created after a successful init, all players are stopped first; if a
        // redirection had started, it is marked as 2 and the renderer closes instead of
        // initialising again.
        if (initOK) {
        	if (mSoundManager!=null)
        		mSoundManager.cleanup();
        	if (redirectionstarted>0) {
        		redirectionstarted=2;
        		needtoclose=true;
        		return;
        	}
        }
    	// Polls every 100 ms, because allAssetOk sets the flag without notifying; the GL thread
    	// blocks here until assets are ready.
    	while(!assetOK ) {
        	try {
        		synchronized(this) {wait(100);}
			} catch (InterruptedException e) {e.printStackTrace();}
        }
		if (needtoclose) return;
    	// This local shadows the language field, so the field keeps its value. Code 1 is used when
    	// no tag matches. A later match overrides an earlier one, so French (Canada) gives 16.
    	int language=1;
    	if (Locale.getDefault().getLanguage().equals("zh"))  language=0;
    	if (Locale.getDefault().getLanguage().equals("zh-CN"))  language=0;
    	if (Locale.getDefault().getLanguage().equals("zh-TW"))  language=0;
    	if (Locale.getDefault().getLanguage().equals("fr"))  language=9;
    	if (Locale.getDefault().getLanguage().equals("fr_FR"))  language=9;
    	if (Locale.getDefault().getLanguage().equals("fr") && Locale.getDefault().getCountry().equals("CA"))  language=16;
    	if (Locale.getDefault().getLanguage().equals("en-CA"))  language=16;
    	if (Locale.getDefault().getLanguage().equals("ca"))  language=16;
    	if (Locale.getDefault().getLanguage().equals("ar"))  language=23;
    	if (Locale.getDefault().getLanguage().equals("ja"))  language=7;
    	if (Locale.getDefault().getLanguage().equals("ja_JP"))  language=7;
    	if (Locale.getDefault().getLanguage().equals("pt"))  language=17;
    	if (Locale.getDefault().getLanguage().equals("es"))  language=13;
    	if (Locale.getDefault().getLanguage().equals("it"))  language=8;
    	if (Locale.getDefault().getLanguage().equals("de"))  language=4;
    	if (Locale.getDefault().getLanguage().equals("en"))  language=3;
    	if (Locale.getDefault().getLanguage().equals("en_GB"))  language=3;
    	if (Locale.getDefault().getLanguage().equals("gb"))  language=3;
    	if (Locale.getDefault().getLanguage().equals("GB"))  language=3;
    	if (Locale.getDefault().getLanguage().equals("ru"))  language=2;
    	if (Locale.getDefault().getLanguage().equals("au"))  language=5;
    	if (Locale.getDefault().getLanguage().equals("ko"))  language=6;
    	if (Locale.getDefault().getLanguage().equals("ko_KR"))  language=6;
    	
    	// Physical size in inches is pixels divided by dpi: a 1280-pixel side at 213 dpi is about
    	// 6.0 inches, above 5.8, so type 2, otherwise 0. Any failure reading the metrics leaves 0.
    	int iDeviceType=0;
    	try {
    		DisplayMetrics dm = context.getResources().getDisplayMetrics();
        	float screenWidth = dm.widthPixels / dm.xdpi;
        	float screenHeight = dm.heightPixels / dm.ydpi;
       		if (screenWidth>5.8f || screenHeight>5.8f) iDeviceType=2;
    	} catch (Throwable t) {}
    	
        nativeInit(width,height,language,iDeviceType);
        // Marked ready only when no close was requested in the meantime.
        if (!needtoclose) initOK = true;
		
       
    }
    

    /**
     * Size changes are not forwarded; nativeInit only ever receives the size given to the
     * constructor.
     */
    public void onSurfaceChanged(GL10 gl, int w, int h) {
    }
    
    /**
     * Writes the base-3 digits of ter into tab, least significant first, and drops digits beyond
     * tab's length. For ter 10: 10%3=1, then 3%3=0, then 1%3=1, giving tab 1,0,1,0 and so on.
     */
    public void Ter2Tab(int ter, int[] tab) {
    	for (int i=0;i<tab.length;i++) {
    		tab[i]=ter%3;
    		ter/=3;
    	}
    }    

    public void onDrawFrame(GL10 gl) {
    	isOnLock=false;
        // Checked every frame so that rendering and sound stop while the lock screen is shown.
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if( myKM.inKeyguardRestrictedInputMode()) isOnLock=true;
       	if ( initOK && !needtoclose) {
       		int SoundAction=0;
      		
       		//* Render Jni 
       		if ( !isOnPause && !isOnLock) {
       			// Skipped when paused or locked, which leaves SoundAction at 0 so that no sound
       			// commands are applied.
       			SoundAction = nativeRender();
       		}
       		       		
			if (SoundAction>0 && mSoundManager!=null) {
				// Thirteen digits: 0 to 8 are sound indices, where 1 plays and 2 stops, and 9 to
				// 12 carry volume and flag commands.
				int tab[]=new int[3*4+1];
				Ter2Tab(SoundAction,tab);
				
				//* Joue musique
				if (tab[0]==1) mSoundManager.playLoopedSound(0);
				if (tab[0]==2) mSoundManager.stopSound(0);
				
				//* Joue bouton
				if (tab[1]==1) mSoundManager.playSound(1);
				if (tab[1]==2) mSoundManager.stopSound(1);
				
				//* Joue nature
				if (tab[2]==1) mSoundManager.playLoopedSound(2);
				if (tab[2]==2) mSoundManager.stopSound(2);
							
				//* Joue boule
				if (tab[3]==1) mSoundManager.playSound(3);
				if (tab[3]==2) mSoundManager.stopSound(3);
				
				//* Joue applaudissement 1
				if (tab[4]==1) mSoundManager.playSound(4);
				if (tab[4]==2) mSoundManager.stopSound(4);
				//* Joue applaudissement 2
				if (tab[5]==1) mSoundManager.playSound(5);
				if (tab[5]==2) mSoundManager.stopSound(5);
											
				//* Joue hou
				if (tab[6]==1) mSoundManager.playSound(6);
				if (tab[6]==2) mSoundManager.stopSound(6);									
				//* Joue huee
				if (tab[7]==1) mSoundManager.playSound(7);
				if (tab[7]==2) mSoundManager.stopSound(7);
											
				//* Joue ohh
				if (tab[8]==1) mSoundManager.playSound(8);
				if (tab[8]==2) mSoundManager.stopSound(8);									
				
				// Digit 10 mutes (1) or sets 0.17 (2); digit 11 at 1 sets 0.70 and, since it runs
				// afterwards, wins over digit 10.
				if (tab[10]==1) mSoundManager.setVolume(  0f );
				if (tab[10]==2) mSoundManager.setVolume(  0.17f );
				if (tab[11]==1) mSoundManager.setVolume(  0.70f );
				// Digit 9 at 1 requests a rating prompt and at 2 marks the full version; digit 12
				// hides (2) or shows (1) the ad view.
				if (tab[9]==1) rateit=true;
				if (tab[9]==2) fullversion=true;
				if (tab[12]==2) adViewVisible=false;
				if (tab[12]==1) adViewVisible=true;
			}
			
			// Every frame resets all factors to 1, or to 0 when paused or locked, so volume comes
			// back on resume or unlock without any other call.
			float _factorvolume[]=new float[12];
			for (int i=0;i<12;i++) {
				_factorvolume[i]=1f;
				if (isOnPause || isOnLock) _factorvolume[i]=0.0f; 
			}
			
			mSoundManager.setFactorVolume(_factorvolume);

				       		
    		// Releases the players once a close is requested and clears initOK so that later
    		// frames do nothing.
    		if (needtoclose && mSoundManager!=null) {
    			mSoundManager.cleanup();	
    			initOK=false;
    		}

    	}
    }
    
    /**
     * Silences the players at once; onDrawFrame keeps the factors at zero for as long as isOnPause
     * stays set.
     */
    public void onPause() {
    	isOnPause=true;
		float _factorvolume[]=new float[9];
		for (int i=0;i<9;i++)
			_factorvolume[i]=0.0f;
		mSoundManager.setFactorVolume(_factorvolume);
    }
    
    /**
     * Clears only the flag; the next frame restores full volume factors and resumes native
     * rendering.
     */
    public void onResume() {
    	isOnPause=false;
    }    
    
    
    /**
     * @param width the current view width
     * @param height the current view height
     */
    private static native void nativeInit(int width, int height,int _language,int _deviceType);
    
	private static native void nativePause();

    /**
     * Returns the base-3 sound command code that onDrawFrame decodes; 0 means no command.
     */
    private static native int nativeRender();
}
