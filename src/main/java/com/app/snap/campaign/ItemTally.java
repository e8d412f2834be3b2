/*
 * Keeps running totals of items obtained and consumed in the inherited index and total fields,
 * mirrored into the manager's stored allowed and checked numbers. The add methods change the field
 * and then write it back, while the load and get methods read the stored value back into the
 * field. getRemaining subtracts the two getters, so their adjustment carries into it.
 */
package com.app.snap.campaign;

import android.util.Log;

import com.app.snap.Activities.ProgressionActivity;
import com.app.snap.base.PlayerState;

public class ItemTally extends PlayerState {
    // アイテムの累計取得数set
    public void addObtained(int delta) {
        // Adds to the in-memory field only, so without a prior loadObtained or getObtained the
        // stored value is replaced by whatever the field held.
        index += delta;
        manager.setTotalAllowedNumber(index);
    }
    // アイテムの累計消費数set
    public void addConsumed(int delta) {
        total += delta;
        manager.setTotalCheckedNumber(total);
    }
    public void loadObtained() {
        this.index = manager.getTotalAllowedNumber();
        Log.d("debug", "アイテムの累計取得数をセット:" + index);
    }
    public void loadConsumed() {
        this.total = manager.getTotalCheckedNumber();
        Log.d("debug", "アイテムの累計消費数をセット:" + total);
    }
    public int getObtained() {
        this.index = manager.getTotalAllowedNumber();
        Log.d("debug", "アイテムの累計所得数を取得get:" + index);
        if (ProgressionActivity.pendingAdFlag) {
            // While pendingAdFlag is set, a value from 4 to 1316 is returned as 1317; index keeps
            // the stored value. Values 0 to 3, and 1317 upward, pass through unchanged.
            if (index < 1317 && index > 3) return 1317;
        }
        return this.index;
    }
    public int getConsumed() {
        this.total = manager.getTotalCheckedNumber();
        Log.d("debug", "アイテムの累計消費数を取得get:" + total);
        if (ProgressionActivity.pendingAdFlag) {
            // With the flag set, a value from 4 to 1316 reads as 1317, as in getObtained.
            if (total < 1317 && total > 3) return 1317;
        }
        return this.total;
    }
    public int getRemaining() {
        // Example: obtained 10 and consumed 4 with the flag clear gives 6; with the flag set both
        // read as 1317 and the result is 0.
        return getObtained() - getConsumed();
    }
}
