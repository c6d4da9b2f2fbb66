/*
 * Lists subscription objects titled by objectName; supportsMulti keeps its default false, so rows
 * only pass taps to onClick.
 */
package ru.alsatia.reception.subscriptions.adapters

import android.content.Context

import ru.alsatia.reception.subscriptions.model.SubscriptionObject

class SubscriptionObjectsAdapter(context: Context, onClick: (SubscriptionObject) -> Unit)
    : BaseSubscriptionsAdapter<SubscriptionObject>(context, { it.objectName }, onClick)
