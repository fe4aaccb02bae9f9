/*
 * Stand-in for the ad network's consent form, an ad service: a plain dialog with the consent
 * question. Either answer calls the activity's consentUpdated().
 */
package com.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ConsentAds {

    public interface ConsentListener {
        void consentUpdated();
    }

    Activity activity;

    public ConsentAds(Activity activity) {
        this.activity = activity;
    }

    public void showMyConsentDialog(boolean force) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((ConsentListener) activity).consentUpdated();
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage("May the ads be chosen for you?")
                .setPositiveButton("Yes", answer)
                .setNegativeButton("No", answer)
                .show();
    }
}
