/*
 * Groups the delivery protocol, server, path, DRM and full URLs, plus optional custom data.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class MediaLocation(
    val deliveryProtocol: String, val serverUrl: String, val filePath: String,
    val drmUrl: String, val url: String, val customData: CustomData?
)
