/*
 * Holds a vote figure and an average, either possibly null.
 */
package voyo.cme.net.voyo.api.jsonrpc

data class Rating constructor(
        val votes: Float?,
        val avg: Float?
)
