/*
 * Models the result of picking one bid from an RTB response: no fill, an invalid response with its
 * error text, or a selected bid.
 */
package droom.daro.ad.network

import com.daro.rtbcore.DaroCreativeLifecycleContext
import com.daro.rtbcore.DaroSelectedBid
import com.daro.rtbcore.view.DaroBidCandidate
import droom.daro.ad.network.model.DaroAdResponse
import droom.daro.ad.repository.model.AdInfo

sealed interface DaroRtbSelectionResult {
    data object NoFill : DaroRtbSelectionResult
    data class Invalid(val error: String) : DaroRtbSelectionResult
    data class Selected(val bid: DaroRtbSelectedBid) : DaroRtbSelectionResult
}

/**
 * Keeps the raw response bid next to the library's selection, its candidate, the lifecycle context
 * and the derived AdInfo.
 */
data class DaroRtbSelectedBid(
    val original: DaroAdResponse.Bid,
    val selected: DaroSelectedBid,
    val candidate: DaroBidCandidate,
    val lifecycleContext: DaroCreativeLifecycleContext,
    val adInfo: AdInfo,
)
