/*
 * Splash screen that wipes the shared preference store on launch, starts push notifications and
 * the AppLovin SDK with an interstitial preload in the background, and then fetches Firebase
 * Remote Config. When the fetch finishes, whether it succeeded or not, it opens MainActivity,
 * closes itself and copies the config values into SharedPreferencesUntils under its own key names.
 * The static loadAds flag is the only state it shares with other screens, and it turns true once
 * an interstitial has been received.
 */
package com.callario.coibongda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.onesignal.OneSignal;
import com.callario.coibongda.R;
import com.callario.coibongda.SharedPreferencesUntils;

public class SplashActivity extends AppCompatActivity {

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private ProgressBar mProgressBar;

    /**
     * Process-wide flag set only from the ad callback. Nothing here resets it, so once true it
     * stays true until the process ends, and a failed load keeps whatever value it had before.
     */
    public static Boolean loadAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first means each launch starts with an empty store. The config keys are written
        // again only when the fetch callback runs, so until then readers find none of them.
        SharedPreferencesUntils.getInstance().clear();
        setContentView(R.layout.activity_splash);

        mProgressBar = findViewById(R.id.progressBarSplash);
        mProgressBar.setVisibility(View.VISIBLE);

            // Notifications that arrive while the app is in the foreground are shown as system
            // notifications, and the device is unsubscribed when the user turns notifications off.
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();

            AppLovinSdk.initializeSdk(this);
            // The preload runs alongside the config fetch and never delays navigation. Other
            // screens learn its result only through loadAds.
            AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    loadAds = true;
                }

                // A load failure is ignored, which leaves loadAds unchanged.
                @Override
                public void failedToReceiveAd(int i) {
                }
            });

        setupFireBaseConfig();
    }

    /**
     * Configures Remote Config and starts fetchAndActivate. All navigation away from the splash
     * happens in its completion listener, so this screen stays up until that task ends.
     */
    private void setupFireBaseConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // With a 3600-second minimum, a fetch made within an hour of the last successful one is
        // answered from the cached values instead of the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Start remote config
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            // Passing the activity scopes this listener to it. The listener is removed when the
            // activity stops, so it does not run if the user leaves before the task completes.
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // Both branches open MainActivity and finish. Failure only adds a long toast, and
                // the app carries on with whatever values are already active.
                if (task.isSuccessful()) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(SplashActivity.this, "Vui lòng kiểm tra kết nối internet và thử lại", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                // Runs after either branch inside the same main-thread callback, so the values are
                // stored before MainActivity is created. On failure the values come from config
                // activated earlier, or from the library's built-in defaults for keys it lacks.
                getDataFireBaseConfig();
            }
        });

    }

    /**
     * Copies each remote parameter into the preference store under a renamed key and keeps its
     * remote type: three longs, five booleans and fifteen strings. For example,
     * interstitial_interval is stored as getInterstitialInterval, so readers must use the stored
     * names.
     */
    private void getDataFireBaseConfig() {
        SharedPreferencesUntils.getInstance().put("getInterstitialInterval", mFirebaseRemoteConfig.getLong("interstitial_interval"));
        SharedPreferencesUntils.getInstance().put("getRatingAppInterval", mFirebaseRemoteConfig.getLong("rating_app_interval"));
        SharedPreferencesUntils.getInstance().put("get_VERSION_CODE", mFirebaseRemoteConfig.getLong("get_version_code"));
        SharedPreferencesUntils.getInstance().put("showUpdateApp", mFirebaseRemoteConfig.getBoolean("show_update_app"));
        SharedPreferencesUntils.getInstance().put("showRateApp", mFirebaseRemoteConfig.getBoolean("show_rate_app"));
        SharedPreferencesUntils.getInstance().put("checkCountryStatus", mFirebaseRemoteConfig.getBoolean("check_country_status"));
        SharedPreferencesUntils.getInstance().put("showUpdateAppDirectAPK", mFirebaseRemoteConfig.getBoolean("show_update_app_direct_apk"));
        SharedPreferencesUntils.getInstance().put("showUpdateAppOffline", mFirebaseRemoteConfig.getBoolean("show_update_app_offline"));
        SharedPreferencesUntils.getInstance().put("get_URL_LIVE_SCORE", mFirebaseRemoteConfig.getString("get_url_live_score"));
        SharedPreferencesUntils.getInstance().put("get_URL_HIGHLIGHT", mFirebaseRemoteConfig.getString("get_url_highlight"));
        SharedPreferencesUntils.getInstance().put("get_URL_NEWS", mFirebaseRemoteConfig.getString("get_url_news"));
        SharedPreferencesUntils.getInstance().put("get_LINK_UPDATE_APP", mFirebaseRemoteConfig.getString("get_link_update_app"));
        SharedPreferencesUntils.getInstance().put("get_CONTENT_UPDATE_APP", mFirebaseRemoteConfig.getString("get_content_update_app"));
        SharedPreferencesUntils.getInstance().put("get_TITLE_TAB_RECENT", mFirebaseRemoteConfig.getString("get_title_tab_recent"));
        SharedPreferencesUntils.getInstance().put("get_TITLE_APP", mFirebaseRemoteConfig.getString("get_title_app"));
        SharedPreferencesUntils.getInstance().put("get_TITLE_TAB_NEWS", mFirebaseRemoteConfig.getString("get_title_tab_news"));
        SharedPreferencesUntils.getInstance().put("get_TITLE_TAB_LIVE_SCORE", mFirebaseRemoteConfig.getString("get_title_tab_live_score"));
        SharedPreferencesUntils.getInstance().put("get_TITLE_TAB_HIGHLIGHT", mFirebaseRemoteConfig.getString("get_title_tab_highlight"));
        SharedPreferencesUntils.getInstance().put("get_CONTENT_UPDATE_APP_OFFLINE", mFirebaseRemoteConfig.getString("get_content_update_app_offline"));
        SharedPreferencesUntils.getInstance().put("get_LINK_APK_UPDATE_APP", mFirebaseRemoteConfig.getString("get_link_apk_update_app"));
        SharedPreferencesUntils.getInstance().put("get_CONTENT_ALERT_PLAY_POLICY", mFirebaseRemoteConfig.getString("get_content_alert_play_policy"));
        SharedPreferencesUntils.getInstance().put("get_AesCipherKey", mFirebaseRemoteConfig.getString("get_aes_cipher_key"));
        SharedPreferencesUntils.getInstance().put("get_AesCipherIV", mFirebaseRemoteConfig.getString("get_aes_cipher_iv"));
    }
}
