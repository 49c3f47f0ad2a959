package voyo.cme.net.voyo.api.jsonrpc

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * MediaOverlayPosition model class. Used by MediaOverlay.
 */
@Parcelize
data class MediaOverlayPosition(val x: Float,
                                val y: Float)
    : Parcelable
