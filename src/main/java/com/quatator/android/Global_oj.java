/*
 * Keeps app-wide static state: the context, one shared download queue and the interstitial ads.
 * CreateGlobalOj must run first with an Activity context, because show_ads and the ad loaders cast
 * it to Activity, and ads casts it to MainActivity to ask for a rating. ads decides from counters
 * in the "get_data" preferences whether to load an ad or ask for a rating. show_ads shows a loaded
 * ad or sets is_show so that the load callback shows it. Closing an ad clears both ad fields and
 * calls ads(0) to preload the next one.
 */
package com.quatator.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.quatator.android.main.MainActivity;

import java.util.Random;

public class Global_oj {
    /**
     * -1 is the starting value, 0 only preloads, and 1 shows the ad as soon as a load finishes.
     * show_ads can also store 2, which the load callbacks do not treat as a show request.
     */
    static int is_show = -1;
    public static Context context;
    public static Download_manager_locally download_manager_locally;
    static InterstitialAd interstitialAd;
    static MaxInterstitialAd interstitialAdmax;
    /**
     * Network used for loading and showing ads; it starts as "Admob" and changes to "applovin"
     * after an AdMob load failure.
     */
    private static String current_network = "Admob";

    public static void CreateGlobalOj(Context context1) {
        context = context1;
        // Created only once, so later calls replace the context but keep the existing queue and
        // its pending entries.
        if (download_manager_locally == null) {
            download_manager_locally = new Download_manager_locally(context);
        }
    }

    public static void show_ads() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (current_network.equals("Admob")) {
                    if (interstitialAd != null) {
                        Log.e("dascac", "show admob");
                        interstitialAd.show((Activity) context);
                    } else {
                        Log.e("dascac", "show admob null load");
                        // With no loaded ad, the first request stores 2 and later ones store 1, so
                        // only from the second request on does a load that finishes afterwards
                        // show at once.
                        if (is_show == -1) {
                            is_show = 2;
                        } else {
                            is_show = 1;
                        }
                    }
                } else if (current_network.equals("applovin")) {
                    if (interstitialAdmax != null) {
                        if (interstitialAdmax.isReady()) {
                            Log.e("dascac", "show applovin");
                            interstitialAdmax.showAd();
                        } else {
                            is_show = 1;
                        }
                    } else {
                        // No AppLovin ad object exists yet, so ads(1) may load one, which then
                        // shows itself on load.
                        ads(1);
                    }
                }
            }
        });

    }

    public static void ads(int show) {
        Log.e("dascac", "ads");
        // 2 is mapped to 1, so callers can ask for a show with either value.
        if (show == 2) {
            is_show = 1;
        } else {
            is_show = show;
        }
        SharedPreferences preferences = context.getSharedPreferences("get_data", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("remove_ads", false)) {
            SharedPreferences.Editor edit = preferences.edit();
            // display_ads counts down the calls left before the rating or reset step;
            // count_get_ads counts how many times that step has run.
            int display = preferences.getInt("display_ads", 2);
            int count_get_ads = preferences.getInt("count_get_ads", 0);
            if (display <= 0) {

                // On every even count after zero the user is asked to rate until rate_app is set,
                // and no ad is loaded on that call; for counts 2, 4 and 6 the prompt appears.
                if (count_get_ads % 2 == 0 && count_get_ads > 0 && !preferences.getBoolean("rate_app", false)) {
                    ((MainActivity) context).show_rate();
                } else {
                    if (current_network.equals("Admob")) {
                        load_ads_admob("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1");
                    } else if (current_network.equals("applovin")) {
                        load_ads_applovin();
                    }
                }

                int min = 2;
                int max = 5;

                // The next countdown is random in [min, max]: 3 to 7 below 5 runs, 2 to 5 for 5 to
                // 9, and 1 to 5 from 10 on. For min 3 and max 7, nextInt(5) + 3 gives 3 to 7.
                if (count_get_ads < 5) {
                    min = 3;
                    max = 7;
                } else if (count_get_ads >= 10) {
                    min = 1;
                    max = 5;
                }
                count_get_ads += 1;
                Random r = new Random();
                display = r.nextInt(max - min + 1) + min;
                edit.putInt("display_ads", display);
                edit.putInt("count_get_ads", count_get_ads);
                edit.commit();
            } else {
                // While the countdown is positive it is lowered by one and an ad is still loaded,
                // with the second unit id.
                display -= 1;
                edit.putInt("display_ads", display);
                edit.commit();
                if (current_network.equals("Admob")) {
                    load_ads_admob("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2");
                } else if (current_network.equals("applovin")) {
                    load_ads_applovin();
                }
            }
        }
    }

    private static void load_ads_admob(String id) {
        Log.e("dascac", "applovin start_load_ads_admob");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAds) {

                Log.e("dascac", "onAdLoaded admob is_show =" + is_show);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The ad is stored and its callbacks are set on the UI thread.
                        interstitialAd = interstitialAds;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // Both references are dropped after dismissal so show_ads will not
                                // reuse the shown ad; ads(0) then preloads the next one without
                                // showing it.
                                interstitialAd = null;
                                interstitialAdmax = null;
                                ads(0);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                        });
                    }
                });
                if (is_show == 1) {
                    interstitialAd.show((Activity) context);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("dascac", "onAdFailedToLoad admob");
                // Because current_network is static, all later loads and shows go through
                // AppLovin.
                current_network = "applovin";
                load_ads_applovin();
            }
        });
    }

    private static void load_ads_applovin() {
        Log.e("dascac", "applovin start_load_ads_applovin");
        // A new MaxInterstitialAd is built on every load, replacing and destroying any earlier one.
        if (interstitialAdmax != null) interstitialAdmax.destroy();
        MaxInterstitialAd ad_max = new MaxInterstitialAd("YOUR_APPLOVIN_AD_UNIT_ID", ((Activity) context));
        interstitialAdmax = ad_max;
        interstitialAdmax.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.e("dascac", "applovin onload");

                // Shows right after loading only when is_show is 1.
                if (is_show == 1) {
                    Log.e("dascac", "applovin show");
                    ad_max.showAd();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e("dascac", "applovin onAdLoadFailed");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.e("dascac", "applovin onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.e("dascac", "applovin onAdHidden");
                // The shown ad is destroyed and both fields are cleared before ads(0) preloads a
                // replacement.
                ad_max.destroy();
                interstitialAd = null;
                interstitialAdmax = null;
                ads(0);
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });

        interstitialAdmax.loadAd();
    }

}
