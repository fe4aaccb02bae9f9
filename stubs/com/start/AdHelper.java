/*
 * Stand-in for the ad network's helper, an ad service: it shows no real ads. Native "ads" are
 * placeholder words for the pager, the banner is a placeholder view, the interstitials have
 * nothing to show, and the exit interstitial finishes the activity that asked for it.
 */
package com.start;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdHelper {

    public static final int LOAD_ALL = 0;

    public interface AdsListener {
        void nativeLoaded();

        void nativeFailed();
    }

    static AdHelper instance;

    Context context;
    List<String> nativeAds = new ArrayList<>();

    public static AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper();
        }
        instance.context = context;
        return instance;
    }

    public void initializeAdMobNative(AdsListener listener, int count) {
        nativeAds = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            nativeAds.add("Ad " + i);
        }
        if (nativeAds.isEmpty()) {
            listener.nativeFailed();
        } else {
            listener.nativeLoaded();
        }
    }

    public List<String> getAdMobNativeAds() {
        return nativeAds;
    }

    public void addAdMobBanner(ViewGroup layout) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        layout.removeAllViews();
        layout.addView(banner);
    }

    public void showInterstitalForActionName(String actionName) {
    }

    public void showAppExitInterstitial() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void onReload(int what) {
    }

    public void onStop() {
    }
}
