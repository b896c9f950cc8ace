package app.database

import ru.telvolin.i_database.AppDatabase

class DatabaseCleaner(val database: AppDatabase) {

    fun clearDatabase(){
        // Room empties every entity table, not just the DAOs listed below.
        database.clearAllTables()
    }

    /**
     * Only the DAOs listed here are emptied, so a new table must be added here to be cleared.
     */
    fun clearAllTables(){
        database.run {
            getSelectPropertyDao().delete()
            getSelectTypeDao().delete()
            getCompanyTimeDao().delete()
            getPropertiesByTypeDao().delete()
            getCompanyTypeDao().delete()
            getServicePropertiesDao().delete()
            getCompanyDao().delete()
            getPropertiesDao().delete()
            getFeedbackPartnersDao().delete()
            getPropertiesNameDao().delete()
            getCompanyAddressListDao().delete()
            getOtherPropertiesDao().delete()
            getPromotionDao().delete()
            getServicePointDao().clear()
            getObjectServiceTypeDao().clear()
            getCompanyMarkerDao().delete()
            getMarkersListDao().delete()
        }

    }
}
