package com.vellalia.lwprandom;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;

import junit.framework.Assert;

/**
 * Contains application constants and  methods which are used in whole application.
 */
public class UIApplication extends Application {

    public static final String LOG_TAG = "LWP_LOG";

    /**
     * Default values for the interstitials on start and on exit.
     * Possible values are yes or no.
     * Default choice is yes.
     */
    public static String DEFAULT_FB_INTERSTITIAL_ON_START =  "yes";
    public static String DEFAULT_FB_INTERSTITIAL_ON_EXIT =  "yes";

    public static boolean SET;

    public static String SHARED_PREFS_NAME = "shared_prefs";

    /**
     * Total number of backgrounds.
     */
    public static int TOTAL_NUM_OF_BGDS = 10;

    /**
     * Number of notifications in initial phase.
     */
    public static int NUM_OF_NOTIFICATIONS = 5;

    /**
     * Width and height of native ads view.
     */
    public static int nativeItemWidth;
    public static int nativeItemHeight;
    public static double screenInches;

    public static DisplayMetrics metrics;

    @Override
    public void onCreate() {
        super.onCreate();

        // Get dimensions of the screen, the display metrics and calculate inches
        screenInches = getScreenSizeInInch();
        metrics = getBaseContext().getResources().getDisplayMetrics();

        if (screenInches <= 6) {
            // On screens up to 6 inches, the item height scales with screen height, 270 px per
            // 1776 px. For example, 1920 px tall gives 1920 * 270 / 1776 = 291 px with integer
            // division, and the + 0.5f has no effect on that whole number.
            nativeItemHeight = (int) (((metrics.heightPixels * 270) / 1776) + 0.5f);
            // The width leaves a 20 dp margin on each side, or 25 dp on screens of 9 inches or
            // more.
            nativeItemWidth = metrics.widthPixels - (convertDipToPixels(20, getApplicationContext()) * 2);

        } else if (screenInches > 6 && screenInches < 9) {
            nativeItemHeight = convertDipToPixels(130, getApplicationContext());
            nativeItemWidth= metrics.widthPixels - (convertDipToPixels(20, getApplicationContext()) * 2);
        } else {
            nativeItemHeight = convertDipToPixels(180, getApplicationContext());
            nativeItemWidth= metrics.widthPixels - (convertDipToPixels(25, getApplicationContext()) * 2);
        }

        // The resource must hold a plain integer, or parseInt throws during app startup.
        NUM_OF_NOTIFICATIONS = Integer.parseInt(getApplicationContext().getResources().getString(R.string.number_of_notifications));

        // TOTAL_NUM_OF_BGDS is overwritten here, so the value 10 only holds until this runs.
        getBgNumber(getApplicationContext());
    }

    /**
     * Counts the background pictures in the gfx assets and stores the count in TOTAL_NUM_OF_BGDS.
     *
     * @param context context of the application.
     */
    public void getBgNumber(Context context) {
        Assert.assertNotNull(context);

        int num = 0;
        try{
            // Only names starting with "bg" in assets/gfx are counted. If listing fails, the count
            // becomes 0.
            String[] list = context.getAssets().list("gfx");
            for (String img: list) {
                if(img.startsWith("bg")){
                    num += 1;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        TOTAL_NUM_OF_BGDS = num;
    }


    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     *
     * @param dp      a value in dp which needs to be converted
     * @param context Context to get resources from
     * @return returns an integer which represents the value in pixels
     */
    public static int convertDipToPixels(float dp, Context context) {
        Resources r = context.getResources();
        // Rounds to the nearest pixel. For example, 20 dp at density 2.625 is 52.5, which becomes
        // 53.
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Calculates inches of the screen.
     *
     * @return double screen inches
     */
    double getScreenSizeInInch() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int dens = dm.densityDpi;
        double wi = (double) width / dens;
        double hi = (double) height / dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);

        return Math.sqrt(x + y);
    }

}
