/*
 * Keeps a cached list of accounts loaded through FlsService and answers lookups against it.
 * refresh replaces the whole cache with the server's list and then calls the callback. remove asks
 * the server to delete one account, and it drops the account from the cache only when the first
 * response entry is not flagged as an error. Lookups and the limit check read only the cache, so
 * they reflect the last refresh or removal that completed.
 */
package ru.alsatia.reception.userprofile.fls.managers

import io.reactivex.disposables.Disposable
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.network.services.FlsService
import ru.alsatia.reception.userprofile.fls.model.AccountsResponse
import ru.alsatia.reception.userprofile.fls.model.Fls
import ru.alsatia.reception.userprofile.fls.model.api.RemoveAccountResponse
import ru.alsatia.reception.userprofile.fls.model.api.RemoveAccountsBody

class FlsManager(private val api: FlsService) {

    companion object {

        const val TAG = "FLS"
        /**
         * canAddAnotherOne compares against this, so it returns false once 5 accounts are cached.
         */
        const val ALLOWED_COUNT = 5
    }

    val accounts = ArrayList<Fls>()

    fun refresh(onRefreshed: (ArrayList<Fls>) -> Unit = {}): Disposable = api.getFlsAccounts().subscribeSmart(
            { response: AccountsResponse ->
                accounts.clear()
                accounts.addAll(response.flsList)
                // The callback gets the live cache rather than a copy, so a later refresh changes
                // what it holds.
                onRefreshed(accounts)

                l("refreshed (${accounts.size} items)", "$accounts")
            },
            { e -> le("refreshing error: $e") },
            true
    )

    fun remove(fls: Fls, onSuccess: (Fls) -> Unit, onError: (String) -> Unit): Disposable = api.removeFlsAccount(RemoveAccountsBody(arrayListOf(fls))).subscribeSmart(
            { response: List<RemoveAccountResponse> ->
                val r = response.getOrNull(0)
                // An empty response or a null first entry counts as success.
                if (r != null && r.error) {
                    onError(r.message)
                } else {
                    accounts.remove(fls)
                    onSuccess(fls)
                }

                l("removed $fls")
            },
            { e ->
                le("removing error: $e")
                onError(e)
            }
    )

    /**
     * Takes the first match, or returns null when no cached account has that object id.
     */
    fun getFlsByObjectId(objectId: Int): Long? = accounts.find { it.objekt.id == objectId }?.accountNumber

    fun hasObject(objectId: Int): Boolean = accounts.count { it.objekt.id == objectId } > 0

    fun canAddAnotherOne(): Boolean = accounts.size < ALLOWED_COUNT

    private fun l(s: String, info: String? = null) {
        UiLog.i(TAG, s, info)
    }

    private fun le(s: String, info: String? = null) {
        UiLog.e(TAG, s, info)
    }
}
