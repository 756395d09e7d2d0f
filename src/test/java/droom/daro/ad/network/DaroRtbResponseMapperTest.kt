/*
 * Checks how DaroRtbResponseMapper.selectResult turns a DaroAdResponse and a request format into a
 * DaroRtbSelectionResult. The bid helper puts the price into each fixture's ids and billing URL,
 * so assertions can tell the bids apart. The select helper wraps the bids in a response, and the
 * selected helper casts the result to Selected, so it throws on any other outcome. The tests cover
 * the winning bid and its format slot, the no-fill and invalid cases, and when a deep link is
 * built.
 */
package droom.daro.ad.network

import com.daro.rtbcore.request.DaroAdFormat
import com.daro.rtbcore.request.DaroAdFormat.BANNER
import com.daro.rtbcore.request.DaroAdFormat.INTERSTITIAL
import com.daro.rtbcore.request.DaroAdFormat.NATIVE
import com.daro.rtbcore.request.DaroAdFormat.REWARDED
import com.daro.rtbcore.request.DaroAdRequestInput
import droom.daro.ad.network.model.DaroAdResponse
import droom.daro.ad.repository.model.AdInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaroRtbResponseMapperTest {
    /**
     * The currency is a single space and the height is null, so every fixture also tests
     * blank-currency handling and an ad size with one dimension missing.
     */
    private fun bid(price: Double, markup: String = "<ad/>", bidder: String = "Net", ext: String? = null) =
        DaroAdResponse.Bid("imp", "id$price", "ad$price", price, " ", bidder, 320, null, markup, burl = "b$price", ext = ext)

    private fun select(format: DaroAdFormat, vararg bids: DaroAdResponse.Bid, id: String = "req") =
        DaroRtbResponseMapper.selectResult(DaroAdResponse(id, bids.toList()), DaroAdRequestInput(format))

    private fun selected(format: DaroAdFormat, vararg bids: DaroAdResponse.Bid) =
        (select(format, *bids) as DaroRtbSelectionResult.Selected).bid

    @Test
    fun selectsTheHighestBidWithMarkupInTheFormatsSlot() {
        val chosen = selected(BANNER, bid(1.0), bid(3.0), bid(2.0))
        assertEquals(bid(3.0), chosen.original)
        // Expected values: the creativeId comes from bidAdId "ad3.0", the blank currency becomes
        // "", the bidId is "id3.0", and burl "b3.0" is the billing URL.
        assertEquals(AdInfo("ad3.0", "imp", "", "id3.0", 3.0, "Net", "b3.0"), chosen.adInfo)
        assertEquals("<ad/>", chosen.candidate.bid.bannerMarkup)
        assertNull(chosen.candidate.bid.fullscreenMarkup)
        assertNull(chosen.candidate.bid.adSize)
        val native = selected(NATIVE, bid(1.0)).candidate.bid
        assertEquals("<ad/>", native.nativeMarkup)
        assertNull(native.bannerMarkup)
    }

    @Test
    fun noFillAndInvalid() {
        assertEquals(DaroRtbSelectionResult.NoFill, select(BANNER, bid(1.0, markup = " ")))
        // A zero price counts as no fill even when markup is present.
        assertEquals(DaroRtbSelectionResult.NoFill, select(BANNER, bid(0.0)))
        assertEquals(DaroRtbSelectionResult.Invalid("blank request id"), select(BANNER, bid(1.0), id = " "))
    }

    @Test
    fun deepLinkOnlyForFullscreenTaurusXWithValidUrls() {
        fun link(format: DaroAdFormat, bidder: String, ext: String) =
            selected(format, bid(1.0, bidder = bidder, ext = ext)).candidate.bid.deepLink
        val ext = """{"deeplink":" shop://item/42 ","fallback":"https://example.com/a"}"""
        // The test expects the deep link to be trimmed, both URLs to be percent-encoded, and the
        // bidder name to match regardless of case.
        assertEquals(
            "deeplink+://navigate?primaryUrl=shop%3A%2F%2Fitem%2F42&fallbackUrl=https%3A%2F%2Fexample.com%2Fa",
            link(INTERSTITIAL, "taurusx", ext),
        )
        assertNull(link(BANNER, "TaurusX", ext))
        assertNull(link(REWARDED, "Other", ext))
        assertNull(link(REWARDED, "TaurusX", "{bad"))
        // "javascript:alert(1)" has a scheme but no host, the kind of URL that
        // UrlValidator.isValid rejects.
        assertNull(link(REWARDED, "TaurusX", ext.replace("https://example.com/a", "javascript:alert(1)")))
    }
}
