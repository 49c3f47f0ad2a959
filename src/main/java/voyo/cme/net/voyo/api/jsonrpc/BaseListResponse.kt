/*
 * Response holding an id and a Result list, which getGenres returns unchanged.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class BaseListResponse(
        var id: Int,
        var result: List<Result>
) {

    // GENRES

    fun getGenres(): List<Result> = when {
        result.isNotEmpty() -> result
        else -> emptyList()
    }
}
