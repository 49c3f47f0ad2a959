/*
 * Fetches one category or one video by id through an Apollo GraphQL client built from the
 * application, and wraps the outcome in Result. Each id passes through GlobalHelper.toValidId
 * first. Missing data, a null category or video, and any thrown exception all end in the same
 * Result.Error with the wrong-response string.
 */
package com.renvovia.voyo.utils.repositories

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.renvovia.voyo.ApiClient
import com.renvovia.voyo.CategoryQuery
import com.renvovia.voyo.VideoQuery
import com.renvovia.voyo.globalapp
import com.renvovia.voyo.utils.classes.Result
import com.renvovia.voyo.utils.helpers.GlobalHelper

import net.zenvatra.voyo.cmebg.R

class CatVidRepository(private val app: globalapp) {

    suspend fun getCategory(id: String): Result<CategoryQuery.VoyoCategory> {
        val safeId = GlobalHelper.toValidId(id)
        val mQuery = CategoryQuery(Input.b(safeId))
        try {
            // A new Apollo client is created on every call.
            val mCategory = ApiClient.createApolloClient(app).query(mQuery)
            val await = mCategory.await()
            // If data or the category is null, the return is skipped and control falls to the
            // error result.
            await.data?.voyoCategory?.let { return Result.Success(it) }
        } catch (e: Exception) {
            // falls through to the error result
        }
        return Result.Error(R.string.error_wrong_response)
    }

    suspend fun getVideo(id: String): Result<VideoQuery.Video> {
        val safeId = GlobalHelper.toValidId(id)
        val mQuery = VideoQuery(Input.b(safeId))
        try {
            val mVideo = ApiClient.createApolloClient(app).query(mQuery)
            val await = mVideo.await()
            await.data?.video?.let { return Result.Success(it) }
        } catch (e: Exception) {
            // falls through to the error result
        }
        return Result.Error(R.string.error_wrong_response)
    }

}
