/*
 * Wraps the outcome of an API call. It is either SUCCESS, holding a list of BaseResponse, or
 * ERROR, holding an exception; the private constructor leaves the two factory methods as the only
 * way to build one.
 */
package voyo.cme.net.voyo.model

import voyo.cme.net.voyo.api.jsonrpc.BaseResponse

class Resource<out T> private constructor(val status: Status, val data: List<BaseResponse>?, val exception: Exception?) {

    val firstResponse: BaseResponse?
        get() = data?.get(0)

    enum class Status {
        SUCCESS,
        ERROR
    }

    companion object {

        fun <T> success(data: List<BaseResponse>?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        fun <T> error(exception: AppException?): Resource<T> {
            return Resource(Status.ERROR, null, exception)

        }
    }
}
