/*
 * Reads and changes a user's bookmarks through GraphQL requests sent over HTTP. Each method builds
 * a query or mutation as text, fills in `#`-prefixed placeholders with `String.replace`, and wraps
 * the text as the `query` value of a JSON object. It posts that JSON through a service from
 * `HttpClient.createService(app)` and pulls one nested field out of the response. Most methods
 * wrap the returned `groups` in a `BookmarkHelper`, while the watched lookup returns its
 * `BookmarkGroupType` as is. If any link in the response chain is null, or the call throws, the
 * method returns `Result.Error` with the `R.string.error_wrong_response` resource. Calls share no
 * state beyond `app`, so they can run in any order.
 */
package com.renvovia.voyo.utils.bookmarks

import android.util.ArrayMap

import com.renvovia.voyo.globalapp
import com.renvovia.voyo.network.HttpClient
import com.renvovia.voyo.utils.classes.Result
import com.renvovia.voyo.utils.classes.bookmark.BookmarkGroupType

import net.zenvatra.voyo.cmebg.R

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * Holds only the `app` reference; every method creates its own service from it, so no connection
 * or cache lives on this object between calls.
 */
class BookmarkRepository(val app: globalapp) {

    /**
     * Loads every bookmark group with a read-only query; the groups list from `data.voyoBookmark`
     * becomes a `BookmarkHelper`.
     */
    suspend fun getBookmarkData(): Result<BookmarkHelper> {
        // The service is built before the `try` block, so an exception thrown while creating it
        // propagates to the caller instead of becoming `Result.Error`.
        val service = HttpClient.createService(app)
        // The single `query` key is what the endpoint reads; `JSONObject(map).toString()` escapes
        // the newlines, tabs and quotes in the query text, giving a body such as `{"query":"\n
        // {..."}`.
        val map = ArrayMap<String, String>()
        // Items can be either `VoyoCategoryType` or `VideoType`, so the selection uses inline
        // fragments for both. `__typename` lets the parsed result tell which fragment applies.
        // Only this query asks for the `episode` under `startWith`.
        map["query"] = "\n            { \n                voyoBookmark {\n                    \n        groups {\n            id\n            name\n            items{\n                data {\n                    percent\n                    duration\n                }\n                item {\n                    __typename\n                    \n            ... on VoyoCategoryType{\n                id\n                title\n                originalTitle\n                description\n                publishedTo\n                lastAddedAt\n                year\n                length\n                image {\n                  src\n                }\n                portraitImage {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                }\n                startWith {\n                    id\n                    bookmark {\n                      percent\n                      duration\n                    }\n                    episode {\n\t\t\t           ... on VideoType { \n                            id                                 \n                            meta {\n                              voyokey\n                              seasonEpisodeShort\n                            }\n                       }\n\t\t            }\n                }\n                trailers{\n                    id\n                }\n            }\n        \n                    \n           ... on VideoType { \n                id            \n                title\n                description\n                image {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                  originalTitle\n                  posterImage {\n                    src\n                  }\n                  episodeTitleLong         \n                  year\n                  restriction\n                  trailer{\n                    id\n                  }\n                  seasonEpisodeShort\n                }\n           }\n\n        \n                }\n            }\n        }   \n     \n                }\n            }\n        "
        // `toMediaTypeOrNull` yields null only for an unparsable type string; this literal parses,
        // so the body carries a JSON content type in UTF-8.
        val body = JSONObject(map).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        // Any exception from the network call or response parsing is caught here and left to fall
        // through to the error return at the end of the method.
        try {
            // Read queries go through `getBookmarks`, while the add and delete mutations below use
            // `updateBookmarks`.
            val res = service.getBookmarks(body)

            // The safe-call chain stops at the first null among `res`, `data`, `voyoBookmark` and
            // `groups`. The `return` inside `let` leaves the whole function, so reaching the next
            // statement means no usable groups came back.
            res?.data?.voyoBookmark?.groups?.let {
                return Result.Success(BookmarkHelper(it))
            }
        } catch (e: Exception) {}

        // This one return covers a null anywhere in the chain and any caught exception; the caller
        // cannot tell those cases apart.
        return Result.Error(R.string.error_wrong_response)
    }

