/*
 * Wraps one static SoundPool for short sound effects loaded from the app's assets. Callers set the
 * context, call createSoundPool, then load each asset to get a sample id that playSound takes.
 * release drops the pool. All state is static, so the singleton instance only serves setContext
 * chaining, and every caller shares the same pool and context.
 */
package com.app.snap.modules;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

public class EffectSoundHelper implements SoundPool.OnLoadCompleteListener {

    /**
     * Null until createSoundPool and again after release; every load and play checks it first.
     */
    protected static SoundPool soundPool;
    protected static Context context;
    private static EffectSoundHelper instance;

    static {
        soundPool = null;
        instance = new EffectSoundHelper();
    }

    private EffectSoundHelper(){
    }

    public static EffectSoundHelper getInstance() {
        return instance;
    }

    /**
     * Kept statically, so it is shared by all callers. loadSound needs it set before it can open
     * assets. Returns the singleton so calls can be chained.
     */
    public EffectSoundHelper setContext(Context context){
        EffectSoundHelper.context = context;
        return instance;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static public void createSoundPool(int maxStream, int streamType, int srcQuality){
        // Below API 21 the old constructor takes the stream type and quality. From 21 on, the
        // builder uses media/music attributes, and streamType and srcQuality are not used.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            // Lollipop(API21)より前
            soundPool = new SoundPool(maxStream, streamType, srcQuality);
        } else {
            // Lollipop(API21)以降
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setMaxStreams(maxStream)
                    .build();
        }
    }

    /**
     * Returns null when no context is set or the asset can't be opened; the IOException is logged,
     * not thrown.
     */
    protected static AssetFileDescriptor openAssetFd(String path){
        AssetFileDescriptor fd = null;
        if(EffectSoundHelper.context != null) {
            Log.d("SoundHelper", "EffectSoundHelper AssetFileDescriptor");
            try {
                fd = EffectSoundHelper.context.getAssets().openFd(path);
                Log.d("SoundHelper", "EffectSoundHelper AssetFileDescriptor OK " + path);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("SoundHelper", "EffectSoundHelper AssetFileDescriptor err" + e);;
                Log.d("SoundHelper", "EffectSoundHelper return null" +path);
            }
        }
        return fd;
    }
    /**
     * Returns -1 when there is no pool or the asset can't be opened. Otherwise it returns the
     * pool's sample id, which playSound accepts because it is zero or more.
     */
    public static int loadSound(String path){
        int soundID = -1;
        if(soundPool != null) {
            AssetFileDescriptor fd = openAssetFd(path);
            if (fd != null) {
                soundID = soundPool.load(fd, 1);
                // SoundPool keeps its own copy of the descriptor, so this one is closed now.
                try { fd.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
            return soundID;
        }

    /**
     * Does nothing when there is no pool or the id is negative, such as the -1 from a failed load.
     */
    public static void playSound(int soundId, float leftVolume, float rightVolume, int priority,int loop, float rate){
        if(soundPool != null && soundId >= 0) {
            soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
        }
    }

    static public void release(){
        // Once released, the pool is dropped, so later loads and plays do nothing.
        if (soundPool != null) soundPool.release();
        soundPool = null;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.d("EffectSoundHelper", "onLoadComplete: sampleId is " + sampleId + ", status is " + status);
    }
}
