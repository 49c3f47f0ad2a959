/*
 * A Parcelable holder for a URL, an optional token and optional ad breaks; toString prints only
 * the URL and token.
 */
package com.renvovia.voyo.utils

import android.os.Parcelable

import com.renvovia.voyo.utils.classes.AdBreak

import kotlinx.parcelize.Parcelize

@Parcelize
data class UrlTokenData(
    val url: String,
    val token: String?,
    val adBreaks: ArrayList<AdBreak>?): Parcelable{
    override fun toString(): String {
        return "url: $url and token: $token"
    }
}
