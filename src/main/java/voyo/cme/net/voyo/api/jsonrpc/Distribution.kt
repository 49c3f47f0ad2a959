/*
 * Serializable record of one distribution: its id, distribution, payment and charging types, and
 * optional start, price and license times.
 */
package voyo.cme.net.voyo.api.jsonrpc

import java.io.Serializable

data class Distribution(
    val distributionId: Int, val distributionType: String, val paymentType: String?,
    val chargingType: String, val startTime: String?, val formattedPrice: String?,
    val licenseStartTime: String?, val licenseEndTime: String?
) : Serializable
