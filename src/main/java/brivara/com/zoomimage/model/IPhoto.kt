/*
 * Declares the photo contract: optional text and preview, required original string.
 */
package brivara.com.zoomimage.model

interface IPhoto {
    val text: String?
    val preview: String?
    val original: String
}
