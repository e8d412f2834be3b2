/*
 * Singleton that holds EffectSoundHelper sound ids for the game's effects. init or loadSounds must
 * run before any play method, since the id fields stay 0 until loaded. Several play methods share
 * backSeId and differ only in name.
 */
package com.app.snap.campaign;

import android.content.Context;

import com.app.snap.modules.EffectSoundHelper;

public class SoundEffectController {
    protected int consumeSeId;
    protected int consumeAltSeId;
    protected int getItemSeId;
    protected int backSeId;

    private static SoundEffectController instance = new SoundEffectController();
    public static SoundEffectController getInstance() {
        return instance;
    }
    private SoundEffectController() { }

    /**
     * The context argument is not used; the sounds load into the singleton.
     */
    public void init(Context context) {
        instance.loadSounds();
    }

    public SoundEffectController loadSounds() {
        // 新しいサウンドの読み込み
        consumeSeId = EffectSoundHelper.loadSound("sounds/cosum_itemSE.ogg");
        backSeId = EffectSoundHelper.loadSound("sounds/backSE.ogg");
        // Same asset as consumeSeId, kept in its own field: playConsumeSe plays this one and
        // playItemConsumeSe plays the other.
        consumeAltSeId = EffectSoundHelper.loadSound("sounds/cosum_itemSE.ogg");
        getItemSeId = EffectSoundHelper.loadSound("sounds/get_itemSE.ogg");
        return this;
    }

    public void playBackSe() {playSound(backSeId);}

    public void playConsumeSe() {playSound(consumeAltSeId);}

    public void playMenuSe()  { playSound(backSeId); }

    public void playItemConsumeSe() { playSound(consumeSeId); }

    public void playConfirmSe() { playSound(backSeId); }

    public void playGetItemSe() { playSound(getItemSeId); }

    public void playSelectSe() { playSound(backSeId); }

    public void playCloseSe() { playSound(backSeId); }

    public void playOpenSe() { playSound(backSeId); }

    protected boolean isValidSound(int seID) {
        // A negative id is skipped without sound, while 0, the value before loading, passes the
        // check.
        return seID >= 0;
    }

    protected void playSound(int seID) {
        if ( isValidSound( seID )) {
            EffectSoundHelper.playSound(seID, 1f, 1f, 0, 0, 1f);
        }
    }

    public void releaseSounds() { EffectSoundHelper.release(); }

}
