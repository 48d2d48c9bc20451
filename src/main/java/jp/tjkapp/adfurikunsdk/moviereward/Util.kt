/*
 * Fits native ad views into the largest box of a fixed aspect ratio.
 */
package jp.tjkapp.adfurikunsdk.moviereward

object Util {
    /**
     * [width, height] of the largest 16:9 box inside width x height.
     */
    fun convertNativeAdSize16_9(width: Int, height: Int): IntArray = fitAspect(width, height, 16, 9)

    /**
     * [width, height] of the largest 9:16 box inside width x height.
     */
    fun convertNativeAdSize9_16(width: Int, height: Int): IntArray = fitAspect(width, height, 9, 16)

    private fun fitAspect(width: Int, height: Int, aspectWidth: Int, aspectHeight: Int): IntArray {
        // Comparing cross products avoids fractions: 640 x 640 at 9:16 gives 10240 > 5760, so the
        // height binds and the result is 360 x 640. Division truncates, so a height of 100 at 16:9
        // gives a width of 177.
        return if (width * aspectHeight <= height * aspectWidth) {
            intArrayOf(width, width * aspectHeight / aspectWidth)
        } else {
            intArrayOf(height * aspectWidth / aspectHeight, height)
        }
    }
}
