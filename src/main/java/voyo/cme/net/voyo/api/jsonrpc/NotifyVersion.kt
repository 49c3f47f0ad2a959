/*
 * Builds a notifyVersion request carrying the transient version as its only parameter.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class NotifyVersion(
        override val method: String = "notifyVersion",
        @Transient val version: String
) : BaseRequest() {
    override val params: MutableList<String> = mutableListOf(version)
}
