/*
 * Five integer lists, empty by default; getters read each first element.
 */
package voyo.cme.net.voyo.api.jsonrpc

import java.io.Serializable

data class Video(
    val b: List<Int> = listOf(),
    val m: List<Int> = listOf(),
    val t: List<Int> = listOf(),
    val ln: List<Int> = listOf(),
    val lv: List<Int> = listOf()) : Serializable{
    fun getMainVideoId() = m.getOrNull(0)
    fun getTrailerVideoId() = t.getOrNull(0)
    fun getBonusVideoId() = b.getOrNull(0)
    /**
     * Unlike the other getters, an empty list yields -1 rather than null.
     */
    fun getLinearStreamId() = ln.getOrNull(0) ?: -1
    fun getLiveStreamId() = lv.getOrNull(0)
}
