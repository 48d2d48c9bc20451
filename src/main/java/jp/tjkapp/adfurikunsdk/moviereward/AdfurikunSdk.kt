/*
 * Process-wide SDK switches: the Sound values and a test-mode flag, which is false until set.
 */
package jp.tjkapp.adfurikunsdk.moviereward

object AdfurikunSdk {
    enum class Sound {
        ENABLE,
        DISABLE
    }

    private var mIsAdNetworkTestMode = false

    fun isAdNetworkTestMode(): Boolean = mIsAdNetworkTestMode

    fun setAdNetworkTestMode(isTestMode: Boolean) {
        mIsAdNetworkTestMode = isTestMode
    }
}
