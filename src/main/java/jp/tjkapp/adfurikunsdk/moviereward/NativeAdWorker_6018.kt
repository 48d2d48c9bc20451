/*
 * Drives a Five custom-layout native ad whose FiveAdNative class is reached only through
 * reflection. initWorker initialises the Five SDK, if it is not yet initialised, from app_id, the
 * configured formats and the test-mode settings; it also records slot_id and package_name. preload
 * creates a FiveAdNative for the slot, attaches the shared FiveAdListener and starts an
 * asynchronous load. Readiness is read back by calling getState reflectively. The listener turns
 * Five events into load, start, finish, click and load-fail notifications, and passes the loaded
 * instance on inside FiveParts as either movie or rectangle info.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.View
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import java.util.EnumSet

open class NativeAdWorker_6018 : NativeAdWorker() {

    private var slotId: String? = null
    //SDK内でのクラス情報を動的参照するためObject型
    private var fiveAdNative: Any? = null
    private var adListener: FiveAdListener? = null

    /**
     * Returns NOT_LOADED both when no instance exists and when the reflective call throws, so
     * callers treat errors as "not loaded" and preload may try again.
     */
    private fun getAdState(): FiveAdState {
        fiveAdNative?.let {
            try {
                return it.javaClass.getMethod("getState").invoke(it) as FiveAdState
            } catch (_: Exception) {}
        }
        return FiveAdState.NOT_LOADED
    }

    override fun initWorker() {
        LogUtil.debug(TAG, "${logPrefix()}: init")
        getActivity()?.let { activity ->
            val appId = getOptions()?.getString("app_id")
            // A missing app_id or a blank slot_id skips SDK initialisation, but package_name is
            // still recorded below in both cases.
            if (appId != null) {
                slotId = getOptions()?.getString("slot_id")
                if (slotId.isNullOrBlank()) {
                    LogUtil.debug_e(TAG, "${logPrefix()}: init is failed. slot_id is empty")
                } else if (!FiveAd.isInitialized()) {
                    val fiveAdConfig = FiveAdConfig(appId)
                    // 使う広告の種類を設定します。
                    fiveAdConfig.formats = EnumSet.of(
                        FiveAdFormat.VIDEO_REWARD,
                        FiveAdFormat.W320_H180,
                        FiveAdFormat.CUSTOM_LAYOUT
                    )
                    // テストモードの設定をします。
                    fiveAdConfig.isTest = if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode
                    // FiveAdの初期化処理
                    FiveAd.initialize(activity, fiveAdConfig)
                }
            } else {
                LogUtil.debug_e(TAG, "${logPrefix()}: init is failed. app_id is empty")
            }

            // Runs whenever an activity is present, whatever the outcome of the checks above.
            setPackageName(getOptions()?.getString("package_name"))
        }
    }

    override fun preload() {
        getActivity()?.let { activity ->
            if (!FiveAd.isInitialized()) return

            if (slotId.isNullOrBlank()) return
            // LOADING or LOADED means a request is in flight or ready, so no second instance is
            // created.
            if (getAdState() == FiveAdState.LOADING || getAdState() == FiveAdState.LOADED) return

            // The assignment happens only after the also block finishes. If any reflective step
            // throws, fiveAdNative keeps its previous value and the exception is dropped. The
            // listener is set before loadAdAsync, so load events reach it.
            try {
                fiveAdNative = Class.forName("com.five_corp.ad.FiveAdNative")
                    .getConstructor(Context::class.java, String::class.java)
                    .newInstance(activity, slotId).also { dynamicInstance ->
                        dynamicInstance.javaClass.getMethod("setListener", FiveAdListener::class.java)
                            .invoke(dynamicInstance, getAdListener())
                        dynamicInstance.javaClass.getMethod("loadAdAsync").invoke(dynamicInstance)
                    }
            } catch (_: Exception) {}
        }
    }

    override fun isPrepared(): Boolean {
        // Only the LOADED state counts. LOADING gives false, and so does a failed reflective call,
        // which getAdState reports as NOT_LOADED.
        val prepared = getAdState() == FiveAdState.LOADED
        LogUtil.debug(TAG, "${logPrefix()}: try isPrepared: $prepared")
        return prepared
    }

    /**
     * Five側からのコールバックを処理
     */
    private fun getAdListener(): FiveAdListener {
        // Built on first use. destroy clears it, so the next preload after destroy gets a new
        // listener object.
        if (adListener == null) {
            adListener = object : FiveAdListener {
                override fun onFiveAdLoad(ad: FiveAdInterface) {
                    val fiveSlotId = ad.slotId
                    LogUtil.debug(TAG, "${logPrefix()}: FiveAdListener.onFiveAdLoad slotId:$fiveSlotId")
                    // Wraps fiveAdNative as it is held now, that is, the instance created by the
                    // latest preload.
                    val fiveParts = FiveParts(this@NativeAdWorker_6018, fiveAdNative = fiveAdNative)
                    // The same load is reported as movie native info or as rectangle info,
                    // depending on isMovieNative.
                    if (isMovieNative()) {
                        notifyLoadSuccess(AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6018, adNetworkKey, fiveSlotId, fiveParts))
                    } else {
                        notifyLoadSuccess(AdfurikunRectangleAdInfo(this@NativeAdWorker_6018, adNetworkKey, fiveSlotId, fiveParts))
                    }
                }

                override fun onFiveAdStart(ad: FiveAdInterface) {
                    LogUtil.debug(TAG, "${logPrefix()}: FiveAdListener.onFiveAdStart: slotId:${ad.slotId}")
                    // The start is suppressed once the finish flag is set, which onFiveAdReplay
                    // does, so a replay reports no fresh start.
                    if (!isMovieFinishNotified()) {
                        notifyMovieStart()
                    }
                }

                override fun onFiveAdViewThrough(ad: FiveAdInterface) {
                    LogUtil.debug(TAG, "${logPrefix()}: FiveAdListener.onFiveAdViewThrough")
                    // Also guarded by the flag that onFiveAdReplay sets, so a replay's
                    // view-through reports no second finish.
                    if (!isMovieFinishNotified()) {
                        notifyMovieFinish(true)
                    }
                }

                override fun onFiveAdImpressionImage(ad: FiveAdInterface) {
                    LogUtil.debug(TAG, "${logPrefix()}: FiveAdListener.onFiveAdImpressionImage")
                    // Image impressions start viewability checking instead of a movie start.
                    createViewableChecker()
                }

                override fun onFiveAdPause(ad: FiveAdInterface) {
                    LogUtil.debug(TAG, "${logPrefix()}: FiveAdListener.onFiveAdPause")
                }

                override fun onFiveAdResume(ad: FiveAdInterface) {
                    LogUtil.debug(TAG, "${logPrefix()}: FiveAdListener.onFiveAdResume")
                }

                override fun onFiveAdReplay(ad: FiveAdInterface) {
                    LogUtil.debug(TAG, "${logPrefix()}: FiveAdListener.onFiveAdReplay")
                    setMovieFinishNotified(true)
                }

                override fun onFiveAdError(ad: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                    LogUtil.debug(TAG, "${logPrefix()}: FiveAdListener.onFiveAdError slotId:${ad.slotId}, errorCode:$errorCode")
                    // Every Five error is reported as a load failure carrying the error code's
                    // text, with no check of the current state.
                    sendLoadFail(adNetworkKey, errorMessage = errorCode.toString())
                }

                override fun onFiveAdClick(ad: FiveAdInterface) {
                    LogUtil.debug(TAG, "${logPrefix()}: FiveAdListener.onFiveAdClick")
                    notifyClick()
                }

                override fun onFiveAdClose(ad: FiveAdInterface) {
                    LogUtil.debug(TAG, "${logPrefix()}: FiveAdListener.onFiveAdClose")
                }

                override fun onFiveAdStall(ad: FiveAdInterface) {
                    LogUtil.debug(TAG, "${logPrefix()}: FiveAdListener.onFiveAdStall")
                }

                override fun onFiveAdRecover(ad: FiveAdInterface) {
                    LogUtil.debug(TAG, "${logPrefix()}: FiveAdListener.onFiveAdRecover")
                }
            }
        }

        return adListener!!
    }

    override fun play() {
        // no need to do anything.
    }

    /**
     * Size changes have no effect for this network.
     */
    override fun changeAdSize(width: Int, height: Int) {}

    override fun getAdNetworkKey(): String {
        return "6018"
    }

    override fun getAdNetworkName(): String {
        return "Five Custom"
    }

    /**
     * No view is returned here; callers reach the loaded instance through the FiveParts passed
     * with the load success.
     */
    override fun getNativeAdView(): View? {
        return null
    }

    override fun destroy() {
        super.destroy()
        // Only the references are dropped. No method is called on the FiveAdNative, and the global
        // SDK initialisation stays in place.
        fiveAdNative = null
        adListener = null
    }

    companion object {
        private const val TAG = "adfurikun"
    }

    override fun isEnable(): Boolean {
        // Availability is decided from the FiveAdNative class name, the same class preload
        // instantiates.
        return isEnable(adNetworkKey, "com.five_corp.ad.FiveAdNative")
    }

    /**
     * Test mode is supported; initWorker feeds mIsTestMode into the Five config unless global test
     * mode already forces it on.
     */
    override fun isProvideTestMode(): Boolean {
        return true
    }
}
