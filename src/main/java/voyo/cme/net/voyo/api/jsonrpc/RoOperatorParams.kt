/*
 * Optional request inputs; each defaults to null, so callers set any subset.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class RoOperatorParams(val token: String? = null,
                            val oauthProvider: String? = null,
                            val credentials: String? = null,
                            val code: String? = null)
