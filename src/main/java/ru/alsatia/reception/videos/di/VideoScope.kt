/*
 * Dagger scope marking bindings kept once per video subcomponent.
 */
package ru.alsatia.reception.videos.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class VideoScope
