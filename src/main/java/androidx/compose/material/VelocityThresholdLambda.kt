/*
 * A threshold supplier that always throws NullPointerException when invoked.
 */
package androidx.compose.material

internal object VelocityThresholdLambda : () -> Float {
    override fun invoke(): Float {
        throw NullPointerException()
    }
}
