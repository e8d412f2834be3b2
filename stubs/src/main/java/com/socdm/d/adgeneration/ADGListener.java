/*
 * Stand-in for Ad Generation's ADGListener (the real SDK is not served here).
 */
package com.socdm.d.adgeneration;

public abstract class ADGListener {

    public abstract void onReceiveAd();

    public abstract void onReceiveAd(Object ad);

    public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode);

    public abstract void onOpenUrl();
}
