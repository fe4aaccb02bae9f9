/*
 * Runs the launcher screen of a live wallpaper app. onCreate locks orientation by the screen's
 * physical diagonal and records first-run and upgrade state in shared preferences, starting an
 * alarm when either applies. It then builds the layout and requests native ads, and loadAds drives
 * a launch counter that triggers a rating prompt. Four buttons are handled in onTouch, which shows
 * a pressed background on touch down and runs the button's action on touch up. As the ads
 * listener, nativeLoaded and nativeFailed fill an auto-scrolling ad carousel and a banner on the
 * UI thread. The shared "rateCounter" preference is written by loadAds, the rate dialog and the
 * Rate button, and a value of 100 ends the prompting.
 */
package com.vellalia.lwprandom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.customComponents.NativeAdsAdapter;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.start.AdHelper;
import com.start.ConsentAds;
import com.start.StartActivity;

public class MainActivity extends Activity implements View.OnTouchListener, AdHelper.AdsListener,
        ConsentAds.ConsentListener {

    SharedPreferences prefs;
    /**
     * One editor shared by loadAds, the rate dialog and the Rate button; onCreate creates it
     * before any of those can run, and loadAds replaces it with a fresh one.
     */
    SharedPreferences.Editor editor;
    /**
     * Mirrors the "PrviPut" preference, which is true until onCreate's first-run block stores
     * false.
     */
    public boolean prviPut;
    Intent intent;
    NetworkInfo netInfo;
    int rateCounter;
    /**
     * Request code for the live wallpaper preview, matched in onActivityResult to tell that result
     * apart from others.
     */
    int WALLPAPER_SET = 254;

    /**
     * Set in onCreate to 0 when the display is taller than wide, otherwise 1.
     */
    int orientation;

    /**
     * Set by onBackPressed and reset by onCreate; loadAds skips the rating logic while it is true.
     */
    boolean backPressed = false;

    RelativeLayout BannerLayout;
    RelativeLayout btnShare, btnRate, btnMoreLWP, btnSetLWP;

    LoopRecyclerViewPager mRecyclerView;

    TextView txtAppTitle, txtLWPSufix;
    TextView privacyPolicyTextView;

    /**
     * Checks whether connection to internet is available.
     *
     * @param context context from Activity which requests the method
     * @return true if there is connection to internet, otherwise false
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network, so the null test must
        // come before isConnected.
        return (connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isConnected());

    }

    /**
     * Builds and shows the rating prompt; it does not block, so loadAds has already stored the
     * incremented counter by the time a button is pressed.
     */
    void displayRateDialog() {
        AlertDialog.Builder rateApp = new AlertDialog.Builder(this);
        rateApp.setTitle(R.string.rta_dialog_title);
        rateApp.setMessage(R.string.rta_dialog_message);
        rateApp.setPositiveButton(R.string.rta_dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The market scheme needs a store app; without one ActivityNotFoundException
                    // falls through to the web URL below.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + getPackageName()));
                    startActivity(intent);

                    // Storing 100 puts the counter above loadAds' limit of 3, so the prompt never
                    // appears again.
                    editor.putInt("rateCounter", 100);
                    editor.commit();

                } catch (ActivityNotFoundException e) {
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(intent);

                        editor.putInt("rateCounter", 100);
                        editor.commit();

                    } catch (Exception exc) {
                        Toast.makeText(getApplicationContext(), getString(R.string.rating_error), Toast.LENGTH_SHORT).show();
                        // Storing 1 after both links fail makes the next loadAds read 1, show the
                        // prompt again, and store 2.
                        editor.putInt("rateCounter", 1);
                        editor.commit();
                    }

                }


            }
        });
        // Cancelling leaves the counter untouched, so a prompt skipped at count 1 comes back when
        // the counter reaches 3.
        rateApp.setNeutralButton(R.string.rta_dialog_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = rateApp.create();
        alert.show();
    }

    /**
     * Requests native ads, then advances the rating counter, but only while online. Trace from a
     * fresh install: the first run reads 0 and stores 1; the second reads 1, prompts, and stores
     * 2; the third stores 3; the fourth reads 3, prompts, and stores 4; after that 4 > 3 stops all
     * changes.
     */
    public void loadAds() {
        // The ad request is made whether or not there is a network; its outcome arrives later
        // through nativeLoaded or nativeFailed.
        AdHelper.getInstance(this).initializeAdMobNative(this, getResources().getInteger(R.integer.nativeNo));

        if (!backPressed) {
            if (isNetworkAvailable(this)) {
                rateCounter = prefs.getInt("rateCounter", 0);

                if (rateCounter <= 3) {
                    // Skips the dialog when the activity is already finishing, because a dialog
                    // cannot be shown on a window that is going away.
                    if ((rateCounter == 1 || rateCounter == 3) && !isFinishing()) {
                        displayRateDialog();
                    }

                    editor = prefs.edit();
                    editor.putInt("rateCounter", ++rateCounter);
                    editor.commit();
                }

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backPressed = false;

        DisplayMetrics dm = this.getBaseContext().getResources().getDisplayMetrics();
        // Diagonal in inches is the pixel diagonal divided by dots per inch. For example,
        // 1080×1920 at 420 dpi gives sqrt(4852800) ≈ 2202.9 pixels, and 2202.9 / 420 ≈ 5.24
        // inches, so the screen is locked to portrait.
        double screenInches = Math.sqrt((dm.widthPixels * dm.widthPixels) + (dm.heightPixels * dm.heightPixels)) / dm.densityDpi;
        if (screenInches < 6) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        if (dm.widthPixels < dm.heightPixels)
            orientation = 0;
        else
            orientation = 1;
        ConnectivityManager connMgr
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        netInfo = connMgr.getActiveNetworkInfo();

        prefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Default for the "Brojac" count: all backgrounds minus the ones reserved for
        // notifications. For example, 10 − 5 = 5.
        int bgNumber = UIApplication.TOTAL_NUM_OF_BGDS - UIApplication.NUM_OF_NOTIFICATIONS;
        int bgcount = prefs.getInt("Brojac", bgNumber);
        prviPut = prefs.getBoolean("PrviPut", true);
        // UIApplication.SET gets the first-run flag before this block clears prviPut.
        UIApplication.SET = prviPut;
        // Runs on first launch, or after an upgrade when the stored versionCode is lower than the
        // build's and "Brojac" is below the total. A missing versionCode key defaults to 1, so it
        // counts as an older install. For example, with a total of 10 and the default count of 5,
        // an upgrade satisfies 5 <= 9.
        if (prviPut || (prefs.getInt("versionCode", 1) < BuildConfig.VERSION_CODE && bgcount <= UIApplication.TOTAL_NUM_OF_BGDS - 1)) {
            new AlarmService(this).startAlarm();

            if (prviPut) {
                // "Unlocked" is seeded only on first launch, so an upgrade keeps the value already
                // stored.
                editor.putInt("Unlocked", UIApplication.TOTAL_NUM_OF_BGDS - UIApplication.NUM_OF_NOTIFICATIONS);
            }
            prviPut = false;

            editor.putInt("BgNumber", UIApplication.TOTAL_NUM_OF_BGDS);
            editor.putInt("versionCode", BuildConfig.VERSION_CODE);
            editor.putBoolean("PrviPut", false);
            editor.apply();
        }

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // Views are bound before ads are requested, so the ad callbacks find BannerLayout already
        // set.
        initializeViews();

        loadAds();

        txtAppTitle = findViewById(R.id.txtAppTitle);
        txtAppTitle.setText(getString(R.string.main_title).toUpperCase());

        txtLWPSufix = findViewById(R.id.txtLWPSufix);
        // Some layouts have no separate suffix view; in that case the suffix is appended to the
        // title text instead.
        if (txtLWPSufix != null) {
            txtLWPSufix.setText(getString(R.string.lwp_sufix).toUpperCase());
        } else {
            txtAppTitle.setText(getString(R.string.main_title).toUpperCase() + " " + getString(R.string.lwp_sufix).toUpperCase());
        }

        adjustPrivacyPolicyText();
    }

    public void initializeViews() {
        BannerLayout = findViewById(R.id.rlAdViewHolder);

        btnShare = findViewById(R.id.btnShare);
        btnRate = findViewById(R.id.btnRate);
        btnMoreLWP = findViewById(R.id.btnMoreLWP);
        btnSetLWP = findViewById(R.id.btnSetLWP);

        // All four buttons share this activity's onTouch, which tells them apart by view id.
        btnShare.setOnTouchListener(this);
        btnRate.setOnTouchListener(this);
        btnMoreLWP.setOnTouchListener(this);
        btnSetLWP.setOnTouchListener(this);

        nativeAdLayout = findViewById(R.id.nativeAdLayout);
    }

    /**
     * On API 16 and later, opens the system preview of this app's WallpaperActivity component for
     * a result. Older versions show instructions naming the app and open the generic live
     * wallpaper chooser, which reports no result.
     */
    void goToLWPPreview() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Intent wall = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            wall.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(
                    getApplicationContext(), WallpaperActivity.class));
            try {
                startActivityForResult(wall, WALLPAPER_SET);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), getString(R.string.loading_lwp_error),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.message1)
                    + "'" + getString(R.string.app_name) + "'"
                    + getString(R.string.message2), Toast.LENGTH_LONG).show();

            Intent intentGoToLWPPrev = new Intent();
            intentGoToLWPPrev.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

            try {
                startActivity(intentGoToLWPPrev);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), getString(R.string.loading_lwp_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WALLPAPER_SET) {
            // The interstitial is shown only when the user actually set the wallpaper; cancelling
            // the preview shows nothing.
            if (resultCode == Activity.RESULT_OK) {
                AdHelper.getInstance(this).showInterstitalForActionName("onSetLWP");
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Asks AdHelper to reload all ad types each time the screen returns to the foreground.
        AdHelper.getInstance(this).onReload(AdHelper.LOAD_ALL);
    }

    @Override
    public void onStop() {
        AdHelper.getInstance(this).onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting scroll Runnable; otherwise it would keep running and keep a
        // reference to the destroyed activity.
        if (animateLoopHandler != null) {
            animateLoopHandler.removeCallbacks(animateCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backPressed = true;

        // super is not called, so the default back behaviour of finishing the activity does not
        // happen here.
        AdHelper.getInstance(this).showAppExitInterstitial();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for touch down lets the view receive the matching touch up. Any other
        // action, such as move or cancel, returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                switch (v.getId()) {
                    case R.id.btnShare: {
                        btnShare.setBackgroundResource(R.drawable.btntap);
                        break;
                    }
                    case R.id.btnRate: {
                        btnRate.setBackgroundResource(R.drawable.btntap);
                        break;
                    }
                    case R.id.btnMoreLWP: {
                        btnMoreLWP.setBackgroundResource(R.drawable.btntap);
                        break;
                    }
                    case R.id.btnSetLWP: {
                        btnSetLWP.setBackgroundResource(R.drawable.btntap);
                        break;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                switch (v.getId()) {
                    case R.id.btnShare: {
                        btnShare.setBackgroundResource(R.drawable.btn);
                        // Disabling the button for 1000 ms blocks the touch listener, so rapid
                        // taps cannot open several share choosers.
                        btnShare.setEnabled(false);
                        btnShare.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnShare.setEnabled(true);
                            }
                        }, 1000);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");

                        intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
                        try {
                            startActivity(Intent.createChooser(intent, null));
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.share_error), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case R.id.btnMoreLWP: {
                        btnMoreLWP.setBackgroundResource(R.drawable.btn);
                        Intent intentMore = new Intent(Intent.ACTION_VIEW);
                        // Searches the store for the publisher name held in resources, and falls
                        // back to the web search URL when no store app handles the market scheme.
                        intentMore.setData(Uri.parse("market://search?q=pub:" + getString(R.string.moreLWPsChannelName)));

                        try {
                            startActivity(intentMore);
                        } catch (Exception e) {
                            try {
                                intentMore.setData(Uri.parse("http://play.google.com/store/search?q=pub:"
                                        + getString(R.string.moreLWPsChannelName)));
                                startActivity(intentMore);
                            } catch (Exception exc) {
                                Toast.makeText(getApplicationContext(), getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                    case R.id.btnRate: {
                        btnRate.setBackgroundResource(R.drawable.btn);
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + getPackageName())));

                            // Same rule as the dialog: 100 ends prompting, while 1 after failure
                            // makes the next launch prompt again.
                            editor.putInt("rateCounter", 100);
                            editor.commit();

                        } catch (ActivityNotFoundException e) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getPackageName())));

                                editor.putInt("rateCounter", 100);
                                editor.commit();
                            } catch (Exception exc) {
                                editor.putInt("rateCounter", 1);
                                editor.commit();
                            }
                        }
                        break;
                    }
                    case R.id.btnSetLWP: {
                        btnSetLWP.setBackgroundResource(R.drawable.btn);
                        goToLWPPreview();
                        break;
                    }
                }
                break;
            }
            default:
                return false;
        }

        return true;
    }

    /**
     * Hides the carousel while it is configured. The first call sets up layout, adapter and touch
     * handling, and later calls only swap in an adapter built from the current ad list. Each call
     * then ensures auto-scrolling is running.
     */
    private void nativeAdsSetup() {
        mRecyclerView = findViewById(R.id.native_view);
        mRecyclerView.setVisibility(View.INVISIBLE);

        if (mRecyclerView != null && mRecyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                    false);
            mRecyclerView.setTriggerOffset(0.1f);
            mRecyclerView.setFlingFactor(0.1f);
            mRecyclerView.setLayoutManager(layoutManager);

            mRecyclerView.setAdapter(new NativeAdsAdapter(this, AdHelper.getInstance(this).getAdMobNativeAds()));
            mRecyclerView.setSinglePageFling(false);
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the carousel stops auto-scroll and nulls the handler. A later
                    // nativeAdsSetup can restart the loop because animateNative only starts it
                    // when the handler is null.
                    if (animateLoopHandler != null) {
                        animateLoopHandler.removeCallbacks(animateCallback);
                    }
                    animateLoopHandler = null;
                    // Returning false leaves the touch to the pager, so the user can still swipe
                    // it by hand.
                    return false;
                }
            });

            mRecyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.nativeProgress).setVisibility(View.INVISIBLE);
        } else {
            mRecyclerView.setAdapter(new NativeAdsAdapter(this, AdHelper.getInstance(this).getAdMobNativeAds()));
        }

        animateNative(getResources().getInteger(R.integer.nativeScrollTime));
    }

    /**
     * Non-null while the auto-scroll loop is running; nulled when the user touches the carousel.
     */
    Handler animateLoopHandler;
    Runnable animateCallback;

    /**
     * Starts the loop at most once; it is called from UI-thread code, so the new Handler posts to
     * the main thread.
     */
    public void animateNative(final long scrollItemTimeInMillisec) {
        if (animateLoopHandler == null) {
            animateCallback = new Runnable() {
                @Override
                public void run() {
                    // Advances one item and wraps around. For example, with 5 items at position 4,
                    // (4 + 1) % 5 = 0 goes back to the first item.
                    mRecyclerView.smoothScrollToPosition((mRecyclerView.getCurrentPosition() + 1) % mRecyclerView.getAdapter().getItemCount());
                    // The Runnable reposts itself, so scrolling continues until onDestroy or a
                    // touch removes it.
                    animateLoopHandler.postDelayed(this, scrollItemTimeInMillisec);
                }
            };
            animateLoopHandler = new Handler();
            animateLoopHandler.postDelayed(animateCallback, scrollItemTimeInMillisec);
        }
    }

    @Override
    public void nativeLoaded() {
        // Ad callbacks may come from another thread, so view work is moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeAdsSetup();
                AdHelper.getInstance(MainActivity.this).addAdMobBanner(BannerLayout);
            }
        });
    }

    @Override
    public void nativeFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.nativeProgress).setVisibility(View.INVISIBLE);
                // The banner is added on failure as well as on success, so the screen gets a
                // banner either way.
                AdHelper.getInstance(MainActivity.this).addAdMobBanner(BannerLayout);
            }
        });
    }

    RelativeLayout nativeAdLayout;

    private void adjustPrivacyPolicyText() {
        privacyPolicyTextView = findViewById(R.id.privacyPolicyTextView);
        // The underline flag is OR'd in, so the view's existing paint flags are kept.
        privacyPolicyTextView.setPaintFlags(privacyPolicyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsentAds ads = new ConsentAds(MainActivity.this);
                // A fresh consent dialog opens on each click; a change is reported back through
                // consentUpdated.
                ads.showMyConsentDialog(true);
            }
        });
    }

    @Override
    public void consentUpdated() {
        // After consent changes, this screen closes and StartActivity opens again to re-run setup
        // with the new consent.
        finish();

        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        // Called right after startActivity so the fade applies to this switch instead of the
        // default animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
