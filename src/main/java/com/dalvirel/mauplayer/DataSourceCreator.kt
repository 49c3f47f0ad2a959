package com.dalvirel.mauplayer

import android.net.Uri
import com.google.android.exoplayer2.drm.MediaDrmCallback
import okhttp3.OkHttpClient

/**
 * What MauPlayer.setMediaSource plays: the media URI and how to load it (user agent, optional OkHttp client, extension
 * that overrides the URI's), its DRM (scheme name or UUID, licence URL, key request headers as name/value pairs, or a
 * callback that takes the licence URL's place) and the resume time in seconds.
 */
class DataSourceCreator private constructor(
        val uri: Uri,
        val userAgent: String,
        val mediaExtension: String?,
        val okHttpClient: OkHttpClient?,
        val drmSchemeUuid: String?,
        val drmLicenseUrl: String?,
        val keyRequestPropertiesArray: Array<String>?,
        val drmCallback: MediaDrmCallback?,
        val resumeTime: Long?) {

    /**
     * Keeps the settings; each build() makes a new creator from them, so one builder can be played again (a DRM retry).
     */
    class UrlBuilder(
            val urlStr: String,
            val userAgent: String,
            val drmSchemeUUIDString: String? = null,
            val drmLicenseUrl: String? = null,
            val drmSessionCallback: MediaDrmCallback? = null,
            val okHttpClient: OkHttpClient? = null,
            val position: Long? = null,
            val mediaExtension: String? = null,
            val keyRequestPropertiesArray: Array<String>? = null) {

        fun build() = DataSourceCreator(Uri.parse(urlStr), userAgent, mediaExtension, okHttpClient, drmSchemeUUIDString,
                drmLicenseUrl, keyRequestPropertiesArray, drmSessionCallback, position)
    }
}
