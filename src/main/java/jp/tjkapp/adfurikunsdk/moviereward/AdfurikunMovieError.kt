/*
 * Carries the reason, no ad or a failed playback, passed to Listener.onError.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class AdfurikunMovieError(val errorType: MovieErrorType) {
    enum class MovieErrorType {
        NO_AD,
        PLAYER_ITEM_PLAY_FAILURE
    }
}
