/*
 * Immutable pair of strings, KeyId and asset_id, with data-class equality.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class CustomData(
    val KeyId: String,
    val asset_id: String
)
