/*
 * Holds optional per-field sort directions, and the companion picks a default that depends on the
 * flavor.
 */
package voyo.cme.net.voyo.api.jsonrpc

import voyo.cme.net.voyo.util.Utils

data class OrderBy(
        val name: String? = null,
        val id: String? = null,
        val distributionStartTime: String? = null,
        val unitYear: String? = null,
        val modified: String? = null
) {
    companion object {
        /**
         * Sorts by id descending when Utils.isFlavorRO() is true, otherwise by modified
         * descending, leaving every other field null.
         */
        fun getDefaultOrderByFlavor(): OrderBy {
            return if (Utils.isFlavorRO()) {
                OrderBy(id = "DESC")
            } else {
                OrderBy(modified = "DESC")
            }
        }
    }
}
