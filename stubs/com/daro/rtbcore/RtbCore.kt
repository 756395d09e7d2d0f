// Stand-in for the rtbcore library's adapter, selector and factories, which no registry serves.
package com.daro.rtbcore

import com.daro.rtbcore.request.DaroAdFormat
import com.daro.rtbcore.request.DaroAdRequestInput
import com.daro.rtbcore.view.DaroBidCandidate
import com.daro.rtbcore.view.DaroBidResponse
import com.daro.rtbcore.view.DaroBidResponseEnvelope
import com.daro.rtbcore.view.DaroResponseAdaptResult

data class DaroSelectedBid(val candidate: DaroBidCandidate)

data class DaroAdInfo(
    val creativeId: String?,
    val impressionId: String,
    val currency: String?,
    val bidId: String?,
    val price: Double?,
    val networkName: String?,
)

data class DaroCreativeLifecycleContext(
    val input: DaroAdRequestInput,
    val selected: DaroSelectedBid,
    val id: String,
    val timeMillis: Long,
)

class DaroResponseAdapter {
    fun adapt(envelope: DaroBidResponseEnvelope): DaroResponseAdaptResult {
        if (envelope.requestId.isBlank()) return DaroResponseAdaptResult.Invalid("blank request id")
        val candidates = envelope.bids.mapIndexedNotNull { index, bid ->
            val markup = when (envelope.adFormat) {
                DaroAdFormat.BANNER -> bid.bannerMarkup
                DaroAdFormat.INTERSTITIAL, DaroAdFormat.REWARDED -> bid.fullscreenMarkup
                DaroAdFormat.NATIVE -> bid.nativeMarkup
            }
            markup?.let { DaroBidCandidate(bid, index + 1, bid.burl) }
        }
        return if (candidates.isEmpty()) {
            DaroResponseAdaptResult.NoFill
        } else {
            DaroResponseAdaptResult.Adapted(DaroBidResponse(candidates))
        }
    }
}

class DaroBidCandidateSelector {
    fun select(response: DaroBidResponse): DaroSelectedBid? =
        response.candidates.filter { (it.bid.price ?: 0.0) > 0.0 }
            .maxByOrNull { it.bid.price!! }
            ?.let(::DaroSelectedBid)
}

class DaroCreativeLifecycleContextFactory {
    fun create(input: DaroAdRequestInput, selected: DaroSelectedBid, id: String, timeMillis: Long) =
        DaroCreativeLifecycleContext(input, selected, id, timeMillis)
}

fun makeDaroResponseAdapter() = DaroResponseAdapter()

fun makeDaroBidCandidateSelector() = DaroBidCandidateSelector()

fun makeDaroCreativeLifecycleContextFactory() = DaroCreativeLifecycleContextFactory()

fun makeDaroAdInfo(selected: DaroSelectedBid) = with(selected.candidate.bid) {
    DaroAdInfo(adId, impressionId, currency, bidId, price, bidderName)
}
