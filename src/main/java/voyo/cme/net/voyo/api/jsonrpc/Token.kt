/*
 * Holds one non-null format string and nothing else.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class Token(val format: String)
