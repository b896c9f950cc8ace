package ru.telvolin.i_settings

import app.driver.DriverProfile
import app.driver.ValueWithId
import app.vehicle.CostItem
import app.vehicle.ItemsResponse
import app.vehicle.UserDataResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path

/**
 * Settings of the signed-in user on the session API: notification toggles, the profile, sign out
 * and account deletion.
 */
interface SettingsApi {

    @GET("/v1/app/settings/notice?page=1&per-page=999999")
    suspend fun getSettingsList(): ItemsResponse

    @PATCH("/v1/app/settings/notice")
    suspend fun updateSettingsData(@Body request: ValueWithId): CostItem

    @PATCH("/v1/app/settings/notice/{id}")
    suspend fun updateSettingsId(@Path("id") id: Int, @Body request: ValueWithId): CostItem

    @GET("/v1/app/settings/user")
    suspend fun getUser(): UserDataResponse

    //Удаление аккаунта
    @DELETE("/v1/app/settings/user")
    suspend fun resetSettings()

    //Выход: сервер забывает токен устройства
    @DELETE("/v1/app/initialization/api-token")
    suspend fun resetSettingsId()

    @PATCH("/v1/app/driver/settings/user")
    suspend fun updateUserDataFirst(@Body request: DriverProfile): UserDataResponse

    @PATCH("/v1/app/client/settings/user")
    suspend fun updateUserDataSecond(@Body request: DriverProfile): UserDataResponse

    @PATCH("/v1/app/partner/settings/user")
    suspend fun updateUserDataThird(@Body request: DriverProfile): UserDataResponse

    @PATCH("/v1/app/settings/user")
    suspend fun updateUserDataFourth(@Body request: DriverProfile): UserDataResponse
}
