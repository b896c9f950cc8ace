/*
 * Empties stored data in the Room database given to the constructor, either through Room's own
 * clearAllTables or by calling delete or deleteAll on each DAO in turn.
 */
package app.database

import ru.telvolin.i_database.AppDatabase

class DatabaseCleaner(val database: AppDatabase) {

    fun clearDatabase(){
        database.clearAllTables()
    }

    /**
     * Clears only the tables these DAOs cover, in this order; an exception from one call stops the
     * rest.
     */
    fun clearAllTables(){
        database.run {
            selectPropertyDao.delete()
            selectTypeDao.delete()
            timeDao.delete()
            propertiesByTypeDao.delete()
            companyTypeDao.deleteAll()
            propertiesDao.delete()
            companyDao.delete()
            propertiesByTypeDao.delete()
            feedbackDao.delete()
            selectPropertyDao.delete()
            addressDao.delete()
            otherPropertiesDao.delete()
            promotionDao.delete()
            servicePointDao.deleteAll()
            objectServiceTypeDao.deleteAll()
            companyMarkerDao.delete()
            markerDao.delete()
        }

    }
}
