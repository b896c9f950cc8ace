/*
 * Synchronises offline reference data by asking the server for update info, fetching the payload
 * through that info, and parsing the same JSON text several times into separate response types.
 * Each parse yields an insert/delete diff that is applied through the matching DAO. Roads and
 * available companies are read from the raw JSON object and handed to the shared parser. If the
 * update info yields service ids, they are reported back and every offline check time in
 * preferences is stamped.
 */
package ru.telvolin.i_database.api

import app.api.dto.MarkerResponse
import app.api.dto.PropertiesByTypeResponse
import app.api.dto.PropertiesResponse
import app.api.dto.ServiceIdsResponse
import app.api.dto.ServiceTypesResponse
import app.database.DatabaseCleaner
import app.listdiff.ListDiff
import app.prefs.PrefsStore
import app.prefs.isPrimaryRole
import app.prefs.reset
import app.security.CryptoService
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import ru.telvolin.i_database.AppDatabase
import ru.telvolin.i_database.entity.CompanyMarker
import ru.telvolin.i_database.entity.PropertiesByType
import ru.telvolin.i_database.entity.SelectProperty
import ru.telvolin.i_database.entity.SelectType
import sync.SyncRecord
import java.util.Date

/**
 * Pulls offline data into Room and reports entry dates back; it acts only for drivers and carriers.
 */
class OffLineRepository(
    private val offLineApi: OffLineApi,
    private val userStorage: PrefsStore,
    private val rncryptorService: CryptoService,
    private val gson: Gson,
    private val database: AppDatabase,
    private val databaseService: DatabaseCleaner,
    private val host: String
) {

    /**
     * Сохранить данные
     *
     * @param allRes сбросить локальные данные и запросить все данные (all_res)
     */
    suspend fun saveOfflineData(allRes: Boolean) {
        // Returns before any network or database work when the stored role check fails, so nothing
        // is reset or sent.
        if (!userStorage.isPrimaryRole()) {
            return
        }

        // A full resync clears preferences and every table first, so the server's full answer
        // lands in empty tables.
        if (allRes) {
            userStorage.reset()
            databaseService.clearAllTables()
        }

        val fields = mutableMapOf(
                "token" to userStorage.token,
                "user_id" to userStorage.userId.toString()
        )
        // Only a full resync adds all_res=1; otherwise just the token and user id are sent.
        if (allRes) {
            fields["all_res"] = "1"
        }
        // The update info is used twice: once here to fetch the payload, and again at the end to
        // parse ids for the entry-date report.
        val updateInfo = offLineApi.joinRequest(fields)
        val response = updateInfo.fetchVerifiedFile(host, rncryptorService)
        // A payload that is exactly an empty array skips all parsing and saving, but the
        // entry-date step below still runs.
        if (response != "[]") {
            // Типы обслуживания
            response
                    .let { gson.fromJson(it, ServiceTypesResponse::class.java) }
                    .partitionServiceTypes()
                    .let(::saveSelectTypes)
            // Свойства для каждого типа обслуживания
            response
                    .let { gson.fromJson(it, PropertiesResponse::class.java) }
                    .partitionProperties()
                    .let(::saveSelectProperties)
            // Свойства для конкретных типов обслуживания
            response
                    .let { gson.fromJson(it, PropertiesByTypeResponse::class.java) }
                    .partitionPropertiesByType()
                    .let(::savePropertiesByType)
            // Маркеры
            response
                    .let { gson.fromJson(it, MarkerResponse::class.java) }
                    .partitionMarkers()
                    .let(::saveCompanyMarkers)

            // The road and company values are read with getString and parsed again as JSON by the
            // helpers.
            val json = JSONObject(response)
            saveRoads(json)
            saveCompanyAvailable(json)
        }
        // Runs whether or not the payload was empty; when parseUpdate returns null, no report is
        // sent and the offline timestamps stay unchanged.
        updateInfo
                .parseUpdate(gson)
                ?.let { updateDateOnServer(it) }
    }

    /**
     * Сохранить маркеры СТО с координатами
     */
    private fun saveCompanyMarkers(listDiff: ListDiff<CompanyMarker>) {
        database.companyMarkerDao.apply {
            insert(listDiff.insertedData)
            deleteAll(listDiff.deletedData)
        }
    }

    /**
     * Обновляем список доступных компаний
     */
    private fun saveCompanyAvailable(json: JSONObject) {
        // Without this key nothing is touched; otherwise the array goes to the parser together
        // with eight DAOs for companies and their related rows.
        if (json.has("get-company-available"))
            DatabaseSyncParser.saveCompanies(
                    JSONArray(json.getString("get-company-available")),
                    database.companyDao,
                    database.timeDao,
                    database.addressDao,
                    database.feedbackDao,
                    database.propertiesDao,
                    database.promotionDao,
                    database.otherPropertiesDao,
                    database.markerDao
            )
    }

    /**
     * Сохранить доступные маршруты
     */
    private fun saveRoads(json: JSONObject) {
        // Skipped when the key is absent or its text is exactly an empty array; the true flag is
        // passed on to the parser unchanged.
        if (json.has("get-list-road") && json.getString("get-list-road") != "[]") {
            DatabaseSyncParser.saveRoads(
                    JSONObject(json.getString("get-list-road")),
                    true,
                    database.availableRoadDao,
                    database.roadInfoDao
            )
        }
    }

    /**
     * Сохранить данные по типам обслуживания
     */
    private fun saveSelectTypes(listDiff: ListDiff<SelectType>) {
        database.selectTypeDao.apply {
            insert(listDiff.insertedData)
            deleteAll(listDiff.deletedData)
        }
    }

    /**
     * Сохранить данные по свойствам
     */
    private fun saveSelectProperties(listDiff: ListDiff<SelectProperty>) {
        database.selectPropertyDao.apply {
            // This DAO uses insertAll and removeAll, unlike the insert and deleteAll pair used for
            // types and markers.
            insertAll(listDiff.insertedData)
            removeAll(listDiff.deletedData)
        }
    }

    /**
     * Сохранить данные по свойствам для типов
     */
    private fun savePropertiesByType(listDiff: ListDiff<PropertiesByType>) {
        database.propertiesByTypeDao.apply {
            insertAll(listDiff.insertedData)
            deleteAll(listDiff.deletedData)
        }
    }

    /**
     * Обновить данные по истории обновлений на сервере
     */
    private suspend fun updateDateOnServer(serviceIds: ServiceIdsResponse) {
        // One millisecond timestamp feeds both the report and the stored check times, so they
        // agree.
        val time = Date().time
        // The ids are collected with a time in whole seconds, cut by integer division: for
        // example, 12345678 ms becomes 12345.
        val updated = serviceIds.collectServiceIds(time / 1000)

        // обновление "entry_date"
        sendUpdatedItems(updated)

        // обновление настройки дат последних проверок
        userStorage.apply {
            // These are stored only after the report call returns; if it throws, the previous
            // check times remain.
            partnerOffline = time
            roadOffline = time
            typeOffline = time
            propertyOffline = time
            propertyByTypeOffline = time
            markerOffline = time
        }
    }

    /**
     * Отправить на сервер информация об обновлении
     */
    private suspend fun sendUpdatedItems(updated: List<SyncRecord>) {
        // The synced records are serialised to one JSON string under updated, next to the same
        // token and user id used by the join request.
        val fields = mapOf(
                "token" to userStorage.token,
                "user_id" to userStorage.userId.toString(),
                "updated" to gson.toJson(updated)
        )
        offLineApi.updateEntryDate(fields)
    }
}
