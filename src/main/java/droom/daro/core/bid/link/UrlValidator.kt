/*
 * Accepts only URLs that parse with a scheme and a non-empty host.
 */
package droom.daro.core.bid.link

import java.net.URI

object UrlValidator {
    fun isValid(url: String): Boolean =
        runCatching { URI(url) }.getOrNull()?.let { it.scheme != null && !it.host.isNullOrEmpty() } == true
}
