package model

import android.webkit.MimeTypeMap
import app.overlay.AdOverlayFactory
import common.cleanUrl
import common.isValidUrl

internal sealed class VideoSource(open val type: Type) {
    internal enum class Type { PRELOAD, STREAM }

    internal companion object {
        /**
         * Tries a cache key lookup first, then the string as a single candidate, then as a raw
         * Url.
         */
        fun parse(primary: String?): VideoSource? =
            fromCacheKey(primary)
                ?: fromSingleUrl(primary)
                ?: primary?.let { fromUrl(it) }

        /**
         * Playable source from a raw Url.
         * - null and blank return null
         */
        fun fromUrl(raw: String?): VideoSource? =
            raw?.takeIf { it.isNotBlank() }?.let { UrlVideoSource(it) }

        /**
         * Playable source from the Url looked up for [cacheKey].
         * - any failure returns null
         */
        fun fromCacheKey(cacheKey: String?): VideoSource? =
            runCatching {
                // Blank lookups give null through fromUrl.
                AdOverlayFactory.instance.getIcon(cacheKey)?.let { fromUrl(it) }
            }.getOrNull()

        /**
         * Playable source from a single Url Candidate.
         */
        fun fromSingleUrl(url: String?): VideoSource? {
            if (url == null) return null
            return fromUrls(listOf(url))
        }

        /**
         * Playable source from raw url Candidates.
         * - returns null when no candidate is left after cleaning and filtering
         * - prefer HLS (.m3u8), else keep original order
         */
        fun fromUrls(input: List<String>): VideoSource? {
            // Each candidate is cleaned before validation; invalid ones are dropped in order.
            val deduped = input
                .asSequence()
                .map { cleanUrl(it) }
                .filter { isValidUrl(it) }
                .toList()

            if (deduped.isEmpty()) return null

            // The extension check may throw on odd input, so such a candidate is treated as not
            // HLS.
            val hlsSource = deduped.firstOrNull {
                runCatching {
                    MimeTypeMap.getFileExtensionFromUrl(it).equals("m3u8", true)
                }.getOrDefault(false)
            }

            // One HLS stream wins over all other candidates; otherwise all valid candidates are
            // kept for preloading.
            return if (hlsSource != null) {
                CandidateVideoSource(hlsSource, Type.STREAM)
            } else {
                CandidateVideoSource(deduped, Type.PRELOAD)
            }
        }
    }
}