    /**
     * Fetches the single watched-bookmark group for one category and returns the parsed group
     * directly, without wrapping it in `BookmarkHelper`.
     */
    suspend fun getBookmarkWatchedData(categoryId: Int): Result<BookmarkGroupType> {
        val service = HttpClient.createService(app)
        val map = ArrayMap<String, String>()
        // `categoryId` is put in without quotes, as a GraphQL integer. For example, 42 turns
        // `#categoryId` into `voyoWatchedBookmark(categoryId: 42)`. Category items here also list
        // their child categories and videos under `items`.
        map["query"] = "\n            { \n                voyoWatchedBookmark(categoryId: #categoryId){                  \n                    id\n                    name\n                    items{\n                        entityId\n                        data {\n                            percent\n                            duration\n                        }\n                        item {\n                            __typename\n                            \n            ... on VoyoCategoryType{\n                id\n                title\n                originalTitle\n                description\n                publishedTo\n                lastAddedAt\n                year\n                length\n                image {\n                  src\n                }\n                portraitImage {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                }\n                startWith {\n                    id\n                    bookmark {\n                      percent\n                      duration\n                    }\n                }\n                trailers{\n                    id\n                }\n                items {\n                    ... on VoyoCategoryType { id title meta { voyokey rootCategoryId } }\n                    ... on VideoType { id title meta { voyokey season episode episodeTitleLong seasonEpisodeShort} }\n                }\n            }\n        \n                            \n            ... on VideoType {\n                id\n                title\n                description\n                length\n                downloadable\n                image {\n                  src\n                }\n                lastAddedAt\n                publishedTo\n                meta {\n                  rootCategoryId\n                  voyokey\n                  genre\n                  actors\n                  director\n                  country\n                  imdbRating\n                  originalTitle\n                  posterImage {\n                    src\n                  }\n                  tags {\n                    name\n                    value\n                  }\n                  episodeTitleLong\n                  season\n                  episode              \n                  year\n                  restriction\n                  trailer{\n                    id\n                  }\n                }\n            }\n        \n                        }\n                    }\n                }              \n            }\n        "
            .replace("#categoryId", categoryId.toString())
        // The body is built the same way as in `getBookmarkData`, but only after the placeholder
        // has been replaced in the query text.
        val body = JSONObject(map).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        // Failures here take the same path as in `getBookmarkData`: an exception is swallowed and
        // the method ends in `Result.Error`.
        try {
            // This also uses `getBookmarks`, even though the query text and the expected response
            // field differ from the full bookmark load.
            val res = service.getBookmarks(body)

            // A null `voyoWatchedBookmark` (or null `res` or `data`) skips the success return. The
            // group object itself is returned, so its own `items` may still be empty.
            res?.data?.voyoWatchedBookmark?.let {
                return Result.Success(it)
            }
        } catch (e: Exception) {}

        return Result.Error(R.string.error_wrong_response)
    }

    /**
     * Adds an item to the default bookmark group and returns the groups the mutation sends back,
     * as a `BookmarkHelper`.
     */
    suspend fun addMyChoiceBookmarkData(itemId: String): Result<BookmarkHelper> {
        // `itemId` sits inside escaped quotes as a GraphQL string, and the group is always
        // `GRP_DEFAULT`. For example, itemId `123` gives `voyoBookmarkAdd (itemId: "123", groupId:
        // "GRP_DEFAULT")`. The `#` prefix keeps the replace calls from touching field names in the
        // selection.
        val graphql = "\n           mutation {\n                voyoBookmarkAdd (itemId: \"#itemId\", groupId: \"#groupId\") {\n                     \n        groups {\n            id\n            name\n            items{\n                data {\n                    percent\n                    duration\n                }\n                item {\n                    __typename\n                    \n            ... on VoyoCategoryType{\n                id\n                title\n                originalTitle\n                description\n                publishedTo\n                lastAddedAt\n                year\n                length\n                image {\n                  src\n                }\n                portraitImage {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                }\n                startWith {\n                    id\n                    bookmark {\n                      percent\n                      duration\n                    }\n                }\n                trailers{\n                    id\n                }\n                items {\n                    ... on VoyoCategoryType { id title meta { voyokey rootCategoryId } }\n                    ... on VideoType { id title meta { voyokey season episode episodeTitleLong seasonEpisodeShort} }\n                }\n            }\n        \n                    \n            ... on VideoType {\n                id\n                title\n                description\n                length\n                downloadable\n                image {\n                  src\n                }\n                lastAddedAt\n                publishedTo\n                meta {\n                  rootCategoryId\n                  voyokey\n                  genre\n                  actors\n                  director\n                  country\n                  imdbRating\n                  originalTitle\n                  posterImage {\n                    src\n                  }\n                  tags {\n                    name\n                    value\n                  }\n                  episodeTitleLong\n                  season\n                  episode              \n                  year\n                  restriction\n                  trailer{\n                    id\n                  }\n                }\n            }\n        \n                }\n            }\n        }   \n     \n                }\n            }\n        "
            .replace("#itemId", itemId).replace("#groupId", "GRP_DEFAULT")

        // Here the service is created only after the mutation text is complete, but still outside
        // the `try` block.
        val service = HttpClient.createService(app)
        val map = ArrayMap<String, String>()
        map["query"] = graphql
        val body = JSONObject(map).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        try {
            // Mutations are posted through `updateBookmarks`; its response type must expose the
            // `voyoBookmarkAdd` field read below.
            val res = service.updateBookmarks(body)

            // Success needs `groups` under `voyoBookmarkAdd`. An empty list is still non-null, so
            // it yields `Success` with an empty `BookmarkHelper`.
            res?.data?.voyoBookmarkAdd?.groups?.let {
                return Result.Success(BookmarkHelper(it))
            }
        } catch (e: Exception) {}

        return Result.Error(R.string.error_wrong_response)
    }

