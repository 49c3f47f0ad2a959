/*
 * Helpers for the app: remaining playback time for MauPlayer, inflating a view without attaching
 * it, creating a fragment by reflection with arguments, building a Bundle by runtime type, a Gson
 * TypeToken wrapper, and debug strings describing an ExoPlayer.
 */
package com.dalvirel.app

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.gson.reflect.TypeToken
import com.dalvirel.mauplayer.MauPlayer

import java.io.Serializable
import java.lang.reflect.Type

/**
 * Duration minus current position, e.g. 60000 and 15000 give 45000.
 */
fun MauPlayer.remainingTime() = duration - currentPosition

/**
 * Passing this group as parent gives the root its layout params, while false leaves attaching the
 * view to the caller.
 */
fun ViewGroup.inflate(layoutId: Int): View {
    return LayoutInflater.from(context).inflate(layoutId, this, false)
}

/**
 * Creates the fragment through its no-argument constructor by reflection, so T must have one, then
 * installs the pairs as its arguments via bundleOf.
 */
private inline fun <reified T : Fragment> instanceOf(vararg params: Pair<String, *>): T =
        T::class.java.newInstance().apply {
            arguments = bundleOf(*params)
        }

/**
 * The first matching branch wins, so String is tested before CharSequence and Parcelable before
 * Serializable. A null value reaches else, where !! throws NullPointerException; other unmatched
 * types throw an Exception naming the class.
 */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    params.forEach { (key, value) ->
        when (value) {
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Short -> bundle.putShort(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is String -> bundle.putString(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is Array<*> -> {
                when {
                    value.isArrayOf<Parcelable>() -> bundle.putParcelableArray(key, value as Array<out Parcelable>)
                    value.isArrayOf<CharSequence>() -> bundle.putCharSequenceArray(key, value as Array<out CharSequence>)
                    value.isArrayOf<String>() -> bundle.putStringArray(key, value as Array<out String>)
                    else -> throw Exception("Unsupported bundle component (${value.javaClass})")
                }
            }
            is ShortArray -> bundle.putShortArray(key, value)
            is Bundle -> bundle.putBundle(key, value)
            else -> throw Exception("Unsupported bundle component (${value!!.javaClass})")
        }
    }
    return bundle
}

/**
 * The anonymous TypeToken subclass keeps T's full generic type at runtime, e.g. List<String>
 * rather than raw List, for Gson.
 */
private inline fun <reified T> genericType(): Type = object: TypeToken<T>() {}.type

/**
 * Debug lines for the player: state, window, and the formats being rendered ("" for none).
 */
fun playerStateString(player: SimpleExoPlayer): String {
    // Labels the four Player states; any other value becomes unknown.
    val state = when (player.playbackState) {
        Player.STATE_BUFFERING -> "buffering"
        Player.STATE_ENDED -> "ended"
        Player.STATE_IDLE -> "idle"
        Player.STATE_READY -> "ready"
        else -> "unknown"
    }
    return "playWhenReady:${player.playWhenReady} playbackState:$state"
}

/**
 * The leading space lets this be appended to the state string.
 */
fun playerWindowIndexString(player: SimpleExoPlayer) = " window:${player.currentWindowIndex}"

fun videoString(player: SimpleExoPlayer): String {
    // No current video format gives an empty string; otherwise a newline-led line such as
    // video/avc(id:1 r:1280x720).
    val format = player.videoFormat ?: return ""
    return "\n${format.sampleMimeType}(id:${format.id} r:${format.width}x${format.height})"
}

fun audioString(player: SimpleExoPlayer): String {
    val format = player.audioFormat ?: return ""
    return "\n${format.sampleMimeType}(id:${format.id} hz:${format.sampleRate} ch:${format.channelCount})"
}
