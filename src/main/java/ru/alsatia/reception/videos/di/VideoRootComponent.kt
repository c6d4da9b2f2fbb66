/*
 * Dagger subcomponent scoped to VideoScope that injects VideoModule bindings into VideoFragment.
 */
package ru.alsatia.reception.videos.di

import dagger.Subcomponent
import ru.alsatia.reception.videos.fragments.VideoFragment

@VideoScope
@Subcomponent(modules = [VideoModule::class])
interface VideoRootComponent {
    fun inject(videoFragment: VideoFragment)
}
