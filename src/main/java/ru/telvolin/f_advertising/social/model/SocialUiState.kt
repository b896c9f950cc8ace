/*
 * UI state listing the icons to show, empty by default.
 */
package ru.telvolin.f_advertising.social.model

import mvi.UiState

data class SocialUiState(
    val list: List<SocialIcon> = emptyList()
) : UiState()
