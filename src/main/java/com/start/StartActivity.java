package com.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vellalia.lwprandom.MainActivity;

/**
 * The launcher activity: opens the main screen and closes itself.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps this activity off the back stack, so Back from the main screen leaves
        // the app.
        finish();
    }
}
