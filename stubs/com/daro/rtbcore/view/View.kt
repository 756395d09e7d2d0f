// Stand-in for the rtbcore library's bid views, which no registry serves.
package com.daro.rtbcore.view

import com.daro.rtbcore.request.DaroAdFormat
import com.daro.rtbcore.request.DaroAdSize

data class DaroBidResponseEnvelope(
    val requestId: String,
    val rawBody: String,
    val adFormat: DaroAdFormat,
    val bids: List<DaroRawBid>,
)

data class DaroRawBid(
    val impressionId: String,
    val bidId: String?,
    val adId: String?,
    val price: Double?,
    val currency: String?,
    val bidderName: String?,
    val adSize: DaroAdSize?,
    val bannerMarkup: String?,
    val fullscreenMarkup: String?,
    val nativeMarkup: String?,
    val clickTrackingUrl: List<String>,
    val burl: String?,
    val deepLink: String?,
)

data class DaroBidCandidate(val bid: DaroRawBid, val rank: Int, val billingNoticeUrl: String?)

data class DaroBidResponse(val candidates: List<DaroBidCandidate>)

sealed interface DaroResponseAdaptResult {
    data object NoFill : DaroResponseAdaptResult
    data class Invalid(val error: String) : DaroResponseAdaptResult
    data class Adapted(val response: DaroBidResponse) : DaroResponseAdaptResult
}
