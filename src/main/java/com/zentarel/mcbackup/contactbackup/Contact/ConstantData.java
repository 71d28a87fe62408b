package com.zentarel.mcbackup.contactbackup.Contact;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * State shared between screens: the preferences and the interstitial ad that shows on every third
 * opening of the backup list.
 */
public class ConstantData {
    public static SC_SharedPreference sC_sharedPreference;
    public static int infocounter;
    public static InterstitialAd interstitialAd;

    /**
     * True on every third count; then an interstitial is made for context and loaded.
     */
    public static boolean interstitialAd_show_flag(Context context, int counter) {
        if (counter % 3 != 0) {
            return false;
        }
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return true;
    }

    public static void interstitialAd_show() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
