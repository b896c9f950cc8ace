/*
 * Seven loading steps; declaration order sets each constant's ordinal.
 */
package ru.telvolin.i_initialization.event

enum class StepLoadingData {
    START_LOADING,
    APP_VERSION_CHECK,
    DEVICE_TOKEN_UPDATE,
    DEFAULT_INFO_SAVE,
    OBJECT_LIST_SAVE,
    DATA_OFFLINE_SAVE,
    END_LOADING
}
