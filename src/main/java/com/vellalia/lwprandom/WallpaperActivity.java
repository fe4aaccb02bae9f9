/*
 * Draws the live wallpaper. Each engine redraws when it becomes visible or its surface changes,
 * filling the surface with one background picked at random from the unlocked ones. pickBackground
 * lists the "bg" images under assets/gfx, orders them by number and limits the choice to the count
 * in the "Unlocked" preference. drawBackground locks the canvas, stretches the bitmap over it and
 * posts it. A fresh bitmap is decoded on every draw.
 */
package com.vellalia.lwprandom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * The app's live wallpaper. It draws one of the unlocked backgrounds of assets/gfx, picked at
 * random, over the whole surface each time the wallpaper becomes visible or its surface changes.
 */
public class WallpaperActivity extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new BackgroundEngine();
    }

    class BackgroundEngine extends Engine {

        final Random random = new Random();

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Only becoming visible triggers a draw; being hidden draws nothing.
                drawBackground(getSurfaceHolder());
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            drawBackground(holder);
        }

        void drawBackground(SurfaceHolder holder) {
            Bitmap background = pickBackground();
            if (background == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            // lockCanvas gives null when the surface is not ready, and then this draw is skipped.
            if (canvas == null) {
                return;
            }
            try {
                // A null source rectangle takes the whole bitmap, scaled to the canvas size
                // without keeping its aspect ratio.
                canvas.drawBitmap(background, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            } finally {
                // Posting in finally releases the canvas even if drawing throws, so the next
                // lockCanvas is not left waiting on a held canvas.
                holder.unlockCanvasAndPost(canvas);
            }
        }

        /**
         * Picks at random among the first "Unlocked" backgrounds, in the order bg1, bg2 ... bgN.
         */
        Bitmap pickBackground() {
            List<String> backgrounds = new ArrayList<>();
            try {
                for (String img : getAssets().list("gfx")) {
                    if (img.startsWith("bg")) {
                        backgrounds.add(img);
                    }
                }
            } catch (IOException e) {
                // A failed listing leaves the list empty, so the method returns null and the draw
                // is skipped.
                e.printStackTrace();
            }
            // Sorting by length first keeps the numbers in order: bg2.png comes before bg10.png,
            // where a plain string sort would give bg1, bg10, bg2.
            Collections.sort(backgrounds, Comparator.comparingInt(String::length)
                    .thenComparing(Comparator.<String>naturalOrder()));

            int unlocked = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt("Unlocked",
                    UIApplication.TOTAL_NUM_OF_BGDS - UIApplication.NUM_OF_NOTIFICATIONS);
            // Example: with Unlocked at 3 and ten files, count is 3 and nextInt(3) chooses bg1,
            // bg2 or bg3. When the preference is unset, the default is 10 - 5 = 5.
            int count = Math.min(unlocked, backgrounds.size());
            if (count <= 0) {
                return null;
            }
            try (InputStream in = getAssets().open("gfx/" + backgrounds.get(random.nextInt(count)))) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
