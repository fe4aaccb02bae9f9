/*
 * Robolectric tests for unlocking and showing the backgrounds. The first launch must seed the
 * preferences and schedule a daily alarm. Sending that alarm's PendingIntent by hand plays the
 * daily unlocks through AlarmService. The set button must open the live wallpaper preview for
 * WallpaperActivity. The engine draws onto a bitmap through a proxy SurfaceHolder and must fill it
 * with an unlocked background.
 */
package com.vellalia.lwprandom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.start.StartActivity;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(UIApplication.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void firstLaunchSeedsPreferencesAndSchedulesDailyAlarm() {
        MainActivity main = MainActivityTest.launch();
        SharedPreferences prefs = prefs(main);
        // PrviPut reads as true when unset, so false shows the first-launch setup ran and wrote
        // it.
        assertFalse(prefs.getBoolean("PrviPut", true));
        assertEquals(5, prefs.getInt("Unlocked", 0));
        assertEquals(10, prefs.getInt("BgNumber", 0));
        assertEquals(BuildConfig.VERSION_CODE, prefs.getInt("versionCode", 0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // The next scheduled alarm must repeat once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void eachAlarmUnlocksOneBackgroundUntilAllAreUnlocked() throws Exception {
        MainActivity main = MainActivityTest.launch();
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // The scheduled operation is kept so the test can send it without waiting a day.
        PendingIntent alarm = alarms.peekNextScheduledAlarm().operation;

        for (int i = 1; i <= UIApplication.NUM_OF_NOTIFICATIONS; i++) {
            alarm.send();
            // send only queues the broadcast; idling the main looper delivers it to onReceive.
            shadowOf(Looper.getMainLooper()).idle();
            // The counters start at 5, so send i leaves both at 5 + i and i notifications posted:
            // 6 to 10 over five sends.
            assertEquals(5 + i, prefs(main).getInt("Brojac", 0));
            assertEquals(5 + i, prefs(main).getInt("Unlocked", 0));
            assertEquals(i, shadowOf(notifications).size());
        }
        // The fifth unlock must have cancelled the alarm.
        assertNull(alarms.peekNextScheduledAlarm());
        Notification last = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(new ComponentName(main, StartActivity.class),
                shadowOf(last.contentIntent).getSavedIntent().getComponent());

        // Sending once more after the cancel must change nothing: no sixth notification, and
        // Unlocked stays 10.
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UIApplication.NUM_OF_NOTIFICATIONS, shadowOf(notifications).size());
        assertEquals(10, prefs(main).getInt("Unlocked", 0));
    }

    @Test
    public void setButtonOpensPreviewOfThisWallpaper() {
        MainActivity main = MainActivityTest.launch();
        MainActivityTest.tap(main, R.id.btnSetLWP);
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        ComponentName wallpaper = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(WallpaperActivity.class.getName(), wallpaper.getClassName());

        // With resolution checked and nothing handling the preview action, the tap must show the
        // loading_lwp_error toast.
        shadowOf(main.getApplication()).checkActivities(true);
        MainActivityTest.tap(main, R.id.btnSetLWP);
        assertEquals(main.getString(R.string.loading_lwp_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Native graphics mode makes Canvas really draw into bitmaps, which the pixel checks need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void engineDrawsOnlyUnlockedBackgroundsOverTheWholeSurface() throws Exception {
        WallpaperActivity service = Robolectric.setupService(WallpaperActivity.class);
        List<Integer> colors = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            try (InputStream in = service.getAssets().open("gfx/bg" + i + ".png")) {
                // The top-left pixel of each bgN.png serves as its signature; index i - 1 in
                // colors stands for bgi.
                colors.add(BitmapFactory.decodeStream(in).getPixel(0, 0));
            }
        }
        // Only the first three backgrounds count as unlocked; commit writes at once, so the engine
        // reads 3.
        prefs(service).edit().putInt("Unlocked", 3).commit();

        Bitmap surface = Bitmap.createBitmap(40, 70, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(surface) : null);
        WallpaperService.Engine engine = service.onCreateEngine();
        for (int draw = 0; draw < 20; draw++) {
            // Clearing to transparent first makes each pass check a fresh draw, not the one
            // before.
            surface.eraseColor(0);
            engine.onSurfaceChanged(holder, 0, 40, 70);
            int color = surface.getPixel(0, 0);
            // The bottom-right pixel must match the top-left one, and that colour must belong to
            // bg1, bg2 or bg3; twenty draws exercise the random choice.
            assertEquals(color, surface.getPixel(39, 69));
            assertTrue(colors.indexOf(color) >= 0 && colors.indexOf(color) < 3);
        }
    }
}
