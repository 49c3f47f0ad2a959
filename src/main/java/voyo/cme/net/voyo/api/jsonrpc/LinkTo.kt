/*
 * Serializable pair of nullable section and genre ids.
 */
package voyo.cme.net.voyo.api.jsonrpc

import java.io.Serializable

data class LinkTo(val sectionId: Int?, val genreId: Int?) : Serializable
