/*
 * Holds nullable main and poster image strings, both defaulting to null.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class ImageSize(
    val mainImage: String? = null,
    val posterImage: String? = null
)
