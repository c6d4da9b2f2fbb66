/*
 * Finds categories in the tree under categoryGroup whose keys or name contain the user's query and
 * reports them, or a message, to the view. The tree is flattened once, on the first search,
 * through the lazy list, so categoryGroup must be set before then and later changes are not seen.
 */
package ru.alsatia.reception.createmessage.classifier.search.presenters

import android.content.Context

import ru.alsatia.reception.R
import ru.alsatia.reception.base.mvp.BasePresenter
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup
import ru.alsatia.reception.createmessage.classifier.search.SearchPlaceContract
import ru.alsatia.reception.createmessage.classifier.search.models.CategoryStruct
import ru.alsatia.reception.network.services.ApiService

class SearchPlacePresenter(
    context: Context,
    api: ApiService
) : BasePresenter<SearchPlaceContract.View>(context, api), SearchPlaceContract.Presenter {

    companion object {
        const val QUERY_MIN_LENGTH = 2
    }

    /**
     * A null root yields no results; the root itself is left out of every path.
     */
    var categoryGroup: CategoryGroup? = null

    private val categoryStructs: ArrayList<CategoryStruct> by lazy {
        getCategoryStructsFrom()
    }

    override fun search(query: String) {
        val queryTrimmed = query.trim().toLowerCase()

        if (isEnoughToSearch(queryTrimmed)) {
            // Query "ab" matches a category named "Cable" once its name is lowercased.
            val searchResult = categoryStructs.filter { it.satisfiesQuery(queryTrimmed) }

            if (searchResult.isEmpty())
                view?.onSearchNotCompleted(context.getString(R.string.not_found))
            else
                view?.onSearchCompleted(searchResult)
        } else {
            // Also reached for whitespace-only input.
            view?.onSearchNotCompleted(context.getString(R.string.too_short_input))
        }
    }

    /**
     * Recursively collects every category below the last group of [path],
     * each paired with the chain of groups leading to it (without the root group).
     */
    private fun getCategoryStructsFrom(
        path: ArrayList<CategoryGroup?> = arrayListOf(categoryGroup)
    ): ArrayList<CategoryStruct> {
        val categoryStructs: ArrayList<CategoryStruct> = arrayListOf()
        val categoryGroup = path.lastOrNull()

        // Children come first, each recursed on its own path copy so siblings don't share
        // additions.
        categoryGroup?.children?.forEach { child ->
            val newPath = path.clone() as ArrayList<CategoryGroup?>
            newPath.add(child)

            categoryStructs.addAll(getCategoryStructsFrom(newPath))
        }

        categoryGroup?.categories?.forEach { category ->
            val pathCopy = ArrayList(path.filterNotNull())

            this.categoryGroup?.let { pathCopy.remove(it) }

            categoryStructs.add(CategoryStruct(category, pathCopy))
        }

        return categoryStructs
    }

    private fun CategoryStruct.satisfiesQuery(query: String): Boolean {
        // Keys are compared as stored, and only the name is lowercased.
        return category.keysList.any { it.contains(query) } || category.name.toLowerCase().contains(query)
    }

    private fun isEnoughToSearch(query: String): Boolean {
        val qualifyingCount = 2
        return query.length >= qualifyingCount
    }
}
