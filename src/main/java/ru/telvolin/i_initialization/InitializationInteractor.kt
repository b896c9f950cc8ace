package ru.telvolin.i_initialization

import db.EventBus
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import ru.telvolin.i_initialization.event.LoadingDataProgressEvent
import app.prefs.PrefsStore
import app.prefs.hasUserId
import app.prefs.isAllOfflineZero
import ru.telvolin.i_database.api.OffLineRepository
import ru.telvolin.i_initialization.event.StepLoadingData
import ru.telvolin.i_notification.NotificationRepository

/**
 * [InitializationInteractor] - файл содержит интерактор, который используется в момент запуска приложения.
 *
 * Также интерактор отвечает за сохранение данных.
 */
class InitializationInteractor(
    private val initializationRepository: InitializationRepository,
    private val userStorage: PrefsStore,
    private val notificationRepository: NotificationRepository,
    private val offLineRepository: OffLineRepository,
    private val eventBus: EventBus
) {

    private companion object

    /**
     * Проверка на устаревание данных
     *
     * @return нужно ли обновить данные
     */
    private fun isExpired(lastUpdate: Long, now: Long): Boolean = (now - lastUpdate) > 3600000L //чз час нужно обновить

    private fun saveUpdatedOfflineData(){
        // Nothing is refreshed here when isAllOfflineZero holds.
        if(userStorage.isAllOfflineZero()) return

        // All six timestamps are compared with this single instant. A gap above 3600000 ms (one
        // hour) is stale, so a gap of 3600001 is stale and 3600000 is not.
        val now = Date().time

        // One stale timestamp out of the six is enough, and saveOfflineData(false) then runs once
        // for all of them.
        if(
            isExpired(userStorage.partnerOffline, now) ||
            isExpired(userStorage.roadOffline, now) ||
            isExpired(userStorage.typeOffline, now) ||
            isExpired(userStorage.propertyByTypeOffline, now) ||
            isExpired(userStorage.propertyOffline, now) ||
            isExpired(userStorage.markerOffline, now)
        ) {
            // Not awaited, so DATA_OFFLINE_SAVE may be sent while this save is still running.
            // runCatching drops any failure.
            GlobalScope.launch(Dispatchers.IO) {
                kotlin.runCatching {
                    offLineRepository.saveOfflineData(false)
                }
            }
        }
    }

    /**
     * Данная функция обновляет информацию о пользователе и типах объектов.
     */
    suspend fun initializeUserInfo(fromAuth: Boolean, needDownloadAllData: Boolean) {
        // Child jobs must finish before this returns. Any exception skips every later event,
        // including END_LOADING.
        return coroutineScope {
            eventBus.send(LoadingDataProgressEvent(StepLoadingData.START_LOADING))

            initializationRepository.checkAppLatestVersion()
            eventBus.send(LoadingDataProgressEvent(StepLoadingData.APP_VERSION_CHECK))

            // Without a user id, only START_LOADING, APP_VERSION_CHECK and END_LOADING are sent.
            if (userStorage.hasUserId()) {
                // если пользователь впервые вошел в приложение, то отпавляем на сервер токен устройства
                if (fromAuth) {
                    initializationRepository.updateDeviceToken()
                    // если приложение просто запускается то отправляем на сервер некоторые данные
                } else {
                    initializationRepository.saveUserData()
                }
                // Sent after either branch.
                eventBus.send(LoadingDataProgressEvent(StepLoadingData.DEVICE_TOKEN_UPDATE))

                //обновление количества уведомлений
                // запрос на типы объектов
                // запрос на сохранение свойств
                val notificationCountJob = launch { notificationRepository.getNotificationCount() }
                val savingPropertiesJob = launch { initializationRepository.saveProperties() }

                notificationCountJob.join()
                savingPropertiesJob.join()

                // Sent only after both jobs have joined, so the object list is requested
                // after them.
                eventBus.send(LoadingDataProgressEvent(StepLoadingData.DEFAULT_INFO_SAVE))

                //Выкачиваем данные
                //Если это первый вход в приложение то скачиваем все данные
                if(needDownloadAllData){
                    offLineRepository.saveOfflineData(true)
                } else{
                    //Или скачиваем данные которые необходимо обновить
                    //Это зависит от того когда их последний раз обновляли
                    saveUpdatedOfflineData()
                }

                // запрос на типы и на сохранение списка объектов (after the offline data: its first full load empties the tables)
                initializationRepository.saveTypesList()
                initializationRepository.saveObjectsList(false)
                eventBus.send(LoadingDataProgressEvent(StepLoadingData.OBJECT_LIST_SAVE))

                eventBus.send(LoadingDataProgressEvent(StepLoadingData.DATA_OFFLINE_SAVE))
            }
            eventBus.send(LoadingDataProgressEvent(StepLoadingData.END_LOADING))
        }
    }

    /**
     * Функция обновления оффлайн баз и сохранения объектов
     */
    suspend fun saveOfflineData() {
        // If either save throws, DATA_OFFLINE_SAVE and END_LOADING are not sent.
        eventBus.send(LoadingDataProgressEvent(StepLoadingData.START_LOADING))
        offLineRepository.saveOfflineData(true)
        initializationRepository.saveTypesList()
        initializationRepository.saveObjectsList(true)
        eventBus.send(LoadingDataProgressEvent(StepLoadingData.DATA_OFFLINE_SAVE))
        eventBus.send(LoadingDataProgressEvent(StepLoadingData.END_LOADING))
    }
}
