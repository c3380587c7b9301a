/*
 * One catalog entry of a given MediaKind; poster is mutable and can be filled in later.
 */
package com.brabevex.player

data class MediaItemX(
    val id: String,
    val name: String,
    val image: String = "",
    val categoryId: String,
    val kind: MediaKind,
    val ext: String = "",
    var poster: String? = null,
    val rating: String = "",
    val plot: String = "",
    val year: String = "",
    val backdrop: String = ""
) {
    /**
     * Prefers image, then poster, else empty.
     */
    val art: String get() = if (image.isNotBlank()) image else (poster ?: "")
}
