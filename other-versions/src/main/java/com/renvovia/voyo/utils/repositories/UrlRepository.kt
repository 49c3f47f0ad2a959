/*
 * Fetches playback URLs from a GraphQL backend through Apollo, and can first link the device to
 * the user account. linkDeviceToUser runs a query for a profile token and stores it in shared
 * preferences. The two combined loaders call it first, run the EPG or video URL query only if it
 * succeeds, and otherwise pass its error through. Failures come back as Result.Error holding a
 * string resource ID. Known error codes in the first GraphQL error message map to specific
 * messages, and exceptions thrown by a query map to a generic playback error.
 */
package com.renvovia.voyo.utils.repositories

import android.os.Build
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.renvovia.voyo.ApiClient
import com.renvovia.voyo.EpgHlsUrlQuery
import com.renvovia.voyo.LinkDeviceToUserQuery
import com.renvovia.voyo.VideoUrlQuery
import com.renvovia.voyo.globalapp
import com.renvovia.voyo.utils.UrlTokenData
import com.renvovia.voyo.utils.classes.AdBreak
import com.renvovia.voyo.utils.classes.Result
import com.renvovia.voyo.utils.helpers.GlobalHelper
import net.zenvatra.voyo.cmebg.R

class UrlRepository(val app: globalapp) {

    suspend fun linkDeviceToUser(): Result<String> {

        // Sends the device name, a fixed platform label and the normalized build model as an
        // optional input.
        val linkDeviceToUserQuery = LinkDeviceToUserQuery(app.deviceName(), "Android TV", Input.fromNullable(globalapp.normalizeModel(Build.MODEL)))

        try {

        val apolloCall = ApiClient.createApolloClient(app).query(linkDeviceToUserQuery).await()
        val token = apolloCall.data?.linkDeviceToUser?.token

        if (token != null){

            // commit() writes synchronously, unlike apply(), so the token is already saved by the
            // time success is returned.
            app.sharedPrefs.edit().putString("profileToken", token).commit()

            return Result.Success(token)
        } else {
            if (apolloCall.hasErrors()) {
                // Only the first error is checked, by substring. For example, a message containing
                // "code=404.300" gives the too-many-devices text. A null or empty error list falls
                // through to the wrong-response result below.
                apolloCall.errors?.firstOrNull()?.let { error ->
                    return when {
                        error.message.contains("code=404.300") ->
                            Result.Error(R.string.too_many_devices_snackbar_text)

                        error.message.contains("code=404.100") ->
                            Result.Error(R.string.device_removed_snackbar_text)

                        else ->
                            Result.Error(R.string.error_playing)
                    }
                }
            }

            // Reached when there is no token and no error list to interpret.
            return Result.Error(R.string.error_wrong_response)
        }

        } catch (e: Exception){
            return Result.Error(R.string.error_playing)
        }
    }

    suspend fun loadLinkDeviceAndGetEpgUrl(id: String, timeStart: Int, timeEnd: Int): Result<UrlTokenData> {

        val linkDevice = linkDeviceToUser()

        // The URL query runs only after a successful link, and the token value itself is not
        // passed on. Any other Result subtype becomes a wrong-response error.
        if(linkDevice is Result.Success){
            return loadOnlyEpgUrl(id, timeStart, timeEnd)
        } else if (linkDevice is Result.Error) {
            return linkDevice
        } else {
            return Result.Error(R.string.error_wrong_response)
        }
    }

    suspend fun loadLinkDeviceAndGetHlsUrl(id: String, link: Boolean): Result<UrlTokenData> {

        // With link false the link query is skipped and only the video URL query runs.
        if (!link){
            return loadVideoUrl(id)
        } else {

            val linkDevice = linkDeviceToUser()

            if(linkDevice is Result.Success){
                return loadVideoUrl(id)
            } else if (linkDevice is Result.Error) {
                return linkDevice
            } else {
                return Result.Error(R.string.error_wrong_response)
            }
        }
    }

    suspend fun loadOnlyEpgUrl(id: String, timeStart: Int, timeEnd: Int): Result<UrlTokenData> {

        val channelHlsUrlQuery = EpgHlsUrlQuery(Input.fromNullable(id), Input.fromNullable(timeStart), Input.fromNullable(timeEnd))

        try {

        val apolloCall = ApiClient.createApolloClient(app).query(channelHlsUrlQuery).await()

        // Ad breaks are converted before the token is checked, but they are only returned together
        // with a non-null token.
        val adBreaks = AdBreak.convertBreakFromApolloToAdBreak(apolloCall.data?.epgHlsUrl?.breaks)
        val token = apolloCall.data?.epgHlsUrl?.token

        if (token != null) {
            return Result.Success(UrlTokenData(token, null, adBreaks))
        } else {
            if (apolloCall.hasErrors()) {
                apolloCall.errors?.firstOrNull()?.let { error ->
                    return when {
                        // "code=422" anywhere in the first error message is reported as a
                        // subscription problem.
                        error.message.contains("code=422") ->
                            Result.Error(R.string.subscription_snackbar_text)

                        else ->
                            Result.Error(R.string.error_playing)
                    }
                }
            }

            return Result.Error(R.string.error_wrong_response)
        }

        } catch (e: Exception){
            return Result.Error(R.string.error_playing)
        }
    }

    suspend fun loadVideoUrl(id: String): Result<UrlTokenData> {

        // A non-numeric id such as "abc" returns at once without a network request.
        val parsedId = GlobalHelper.parseIntOrNull(id) ?: return Result.Error(R.string.error_wrong_parameter)

        val videoUrlQuery = VideoUrlQuery(parsedId)

        try {

        val apolloCall = ApiClient.createApolloClient(app).query(videoUrlQuery).await()
        val videoUrl = apolloCall.data?.videoUrl

        // GraphQL errors take precedence, so data that arrives alongside them is ignored.
        if (apolloCall.hasErrors() && !apolloCall.errors.isNullOrEmpty()){
            return Result.Error(R.string.error_playing)
        } else if (videoUrl != null && !videoUrl.url.isNullOrEmpty()) {
            // The same URL fills both of the first two fields, and no ad breaks are attached.
            return Result.Success(UrlTokenData(videoUrl.url, videoUrl.url, null))
        } else if (videoUrl != null && !videoUrl.fallbackUrl.isNullOrEmpty()) {
            return Result.Error(R.string.error_playing)
        } else {
            return Result.Error(R.string.error_wrong_response)
        }

        } catch (e: Exception){
            return Result.Error(R.string.error_playing)
        }
    }
}
