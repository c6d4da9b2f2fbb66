/*
 * Immutable IPhoto value with a non-null preview and text defaulting to null.
 */
package brivara.com.zoomimage.model

data class Photo(
    override val preview: String,
    override val original: String,
    override val text: String? = null
) : IPhoto
