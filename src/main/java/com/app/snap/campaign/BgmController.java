/*
 * Loads and plays background music through SoundHelper, one track at a time. The static
 * musicLoaded flag records whether the most recent load succeeded, and startBgm only starts
 * playback when it is true, so a load call must come before startBgm. The main and prologue loads
 * run at once, while the item track load is posted to a Handler and runs after a 1 ms delay.
 */
package com.app.snap.campaign;

import android.os.Handler;
import android.util.Log;

import com.app.snap.modules.SoundHelper;

public class BgmController {
    /**
     * Static, so it is shared by every instance, and each load overwrites it.
     */
    static boolean musicLoaded = false;
    private final Runnable itemBgmLoader = new Runnable() {
        @Override
        public void run() {
            musicLoaded = SoundHelper.loadBackgroundMusic("sounds/itemBGM.ogg");
            Log.d("Music", "★★★setGleanFuelScreenFragmentBackGroundMusic == " + musicLoaded);
        }
    };

    public void setLooping(boolean looping) {
        SoundHelper.setLooping(looping);
    }

    public void playMainBgm() {
        Log.d("Music", "★★★setMainScreenFragmentBackGroundMusic???");
        musicLoaded = SoundHelper.loadBackgroundMusic("sounds/mainBGM.ogg");
        Log.d("Music", "★★★setMainScreenFragmentBackGroundMusic ==" + musicLoaded);
    }

    public void scheduleItemBgm() {
        Log.d("Music", "★★★setGleanFuelScreenFragmentBackGroundMusic");
        // new Handler() binds to the calling thread's Looper, so this needs a thread with a
        // Looper; a startBgm called right after this still sees the previous track's flag.
        new Handler().postDelayed(itemBgmLoader, 1);
    }

    public void loadMainBgm() {
        musicLoaded = SoundHelper.loadBackgroundMusic("sounds/mainBGM.ogg");
    }

    public void loadPrologueBgm() {
        musicLoaded = SoundHelper.loadBackgroundMusic("sounds/prologueBGM.ogg");
    }

    public void startBgm() {
        if(musicLoaded) SoundHelper.startBackgroundMusic();
    }

    public void stopBgm() {
        SoundHelper.pauseMusic();
    }
}
