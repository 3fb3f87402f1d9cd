/*
 * Plays the game's audio: short effects go through one shared SoundPool that is loaded and
 * unloaded by group, and a single background track streams through a MediaPlayer. The effect IDs
 * stored by loadSounds must be set before playSound uses them. playSound stays silent unless the
 * renderer's data source reports sound on. The renderer also supplies the Android context for all
 * loading.
 */
package com.peldedex.bubblearchery.sound;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.util.Log;

import com.peldedex.bubblearchery.GL2GameSurfaceRenderer;
import com.peldedex.bubblearchery.R;

import java.io.IOException;

public class SoundManager {
	
	private static final String TAG = "SoundManager";


	private GL2GameSurfaceRenderer renderer;
	
	private SoundPool soundPool;
	private MediaPlayer mediaPlayer;
	/**
	 * Resource ID of the track set on mediaPlayer, or -1 when no player is held.
	 */
	private int curBackgroundSoundID = -1;
	
	public int backgroundSound = R.raw.background_sound;
	/**
	 * Sample IDs returned by SoundPool.load; they stay 0 until loadSounds(SOUND_GROUP_PLAY) runs,
	 * and they are the values callers pass to playSound.
	 */
	public int bubblePopSoundID;
	public int arrowShootSoundID;
	public int arrowHitGlassSoundID;

	public int levelCompletedSoundID;
	public int levelLostSoundID;

	
	public static final int SOUND_GROUP_COMMON = 1;
	public static final int SOUND_GROUP_OTHER = 2;
	public static final int SOUND_GROUP_PLAY = 3;
	
	public SoundManager(GL2GameSurfaceRenderer renderer) {
		this.renderer = renderer;
		 // Five simultaneous streams on the music stream; a sixth play stops a lower-priority
		 // stream.
		 soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
	}

	/**
	 * Only the play group loads samples; the common, other and unknown groups do nothing.
	 * SoundPool loads asynchronously, so a sample played right after loading may not sound yet.
	 */
	public void loadSounds(int group) {
		switch (group) {
		case SOUND_GROUP_COMMON:

			break;
		case SOUND_GROUP_OTHER:

			break;
		case SOUND_GROUP_PLAY:
			arrowShootSoundID = soundPool.load(renderer.context, R.raw.arrow_shoot, 1);
			bubblePopSoundID = soundPool.load(renderer.context, R.raw.bubble_pop, 1);
			arrowHitGlassSoundID = soundPool.load(renderer.context, R.raw.glass_hit, 1);
			levelCompletedSoundID = soundPool.load(renderer.context, R.raw.level_completed, 1);
			levelLostSoundID = soundPool.load(renderer.context, R.raw.level_lost, 1);
			break;
		default:
			break;
		}
	}
	
	public void unloadSounds(int group){
		switch (group) {
		case SOUND_GROUP_COMMON:
			
			break;
		case SOUND_GROUP_OTHER:
			
			break;
		case SOUND_GROUP_PLAY:

			soundPool.unload(arrowShootSoundID);
			soundPool.unload(bubblePopSoundID);
			soundPool.unload(arrowHitGlassSoundID);
			
			soundPool.unload(levelCompletedSoundID);
			soundPool.unload(levelLostSoundID);
			break;
		}
	}
	
	
	public void playSound(int soundId, boolean isLoop, float volume) {
		// Only values above 1 are capped, so 1.4 plays at 1.0; the same value is used for the left
		// and right channels.
		if(volume > 1) {
			volume = 1;
		}
		if(renderer.dataSource.getIsSoundOn()) {
			int loop = 0;
			// SoundPool treats a loop count of -1 as looping forever and 0 as playing once.
			if(isLoop) {
				loop = -1;
			}	
			soundPool.play(soundId, volume, volume, 0, loop, 1f);
		}
	}
	
	/**
	 * Replaces any playing track; the new one starts looping once prepared.
	 */
	public void loadAndPlayBackgroundSound(int resourceID) {
		// Releasing the previous player first means at most one background track is held at a
		// time.
		stopBackgroundSound();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(renderer.context, Uri.parse("android.resource://" + renderer.context.getPackageName() + "/" + resourceID));
		} catch (IOException e) {
			Log.e(TAG, "Background sound not found", e);
			// On this path mediaPlayer stays created but unprepared, and curBackgroundSoundID
			// stays -1 until a later stop releases it.
			return;
		}
		curBackgroundSoundID = resourceID;
		setMediaPlayerListeners();
		mediaPlayer.prepareAsync();
	}

	public void stopBackgroundSound() {
		if(mediaPlayer != null) {
			if(mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			// Nulled after release so later calls skip the freed player.
			mediaPlayer = null;
			curBackgroundSoundID = -1;
		}
	}
	
	private void setMediaPlayerListeners() {
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback begins only here, once prepareAsync finishes, and repeats until
				// stopBackgroundSound.
				mp.setLooping(true);
				mp.start();
			}
		});
	}
}
