/*
 * Loads full-screen app-open ads and shows them when an activity that implements IOpenAd resumes.
 * It registers itself for the application's activity lifecycle callbacks when created and tracks
 * the started or resumed activity in currentActivity. fetchAd tries the configured unit ids in
 * order, moving to the next id after each load failure. A loaded ad is kept in appOpenAd until it
 * is dismissed or fails to show, and then loading starts again from the first id. Showing is gated
 * on adShowing, on a loaded ad and on the activity's own consent.
 */
package galvinex.com.news.ads.openAd

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import config.FeatureConfig

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.appopen.AppOpenAd
import com.ss.berris.ads.AdConfig
import com.ss.berris.analytics.Analytics
import com.ss.berris.impl.DebugUtil
import com.ss.common.MyApplication

import java.util.Date

class AppOpenManager(
    private val myApplication: MyApplication
) : Application.ActivityLifecycleCallbacks {

    private val tag = "AppOpenManager"
    private val analytics = Analytics(myApplication)
    /**
     * Unit ids are tried in list order, so a value such as "a;b" gives a primary id "a" and one
     * fallback "b".
     */
    private val adIds = AdConfig.getAdUnitIds(myApplication, AdConfig.openAdType()).split(";")
    /**
     * Position in adIds for the next request; it only grows on load failure and only returns to 0
     * after an ad is dismissed or fails to show.
     */
    private var loadIndex = 0
    private fun logEvent(event: String) {
        analytics.logEvent("openAd2", event)
    }

    init {
        // Registration happens in the constructor, so the lifecycle methods below start receiving
        // callbacks as soon as the manager exists.
        myApplication.registerActivityLifecycleCallbacks(this)
    }

    private fun advanceAndFetch() {
        loadIndex += 1
        fetchAd()
    }

    private fun resetAndFetch() {
        loadIndex = 0
        fetchAd()
    }

    /** Request an ad. */
    private fun fetchAd() {
        Log.d(tag, "fetchAd.")
        // A fresh FeatureConfig is consulted on every call, so turning the feature off stops
        // further loads, including the failure-driven retries.
        if (!FeatureConfig().isEnabled(FeatureConfig.openAdKey())) {
            Log.d(tag, "not enabled")
            return
        }
        // Have unused ad, no need to fetch another.
        if (appOpenAd != null) {
            Log.d(tag, "Have unused ad, no need to fetch another.")
            return
        }

        // Once every id has failed, the index stays past the end and later calls, including
        // loadAd, request nothing until resetAndFetch runs.
        if (loadIndex < adIds.size) {
            val unitId = adIds[loadIndex]
            val loadCallback =
                object : AppOpenAd.AppOpenAdLoadCallback() {

                    override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                        // Called when an app open ad has loaded.
                        Log.d(tag, "loaded.")
                        appOpenAd = ad
                        loadTime = Date().time
                        analytics.logAdLoaded(AdConfig.openAdType())
                        // An ad that finishes loading while an activity is current is offered to
                        // it right away instead of waiting for the next resume.
                        currentActivity?.let {
                            showAdIfAvailable(it)
                        }
                    }

                    override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError) {
                        // Called when an app open ad has failed to load.
                        Log.d(tag, "failed. $loadAdError" + ", next -> " + (loadIndex + 1))
                        // With ids "a;b", a failure on "a" moves the index to 1 and requests "b";
                        // a failure on "b" moves it to 2 and fetching stops.
                        advanceAndFetch()
                        analytics.logAdLoadFailed(AdConfig.openAdType(), loadAdError.code.toString())
                    }
                }
            val request = buildAdRequest()
            AppOpenAd.load(
                myApplication,
                unitId,
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback
            )
            analytics.logAdRequest(AdConfig.openAdType())
            Log.d(tag, "load index($loadIndex) -> $unitId")
        } else {
            Log.d(tag, "index($loadIndex) >= ids.size")
        }
    }

    /** Creates and returns ad request. */
    private fun buildAdRequest(): AdRequest {
        // Test device ids are applied globally through MobileAds before the request is built, and
        // only in debug builds.
        if (DebugUtil.isDebug()) {
            val testDeviceIds = listOf("86597D9730B6E0EF86C7B4E36B87639E")
            val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
            MobileAds.setRequestConfiguration(configuration)
        }
        return AdRequest.Builder().build()
    }

    /**
     * Whether a loaded ad is waiting to be shown.
     */
    private val isAdAvailable: Boolean
        get() {
            return appOpenAd != null
        }

    /**
     * Shortcut to load an ad.
     */
    fun loadAd() {
        fetchAd()
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    fun showAdIfAvailable(activity: Activity) {
        // The value only grows as each check passes, from 1 while an ad is already showing, to 3
        // when no ad is loaded, 7 when the activity declines, and 15 when it may show. Any value
        // other than 15 is logged as the reason.
        var stopReason = 1
        if (activity !is IOpenAd) {
            return
        }
        Log.d(tag, "showAdIfAvailable. $adShowing, $isAdAvailable, ${activity.javaClass.simpleName}")

        if (!adShowing) {
            stopReason = 3
            if (isAdAvailable) {
                stopReason = 7
                if (activity.canShowOpenAd()) {
                    stopReason = 15
                }
            } else {
                val duration = Date().time - loadTime
                // Time since the last load is reported in 5-second buckets; for example, 12
                // seconds gives 12000 / 1000 = 12, then 12 / 5 = 2, so the event is "gap-2".
                logEvent("gap-${(duration / 1000L) / 5}")
            }
        }

        if (stopReason == 15){
            Log.d(tag, "Will show ad.")
            val fullScreenContentCallback: FullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        Log.d(tag, "onAdDismissedFullScreenContent")
                        // Set the reference to null so isAdAvailable returns false.
                        appOpenAd = null
                        adShowing = false
                        activity.onOpenAdDismissed()
                        // Clearing appOpenAd before refetching matters, because fetchAd returns
                        // early while an ad is still held.
                        resetAndFetch()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        appOpenAd = null
                        resetAndFetch()
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d(tag, "onAdShowedFullScreenContent")
                        adShowing = true
                        activity.onOpenAdShowed()
                        analytics.logAdShown(AdConfig.openAdType())
                    }
                }
            // Reached only when isAdAvailable was true in the checks above.
            appOpenAd!!.show(activity, fullScreenContentCallback)
            analytics.logAdShowCalled(AdConfig.openAdType())
        } else {
            Log.d(tag, "Can not show ad -> $stopReason")
            logEvent("unavailable_$stopReason")

        }

    }

    /** ActivityLifecycleCallback methods. */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        Log.d(tag, "onActivityStarted: ${activity.javaClass.simpleName}")
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d(tag, "onActivityResumed: ${activity.javaClass.simpleName}")
        currentActivity = activity
        showAdIfAvailable(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // The activity is only cleared if it is still the tracked one, so a stop arriving after
        // another activity started leaves the newer reference in place.
        if (activity == currentActivity) currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {
        Log.d(tag, "onActivityDestroyed: ${activity.javaClass.simpleName}")
        if (activity == currentActivity) currentActivity = null
    }

    /**
     * A non-null value means an ad is loaded and not yet dismissed or failed to show. fetchAd
     * skips loading while it is set.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Set in onAdShowedFullScreenContent and cleared on dismissal; while true, showAdIfAvailable
     * declines to show.
     */
    private var adShowing = false
    /**
     * Milliseconds when the current ad was loaded; stays 0 until the first load.
     */
    private var loadTime: Long = 0
    /**
     * Used by the load callback to show a newly loaded ad without waiting for the next resume.
     */
    private var currentActivity: Activity? = null
}
