/*
 * Launch screen that resets the shared preference store, starts push notifications and the
 * AppLovin SDK with an interstitial preload, and loads Firebase Remote Config with defaults from
 * an XML resource. The fetch-and-activate callback is the single exit: on success or failure it
 * opens MainActivity, finishes this screen and writes the config values into
 * SharedPreferencesUntils. Other screens see the preload result only through the static
 * loadAdsSecond flag, which becomes true once an interstitial arrives.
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

public class SplashActivitySecond extends AppCompatActivity {

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private ProgressBar mProgressBar;

    /**
     * Static, so it outlives this activity. It is set only in adReceived and never cleared here,
     * so a later failed load does not turn it back to false.
     */
    public static Boolean loadAdsSecond = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every launch begins from an empty store. Values come back only when the fetch callback
        // calls getDataFireBaseConfig, so no key is readable before then.
        SharedPreferencesUntils.getInstance().clear();
        setContentView(R.layout.activity_splash);

        mProgressBar = findViewById(R.id.progressBarSplash);
        mProgressBar.setVisibility(View.VISIBLE);

        // Foreground notifications appear as system notifications, and the subscription is dropped
        // when the user disables notifications.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        AppLovinSdk.initializeSdk(this);
        // The preload is not awaited, so navigation may happen before or after an ad arrives.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                loadAdsSecond = true;
            }

            // A failed load is ignored and loadAdsSecond keeps its current value.
            @Override
            public void failedToReceiveAd(int i) {

            }
        });
        setupFireBaseConfig();
    }


    /**
     * Sets the fetch interval and XML defaults, then starts fetchAndActivate. Leaving the splash
     * depends entirely on that task completing.
     */
    private void setupFireBaseConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Requests inside the 3600-second window reuse the cached fetch instead of going to the
        // network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // setDefaultsAsync method for applying default value in XML file
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config);

        // Start remote config
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            // Because the listener is tied to this activity, it is dropped when the activity
            // stops. If the user leaves before completion, no navigation happens.
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // Success and failure both lead to MainActivity. Failure adds only a long toast
                // and relies on active or default values.
                if (task.isSuccessful()) {
                    startActivity(new Intent(SplashActivitySecond.this, MainActivity.class));
                    SplashActivitySecond.this.finish();
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(SplashActivitySecond.this, "Vui lòng kiểm tra kết nối internet và thử lại", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(SplashActivitySecond.this, MainActivity.class));
                    SplashActivitySecond.this.finish();
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                // Called after both branches within the same main-thread callback, so the
                // preferences are filled before MainActivity's onCreate runs.
                getDataFireBaseConfig();
            }
        });

    }

    /**
     * Stores every parameter under a renamed preference key with its remote type kept: three
     * longs, five booleans and fifteen strings. For example, get_url_news is written as
     * get_URL_NEWS.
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
