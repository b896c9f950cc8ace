/*
 * Declares a Room database base type whose abstract properties each hand out one DAO; a concrete
 * subclass supplies every accessor, and the offline repository reaches all of its tables through
 * these properties.
 */
package ru.telvolin.i_database

import androidx.room.RoomDatabase
import app.dao.AddressDao
import app.dao.AvailableRoadDao
import app.dao.CompanyDao
import app.dao.CompanyMarkerDao
import app.dao.CompanyTypeDao
import app.dao.FeedbackDao
import app.dao.MarkerDao
import app.dao.ObjectServiceTypeDao
import app.dao.OtherPropertiesDao
import app.dao.PromotionDao
import app.dao.PropertiesByTypeDao
import app.dao.PropertiesDao
import app.dao.PropertyDao
import app.dao.RoadInfoDao
import app.dao.RowDao
import app.dao.SelectTypeDao
import app.dao.ServicePointDao
import app.dao.TimeDao

abstract class AppDatabase : RoomDatabase() {

    /**
     * The address, company, time, feedback, properties, promotion, other-properties and marker
     * DAOs are passed together to the company sync in the offline repository.
     */
    abstract val addressDao: AddressDao
    /**
     * This DAO and roadInfoDao are filled together when roads are synced.
     */
    abstract val availableRoadDao: AvailableRoadDao
    abstract val companyMarkerDao: CompanyMarkerDao
    abstract val companyDao: CompanyDao
    abstract val companyTypeDao: CompanyTypeDao
    abstract val feedbackDao: FeedbackDao
    abstract val markerDao: MarkerDao
    abstract val objectServiceTypeDao: ObjectServiceTypeDao
    abstract val otherPropertiesDao: OtherPropertiesDao
    abstract val promotionDao: PromotionDao
    abstract val propertiesByTypeDao: PropertiesByTypeDao
    abstract val propertiesDao: PropertiesDao
    /**
     * The name says select but the type is PropertyDao; the offline sync writes SelectProperty
     * rows through its insertAll and removeAll.
     */
    abstract val selectPropertyDao: PropertyDao
    abstract val timeDao: TimeDao
    abstract val selectTypeDao: SelectTypeDao
    abstract val rowDao: RowDao
    abstract val roadInfoDao: RoadInfoDao
    abstract val servicePointDao: ServicePointDao
}
