/*
 * Thin layer over SettingsRepository: resets pass straight through as suspend calls, while reads
 * and settings updates are wrapped in cold flows that reach the repository only when collected.
 */
package ru.telvolin.i_settings

import app.driver.DriverProfile
import app.driver.ValueWithId
import kotlinx.coroutines.flow.flow

class SettingsInteractor(private val repository: SettingsRepository) {
    suspend fun resetSettings() = repository.resetSettings()
    fun getSettingsList() = flow { emit(repository.getSettingsList()) }
    fun getUser() = flow { emit(repository.getUser()) }
    suspend fun resetSettingsId() = repository.resetSettingsId()
    fun updateSettings(id: Int, request: ValueWithId) = flow {
        // An id of 0 routes to updateSettingsData; any other id, such as 5, goes to
        // updateSettingsId.
        if(id != 0) {
            emit(repository.updateSettingsId(id, request))
        } else{
            emit(repository.updateSettingsData(request))
        }

    }
    fun updateUserData(request: DriverProfile) = repository.updateUserData(request)
}
