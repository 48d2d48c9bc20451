/*
 * Process-wide sound setting for movie ads; null means none was set.
 */
package jp.tjkapp.adfurikunsdk.moviereward

object AdfurikunMovieOptions {
    private var mSoundStatus: AdfurikunSdk.Sound? = null

    fun getSoundStatus(): AdfurikunSdk.Sound? = mSoundStatus

    fun setSoundStatus(soundStatus: AdfurikunSdk.Sound?) {
        mSoundStatus = soundStatus
    }
}
