/*
 * Holds one product record from the JSON-RPC API and derives display values from its raw fields.
 * Its time properties turn API time strings into Dates with BaseResponse.getApiTimeAsDate and
 * format them with getTimeStringFromDate. Its progress properties turn stored numbers into whole
 * percentages using integer arithmetic.
 */
package voyo.cme.net.voyo.api.jsonrpc

import java.io.Serializable
import java.util.Calendar
import java.util.Date

/**
 * Serializable, so directChild, the nested types and every field are serialized with the product.
 */
data class Product(
	val productId : Int?,
	val sectionId : Int = 0,
	val unitId : Int?,
	val title : String = "",
	val mainImage : String = "",
	val posterImage : String = "",
	val pcRating : String?,
	val promoDescription : String = "",
	val annotation : String = "",
	val description : String?,
	val countries : String? = "",
	val videoResumeTstamp : Int?,
	var length : Int?,
	val year : Int?,
	val url : String = "",
	val hasChildren : Boolean = false,
	val linearChannels : Boolean = false,
	val parentId : Int?,
	val deviceId : Int?,
	val userId : String?,
	val dName : String?,
	val dHash : String?,
	val isActive : String?,
	val iconUrl : String?,
	val showGenres : Boolean = false,
	var logoUrl: String?,
	val active : Active? = null,
	val realStartTime: String?,
	val realEndTime: String?,
	val distributionTime: String?,
	var nextDistributionStart: String?,
	val serverTime : String?,
	val method: String? = null,
	val params: CarouselParams? = null,
	val linkTo: LinkTo? = null,
	var directChild: Product? = null,
	val distribution: Distribution?,
	val video : Video? = null
) : Serializable {

	val serverTimeAsDate : Date? get() {
		return serverTime?.let { BaseResponse.getApiTimeAsDate(it) }
	}

	/**
	 * Uses distributionTime when it is present and falls back to realStartTime only when
	 * distributionTime is null.
	 */
	val startTime : String? get() {
		if (distributionTime != null) {
			val startTimeDate = BaseResponse.getApiTimeAsDate(distributionTime)
			return BaseResponse.getTimeStringFromDate(startTimeDate)
		} else if (realStartTime != null) {
			val startTimeDate = BaseResponse.getApiTimeAsDate(realStartTime)
			return BaseResponse.getTimeStringFromDate(startTimeDate)
		} else {
			return null
		}
	}

	/**
	 * Goes through endTimeAsDate first, so nextDistributionStart takes priority over realEndTime.
	 */
	val endTime : String? get() {
		val endTimeDate = endTimeAsDate
		if (endTimeDate != null) {
			return BaseResponse.getTimeStringFromDate(endTimeDate)
		} else if (realEndTime != null) {
			val endTimeDate = BaseResponse.getApiTimeAsDate(realEndTime)
			return BaseResponse.getTimeStringFromDate(endTimeDate)
		} else {
			return null
		}
	}

	val progressPercentage : Int get() {
		// Scales active.p by 100 and truncates, so 0.425 gives 42. A missing active or p gives 0.
		return active?.p?.let { (it.toFloat() * 100).toInt() } ?: 0
	}

	val endTimeAsDate : Date? get() {
		if (nextDistributionStart != null) {
			return BaseResponse.getApiTimeAsDate(nextDistributionStart!!)
		} else if (realEndTime != null) {
			return BaseResponse.getApiTimeAsDate(realEndTime)
		} else {
			return null
		}
	}

	private fun calculateEndDate(startDate : Date, lengthSeconds : Int?) : Date {
		val c = Calendar.getInstance()
		c.time = startDate

		c.add(Calendar.SECOND, lengthSeconds ?: 0)
		return c.time
	}

	/**
	 * Returns 0 when length or videoResumeTstamp is null or zero, which also keeps the division
	 * below from dividing by zero.
	 */
	val watchedPercentage : Int get() {
		val length = this.length ?: return 0
		if (length == 0) {
			return 0
		}
		val videoResumeTstamp = this.videoResumeTstamp ?: return 0
		if (videoResumeTstamp == 0) {
			return 0
		}
		// Integer division drops leftover seconds. With videoResumeTstamp 1830 and length 90,
		// 1830/60 gives 30, then 3000/90 gives 33.
		val videoResumeMinutes = videoResumeTstamp / 60
		val percentage = (videoResumeMinutes * 100)
		return percentage / length
	}
}
