package ru.alsatia.reception.tools

import android.view.Menu

/** Hides every item of the menu but those with the given ids. */
fun Menu.hideMenuItemsExcept(vararg ids: Int) = hs.hideMenuItemsExcept(this, *ids.toTypedArray())
