/*
 * Serializable value pairing an on flag with a string p.
 */
package voyo.cme.net.voyo.api.jsonrpc

import java.io.Serializable

data class Active(
        val on: Boolean,
        val p: String
): Serializable