    /**
     * Removes an item from the default bookmark group; it mirrors `addMyChoiceBookmarkData` except
     * for the mutation name and the response field read.
     */
    suspend fun deleteMyChoiceBookmarkData(itemId: String): Result<BookmarkHelper> {
        // Apart from the mutation name, this text is the same as the add mutation, so the response
        // carries the same groups shape for `BookmarkHelper`.
        val graphql = "\n           mutation {\n                voyoBookmarkDelete (itemId: \"#itemId\", groupId: \"#groupId\") {\n                     \n        groups {\n            id\n            name\n            items{\n                data {\n                    percent\n                    duration\n                }\n                item {\n                    __typename\n                    \n            ... on VoyoCategoryType{\n                id\n                title\n                originalTitle\n                description\n                publishedTo\n                lastAddedAt\n                year\n                length\n                image {\n                  src\n                }\n                portraitImage {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                }\n                startWith {\n                    id\n                    bookmark {\n                      percent\n                      duration\n                    }\n                }\n                trailers{\n                    id\n                }\n                items {\n                    ... on VoyoCategoryType { id title meta { voyokey rootCategoryId } }\n                    ... on VideoType { id title meta { voyokey season episode episodeTitleLong seasonEpisodeShort} }\n                }\n            }\n        \n                    \n            ... on VideoType {\n                id\n                title\n                description\n                length\n                downloadable\n                image {\n                  src\n                }\n                lastAddedAt\n                publishedTo\n                meta {\n                  rootCategoryId\n                  voyokey\n                  genre\n                  actors\n                  director\n                  country\n                  imdbRating\n                  originalTitle\n                  posterImage {\n                    src\n                  }\n                  tags {\n                    name\n                    value\n                  }\n                  episodeTitleLong\n                  season\n                  episode              \n                  year\n                  restriction\n                  trailer{\n                    id\n                  }\n                }\n            }\n        \n                }\n            }\n        }   \n     \n                }\n            }\n        "
            .replace("#itemId", itemId).replace("#groupId", "GRP_DEFAULT")

        // This is the same request construction as the add path: a fresh service and a JSON body
        // with one `query` key.
        val service = HttpClient.createService(app)
        val map = ArrayMap<String, String>()
        map["query"] = graphql
        val body = JSONObject(map).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        try {
            // The response object is expected to expose `voyoBookmarkDelete` alongside the add
            // field.
            val res = service.updateBookmarks(body)
            // The success case needs non-null `groups` under `voyoBookmarkDelete`; anything else
            // falls through to the error.
            res?.data?.voyoBookmarkDelete?.groups?.let {
                return Result.Success(BookmarkHelper(it))
            }
        } catch (e: Exception) {}

        return Result.Error(R.string.error_wrong_response)
    }

