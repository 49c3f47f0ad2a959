/*
 * Holds an OAuth-style token pair, where only the expiry and type may be null.
 */
package voyo.cme.net.voyo.model

data class TelekomToken(
        val expires_in: Int?,
        val token_type: String?,
        val refresh_token: String,
        val access_token: String
) {
}
