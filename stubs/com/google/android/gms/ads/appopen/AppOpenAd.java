/* Stand-in for the ad service's SDK, which is not served here: only what the app calls. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    public static void load(Context context, String unitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The SDK asks its server; here ids shaped like ad unit ids succeed and others fail
            // with code 1.
            if (unitId.matches("ca-app-pub-\\d+/\\d+")) {
                callback.onAppOpenAdLoaded(new AppOpenAd());
            } else {
                callback.onAppOpenAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id: " + unitId));
            }
        });
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        // The SDK shows a served ad; here a local dialog closes on its button.
        Dialog ad = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(0x30, 0x3f, 0x9f));
        TextView word = new TextView(activity);
        word.setText("Ad");
        word.setTextColor(Color.WHITE);
        word.setTextSize(48);
        layout.addView(word);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(view -> ad.dismiss());
        layout.addView(close);
        ad.setContentView(layout);
        ad.setOnDismissListener(dialog -> callback.onAdDismissedFullScreenContent());
        ad.setOnShowListener(dialog -> callback.onAdShowedFullScreenContent());
        ad.show();
    }
}