    /**
     * Records a position reached in an item by sending `percent` and `duration`, and returns the
     * resulting groups as a `BookmarkHelper`.
     */
    suspend fun addStayedAtBookmarkData(itemId: String, percent: Int, duration: Int): Result<BookmarkHelper> {
        // Both numbers are put in unquoted as GraphQL integers. For example, percent 37 and
        // duration 1250 give `percent: 37, duration : 1250`. `returnAllBookmarks: false` is fixed
        // in the text, and the response is still read from `groups`.
        val graphql = "\n           mutation {\n                voyoStayedAtBookmarkAdd (itemId: \"#itemId\", percent: #percent, duration : #duration, returnAllBookmarks: false) {\n                     \n        groups {\n            id\n            name\n            items{\n                data {\n                    percent\n                    duration\n                }\n                item {\n                    __typename\n                    \n            ... on VoyoCategoryType{\n                id\n                title\n                originalTitle\n                description\n                publishedTo\n                lastAddedAt\n                year\n                length\n                image {\n                  src\n                }\n                portraitImage {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                }\n                startWith {\n                    id\n                    bookmark {\n                      percent\n                      duration\n                    }\n                }\n                trailers{\n                    id\n                }\n                items {\n                    ... on VoyoCategoryType { id title meta { voyokey rootCategoryId } }\n                    ... on VideoType { id title meta { voyokey season episode episodeTitleLong seasonEpisodeShort} }\n                }\n            }\n        \n                    \n            ... on VideoType {\n                id\n                title\n                description\n                length\n                downloadable\n                image {\n                  src\n                }\n                lastAddedAt\n                publishedTo\n                meta {\n                  rootCategoryId\n                  voyokey\n                  genre\n                  actors\n                  director\n                  country\n                  imdbRating\n                  originalTitle\n                  posterImage {\n                    src\n                  }\n                  tags {\n                    name\n                    value\n                  }\n                  episodeTitleLong\n                  season\n                  episode              \n                  year\n                  restriction\n                  trailer{\n                    id\n                  }\n                }\n            }\n        \n                }\n            }\n        }   \n     \n                }\n            }\n        "
            .replace("#itemId", itemId)
            .replace("#percent", percent.toString())
            .replace("#duration", duration.toString())

        // This path builds the service and body the same way as the other mutations.
        val service = HttpClient.createService(app)
        val map = ArrayMap<String, String>()
        map["query"] = graphql
        val body = JSONObject(map).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        try {
            // This path goes through `updateBookmarks` like the other mutations and expects the
            // `voyoStayedAtBookmarkAdd` field in its response.
            val res = service.updateBookmarks(body)

            // With `returnAllBookmarks` set to false, `groups` may hold only part of the
            // bookmarks; the method still wraps whatever list arrives.
            res?.data?.voyoStayedAtBookmarkAdd?.groups?.let {
                return Result.Success(BookmarkHelper(it))
            }

        } catch (e: Exception) {}

        // A null result, a missing field or a thrown exception all end here with the same string
        // resource.
        return Result.Error(R.string.error_wrong_response)
    }

    /**
     * Clears the stayed-at bookmark for one item; only `itemId` is put in, so no group or position
     * is sent.
     */
    suspend fun deleteStayedAtBookmark(itemId: String): Result<BookmarkHelper> {
        // The mutation takes only `itemId`, quoted as a string, and selects the same groups shape
        // as the other mutations.
        val graphql = "\n           mutation {\n                voyoStayedAtBookmarkDelete (itemId: \"#itemId\") {\n                     \n        groups {\n            id\n            name\n            items{\n                data {\n                    percent\n                    duration\n                }\n                item {\n                    __typename\n                    \n            ... on VoyoCategoryType{\n                id\n                title\n                originalTitle\n                description\n                publishedTo\n                lastAddedAt\n                year\n                length\n                image {\n                  src\n                }\n                portraitImage {\n                  src\n                }\n                meta {\n                  rootCategoryId\n                  voyokey\n                }\n                startWith {\n                    id\n                    bookmark {\n                      percent\n                      duration\n                    }\n                }\n                trailers{\n                    id\n                }\n                items {\n                    ... on VoyoCategoryType { id title meta { voyokey rootCategoryId } }\n                    ... on VideoType { id title meta { voyokey season episode episodeTitleLong seasonEpisodeShort} }\n                }\n            }\n        \n                    \n            ... on VideoType {\n                id\n                title\n                description\n                length\n                downloadable\n                image {\n                  src\n                }\n                lastAddedAt\n                publishedTo\n                meta {\n                  rootCategoryId\n                  voyokey\n                  genre\n                  actors\n                  director\n                  country\n                  imdbRating\n                  originalTitle\n                  posterImage {\n                    src\n                  }\n                  tags {\n                    name\n                    value\n                  }\n                  episodeTitleLong\n                  season\n                  episode              \n                  year\n                  restriction\n                  trailer{\n                    id\n                  }\n                }\n            }\n        \n                }\n            }\n        }   \n     \n                }\n            }\n        "
            .replace("#itemId", itemId)

        // Request construction is the same as the other mutation methods.
        val service = HttpClient.createService(app)
        val map = ArrayMap<String, String>()
        map["query"] = graphql
        val body = JSONObject(map).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        try {
            // The response is expected to carry `voyoStayedAtBookmarkDelete` with a `groups` list.
            val res = service.updateBookmarks(body)

            // Non-null `groups` under `voyoStayedAtBookmarkDelete` is the only success case; the
            // `return` inside `let` ends the function.
            res?.data?.voyoStayedAtBookmarkDelete?.groups?.let {
                return Result.Success(BookmarkHelper(it))
            }

        } catch (e: Exception) {}

        // Without usable groups, or after any caught exception, the caller gets `Result.Error`
        // with the generic wrong-response string resource.
        return Result.Error(R.string.error_wrong_response)
    }
}
