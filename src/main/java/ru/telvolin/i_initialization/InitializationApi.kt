package ru.telvolin.i_initialization

import device.DeviceAuthRequest
import gg.ObjectsResponse
import gg.PropertiesResponse
import gg.TypesResponse
import gg.LatestVersionResponse
import auth.AuthResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Query

/**
 * Методы используемые для инициализации приложения.
 */
interface InitializationApi {

    /**
     * Обновить токен для firebase.
     * Подробное описание: [AuthResponse]
     */
    @PATCH("/v1/app/initialization/api-token")
    suspend fun updateDeviceToken(
        @Body request: DeviceAuthRequest,
        @Query("expand") expand: String = "user.company.link_logo_path"
    ): AuthResponse

    /**
     * Получить данные пользователя.
     * Подробное описание: [AuthResponse]
     */
    @GET("/v1/app/initialization/api-token")
    suspend fun getUserData(
        @Query("expand") expand: String = "user.company.link_logo_path,user.card_loyalty.auth_token"
    ): AuthResponse

    /**
     * Получить список своих объектов.
     * Подробное описание: [ObjectsResponse]
     */
    @GET("/v1/app/partner/settings/objects?page=1&per-page=999999")
    suspend fun getObjectsList(
        @Query("expand") expand: String = "companies.can_add_car,photo"
    ): ObjectsResponse

    /**
     * Получить свойства ЛК водителя.
     * Подробное описание: [PropertiesResponse]
     */
    @GET("/v1/app/driver/settings/properties")
    suspend fun getDriverProperties(): PropertiesResponse

    /**
     * Получить настройки ЛК партнера.
     * Подробное описание: [PropertiesResponse]
     */
    @GET("/v1/app/partner/settings/properties")
    suspend fun getPartnerProperties(): PropertiesResponse

    /**
     * One page of up to 999999 items brings the whole list at once. saveTypesList replaces stored
     * types with it, so no further pages are read.
     */
    @GET("/v1/app/initialization/list-types?page=1&per-page=999999")
    suspend fun getTypesList(): TypesResponse

    /**
     * roleId is null when no user is logged in (userId 0). device stays at its default of 1 as
     * called from InitializationRepository.
     */
    @GET("/v1/app/initialization/latest-version")
    suspend fun getAppLatestVersion(
        @Query("role") roleId: Int?,
        @Query("device") device: Int = 1
    ): LatestVersionResponse
}
