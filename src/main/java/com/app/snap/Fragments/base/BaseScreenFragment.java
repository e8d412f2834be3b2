package com.app.snap.Fragments.base;

import com.app.snap.campaign.BgmController;
import com.app.snap.campaign.SoundEffectController;
import com.app.snap.campaign.StoryManager;
import com.app.snap.campaign.UserPreferences;
import com.app.snap.modules.RepeatingTimer;

/**
 * Base for the screens swapped into the progression placeholder. The timer, story and stored
 * counts are set when the fragment is built, because the presenter uses them before the screen is
 * first shown.
 */
public abstract class BaseScreenFragment extends BaseFragment implements RepeatingTimer.OnTickListener {

    public interface ScreenListener {

        enum ScreenType {
            MAIN,
            FUEL,
            INTRODUCTION
        }

        void showScreen(ScreenType screenType);
    }

    protected RepeatingTimer screenTimer = null;

    protected ScreenListener screenListener = null;

    protected BgmController bgmController = null;

    protected SoundEffectController soundEffects = null;

    protected StoryManager storyManager = null;

    protected UserPreferences novelRepository = null;

    public BaseScreenFragment() {
        screenTimer = new RepeatingTimer().setListener(this);
        storyManager = StoryManager.getInstance();
        novelRepository = UserPreferences.getInstance();
    }

    public BaseScreenFragment setScreenListener(ScreenListener listener) {
        screenListener = listener;
        return this;
    }

    public BaseScreenFragment setBgmController(BgmController controller) {
        bgmController = controller;
        return this;
    }

    public BaseScreenFragment setSoundEffects(SoundEffectController controller) {
        soundEffects = controller;
        return this;
    }

    public void releaseTimer() {
        screenTimer.quit();
    }
}
