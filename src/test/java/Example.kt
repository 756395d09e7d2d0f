/*
 * Runs the mapper once on a rewarded response with two bids for the same impression and prints the
 * result. The test's expectations predict that b2 wins on price and that, as a fullscreen TaurusX
 * bid with valid ext URLs, it gets a deep link.
 */
import com.daro.rtbcore.request.DaroAdFormat
import com.daro.rtbcore.request.DaroAdRequestInput
import droom.daro.ad.network.DaroRtbResponseMapper
import droom.daro.ad.network.model.DaroAdResponse

fun main() {
    val ext = """{"deeplink":"shop://item/42","fallback":"https://example.com/item/42"}"""
    val response = DaroAdResponse(
        "req-1",
        listOf(
            DaroAdResponse.Bid("imp-1", "b1", bidPrice = 1.2, bidderName = "Other", adMarkup = "<ad1/>"),
            DaroAdResponse.Bid(
                "imp-1", "b2", "ad-2", 2.5, "USD", "TaurusX", 320, 480, "<ad2/>",
                burl = "https://example.com/bill", ext = ext,
            ),
        ),
    )
    println(DaroRtbResponseMapper.selectResult(response, DaroAdRequestInput(DaroAdFormat.REWARDED)))
}
