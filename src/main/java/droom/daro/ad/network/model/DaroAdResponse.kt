/*
 * Holds a decoded bid response: a request id and its bids. Every bid field except impressionId is
 * optional and defaults to null, so callers can pass only the values they have.
 */
package droom.daro.ad.network.model

data class DaroAdResponse(val id: String, val bids: List<Bid>) {
    data class Bid(
        val impressionId: String,
        val id: String? = null,
        val bidAdId: String? = null,
        val bidPrice: Double? = null,
        val bidCurrency: String? = null,
        val bidderName: String? = null,
        val width: Int? = null,
        val height: Int? = null,
        val adMarkup: String? = null,
        val clickTrackingUrl: String? = null,
        val burl: String? = null,
        val ext: String? = null,
    )
}
