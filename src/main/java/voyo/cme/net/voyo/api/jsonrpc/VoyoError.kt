package voyo.cme.net.voyo.api.jsonrpc

/**
 * The JSON-RPC error object a response carries instead of a result (unknown method, bad params).
 * Failures the user should see come inside the result instead (error, errorMsg, messages).
 */
data class VoyoError(
        val code: Int?,
        val message: String?
)
