/*
 * Requests playable stream URLs through Apollo GraphQL queries and turns each outcome into a
 * Result that carries either UrlTokenData or a string resource id for the user-facing error.
 * linkDeviceToUser registers the device and stores the returned token under "profileToken" in
 * UserSettings. The two combined loaders call it before the EPG or video query, the HLS one only
 * for bookmarked items. Each query method maps any thrown exception to error_playing, and a
 * response with no usable data and no parsed error ends in error_wrong_response.
 */
package com.renvovia.voyo.repositories

import android.os.Build
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.renvovia.voyo.EpgHlsUrlQuery
import com.renvovia.voyo.LinkDeviceToUserQuery
import com.renvovia.voyo.VideoUrlQuery
import com.renvovia.voyo.globalapp
import com.renvovia.voyo.network.ApiClient
import com.renvovia.voyo.utils.UrlTokenData
import com.renvovia.voyo.utils.classes.AdBreak
import com.renvovia.voyo.utils.classes.Result
import com.renvovia.voyo.utils.helpers.GlobalHelper
import net.zenvatra.voyo.cmebg.R

class UrlRepository(val app: globalapp) {

    suspend fun linkDeviceToUser(): Result<String> {

        // Build the query to link the device to user
        val query = LinkDeviceToUserQuery.builder()
            .deviceName(globalapp.getDeviceName())
            .deviceFamily("Android TV")
            .appVersion(Input.fromNullable(globalapp.formatModel(Build.MODEL)))
            .build()

        try {
            val response = ApiClient
                .getApolloClient(app)
                .query(query)
                .await()

            // If request was successful
            if (response.data?.linkDeviceToUser()?.token() != null) {
                // commit() writes synchronously, so the stored token is in place before Success is
                // returned and before a combined loader sends its next query.
                globalapp.UserSettings.edit().putString("profileToken", response.data?.linkDeviceToUser()?.token()!!).commit()

                return Result.Success(response.data?.linkDeviceToUser()?.token()!!)
            } else if (response.hasErrors()) {
                // If error was thrown, parse it
                if (response.errors.isNullOrEmpty().not()) {
                    // Only the first error's message is inspected, and a null message matches
                    // neither code, so it ends in error_playing.
                    val error = (response.errors?.get(0)?.message ?: "")
                    return if (error.contains("code=404.300")) {
                        Result.Error(R.string.too_many_devices_snackbar_text)

                    } else if (error.contains("code=404.100")) {
                        Result.Error(R.string.device_removed_snackbar_text)

                    } else {
                        Result.Error(R.string.error_playing)
                    }

                }
            }

        } catch (_: Exception) {
            return Result.Error(R.string.error_playing)
        }

        // Reached when there is no token and either hasErrors() is false or the errors list is
        // null or empty.
        return Result.Error(R.string.error_wrong_response)

    }

    suspend fun loadLinkDeviceAndGetEpgUrl(channelId: String, from: Int, limit: Int): Result<UrlTokenData>{
        val linkedResult = linkDeviceToUser()

        // A failed link stops the chain, and its Error, such as too_many_devices, is passed back
        // unchanged instead of running the EPG query.
        return if (linkedResult is Result.Success) {
            loadOnlyEpgUrl(channelId, from, limit)
        } else if (linkedResult is Result.Error) {
            linkedResult
        } else{
            // Covers any Result subtype that is neither Success nor Error.
            Result.Error(R.string.error_wrong_response)
        }
    }

    suspend fun loadLinkDeviceAndGetHlsUrl(hlsId: String, isBookmarked: Boolean): Result<UrlTokenData> {
        // Non-bookmarked items skip device linking and go straight to the video query.
        if (isBookmarked) {
            val linkedResult = linkDeviceToUser()

            if (linkedResult !is Result.Success) {
                return if (linkedResult is Result.Error) {
                    linkedResult
                } else{
                    Result.Error(R.string.error_wrong_response)
                }
            }
        }
        return loadVideoUrl(hlsId)
    }

    suspend fun loadOnlyEpgUrl(channelId: String?, from: Int, limit: Int): Result<UrlTokenData> {
        // Build query for channel url
        val query = EpgHlsUrlQuery.builder()
            .id(Input.fromNullable(channelId))
            .from(Input.fromNullable(from))
            .limit(Input.fromNullable(limit))
            .build()

        try {
            // Send request to the server
            val response = ApiClient
                .getApolloClient(app)
                .query(query)
                .await()

            // Get response data and convert ad breaks
            val channel = response.data?.epgHlsUrl()
            // The breaks are converted before the URL is checked, so the conversion also runs on
            // error responses and may receive null.
            val adBreaks = response.data?.epgHlsUrl()?.breaks()
            val apolloBreaks = AdBreak.convertBreakFromApolloToAdBreak(adBreaks)

            // Check for results
            if (channel?.url() != null) {
                // EPG results carry a null token, whereas loadVideoUrl reuses the URL as the
                // token.
                return Result.Success(UrlTokenData(channel.url()!!, null, apolloBreaks))
            } else if (response.hasErrors()) {
                // If error was thrown, parse it
                if (response.errors.isNullOrEmpty().not()) {
                    val error = (response.errors?.get(0)?.message ?: "")
                    // For example, a message containing "code=422" becomes the subscription
                    // snackbar text, and any other message becomes error_playing.
                    return if (error.contains("code=422")) {
                        Result.Error(R.string.subscription_snackbar_text)
                    }else{
                        Result.Error(R.string.error_playing)
                    }
                }

            }

        } catch (_: Exception) {
            return Result.Error(R.string.error_playing)
        }

        return Result.Error(R.string.error_wrong_response)
    }

    /**
     * Function which loads an url to stream.
     *
     * */
    suspend fun loadVideoUrl(hlsId: String): Result<UrlTokenData> {
        // A non-numeric id such as "abc" returns error_wrong_parameter without any network call.
        val id = GlobalHelper.parseIntOrNull(hlsId)
            ?: return Result.Error(R.string.error_wrong_parameter)

        // Build the query
        val query = VideoUrlQuery.builder()
            .hlsEntityId(id)
            .build()

        try {
            // Send request to the server
            val response = ApiClient
                .getApolloClient(app)
                .query(query)
                .await()

            val hslVideo = response.data?.videoUrl()

            // If an error occurred return it, otherwise return the stream url
            if (response.hasErrors()) {
                // A non-empty errors list takes precedence, so error_playing is returned even if a
                // URL came back.
                if (response.errors.isNullOrEmpty().not()) {
                    return Result.Error(R.string.error_playing)
                }
            }

            hslVideo?.run {
                val url = url()
                // A null or empty URL with a non-empty message gives error_playing. With no
                // message either, it falls through to error_wrong_response.
                if (url?.isNotEmpty() == true) {
                    // The URL fills both hslUrl and token, and ad breaks are not loaded for this
                    // path.
                    return Result.Success(
                        UrlTokenData(
                            hslUrl = url,
                            token = url,
                            adBreaks = null
                        )
                    )
                } else if (!message().isNullOrEmpty()) {
                    return Result.Error(R.string.error_playing)
                }


            }

        } catch (_: Exception) {
            return Result.Error(R.string.error_playing)
        }

        return Result.Error(R.string.error_wrong_response)
    }

}
