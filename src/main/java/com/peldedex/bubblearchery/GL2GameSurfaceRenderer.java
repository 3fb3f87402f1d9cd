/*
 * Runs the game as an OpenGL ES 2.0 renderer. It sets up the shader program and the letterboxed
 * projection, then runs a fixed-rate update/draw loop. Two state indices select the screens: one
 * full-screen main screen and, drawn on top of it, at most one popup. update() moves between them
 * by creating the next screen and loading its textures, and by destroying the old one and
 * unloading its textures. Touch, back-button and interstitial-ad events only set flags or forward
 * input, and the next update() acts on them.
 */
package com.peldedex.bubblearchery;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import com.peldedex.bubblearchery.data.DataSource;
import com.peldedex.bubblearchery.data.TextureSource;
import com.peldedex.bubblearchery.screen.CreditScreen;
import com.peldedex.bubblearchery.screen.LeavingScreen;
import com.peldedex.bubblearchery.screen.LevelSelectionScreen;
import com.peldedex.bubblearchery.screen.LevelTransitionPopupScreen;
import com.peldedex.bubblearchery.screen.PlayScreen;
import com.peldedex.bubblearchery.screen.QuitPopupScreen;
import com.peldedex.bubblearchery.screen.SettingsPopupScreen;
import com.peldedex.bubblearchery.screen.StartScreen;
import com.peldedex.bubblearchery.sound.SoundManager;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL2GameSurfaceRenderer implements GLSurfaceView.Renderer
{
	private final static String TAG = "GL2GameSurfaceRenderer";
	/**
	 * Logical game resolution. Screens, the ortho projection and scaled touch points all use this
	 * 800x480 space, whatever the device size.
	 */
	public static final int GAME_SCREEN_WIDTH = 800;
	public static final int GAME_SCREEN_HEIGHT = 480;
	/**
	 * Equals 800/480, the width-to-height ratio of the logical game area; onSurfaceChanged
	 * compares the device ratio against it.
	 */
	private final static float GAME_AREA_RATIO = 5.0f/3.0f;
	
	private int deviceScreenWidth = GAME_SCREEN_WIDTH, deviceScreenHeight = GAME_SCREEN_HEIGHT;
	
	/**
	 * Device pixels per logical unit, plus the pixel rectangle the game area fills on the device;
	 * set in onSurfaceChanged and reused by getScaledTouchLocation.
	 */
	private float projectionScale = 1.0f;
	private int projectedScreenX = 0, projectedScreenY = 0;
	private int projectedScreenWidth = GAME_SCREEN_WIDTH, projectedScreenHeight = GAME_SCREEN_HEIGHT;
	
	/**
	 * Main-screen indices, used by update, draw and onTouchEvent to pick the active full-screen
	 * screen.
	 */
	private final static int MAIN_SCREEN_START_INDEX = 0;
	private final static int MAIN_SCREEN_CREDIT_INDEX = 1;
	private final static int MAIN_SCREEN_LEVEL_SELECTION_INDEX = 2;
	private final static int MAIN_SCREEN_PLAY_INDEX = 3;
	private final static int MAIN_SCREEN_LEAVING_INDEX = 4;
	
	/**
	 * Popup indices; a popup is updated, drawn and given touches after the main screen, so it sits
	 * on top of it.
	 */
	private final static int POPUP_SCREEN_NOTHING_INDEX = 0;
	private final static int POPUP_SCREEN_LEVEL_TRANSITION_INDEX = 1;
	private final static int POPUP_SCREEN_QUIT_INDEX = 2;
	private final static int POPUP_SCREEN_HELP_INDEX = 3;
	private final static int POPUP_SCREEN_SETTINGS_INDEX = 4;
	
	private int mainScreenIndex = MAIN_SCREEN_START_INDEX;
	private int popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
	
	
	private StartScreen startScreen;	
	private CreditScreen creditScreen;	
	private LevelSelectionScreen levelSelectionScreen;
	private PlayScreen playScreen;
	private QuitPopupScreen quitPopupScreen;
	private SettingsPopupScreen settingsPopup;
	private LevelTransitionPopupScreen levelTransitionPopupScreen;
	private LeavingScreen leavingScreen;
	
	
	
	private int levelIndex = 0;
	
	/**
	 * Set by onBackPressed and consumed in update(); whichever branch handles it first resets it
	 * so one press triggers one action.
	 */
	private boolean isDeviceBackButtonPressed = false;
	
	/**
	 * 50 fps gives FRAME_PERIOD = 1000/50 = 20 ms. MAX_FRAME_SKIPS caps how many extra update-only
	 * passes one frame may run to catch up.
	 */
	private final static int MAX_FPS = 50;		//Desired fps
	private final static int MAX_FRAME_SKIPS = 5;
	private final static int FRAME_PERIOD = (1000 / MAX_FPS);//time for each frame in milliseconds
	
	private int surfaceCreatedCount = 0;
	
	//ad
	boolean showingFullScreenAd = false;
	boolean isInterstitialAdJustClosed = false;
	/**
	 * Starts at construction time, so canShowFullScreenAd refuses an ad until 40 seconds after the
	 * renderer is created.
	 */
	private Long lastTimeOfFullScreenAd = (new Date()).getTime();
	
	public Context context;
	public SoundManager soundManager;
	
	//data
	public DataSource dataSource;
	public TextureSource textureSource;
	
	//matrices and opengl
	public int iProgId;
	public int iPosition;
	public int iTexCoords;
	public int iTexLoc;
	public int iVPMatrix;
	public int iAlpha;
	
	public float[] m_fIdentity = new float[16];
	public float[] m_fViewMatrix = new float[16];
	public float[] m_fProjMatrix = new float[16];
	public float[] m_fVPMatrix = new float[16];
	
	/**
	 * DataSource and SoundManager need no GL context, so they are built here; textures wait for
	 * onSurfaceCreated, when the context exists.
	 */
	public GL2GameSurfaceRenderer(Context c)
	{
		//register context and create the objects
		context = c;
		dataSource = new DataSource(context);
		soundManager = new SoundManager(this);
	}
	
	@Override 
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{ 
		Log.d(TAG, "onSurfaceCreated ");
		
		// Counts how many times a GL surface has been created for this renderer.
		surfaceCreatedCount++;
		
		//setup opengl
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);	
		// LEQUAL lets a later draw at the same depth replace what is already there, so equal-depth
		// sprites still show in draw order.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
 
		// Use depth testing to ensure correct rendering order.
		GLES20.glEnable(GLES20.GL_BLEND);
		// Source colour is added unscaled (ONE), so colours are expected with alpha already
		// multiplied in; the fragment shader scales the whole texel, colour and alpha, by a_alpha.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		//setup camera
		Matrix.setLookAtM(m_fViewMatrix, 0, 0, -GAME_SCREEN_HEIGHT, -5, 0f, -GAME_SCREEN_HEIGHT, 1, 0, 1, 0);
		
		//build program
		iProgId = OpenGLUtils.LoadProgram("attribute vec4 a_position;attribute vec2 a_texCoords;uniform mat4 u_VPMatrix;varying vec2 v_texCoords;void main(){gl_Position = u_VPMatrix * a_position;v_texCoords = a_texCoords;}",
				"precision mediump float;varying vec2 v_texCoords;uniform sampler2D u_texId;uniform float a_alpha;void main(){gl_FragColor = texture2D(u_texId, v_texCoords) * a_alpha;}");
		
		//get locations
		iPosition = GLES20.glGetAttribLocation(iProgId, "a_position");
		// a_alpha is looked up as a uniform even though its name has the a_ prefix: the fragment
		// shader declares it as a uniform.
		iAlpha = GLES20.glGetUniformLocation(iProgId, "a_alpha");
		iTexCoords = GLES20.glGetAttribLocation(iProgId, "a_texCoords");
		iTexLoc = GLES20.glGetUniformLocation(iProgId, "u_texId");
		iVPMatrix = GLES20.glGetUniformLocation(iProgId, "u_VPMatrix");
		
		//use program
		GLES20.glUseProgram(iProgId);
		
		//enable attributes
		GLES20.glEnableVertexAttribArray(iPosition);
		// Both attribute arrays stay enabled for the life of the program, so draw code only has to
		// bind pointers.
		GLES20.glEnableVertexAttribArray(iTexCoords);

		//load common textures
		textureSource = new TextureSource(context);
		// Common textures are loaded first, then createStartScreen loads the start-screen set.
		textureSource.loadCommonTextures();		
		
		//create start screen
		createStartScreen();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		Log.d(TAG, "Device Screen : width: " + width + ", height : " + height);		 
		
		//calculate projected screen width and height based on our game area
		float deviceRatio = (float)width / (float)height;
		
		// A device wider than 5:3 is limited by height, which gives side bars; a narrower one is
		// limited by width, which gives bars above and below. Example 1280x720: ratio 1.78 ≥ 1.67,
		// so scale = 720/480 = 1.5.
		if(deviceRatio >= GAME_AREA_RATIO)
		{
			projectionScale = (float)height / GAME_SCREEN_HEIGHT;
		}
		else
		{
			projectionScale = (float)width / GAME_SCREEN_WIDTH;
		}
		
		// Continuing 1280x720: width 800*1.5 = 1200 and x = (1280-1200)/2 = 40. Height is 720 and
		// y is 0. For 1024x768: scale 1.28, width 1024, x 0, height 614, y = (768-614.4)/2 = 76.
		projectedScreenWidth = (int)(GAME_SCREEN_WIDTH * projectionScale);
		projectedScreenX = (int)((width - GAME_SCREEN_WIDTH * projectionScale) / 2.0f);
		
		projectedScreenHeight = (int)(GAME_SCREEN_HEIGHT * projectionScale);
		projectedScreenY = (int)((height - GAME_SCREEN_HEIGHT * projectionScale) / 2.0f);
		
		Log.d(TAG, "projectedScreenX : " + projectedScreenX + ", projectedScreenY : " + projectedScreenY + ", projectedScreenWidth : " + projectedScreenWidth + ", projectedScreenHeight : " + projectedScreenHeight);
		
		//setup view port and ortho width and height
		GLES20.glViewport(projectedScreenX, projectedScreenY, projectedScreenWidth, projectedScreenHeight);
		GLES20.glScissor(projectedScreenX, 0, projectedScreenWidth, projectedScreenHeight);
		// The ortho projection spans exactly the logical 800x480 area. The viewport stretches it
		// uniformly over the projected rectangle, so aspect is preserved.
		Matrix.orthoM(m_fProjMatrix, 0, 0f, GAME_SCREEN_WIDTH, 0.0f, GAME_SCREEN_HEIGHT, 1.0f, 10f);
	}
	
	public void onSurfacePaused()
	{
		//stop background sound
		if (dataSource.getIsSoundOn()) 
		{			
			soundManager.stopBackgroundSound();
		}
		
		// Pausing the play screen keeps gameplay from advancing while the surface is paused.
		if(mainScreenIndex == MAIN_SCREEN_PLAY_INDEX)
		{
			playScreen.pause();
		}
	}
	
	public void onSurfaceResumed()
	{
		//resume background sound
		if (dataSource.getIsSoundOn()) 
		{
			// Background music restarts only when the saved sound setting is on, mirroring the
			// check in onSurfacePaused.
			soundManager.loadAndPlayBackgroundSound(soundManager.backgroundSound);
		}     
	}
	

 
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		long beginTime;		// the time when the cycle begun
		long timeDiff;		// the time it took for the cycle to execute
		int sleepTime;		// ms to sleep (<0 if we're behind)
		int framesSkipped;	// number of frames being skipped 
			
		// Each call runs one update and one draw, then sleeps off the rest of the 20 ms frame
		// period.
		beginTime = System.currentTimeMillis();
		framesSkipped = 0;	// resetting the frames skipped
		// update game state 
		update();
		// render state to the screen
		draw();
		// calculate how long did the cycle take
		timeDiff = System.currentTimeMillis() - beginTime;
		  
		// calculate sleep time
		sleepTime = (int) (FRAME_PERIOD - timeDiff);
		
		// Example: update plus draw took 8 ms, so sleepTime = 20 - 8 = 12 and the thread sleeps 12
		// ms. An interrupt just ends the sleep early.
		if (sleepTime > 0) 
		{
			// if sleepTime > 0 we're OK
			try 
			{
				// send the thread to sleep for a short period
				Thread.sleep(sleepTime);
			} 
			catch (InterruptedException e) 
			{
			}
		}
		
		// When a frame overran, extra updates run without drawing so game state keeps pace.
		// Example: 45 ms gives -25, then one update brings it to -5 and another to 15. That is 2
		// catch-up updates, never more than 5 per frame.
		while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) 
		{
			// we need to catch up
			update(); // update without rendering
			sleepTime += FRAME_PERIOD; // add frame period to check if in next frame
			framesSkipped++;
		}
	}
	
	//create start screen
	private void createStartScreen()
	{
		// Each create method loads the screen's texture set before constructing the screen. Each
		// destroy method destroys the screen, nulls the field and then unloads the set, keeping
		// loads and unloads paired.
		textureSource.loadStartScreenTextures();
		startScreen = new StartScreen(this);
		((GameActivity)context).changeAdPosition(Gravity.BOTTOM | Gravity.LEFT);
	}
	
	//destroy start screen
	private void destroyStartScreen()
	{
		startScreen.destroy();
		startScreen = null;
		textureSource.unloadStartScreenTextures();
	}
	
	//create credit screen
	private void createCreditScreen()
	{
		textureSource.loadCreditScreenTextures();
		creditScreen = new CreditScreen(this);
		((GameActivity)context).changeAdPosition(Gravity.BOTTOM | Gravity.RIGHT);
	}
	
	//destroy credit screen
	private void destroyCreditScreen()
	{
		creditScreen.destroy();
		creditScreen = null;
		textureSource.unloadCreditScreenTextures();
	}
	
	//create level selection screen
	private void createLevelSelectionScreen()
	{
		textureSource.loadLevelScreenTextures();
		// The selection screen receives the level list from dataSource; levelIndex later indexes
		// the same list.
		levelSelectionScreen = new LevelSelectionScreen(this, dataSource.levels);
		((GameActivity)context).changeAdPosition(Gravity.BOTTOM | Gravity.RIGHT);
	}
	
	//destroy level selection screen
	private void destroyLevelSelectionScreen()
	{
		levelSelectionScreen.destroy();
		levelSelectionScreen = null;
		textureSource.unloadLevelScreenTextures();
	}
	
	//create play screen
	private void createPlayScreen()
	{	
		textureSource.loadPlayScreenTextures();
		// The banner ad is hidden during gameplay; showLevelTransitionPopup shows it again.
		playScreen = new PlayScreen(this);
		((GameActivity)context).setBannerAdVisibility(false);
	}
	
	//destroy play screen
	private void destroyPlayScreen()
	{
		playScreen.destroy();
		playScreen = null;
		textureSource.unloadPlayScreenTextures();
	}	
	
	//Quit for popup
	private void createQuitPopupScreen()
	{
		textureSource.loadQuitPopupTextures();
		quitPopupScreen = new QuitPopupScreen(this);
	}
	
	//destroy Quit popup	
	private void destroyQuitPopupScreen()
	{
		quitPopupScreen.destroy();
		quitPopupScreen = null;
		textureSource.unloadQuitPopupTextures();
	}
	
	private void createSettingsPopup()
	{
		textureSource.loadSettingsPopupTextures();
		// The settings popup moves the banner to the top centre; closing it through the close or
		// back path moves it back to the bottom.
		settingsPopup = new SettingsPopupScreen(this);
		((GameActivity)context).changeAdPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	private void destroySettingsPopup()
	{
		settingsPopup.destroy();
		settingsPopup = null;
		textureSource.unloadSettingsPopupTextures();
	}

	//create level transition popup (type 1: win, 2: lose, 3: pause)
	private void createLevelTransitionPopup()
	{
		// Precondition: playScreen must exist, as its status picks the popup type. All callers are
		// in the play branch of update().
		textureSource.loadLevelTransitionPopupTextures();
		// A paused level gives the pause popup. Otherwise a success gives the win popup with the
		// earned stars, and anything else gives the lose popup.
		if(playScreen.getLevelStatus() == PlayScreen.LEVEL_STATUS_PAUSED)
		{
			levelTransitionPopupScreen = new LevelTransitionPopupScreen(this, LevelTransitionPopupScreen.TYPE_PAUSED, levelIndex, 0);
		}
		else if(playScreen.getLevelFinishStatus() == PlayScreen.LEVEL_FINISH_STATUS_SUCCESS)
		{
			levelTransitionPopupScreen = new LevelTransitionPopupScreen(this, LevelTransitionPopupScreen.TYPE_SUCCEEDED, levelIndex, playScreen.successStar);
		}
		else
		{
			levelTransitionPopupScreen = new LevelTransitionPopupScreen(this, LevelTransitionPopupScreen.TYPE_FAILED, levelIndex, 0);
		}
	}
	
	private void showLevelTransitionPopup()
	{
		// Setting the popup index here makes update, draw and onTouchEvent start serving the
		// popup, which must already exist from createLevelTransitionPopup.
		popupScreenIndex = POPUP_SCREEN_LEVEL_TRANSITION_INDEX;
		
		// Only win and loss play a sound; the pause popup is silent.
		if(levelTransitionPopupScreen.type == LevelTransitionPopupScreen.TYPE_SUCCEEDED)
		{
			soundManager.playSound(soundManager.levelCompletedSoundID, false, 1.0f);
		}
		else if(levelTransitionPopupScreen.type == LevelTransitionPopupScreen.TYPE_FAILED)
		{
			soundManager.playSound(soundManager.levelLostSoundID, false, 1.0f);
		}
		((GameActivity)context).changeAdPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		((GameActivity)context).setBannerAdVisibility(true);
	}
	
	private void destroyLevelTransitionPopup()
	{
		levelTransitionPopupScreen.destroy();
		levelTransitionPopupScreen = null;
		textureSource.unloadLevelTransitionPopupTextures();
	}
	
	private void onLevelButtonSelection()
	{
		// The play screen is torn down before the selection screen is built. Callers remain
		// responsible for destroying the transition popup.
		destroyPlayScreen();
		createLevelSelectionScreen();
		mainScreenIndex = MAIN_SCREEN_LEVEL_SELECTION_INDEX;
		
	}
	 
	private void update()	
	{	    	
		//show the pending level transition popup once the interstitial ad is closed
		if(isInterstitialAdJustClosed)
		{
			// The popup was created before the ad was shown; clearing both flags here lets
			// play-screen updates resume and shows it now.
			isInterstitialAdJustClosed = false;
			showingFullScreenAd = false;
			
	    	showLevelTransitionPopup();
		}
		
		switch (mainScreenIndex) 
		{
		case MAIN_SCREEN_START_INDEX:
			// Main screen is updated first and the popup second, so a popup's result can change
			// the main screen within the same frame.
			startScreen.update();	
			//back button was pressed while start screen is enabled
			
			if(startScreen.enabled && isDeviceBackButtonPressed)
			{
				// Back on an enabled start screen opens the quit popup and disables the start
				// screen so it ignores its own buttons meanwhile.
				isDeviceBackButtonPressed = false;
				//opens the quit menu up
				startScreen.enabled = false;	
				
				popupScreenIndex = POPUP_SCREEN_QUIT_INDEX;
				createQuitPopupScreen();
			}
			
			// The new screen and index are set before the start screen is destroyed.
			if(startScreen.isPlayButtonPressed)
			{
				createLevelSelectionScreen();
				mainScreenIndex = MAIN_SCREEN_LEVEL_SELECTION_INDEX;
				destroyStartScreen();
				break;
			}
			else if(startScreen.isSettingsButtonPressed)
			{
				startScreen.enabled = false;
				createSettingsPopup();
				popupScreenIndex = POPUP_SCREEN_SETTINGS_INDEX;
				break;
			}
			
			break;
		case MAIN_SCREEN_CREDIT_INDEX:
			//back button was pressed while credit screen is enabled, or its back button was pressed
			creditScreen.update();
			// && binds tighter than ||, so this reads (enabled && back pressed) || own back
			// button, and the on-screen button works even when the screen is disabled.
			if(creditScreen.enabled && isDeviceBackButtonPressed || creditScreen.isBackButtonPressed)
			{
				isDeviceBackButtonPressed = false;
				createStartScreen();
				mainScreenIndex = MAIN_SCREEN_START_INDEX;
				destroyCreditScreen();
			}
			break;
		case MAIN_SCREEN_LEVEL_SELECTION_INDEX:
			levelSelectionScreen.update();
			if(levelSelectionScreen.enabled && isDeviceBackButtonPressed || levelSelectionScreen.isBackButtonPressed)
			{
				isDeviceBackButtonPressed = false;
				createStartScreen();
				mainScreenIndex = MAIN_SCREEN_START_INDEX;
				destroyLevelSelectionScreen();				
			
			}
			else if(levelSelectionScreen.getSelectedLevelIndex() > -1)
			{
				levelIndex = levelSelectionScreen.getSelectedLevelIndex();
				createPlayScreen();
				playScreen.loadLevel(dataSource.levels.get(levelIndex));
				mainScreenIndex = MAIN_SCREEN_PLAY_INDEX;
				destroyLevelSelectionScreen();
			}	
			break;
		case MAIN_SCREEN_PLAY_INDEX:
			
			// While an interstitial is up, the play screen gets no updates, which also stops the
			// finished branch below from firing again.
			if(showingFullScreenAd)
			{
				//block all input
			}
			else
			{
				playScreen.update();
				
				//back button was pressed, so stop the game
				if(isDeviceBackButtonPressed && popupScreenIndex == POPUP_SCREEN_NOTHING_INDEX)
				{
					isDeviceBackButtonPressed = false;
					playScreen.pause();
					createLevelTransitionPopup();
					showLevelTransitionPopup();
					
				}
				else if(popupScreenIndex == POPUP_SCREEN_NOTHING_INDEX && playScreen.getLevelStatus() == PlayScreen.LEVEL_STATUS_PAUSED)
				{
					createLevelTransitionPopup();
					showLevelTransitionPopup();
				}	
				else if(popupScreenIndex == POPUP_SCREEN_NOTHING_INDEX && playScreen.getLevelStatus() == PlayScreen.LEVEL_STATUS_FINISHED)
				{
					if(playScreen.getLevelFinishStatus() == PlayScreen.LEVEL_FINISH_STATUS_SUCCESS)
					{						
						// Stars are saved, and the next level is unlocked unless this is the last
						// one. Example: with 10 levels, index 9 unlocks nothing.
						dataSource.saveLevelStar(levelIndex, playScreen.successStar);
						
						if(levelIndex < dataSource.levels.size() - 1)
						{
							dataSource.saveLastOpenLevelIndex(levelIndex + 1);
						}
					}

					createLevelTransitionPopup();
					
					// When an ad is shown, the popup stays created but hidden until
					// onInterstitialAdClosed sets the flag handled at the top of update().
					if(canShowFullScreenAd())
					{
						showFullScreenAd();
						showingFullScreenAd = true;	
					}
					else
					{
						showLevelTransitionPopup();
					}
					
				}		
			}		

			break;
		case MAIN_SCREEN_LEAVING_INDEX:
			leavingScreen.update();
			// The game exits once the leaving screen reports its display complete.
			if(leavingScreen.showComplete)
			{
				exitGame();
			}
			break;
		}
		
		switch (popupScreenIndex) 
		{
			case POPUP_SCREEN_NOTHING_INDEX:
				break;
				
			case POPUP_SCREEN_LEVEL_TRANSITION_INDEX:
				//pressed the back button
				if(isDeviceBackButtonPressed)
				{
					// Back on any transition popup returns to level selection, whatever the popup
					// type.
					onLevelButtonSelection();
					isDeviceBackButtonPressed = false;
					destroyLevelTransitionPopup();
					
					popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					break;
				}
				
				levelTransitionPopupScreen.update();
				int levelTransitionPopupType = levelTransitionPopupScreen.getType();
				
				switch (levelTransitionPopupType) 
				{
				case LevelTransitionPopupScreen.TYPE_PAUSED:
					// In the paused case this check is a separate if rather than part of the
					// else-if chain that follows.
					if(levelTransitionPopupScreen.isLevelButtonClicked)
					{
						onLevelButtonSelection();
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					}
					if(levelTransitionPopupScreen.isRestartButtonClicked)
					{
						playScreen.reset();
						playScreen.loadLevel(dataSource.levels.get(levelIndex));
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					}
					else if(levelTransitionPopupScreen.isPlayButtonClicked)
					{
						playScreen.resume();
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					}
					else if(levelTransitionPopupScreen.isHelpButtonClicked)
					{
						// Help only closes the popup; the shared check further down destroys it.
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					}	
					break;
				case LevelTransitionPopupScreen.TYPE_SUCCEEDED:
					if(levelTransitionPopupScreen.isLevelButtonClicked)
					{
						onLevelButtonSelection();
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					}
					else if(levelTransitionPopupScreen.isRestartButtonClicked)
					{
						playScreen.reset();
						playScreen.loadLevel(dataSource.levels.get(levelIndex));
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					}
					else if(levelTransitionPopupScreen.isNextButtonClicked)
					{
						playScreen.reset();
						
						// Next stays on the last level instead of running past the list. Example:
						// with 5 levels, index 4 reloads level 4.
						if(levelIndex < dataSource.levels.size() - 1)
						{
							levelIndex = levelIndex + 1;
						}
						
						playScreen.loadLevel(dataSource.levels.get(levelIndex));
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					}
					break;
				case LevelTransitionPopupScreen.TYPE_FAILED:
					if(levelTransitionPopupScreen.isLevelButtonClicked)
					{
						onLevelButtonSelection();
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					}
					else if(levelTransitionPopupScreen.isRestartButtonClicked)
					{
						playScreen.reset();
						playScreen.loadLevel(dataSource.levels.get(levelIndex));
						popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					}
					break;
				}
				
				// Buttons that return to gameplay hide the banner again; the level button leaves
				// it, and the selection screen repositions it.
				if(levelTransitionPopupScreen.isRestartButtonClicked || levelTransitionPopupScreen.isNextButtonClicked || levelTransitionPopupScreen.isPlayButtonClicked)
				{
					((GameActivity)context).setBannerAdVisibility(false);
				}
				
				if(levelTransitionPopupScreen.isLevelButtonClicked || levelTransitionPopupScreen.isRestartButtonClicked 
						|| levelTransitionPopupScreen.isNextButtonClicked || levelTransitionPopupScreen.isPlayButtonClicked 
						|| levelTransitionPopupScreen.isHelpButtonClicked)
				{
					// Every button that changes state also destroys the popup, so its field is
					// null once popupScreenIndex is back to nothing.
					destroyLevelTransitionPopup();
				}
				break;
			case POPUP_SCREEN_QUIT_INDEX:
				quitPopupScreen.update();
				// Back or yes tears down the quit popup and start screen and runs the leaving
				// screen, whose completion calls exitGame.
				if(isDeviceBackButtonPressed || quitPopupScreen.isYesButtonClicked)
				{
					isDeviceBackButtonPressed = false;
					popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					destroyQuitPopupScreen();
					leavingScreen = new LeavingScreen(this);
					leavingScreen.startCounter();
					mainScreenIndex = MAIN_SCREEN_LEAVING_INDEX;
					destroyStartScreen();
				}
				else if(quitPopupScreen.isNoButtonClicked)
				{
					popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					destroyQuitPopupScreen();
					// No re-enables the start screen disabled when the popup opened.
					startScreen.enabled = true;
				}
				break;
				
			case POPUP_SCREEN_HELP_INDEX:
				
				break;
			case POPUP_SCREEN_SETTINGS_INDEX:
				settingsPopup.update();
				
				// About replaces the start screen with the credit screen directly, destroying the
				// popup on the way.
				if(settingsPopup.isAboutButtonClicked)
				{
					destroySettingsPopup();
					popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					createCreditScreen();
					mainScreenIndex = MAIN_SCREEN_CREDIT_INDEX;
					destroyStartScreen();
				}
				else if(isDeviceBackButtonPressed || settingsPopup.isCloseButtonClicked)
				{					
					isDeviceBackButtonPressed = false;
					// Closing re-enables the start screen, which was disabled when the popup
					// opened.
					settingsPopup.enabled = false;
					destroySettingsPopup();
					popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
					startScreen.enabled = true;
					
					((GameActivity)context).changeAdPosition(Gravity.BOTTOM | Gravity.START);
				}
				break;
		}   	
		
    }

	
	private void draw()
	{
		// Clear the color & depth buffer 
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
		switch (mainScreenIndex) 
		{
			case MAIN_SCREEN_START_INDEX:
				startScreen.draw(this);
				break;
			case MAIN_SCREEN_CREDIT_INDEX:
				creditScreen.draw(this);
				break;
			case MAIN_SCREEN_LEVEL_SELECTION_INDEX:
				levelSelectionScreen.draw(this);
				break;
			case MAIN_SCREEN_PLAY_INDEX:
				playScreen.draw(this);
				break;
			case MAIN_SCREEN_LEAVING_INDEX:
				leavingScreen.draw(this);
				break;
		}
		
		switch (popupScreenIndex) 
		{
			case POPUP_SCREEN_NOTHING_INDEX:
				break;
			case POPUP_SCREEN_LEVEL_TRANSITION_INDEX:
				levelTransitionPopupScreen.draw(this);
				break;
			case POPUP_SCREEN_QUIT_INDEX:
				quitPopupScreen.draw(this);
				break;
				
			case POPUP_SCREEN_HELP_INDEX:
				
				break;
			case POPUP_SCREEN_SETTINGS_INDEX:
				settingsPopup.draw(this);
				break;
		}
		

	}

	
	public void onTouchEvent(MotionEvent event)
	{
		switch (mainScreenIndex) 
		{
			case MAIN_SCREEN_START_INDEX:
				// Screens are set to null when destroyed, so each forward checks for null first.
				// The leaving screen receives no touches.
				if(startScreen != null)
					startScreen.onTouchEvent(event);
				break;
			case MAIN_SCREEN_CREDIT_INDEX:
				if(creditScreen != null)
					creditScreen.onTouchEvent(event);
				break;
			case MAIN_SCREEN_LEVEL_SELECTION_INDEX:
				if(levelSelectionScreen != null)
					levelSelectionScreen.onTouchEvent(event);
				break;
			case MAIN_SCREEN_PLAY_INDEX:
				if(playScreen != null)
					playScreen.onTouchEvent(event);
				break;
		}
		
		switch (popupScreenIndex) 
		{
			case POPUP_SCREEN_NOTHING_INDEX:
				break;
			case POPUP_SCREEN_LEVEL_TRANSITION_INDEX:
				if(levelTransitionPopupScreen != null)
					levelTransitionPopupScreen.onTouchEvent(event);
				break;
			case POPUP_SCREEN_QUIT_INDEX:
				if(quitPopupScreen != null)
					quitPopupScreen.onTouchEvent(event);
				break;
				
			case POPUP_SCREEN_HELP_INDEX:
				
				break;
			case POPUP_SCREEN_SETTINGS_INDEX:
				if(settingsPopup != null)
					settingsPopup.onTouchEvent(event);
				break;
		}
	}
	
	public PointF getScaledTouchLocation(float x, float y)
	{
		// Converts device pixels into the logical 800x480 space. Example 1280x720 (x offset 40,
		// scale 1.5): a touch at (640, 360) becomes (400, 240), the game-area centre.
		return new PointF((x - projectedScreenX) / projectionScale, (y - projectedScreenY) / projectionScale); 
	}
	
	public void onBackPressed()
	{
		// Only records the press; update() handles it on the next frame.
		isDeviceBackButtonPressed = true;
		
	}
	
	private void exitGame()
	{
		soundManager.stopBackgroundSound();
		((GameActivity)context).finish();
	}
	
	public void onInterstitialAdClosed()
	{
		Log.d(TAG, "onInterstitialAdClosed");
		
		// Clearing showingFullScreenAd here and setting the flag defers showing the popup to
		// update().
		isInterstitialAdJustClosed = true;
		showingFullScreenAd = false;
	}
	
	//ad functions
	private boolean canShowFullScreenAd()
	{
		Long currentTime = (new Date()).getTime();
		
		
		//show if ad is loaded
		if(((GameActivity)context).isInterstitialAdLoaded()) 
		{
			// Ads are at least 40000 ms (40 s) apart. If no ad is loaded, a load is requested and
			// this returns false, so the popup is shown immediately.
			return currentTime - lastTimeOfFullScreenAd > 40000;
		}
		
		((GameActivity)context).triggerInterstitialAdLoad();
		
		return false;
		
	}
	
	private void showFullScreenAd()
	{
		Log.d(TAG, "showFullScreenAd");
		
		// The time is recorded before the ad is requested, so the 40-second gap counts from this
		// call.
		lastTimeOfFullScreenAd = (new Date()).getTime();
		
		//showing the ad
		((GameActivity)context).showInterstitial();
	}
	
}
