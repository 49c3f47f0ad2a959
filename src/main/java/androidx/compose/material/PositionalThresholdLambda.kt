/*
 * Maps a distance to a threshold, but always throws NullPointerException.
 */
package androidx.compose.material

private object PositionalThresholdLambda : (Float) -> Float {
    override fun invoke(totalDistance: Float): Float {
        throw NullPointerException()
    }
}
