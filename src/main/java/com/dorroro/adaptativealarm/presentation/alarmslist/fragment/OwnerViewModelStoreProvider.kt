/*
 * Each call runs the producer anew and returns that owner's ViewModelStore, so the owner is looked
 * up only when needed.
 */
package com.dorroro.adaptativealarm.presentation.alarmslist.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
