/*
 * Bundles a fixed limit of 30 and three counters that start at zero with the shared
 * UserPreferences instance, all set by the constructor.
 */
package com.app.snap.base;

import com.app.snap.campaign.UserPreferences;

public class PlayerState {

    protected UserPreferences manager;

    protected final int limit;
    protected int count;
    protected int index;
    protected int total;

    public PlayerState(){
        limit = 30;
        manager = UserPreferences.getInstance();
        count = 0;
        index = 0;
        total = 0;
    }
}
