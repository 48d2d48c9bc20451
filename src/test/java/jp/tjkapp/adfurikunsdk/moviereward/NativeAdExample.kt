/*
 * Runs the nend video worker and then the Five worker through a full load, show and destroy cycle
 * under Robolectric, printing each listener report and state. Ads come from the SERVED maps of the
 * test libraries. Because the main looper is paused, each looper.idle() call is what delivers the
 * load results and playback callbacks.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.five_corp.ad.FiveAdNative
import net.nend.android.NendAdNativeVideo
import net.nend.android.NendAdNativeVideoLoader
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The library's start: runs both workers as an app would, printing what they report.
 * Run it with `mvn -B test -Dtest=NativeAdExample`.
 */
@RunWith(RobolectricTestRunner::class)
class NativeAdExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Spot 1001 matches the adspot_id below; orientation 1 is the one the tests expect
        // setup(640, 640) to size as 360 x 640.
        NendAdNativeVideoLoader.SERVED[1001] = NendAdNativeVideo("Summer sale", "A short video about the sale", 1, true)
        FiveAdNative.SERVED["five-slot"] = true
        AdfurikunMovieOptions.setSoundStatus(AdfurikunSdk.Sound.DISABLE)

        val nend = NativeAdWorker_6009()
        nend.init(activity, Bundle().apply {
            putString("api_key", "example-key")
            putString("adspot_id", "1001")
            putString("click_action", "0")
        }, true, false, RecordingListener(echo = true))
        nend.preload()
        looper.idle()
        println("6009 isPrepared: ${nend.isPrepared()}")
        // Registered before setup, as in the tests, which expect setup to hand this same list to
        // the video.
        nend.registerClickableViews(arrayListOf(View(activity)))
        nend.setup(640, 640)
        val view = nend.getNativeAdView()!!
        // Attaching the media view reports the start at once and the finish on the next idle.
        activity.addContentView(view, view.layoutParams)
        looper.idle()
        println("6009 view: ${view.layoutParams.width} x ${view.layoutParams.height}")
        // The tests expect 56 x 100 here for a video of orientation 1.
        nend.changeAdSize(320, 100)
        println("6009 view after changeAdSize: ${view.layoutParams.width} x ${view.layoutParams.height}")
        nend.destroy()

        val fiveListener = RecordingListener(echo = true)
        val five = NativeAdWorker_6018()
        five.init(activity, Bundle().apply {
            putString("app_id", "example-app")
            putString("slot_id", "five-slot")
            putString("package_name", activity.packageName)
        }, true, false, fiveListener)
        five.preload()
        looper.idle()
        println("6018 isPrepared: ${five.isPrepared()}")
        // The Five ad view is taken from the fiveParts of the first info reported on load.
        val ad = fiveListener.infos[0].fiveParts!!.fiveAdNative as FiveAdNative
        activity.addContentView(ad, ViewGroup.LayoutParams(320, 180))
        looper.idle()
        // This reaches the listener as the line click 6018.
        ad.performClick()
        five.destroy()

        println("6009 isEnable: ${nend.isEnable()}, 6018 isEnable: ${five.isEnable()}")
    }
}
