/*
 * Lists subscription addresses titled by their address and passes true for supportsMulti, so a
 * long press can start multi-select.
 */
package ru.alsatia.reception.subscriptions.adapters

import android.content.Context

import ru.alsatia.reception.subscriptions.model.SubscriptionAddress

class SubscriptionsAdapter(context: Context, onClick: (SubscriptionAddress) -> Unit)
    : BaseSubscriptionsAdapter<SubscriptionAddress>(context, { it.address }, onClick, true)
