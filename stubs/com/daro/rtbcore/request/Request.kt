// Stand-in for the rtbcore library's request types, which no registry serves.
package com.daro.rtbcore.request

enum class DaroAdFormat { BANNER, INTERSTITIAL, REWARDED, NATIVE }

enum class DaroSizeUnit { PIXEL }

data class DaroAdSize(val width: Int, val height: Int, val unit: DaroSizeUnit)

data class DaroAdRequestInput(val format: DaroAdFormat)
