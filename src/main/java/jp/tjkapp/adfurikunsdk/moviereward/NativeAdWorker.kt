/*
 * init stores the activity, options, flags and listener before calling the subclass's initWorker,
 * so initWorker can read them through the protected getters. Subclasses report only through the
 * protected notify and send methods. These forward to the listener and do nothing once destroy has
 * dropped it. The start and finish flags let a subclass report each event once per ad.
 * createViewableChecker gives image ads a delayed start report on the main looper, which destroy
 * cancels.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Base of the native ad workers. A caller drives a worker with init, preload and setup, and the
 * results reach the listener handed in with init.
 */
abstract class NativeAdWorker {

    /**
     * 広告の結果を受け取るリスナー
     */
    interface Listener {
        fun onLoadSuccess(adInfo: AdfurikunMovieNativeAdInfo)
        fun onLoadFail(adNetworkKey: String, errorCode: Int, errorMessage: String?)
        fun onError(error: AdfurikunMovieError, adNetworkKey: String)
        fun onMovieStart(adNetworkKey: String)
        fun onMovieFinish(adNetworkKey: String, isVideoFinished: Boolean)
        fun onClick(adNetworkKey: String)
    }

    private var mActivity: Activity? = null
    private var mOptions: Bundle? = null
    private var mIsMovieNative = false
    protected var mIsTestMode = false
    private var mListener: Listener? = null
    private var mPackageName: String? = null
    private var mIsMovieStartNotified = false
    private var mIsMovieFinishNotified = false
    /**
     * Bound to the main looper, so the viewable check runs on the main thread whichever thread
     * posts it.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * getActivity() is null after destroy, and comparing null with false fails, so no report is
     * made then either.
     */
    private val mViewableChecker = Runnable {
        // An image has no movie start, so its impression stands in for it while the worker is live.
        if (getActivity()?.isFinishing == false && !isMovieStartNotified()) {
            notifyMovieStart()
        }
    }

    /**
     * The fields are set before initWorker so the subclass sees this call's activity, options and
     * test flag; a second init replaces them all.
     */
    fun init(activity: Activity, options: Bundle?, isMovieNative: Boolean, isTestMode: Boolean, listener: Listener?) {
        mActivity = activity
        mOptions = options
        mIsMovieNative = isMovieNative
        mIsTestMode = isTestMode
        mListener = listener
        initWorker()
    }

    protected abstract fun initWorker()
    abstract fun preload()
    abstract fun isPrepared(): Boolean
    open fun setup(width: Int, height: Int) {}
    open fun play() {}
    abstract fun changeAdSize(width: Int, height: Int)
    abstract fun getNativeAdView(): View?
    abstract fun isEnable(): Boolean
    abstract fun getAdNetworkKey(): String
    abstract fun getAdNetworkName(): String
    abstract fun isProvideTestMode(): Boolean

    protected fun getActivity(): Activity? = mActivity

    protected fun getOptions(): Bundle? = mOptions

    protected fun isMovieNative(): Boolean = mIsMovieNative

    protected fun setPackageName(packageName: String?) {
        mPackageName = packageName
    }

    /**
     * With the network name Nend and the key 6009 this gives Nend(6009).
     */
    protected fun logPrefix(): String = "${getAdNetworkName()}(${getAdNetworkKey()})"

    /**
     * SDKのクラスが読み込めるか確認
     */
    protected fun isEnable(adNetworkKey: String, className: String): Boolean {
        // Class.forName also loads and initialises the class; only ClassNotFoundException becomes
        // false, and any other loading error reaches the caller.
        return try {
            Class.forName(className)
            true
        } catch (_: ClassNotFoundException) {
            LogUtil.debug_e(TAG, "$adNetworkKey: sdk is not found. $className")
            false
        }
    }

    protected fun isMovieStartNotified(): Boolean = mIsMovieStartNotified

    protected fun setMovieStartNotified(notified: Boolean) {
        mIsMovieStartNotified = notified
    }

    protected fun isMovieFinishNotified(): Boolean = mIsMovieFinishNotified

    protected fun setMovieFinishNotified(notified: Boolean) {
        mIsMovieFinishNotified = notified
    }

    protected fun notifyLoadSuccess(adInfo: AdfurikunMovieNativeAdInfo) {
        mListener?.onLoadSuccess(adInfo)
    }

    protected fun sendLoadFail(adNetworkKey: String, errorCode: Int = 0, errorMessage: String? = null) {
        mListener?.onLoadFail(adNetworkKey, errorCode, errorMessage)
    }

    protected fun notifyError(error: AdfurikunMovieError, adNetworkKey: String) {
        mListener?.onError(error, adNetworkKey)
    }

    protected fun notifyMovieStart() {
        // The flag is set even when no listener is held, so a later viewable check still skips its
        // report.
        mIsMovieStartNotified = true
        mListener?.onMovieStart(adNetworkKey)
    }

    protected fun notifyMovieFinish(isVideoFinished: Boolean) {
        mIsMovieFinishNotified = true
        mListener?.onMovieFinish(adNetworkKey, isVideoFinished)
    }

    protected fun notifyClick() {
        mListener?.onClick(adNetworkKey)
    }

    /**
     * 画像広告の表示から1秒後に再生開始を通知
     */
    protected fun createViewableChecker() {
        // Removing first keeps a single pending check: impressions at 0 ms and 400 ms give one
        // check at 1400 ms.
        mHandler.removeCallbacks(mViewableChecker)
        mHandler.postDelayed(mViewableChecker, VIEWABLE_DELAY_MILLIS)
    }

    open fun destroy() {
        // Removing the pending check stops a start report after destroy; nulling the listener
        // makes every later notify do nothing.
        mHandler.removeCallbacks(mViewableChecker)
        mIsMovieStartNotified = false
        mIsMovieFinishNotified = false
        mActivity = null
        mOptions = null
        mListener = null
    }

    companion object {
        private const val TAG = "adfurikun"
        private const val VIEWABLE_DELAY_MILLIS = 1000L
    }
}

/**
 * Lets the notify methods pass the key by property name; each read calls getAdNetworkKey.
 */
val NativeAdWorker.adNetworkKey: String
    get() = getAdNetworkKey()
