/*
 * Handles anchor changes for an anchored-draggable state by launching a coroutine on the given
 * scope whenever the current target's offset differs between the old and new anchor maps. A
 * missing new offset and a moved offset are handled by different calls.
 */
package androidx.compose.material

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalMaterialApi
internal class ReconcileAnimationOnAnchorChangedCallback<T>(
    private val state: AnchoredDraggableState<T>,
    private val scope: CoroutineScope
) : AnchoredDraggableState.AnchorChangedCallback<T> {

    override fun onAnchorsChanged(target: T, previousAnchors: Map<T, Float>, newAnchors: Map<T, Float>) {
        val previousTargetOffset = previousAnchors[target]
        val newTargetOffset = newAnchors[target]
        if (previousTargetOffset != newTargetOffset) {
            // A null new offset means the target is absent from the new anchors, so a value
            // computed from the new anchors is passed to f. Otherwise the unchanged target is
            // passed to c.
            when (newTargetOffset) {
                null -> {
                    scope.launch {
                        val newTarget = e(
                            newAnchors,
                            state.i(),
                            false
                        )
                        f(state, newTarget)
                    }
                }
                else -> {
                    scope.launch {
                        c(
                            state.e(), state, target
                        )
                    }
                }
            }
        }
    }
}
