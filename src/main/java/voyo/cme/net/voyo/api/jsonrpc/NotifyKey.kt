/*
 * Builds a notifyKey request carrying the transient key as its only parameter.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class NotifyKey(
        override val method: String = "notifyKey",
        @Transient val key: String
) : BaseRequest() {
    override val params: MutableList<String> = mutableListOf(key)
}
