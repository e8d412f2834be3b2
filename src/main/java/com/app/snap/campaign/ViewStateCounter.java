/*
 * Counts created items in the inherited count field, saving each change through the manager, and
 * caps the count at limit, or one less while TutorialManager reports step 2.
 */
package com.app.snap.campaign;

import android.util.Log;

import com.app.snap.base.PlayerState;
import com.app.snap.modules.TutorialManager;

public class ViewStateCounter extends PlayerState {
    public int getMaxCount() {
        // Example: with limit 5, the cap is 4 during step 2 and 5 otherwise.
        return limit - (TutorialManager.isStep2() ? 1 : 0);
    }
    public void increment() {
        count++;
        Log.d("ViewStateFM", "now here: " + manager);
        manager.setLastNumberCreatedFuel(count);
    }
    public void decrement() {
        count--;
        Log.d("ViewStateFM", "アイテム生成数を減算 -> " + count);
        manager.setLastNumberCreatedFuel(count);
    }
    public boolean hasRemaining() {
        // With count 4 and a cap of 4, this returns false.
        if (count < getMaxCount()) return true;
        else return false;
    }
}
