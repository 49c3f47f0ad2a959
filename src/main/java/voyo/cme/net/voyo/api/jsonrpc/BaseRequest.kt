/*
 * Base for JSON-RPC 2.0 requests: subclasses supply method and params.
 */
package voyo.cme.net.voyo.api.jsonrpc

abstract class BaseRequest {
        val jsonrpc = "2.0"

    companion object {
        val MALE = "M"
        val FEMALE = "F"
    }

    abstract val method: String
    abstract val params: Any?
}
