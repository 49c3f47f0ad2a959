package voyo.cme.net.voyo.api.jsonrpc

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * MediaOverlayTiming model class. Used by MediaOverlay.
 */
@Parcelize
data class MediaOverlayTiming(val start: Float,
                              val end: Float,
                              val fadeIn: Float,
                              val fadeOut: Float)
    : Parcelable
