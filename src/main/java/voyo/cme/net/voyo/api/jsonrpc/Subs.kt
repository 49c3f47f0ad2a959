/*
 * Wraps exactly one Charge, which cannot be null here.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class Subs(
        val charge: Charge
)
