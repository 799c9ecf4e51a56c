// Stand-in for the ads SDK's AdView (the ad service is not rebuilt here): a view that loads no ad,
// so its listener is never called and a banner left gone stays gone.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * The listener is not kept, unlike the SDK's AdView.
     */
    public void setAdListener(AdListener listener) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
