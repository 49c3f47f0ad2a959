/*
 * Request with numeric id, method defaulting to "notifyCallback", and optional RoOperatorParams.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class RoOperatorServiceCall(override val method: String = "notifyCallback",
                                 override val params: RoOperatorParams? = null,
                                 val id: Int): BaseRequest()
