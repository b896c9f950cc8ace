/*
 * Fetches startup data from InitializationApi and writes it to the local prefs store and DAO
 * tables, also keeping the device push token and app version on the backend in step with the
 * device. Each save method fetches first and only then clears and refills its table, so a failed
 * request leaves the previous data in place. saveUserData and updateDeviceToken share the stored
 * deviceToken: the first decides whether a token must be fetched or merely re-sent, the second
 * stores the new token before calling updateDeviceTokenInBackend, which reads it back from
 * userStorage.
 */
package ru.telvolin.i_initialization

import account.Role
import device.DeviceAuthRequest
import session.UserSessionSaver
import app.version.AppVersionProvider
import app.prefs.PrefsStore
import app.prefs.isCarrierAccount
import app.prefs.isSecondaryRole
import ru.telvolin.base.exception.NeedUpdateAppException
import ru.telvolin.i_firebase_service.FirebaseProvider
import app.dao.CompanyTypeDao
import app.dao.ObjectServiceTypeDao
import app.dao.ServicePointDao

/**
 * Репозиторий инициализации.
 */
class InitializationRepository(
    private val initializationApi: InitializationApi,
    private val servicePointDao: ServicePointDao,
    private val objectServiceTypeDao: ObjectServiceTypeDao,
    private val userStorage: PrefsStore,
    private val appInfoProvider: AppVersionProvider,
    private val companyTypeDao: CompanyTypeDao,
    private val firebaseProvider: FirebaseProvider
) {

    /**
     * Обновить токен для firebase на бэкенде.
     */
    private suspend fun updateDeviceTokenInBackend() {
        // Sends whatever token is currently in userStorage, so callers must store a new token
        // before calling this.
        val response = initializationApi.updateDeviceToken(
            DeviceAuthRequest(
                deviceToken = userStorage.deviceToken,
                version = appInfoProvider.getVersionName()
            )
        )
        // The backend answers with fresh user data, which replaces the saved session.
        UserSessionSaver.save(userStorage, response.userData)
    }

    /**
     * Проверить, что текущая версия - последняя
     */
    suspend fun checkAppLatestVersion() {
        // With no logged-in user (userId 0) the role is left null.
        val roleId = userStorage.role.takeIf { userStorage.userId != 0 }?.id
        val response = initializationApi.getAppLatestVersion(roleId = roleId)
        // Versions compare part by part as numbers, e.g. server "2.5" over local "2.4" throws.
        // A non-numeric part counts as 0.
        if (compareVersions(response.version, appInfoProvider.getVersionName()) > 0) {
            throw NeedUpdateAppException()
        }
    }

    private fun compareVersions(first: String, second: String): Int {
        // Only the leading digits of a part count, so "3-beta" reads as 3; a shorter version is
        // padded with zeros, so "2.5" equals "2.5.0".
        val left = first.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        val right = second.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(left.size, right.size)) {
            val diff = left.getOrElse(i) { 0 }.compareTo(right.getOrElse(i) { 0 })
            if (diff != 0) return diff
        }
        return 0
    }

    /**
     * Сохранить список объектов.
     */
    suspend fun saveObjectsList(bookingEnable: Boolean) {
        // Continues only for a carrier account, or for a secondary role with booking enabled.
        if (!userStorage.isCarrierAccount() && (!userStorage.isSecondaryRole() || !bookingEnable)) return

        val response = initializationApi.getObjectsList().items

        servicePointDao.deleteAll()
        objectServiceTypeDao.deleteAll()

        response.forEach { item ->
            servicePointDao.insert(item.servicePoint)
            objectServiceTypeDao.insertAll(item.serviceTypes)
        }
    }

    /**
     * Сохранить разные свойства.
     */
    suspend fun saveProperties() {
        val role = userStorage.role
        // An undefined role is treated like a driver; any other role saves nothing.
        if (role is Role.Driver || role == Role.Undefined) {
            val response = initializationApi.getDriverProperties()
            // A missing radius falls back to 500, and booking is on only when the server sends
            // exactly 1.
            userStorage.setRadius(response.radius ?: 500)
            userStorage.setBooking(response.booking == 1)
        } else if (role is Role.Partner) {
            val response = initializationApi.getPartnerProperties()
            userStorage.setOurObject(response.ourObject == 1)
        }
    }

    /**
     * Сохранить типы.
     */
    suspend fun saveTypesList() {
        val response = initializationApi.getTypesList().types
        companyTypeDao.deleteAll()
        companyTypeDao.insert(response)
    }

    /**
     * Сохранить данные пользователя.
     * Если токена на устройстве нет, он запрашивается заново;
     * если токен или версия приложения на бэкенде устарели, бэкенд обновляется.
     */
    suspend fun saveUserData() {
        val response = initializationApi.getUserData().userData
        UserSessionSaver.save(userStorage, response)

        //если поле пропало, надо добавить его
        val needUpdateDeviceToken = userStorage.deviceToken.isEmpty()

        //если поле устарело, надо обновить
        val deviceTokenIsExpire = response.deviceToken != userStorage.deviceToken

        //не совпадающая версии приложения
        val notCompareVersion = response.appVersion != appInfoProvider.getVersionName()

        // The Firebase path already reports a new token to the backend, so returning here avoids a
        // second call.
        if (needUpdateDeviceToken) {
            updateDeviceToken()
            return
        }

        if (deviceTokenIsExpire || notCompareVersion) {
            updateDeviceTokenInBackend()
        }
    }

    /**
     * Обновить токен для firebase.
     */
    suspend fun updateDeviceToken() {
        val deviceToken = firebaseProvider.getToken()

        // An empty token or one equal to the stored value causes no write and no backend call.
        if (deviceToken.isEmpty() || deviceToken.isBlank() || deviceToken == userStorage.deviceToken) return

        userStorage.deviceToken = deviceToken
        updateDeviceTokenInBackend()
    }
}
