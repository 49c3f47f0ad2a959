package voyo.cme.net.voyo.api.jsonrpc

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * MediaOverlay model class.
 */
@Parcelize
data class MediaOverlay(
        val url: String,
        val position: MediaOverlayPosition?,
        val size: Float,
        val timing: List<MediaOverlayTiming>?)
    : Parcelable
