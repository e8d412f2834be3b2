/*
 * Stand-in for Ad Generation's ADG banner view (the real SDK and its ad server are not here).
 * start() delivers one native ad for its location id to the listener, posted on the main looper;
 * a view handed to delegateViewManagement is removed when the next ad arrives.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAd;

public class ADG extends FrameLayout {

    public enum AdFrameSize {
        SP
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String locationId = "";
    private ADGListener listener;
    private View managedView;
    private int delivered = 0;

    private final Runnable delivery = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            if (managedView != null && managedView.getParent() != null) {
                ((ViewGroup) managedView.getParent()).removeView(managedView);
            }
            delivered++;
            listener.onReceiveAd();
            listener.onReceiveAd(new NativeAd("広告 " + locationId + "-" + delivered,
                    "広告枠 " + locationId + " の " + delivered + " 件目", delivered + " 人が利用中", "詳しく見る"));
        }
    };

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdFrameSize(AdFrameSize size) {
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    public void setReloadWithVisibilityChanged(boolean reload) {
    }

    public void setFillerRetry(boolean retry) {
    }

    public void setPreLoad(boolean preLoad) {
    }

    public void start() {
        handler.removeCallbacks(delivery);
        handler.post(delivery);
    }

    public void stop() {
        handler.removeCallbacks(delivery);
    }

    public void delegateViewManagement(View view) {
        managedView = view;
    }
}
