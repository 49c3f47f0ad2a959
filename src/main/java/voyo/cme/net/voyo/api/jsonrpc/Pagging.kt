/*
 * Carries a nullable offset and count for paging, with count defaulting to null.
 */
package voyo.cme.net.voyo.api.jsonrpc

import java.io.Serializable

data class Pagging(val offset: Int?, val count: Int? = null) : Serializable
