/*
 * Turns a parsed ad response into one selected bid or a no-fill/invalid outcome. selectResult
 * copies each bid into a raw-bid envelope, puts the markup in the slot that matches the requested
 * format and, for some fullscreen bids, adds a deep link taken from the bid's ext JSON. The
 * envelope then goes through the response adapter and the candidate selector. The chosen candidate
 * is matched back to its original bid by rank to build the lifecycle context and AdInfo.
 */
package droom.daro.ad.network

import android.net.Uri
import com.daro.rtbcore.makeDaroAdInfo
import com.daro.rtbcore.makeDaroBidCandidateSelector
import com.daro.rtbcore.makeDaroCreativeLifecycleContextFactory
import com.daro.rtbcore.makeDaroResponseAdapter
import com.daro.rtbcore.request.DaroAdFormat
import com.daro.rtbcore.request.DaroAdRequestInput
import com.daro.rtbcore.request.DaroAdSize
import com.daro.rtbcore.request.DaroSizeUnit
import com.daro.rtbcore.view.DaroBidResponseEnvelope
import com.daro.rtbcore.view.DaroRawBid
import com.daro.rtbcore.view.DaroResponseAdaptResult
import droom.daro.core.bid.link.UrlValidator
import droom.daro.ad.network.model.DaroAdResponse
import droom.daro.ad.repository.model.AdInfo
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.UUID

object DaroRtbResponseMapper {
    fun selectResult(
        response: DaroAdResponse,
        input: DaroAdRequestInput,
        rawBody: String = "",
    ): DaroRtbSelectionResult {
        // Blank strings become null before adaptation, and the click tracking URL becomes a list
        // with zero or one entry.
        val envelope = DaroBidResponseEnvelope(
            requestId = response.id,
            rawBody = rawBody,
            adFormat = input.format,
            bids = response.bids.map { bid ->
                DaroRawBid(
                    impressionId = bid.impressionId,
                    bidId = bid.id.nullIfBlank(),
                    adId = bid.bidAdId.nullIfBlank(),
                    price = bid.bidPrice,
                    currency = bid.bidCurrency.nullIfBlank(),
                    bidderName = bid.bidderName.nullIfBlank(),
                    adSize = if (bid.width != null && bid.height != null) {
                        // A size is set only when both dimensions are present, so width 320 with a
                        // null height gives no size.
                        DaroAdSize(bid.width, bid.height, DaroSizeUnit.PIXEL)
                    } else {
                        null
                    },
                    bannerMarkup = bid.adMarkup.nullIfBlank().takeIf { input.format == DaroAdFormat.BANNER },
                    fullscreenMarkup = bid.adMarkup.nullIfBlank().takeIf {
                        // Interstitial and rewarded share the fullscreen slot, so the markup lands
                        // in at most one of the three slots, and a format outside these four
                        // leaves all three null.
                        input.format == DaroAdFormat.INTERSTITIAL || input.format == DaroAdFormat.REWARDED
                    },
                    nativeMarkup = if (input.format == DaroAdFormat.NATIVE) bid.adMarkup.nullIfBlank() else null,
                    clickTrackingUrl = bid.clickTrackingUrl.nullIfBlank().let(::listOfNotNull),
                    burl = bid.burl.nullIfBlank(),
                    deepLink = taurusXDeepLink(input.format, bid.bidderName, bid.ext),
                )
            },
        )
        return when (val adaptation = makeDaroResponseAdapter().adapt(envelope)) {
            DaroResponseAdaptResult.NoFill -> DaroRtbSelectionResult.NoFill
            is DaroResponseAdaptResult.Invalid -> DaroRtbSelectionResult.Invalid(adaptation.error)
            is DaroResponseAdaptResult.Adapted -> {
                // A null selection, or a rank outside response.bids (rank 3 with two bids gives
                // index 2), ends as NoFill instead of throwing.
                val selected = makeDaroBidCandidateSelector().select(adaptation.response)
                    ?: return DaroRtbSelectionResult.NoFill
                // Candidate ranks are 1-based positions in the original bid list.
                val original = response.bids.getOrNull(selected.candidate.rank - 1)
                    ?: return DaroRtbSelectionResult.NoFill
                val daroAdInfo = makeDaroAdInfo(selected)
                // The lifecycle context gets a new UUID and the current time on each call, so two
                // calls for the same response produce different contexts.
                DaroRtbSelectionResult.Selected(
                    DaroRtbSelectedBid(
                        original = original,
                        selected = selected,
                        candidate = selected.candidate,
                        lifecycleContext = makeDaroCreativeLifecycleContextFactory().create(
                            input,
                            selected,
                            UUID.randomUUID().toString(),
                            System.currentTimeMillis(),
                        ),
                        adInfo = AdInfo(
                            daroAdInfo.creativeId,
                            daroAdInfo.impressionId,
                            daroAdInfo.currency ?: "",
                            daroAdInfo.bidId ?: "",
                            daroAdInfo.price ?: 0.0,
                            daroAdInfo.networkName ?: "",
                            selected.candidate.billingNoticeUrl,
                        ),
                    ),
                )
            }
        }
    }

    /**
     * Null, empty and whitespace-only strings all become null, while " a " is returned unchanged.
     */
    private fun String?.nullIfBlank(): String? = this?.takeUnless { it.isBlank() }

    /**
     * Builds a deep link only for TaurusX bids in fullscreen formats whose ext JSON holds both a
     * valid deeplink and a valid fallback URL, and returns null in every other case.
     */
    private fun taurusXDeepLink(
        format: DaroAdFormat,
        bidderName: String?,
        ext: String?,
    ): String? {
        if (format != DaroAdFormat.INTERSTITIAL && format != DaroAdFormat.REWARDED) return null
        // A null bidderName fails the case-insensitive match, so the function returns null.
        if (!bidderName.equals("TaurusX", ignoreCase = true) || ext.isNullOrBlank()) return null
        // Malformed JSON, an ext that is not an object, or non-primitive values throw inside
        // runCatching and end as null.
        val parsed = runCatching {
            val extObject = Json.parseToJsonElement(ext).jsonObject
            extObject["deeplink"]?.jsonPrimitive?.contentOrNull?.trim() to
                extObject["fallback"]?.jsonPrimitive?.contentOrNull?.trim()
        }.getOrNull() ?: return null
        val primary = parsed.first?.takeIf(UrlValidator::isValid) ?: return null
        // Both URLs must pass validation after trimming, and a missing or invalid fallback drops
        // the whole link.
        val fallback = parsed.second?.takeIf(UrlValidator::isValid) ?: return null
        // Uri.Builder encodes both URLs as query parameters of deeplink+://navigate.
        return Uri.Builder()
            .scheme("deeplink+")
            .authority("navigate")
            .appendQueryParameter("primaryUrl", primary)
            .appendQueryParameter("fallbackUrl", fallback)
            .build()
            .toString()
    }
}
