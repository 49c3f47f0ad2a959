/*
 * Charge lists act and trial, both defaulting to empty lists.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class Charge(
        val act: List<String> = emptyList(),
        val trial: List<String> = emptyList()
)
