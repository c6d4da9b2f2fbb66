/*
 * Holds one shared circle transformation instance for image requests.
 */
package ru.alsatia.reception.utils.imageview.transform

object ImageViewTransformations {

    val CIRCLE = CircleTransformation()
}
