/*
 * Plays one background track from the assets through a single static MediaPlayer created when the
 * class loads. Callers set the context, call loadBackgroundMusic to reset the player and prepare
 * it on the asset, then startBackgroundMusic and pauseMusic. All state is static, so every caller
 * controls the same player and track.
 */
package com.app.snap.modules;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;

public class SoundHelper {

    protected static MediaPlayer player;
    protected static Context context;

    private static SoundHelper instance;

    static {
        // Made once and reused; each load resets it instead of creating a new player.
        player = new MediaPlayer();
        context = null;

        instance = new SoundHelper();
    }

    private SoundHelper(){
    }

    public static SoundHelper getInstance() {
        return instance;
    }

    public SoundHelper setContext(Context context){
        SoundHelper.context = context;
        return this;
    }

    public static void setLooping(boolean flag){
        SoundHelper.player.setLooping(flag);
    }

    /**
     * Returns null after logging when no context is set or the asset can't be opened.
     */
    protected static AssetFileDescriptor openAssetFd(String path){
        AssetFileDescriptor fd = null;
        Log.d("SoundHelper", "getAssetFileDescriptor" + path);

        if(SoundHelper.context == null) {
            Log.d("SoundHelper", "mContext == " + context);
        } else {
            try {
                fd = SoundHelper.context.getAssets().openFd(path);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("SoundHelper", "e.printStackTrace()" + e);;
            }
        }
        return fd;
    }

    public static boolean loadBackgroundMusic(String path){
        boolean res = false;
        Log.d("SoundHelper"," setBackGroundMusic" + path);

        AssetFileDescriptor fd =  openAssetFd(path);
        if(fd == null) {
            Log.d("SoundHelper", "音源" + path + "の取得に失敗");
            return false;
        } else {
            try {
                // reset returns the player to idle so setDataSource is allowed from any prior
                // state. prepare then loads synchronously on the calling thread.
                SoundHelper.player.reset();
                SoundHelper.player.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
                SoundHelper.player.prepare();
                // Any of the exceptions below leaves res false, and the descriptor is still closed
                // afterwards.
                res = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The player has its own copy of the descriptor once setDataSource returns.
            try { fd.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return res;
    }

    public static void startBackgroundMusic(){
        Log.d("SoundHelper"," startBackGroundMusic");
        // new Handler() binds to the caller's Looper, so this must run on a thread that has one.
        // start runs there about 1 ms later.
        Handler handler = new Handler();
        handler.postDelayed(SoundHelper.startRunnable, 1);
    }

    private static final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            SoundHelper.player.start();
        }
    };

    public static void pauseMusic(){
        // pause runs only while playing, so calling this when stopped does nothing.
        if(SoundHelper.player.isPlaying()){
            SoundHelper.player.pause();
        }
    }
}
