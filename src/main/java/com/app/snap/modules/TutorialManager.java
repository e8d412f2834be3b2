/*
 * Tracks tutorial progress in preferences as the number of the last completed step, which defaults
 * to 0. isStepN is true when N is the next step due. Completing a step is saved only when it is
 * that next step. For example, with 1 stored, isStep2 is true and completeStep3 changes nothing.
 * All the static methods read the context given to setContext.
 */
package com.app.snap.modules;

import android.content.Context;

public class TutorialManager
{
  private static final TutorialManager INSTANCE = new TutorialManager();
  protected Context context = null;
  private TutorialManager() {

  }
  public static TutorialManager getInstance() {
    return INSTANCE;
  }

  public TutorialManager setContext(Context _context )
  {
    INSTANCE.context = _context;
    return this;
  }
  protected static int getTutorialStep()
  {
    return PreferenceHelper.getInt(INSTANCE.context, "PreferencesKeyTutorialStep", 0);
  }
  public static boolean isStep1()
  {
    return getTutorialStep() + 1 == 1;
  }
  public static boolean isStep2()
  {
    return getTutorialStep() + 1 == 2;
  }
  public static boolean isStep3()
  {
    return getTutorialStep() + 1 == 3;
  }
  public static boolean isStep4()
  {
    return getTutorialStep() + 1 == 4;
  }
  protected static void advanceStep(int step)
  {
    if (getTutorialStep() + 1 == step)
    {
      PreferenceHelper.setInt(INSTANCE.context, "PreferencesKeyTutorialStep", step);
    }
  }
  public static void completeStep1()
  {
    advanceStep(1);
  }
  public static void completeStep2()
  {
    advanceStep(2);
  }
  public static void completeStep3()
  {
    advanceStep(3);
  }
  public static void completeStep4()
  {
    advanceStep(4);
  }

}
