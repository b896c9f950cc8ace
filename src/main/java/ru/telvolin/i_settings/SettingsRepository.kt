package ru.telvolin.i_settings

import app.driver.DriverProfile
import app.driver.ValueWithId
import app.prefs.PrefsStore
import account.Role
import kotlinx.coroutines.flow.flow
import ru.telvolin.domain.settings.UserDataInfo
import settings.notifications.SettingsNotification

class SettingsRepository(
    private val api: SettingsApi,
    private val userStorage: PrefsStore,
) {
    /**
     * Runs only after a successful profile fetch or update; if the API call throws, it is skipped
     * and storage keeps its previous values.
     */
    private fun storeUserData(userData: UserDataInfo){
        userStorage.userPhoto = userData.userPhoto
        userStorage.userInfoName = userData.userName
        userStorage.setCarNumber(userData.carNumber.toString())
        userStorage.setPhone(userData.phoneNumber.toString())
        userStorage.country = userData.country.toString()
    }
    suspend fun resetSettings(){
        api.resetSettings()
    }
    suspend fun getSettingsList(): List<SettingsNotification> {
        return api.getSettingsList().toDomainItems()
    }
    suspend fun getUser(): UserDataInfo{
        return api.getUser().toUserDataInfo().also {
            storeUserData(it)
        }
    }
    suspend fun resetSettingsId(){
        api.resetSettingsId()
    }
    suspend fun updateSettingsData(request: ValueWithId): SettingsNotification {
        return api.updateSettingsData(request).toModel()
    }
    suspend fun updateSettingsId(id: Int, request: ValueWithId): SettingsNotification {
        return api.updateSettingsId(id, request).toModel()
    }
    // The endpoint used for the update depends on the role kept in user storage
    fun updateUserData(request: DriverProfile) = flow {
        // Role.Other and any role not matched above both use updateUserDataFourth.
        val response = when (userStorage.role) {
            is Role.Driver -> {
                api.updateUserDataFirst(request).toUserDataInfo().also {
                    storeUserData(it)
                }
            }
            is Role.Carrier -> api.updateUserDataSecond(request).toUserDataInfo().also {
                storeUserData(it)
            }
            is Role.Partner -> api.updateUserDataThird(request).toUserDataInfo().also {
                storeUserData(it)
            }
            is Role.Other -> api.updateUserDataFourth(request).toUserDataInfo().also {
                storeUserData(it)
            }
            else -> {
                api.updateUserDataFourth(request).toUserDataInfo().also {
                    storeUserData(it)
                }
            }
        }
        // Emitted only after storeUserData has run, so collectors receive the profile once storage
        // already holds it.
        emit(response)
    }
}
