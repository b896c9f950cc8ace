/*
 * Immutable screen state holding the service icons to show and one boolean flag, empty and false
 * by default.
 */
package ru.telvolin.f_advertising.advertising.model

import mvi.UiState

data class AdvertisingUiState(
    val list: List<ServicesIcon> = emptyList(),
    val switch: Boolean = false
) : UiState()
