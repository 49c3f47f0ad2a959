/*
 * Request with numeric id, method defaulting to "notifyCallback", and optional Params.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class ServiceCall(override val method: String = "notifyCallback",
                       override val params: Params? = null,
                       val id: Int) : BaseRequest()
