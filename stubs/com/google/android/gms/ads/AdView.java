// Stand-in for AdMob's AdView: a banner that draws a plain solid placeholder of its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener();

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main thread, as the SDK does: loaded, then its impression. */
    public void loadAd(AdRequest request) {
        Log.i("MobileAds", "banner " + adUnitId + " " + adSize + " loading with " + request.networkExtras.values());
        // Every load succeeds here; AdMob's banner can also report a failed load.
        new Handler(Looper.getMainLooper()).post(() -> {
            adListener.onAdLoaded();
            adListener.onAdImpression();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
    }
}
