/*
 * The activity also hosts app-open ads through IOpenAd. An ad may show only while the activity is
 * not finishing, and showing or dismissing one only writes a debug log line.
 */
package com.aris.launcher.alice;

import android.app.Activity;
import android.os.Bundle;

import com.ss.berris.invitation.InvitationDialog;
import com.ss.common.Logger;

import galvinex.com.news.ads.openAd.IOpenAd;

/** Opens the invitation dialog with the code that the launching intent carries, if any. */
public class MainActivity extends Activity implements IOpenAd {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "code" extra, getStringExtra gives null, so the dialog opens with no code, as
        // launch(null) in the tests does.
        new InvitationDialog(this, getIntent().getStringExtra("code"), false).show();
    }

    @Override
    public boolean canShowOpenAd() {
        return !isFinishing();
    }

    @Override
    public void onOpenAdShowed() {
        Logger.d("MainActivity", "open ad showed");
    }

    @Override
    public void onOpenAdDismissed() {
        Logger.d("MainActivity", "open ad dismissed");
    }
}
