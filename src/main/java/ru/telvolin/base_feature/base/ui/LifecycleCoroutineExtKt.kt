/*
 * Extensions that start coroutines in a ViewModel's viewModelScope on the main thread, through
 * either Dispatchers.Main or Dispatchers.Main.immediate, with both public helpers going through
 * one private launcher; there is also a SavedStateHandle lookup that fails when a key has no
 * value.
 */
package ru.telvolin.base_feature.base.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun ViewModel.launchMain(
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
) = launchWith(this, Dispatchers.Main, start, block)

/**
 * With Main.immediate, the block starts at once if the caller is already on the main thread, and
 * is dispatched later otherwise.
 */
fun ViewModel.launchMainImmediate(
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
) = launchWith(this, Dispatchers.Main.immediate, start, block)

private fun launchWith(
        owner: ViewModel,
        dispatcher: CoroutineDispatcher,
        start: CoroutineStart,
        block: suspend CoroutineScope.() -> Unit
) = owner.viewModelScope.launch(dispatcher, start, block)

/**
 * A key stored with a null value is treated like a missing key and throws NullPointerException.
 */
inline fun <reified T> SavedStateHandle.getRequired(key: String): T = this.get<T>(key) ?: throw NullPointerException("$key doesn't exist in SavedStateHandler")
