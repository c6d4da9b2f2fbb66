/*
 * Pairs a Category with its parent groups, which default to an empty list, and the search fragment
 * acts only on one or two.
 */
package ru.alsatia.reception.createmessage.classifier.search.models

import java.util.ArrayList

import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup

data class CategoryStruct(val category: Category,
                          val parentGroups: ArrayList<CategoryGroup> = arrayListOf())
