/*
 * Describes the winning bid for reporting. Only creativeId and billingNoticeUrl may be null.
 */
package droom.daro.ad.repository.model

data class AdInfo(
    val creativeId: String?,
    val impressionId: String,
    val currency: String,
    val bidId: String,
    val price: Double,
    val networkName: String,
    val billingNoticeUrl: String?,
)
