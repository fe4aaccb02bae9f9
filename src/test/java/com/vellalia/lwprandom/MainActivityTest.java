/*
 * Robolectric tests that use the main screen as a user would. launch goes through StartActivity to
 * MainActivity; the tests then tap buttons, answer dialogs and advance the main looper's clock.
 * They check the intents started, the toasts shown, the preferences written and the native ad
 * pager. Each test turns on intent resolution with checkActivities(true) and steers it with
 * resolvable, so one tap can be made to reach the store page, the web page or neither.
 */
package com.vellalia.lwprandom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.start.AdHelper;
import com.start.StartActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The store and web pages of the app: the rate and share actions are checked against these
     * strings.
     */
    static final String STORE_PAGE = "market://details?id=com.vellalia.whitetigerlivewallpaper";
    static final String WEB_PAGE = "http://play.google.com/store/apps/details?id=com.vellalia.whitetigerlivewallpaper";

    /** Starts the app as the launcher does: StartActivity, then the MainActivity it opens. */
    static MainActivity launch() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        Intent next = shadowOf(start).getNextStartedActivity();
        // The start screen must start MainActivity and finish itself; the Intent it started is
        // then used to build MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static void touch(View view, int action) {
        // An event at (0, 0) with zero times is enough to drive the screen's touch listeners.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    static void tap(MainActivity main, int id) {
        // The view is looked up again for each event, and a DOWN followed by an UP makes one tap
        // for listeners that act on either press or release.
        touch(main.findViewById(id), MotionEvent.ACTION_DOWN);
        touch(main.findViewById(id), MotionEvent.ACTION_UP);
    }

    /**
     * Registers a fake handler for ACTION_VIEW on uri when can is true, or removes it. This only
     * matters once checkActivities(true) is on; until then Robolectric records every started
     * intent whether or not it resolves.
     */
    static void resolvable(Context context, String uri, boolean can) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (can) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "store";
            info.activityInfo.name = "store.Page";
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
        } else {
            shadowOf(context.getPackageManager()).removeResolveInfosForIntent(intent, "store");
        }
    }

    static int rateCounter(Context context) {
        return context.getSharedPreferences(UIApplication.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt("rateCounter", 0);
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock ahead and runs whatever was posted for that span,
        // such as delayed re-enabling or pager ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startCountsBackgroundsAndOpensMainScreen() {
        launch();
        // The other tests rely on these values: 10 backgrounds and 5 notifications.
        assertEquals(10, UIApplication.TOTAL_NUM_OF_BGDS);
        assertEquals(5, UIApplication.NUM_OF_NOTIFICATIONS);
        assertTrue(UIApplication.nativeItemWidth > 0 && UIApplication.nativeItemHeight > 0);
    }

    @Test
    public void mainScreenIsFullScreenWithUpperCaseTitles() {
        MainActivity main = launch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("RANDOM BACKGROUNDS", main.txtAppTitle.getText().toString());
        assertEquals("LIVE WALLPAPER", main.txtLWPSufix.getText().toString());
        assertTrue((main.privacyPolicyTextView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
    }

    @Test
    public void shareOpensChooserAndIsDisabledForOneSecond() {
        MainActivity main = launch();
        tap(main, R.id.btnShare);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(WEB_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));

        tap(main, R.id.btnShare);
        // A second tap within the second starts nothing; after idle(1000) the button must be
        // enabled again.
        assertNull(shadowOf(main).getNextStartedActivity());
        idle(1000);
        assertTrue(main.btnShare.isEnabled());
    }

    @Test
    public void rateOpensStoreThenWebPageThenGivesUp() {
        MainActivity main = launch();
        // From here on, a start fails unless resolvable has registered a handler for it.
        shadowOf(main.getApplication()).checkActivities(true);
        resolvable(main, STORE_PAGE, true);
        tap(main, R.id.btnRate);
        assertEquals(STORE_PAGE, shadowOf(main).getNextStartedActivity().getDataString());
        // Opening the store page stores 100 in rateCounter; when neither page can open, the last
        // tap leaves 1.
        assertEquals(100, rateCounter(main));

        resolvable(main, STORE_PAGE, false);
        resolvable(main, WEB_PAGE, true);
        tap(main, R.id.btnRate);
        assertEquals(WEB_PAGE, shadowOf(main).getNextStartedActivity().getDataString());

        resolvable(main, WEB_PAGE, false);
        tap(main, R.id.btnRate);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, rateCounter(main));
    }

    @Test
    public void moreWallpapersSearchesThePublisher() {
        MainActivity main = launch();
        String web = "http://play.google.com/store/search?q=pub:Vellalia";
        tap(main, R.id.btnMoreLWP);
        // checkActivities is still off, so the store search intent counts as started even though
        // nothing handles it.
        assertEquals("market://search?q=pub:Vellalia", shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(main.getApplication()).checkActivities(true);
        resolvable(main, web, true);
        tap(main, R.id.btnMoreLWP);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());

        resolvable(main, web, false);
        tap(main, R.id.btnMoreLWP);
        // With no page reachable, the user gets the gp_error toast.
        assertEquals(main.getString(R.string.gp_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratePromptOnSecondAndFourthOnlineLaunch() {
        AlertDialog second = null;
        // All five launches run inside one test, so whatever MainActivity stores carries over from
        // one launch to the next.
        for (int launch = 1; launch <= 5; launch++) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            MainActivity main = launch();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A dialog counts only if it is new since this launch began and is showing: expected
            // on launches 2 and 4, not on 1, 3 or 5.
            assertEquals("launch " + launch, launch == 2 || launch == 4, dialog != before && dialog.isShowing());
            if (launch == 2) {
                second = dialog;
            } else if (launch == 4) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // idle(0) runs the work that the click posts to the main looper, so the started
                // intent can be read.
                idle(0);
                assertEquals(STORE_PAGE, shadowOf(main).getNextStartedActivity().getDataString());
                assertEquals(100, rateCounter(main));
            }
        }
        // The dialog from launch 2 was left open; its neutral button must dismiss it.
        second.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertFalse(second.isShowing());
    }

    @Test
    public void buttonShowsPressedBackgroundWhileTouched() {
        MainActivity main = launch();
        touch(main.btnMoreLWP, MotionEvent.ACTION_DOWN);
        // getCreatedFromResId tells which drawable resource the current background came from:
        // btntap while pressed, btn after release.
        assertEquals(R.drawable.btntap, shadowOf(main.btnMoreLWP.getBackground()).getCreatedFromResId());
        touch(main.btnMoreLWP, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.btn, shadowOf(main.btnMoreLWP.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backClosesTheScreen() {
        MainActivity main = launch();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyPolicyChoiceRestartsTheApp() {
        MainActivity main = launch();
        main.privacyPolicyTextView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(main.isFinishing());
        // The positive answer must finish this screen and restart the app through StartActivity.
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nativeAdsLoopInThePagerUntilTouched() {
        MainActivity main = launch();
        LoopRecyclerViewPager pager = main.findViewById(R.id.native_view);
        int count = main.getResources().getInteger(R.integer.nativeNo);
        long tick = main.getResources().getInteger(R.integer.nativeScrollTime);
        assertEquals(count, pager.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.nativeProgress).getVisibility());
        assertEquals(1, main.BannerLayout.getChildCount());

        // Example with 3 ads: the ticks move the pager to 1, then 2, then wrap to 0, and the one
        // child shown carries the text of that ad.
        for (int i = 1; i <= count; i++) {
            idle(tick);
            assertEquals(i % count, pager.getCurrentPosition());
            assertEquals(AdHelper.getInstance(main).getAdMobNativeAds().get(i % count),
                    ((TextView) pager.getChildAt(0)).getText().toString());
        }
        // A touch stops the loop: two more ticks leave the pager at 0, where the loop above ended.
        touch(pager, MotionEvent.ACTION_DOWN);
        idle(2 * tick);
        assertEquals(0, pager.getCurrentPosition());
    }

    @Test
    public void nativeAdLoopEndsWithTheScreen() {
        // Built directly rather than through launch; destroying the screen must stop the scheduled
        // paging, so two idle ticks leave position 0.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        LoopRecyclerViewPager pager = controller.get().findViewById(R.id.native_view);
        controller.pause().stop().destroy();
        idle(2 * controller.get().getResources().getInteger(R.integer.nativeScrollTime));
        assertEquals(0, pager.getCurrentPosition());
    }

    @Test
    public void nativeFailureHidesSpinnerAndPlacesBanner() {
        MainActivity main = launch();
        LoopRecyclerViewPager pager = main.findViewById(R.id.native_view);
        // Resets the pager, spinner and banner to their state before any ad result, so only the
        // failure path can change them.
        pager.setAdapter(null);
        View spinner = main.findViewById(R.id.nativeProgress);
        spinner.setVisibility(View.VISIBLE);
        main.BannerLayout.removeAllViews();

        // Asking for zero native ads takes the failure path, with main as the listener.
        AdHelper.getInstance(main).initializeAdMobNative(main, 0);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertEquals(1, main.BannerLayout.getChildCount());
        // The adapter stays null: the failure path must not fill the pager.
        assertNull(pager.getAdapter());
    }
}
