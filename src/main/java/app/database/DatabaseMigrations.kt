/*
 * Holds the Room schema migrations that take the database from version 1 up to 9, one step per
 * object, each changing tables through raw SQL on the SupportSQLiteDatabase that Room passes in.
 * The Migration objects are private and handed out through getter functions so a caller can
 * register them with Room, which runs the steps in version order to reach the target version.
 */
package app.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseMigrations {

    // version 1 - 2
    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.run{
                execSQL("BEGIN TRANSACTION")
                // Moves the old table aside so a fresh properties table can be built in which
                // status_cost defaults to 0.
                execSQL("ALTER TABLE properties RENAME TO properties_old")
                execSQL("CREATE TABLE properties(id INTEGER PRIMARY KEY NOT NULL, p_name_id INTEGER NOT NULL, service_type INTEGER NOT NULL, priority INTEGER NOT NULL, service INTEGER NOT NULL, status_cost INTEGER NOT NULL DEFAULT 0)")
                // Copies every row across column by column; properties_old still exists after this
                // step and is dropped by the 2 to 3 step.
                execSQL("INSERT INTO properties (id, p_name_id, service_type, priority, service, status_cost) SELECT id, p_name_id, service_type, priority, service, status_cost FROM properties_old")
                execSQL("COMMIT")
            }
        }
    }

    // version 2 - 3
    private val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.run{
                execSQL("BEGIN TRANSACTION")
                // Drops the leftover backup and the properties table, then deletes all rows from
                // the company-related tables instead of carrying them into the new layout.
                execSQL("DROP TABLE properties_old")
                execSQL("DROP TABLE properties")
                execSQL("DELETE FROM company_address_list")
                execSQL("DELETE FROM company")
                execSQL("DELETE FROM feedback_partners")
                execSQL("DELETE FROM service_properties")
                execSQL("DELETE FROM company_time")
                // other_properties is new here, and value is its only column allowed to be null.
                execSQL("CREATE TABLE other_properties(id INTEGER PRIMARY KEY NOT NULL, company_id INTEGER NOT NULL, p_name_id INTEGER NOT NULL, property_id INTEGER NOT NULL, type INTEGER NOT NULL, value TEXT)")
                // properties is rebuilt empty, and apart from id its seven NOT NULL columns have
                // no default, so inserts must set each of them.
                execSQL("CREATE TABLE properties(id INTEGER PRIMARY KEY NOT NULL, p_name_id INTEGER NOT NULL, service_type INTEGER NOT NULL, priority INTEGER NOT NULL, service INTEGER NOT NULL, status_cost INTEGER NOT NULL, status_phone INTEGER NOT NULL, status_menu INTEGER NOT NULL)")
                execSQL("COMMIT")
            }
        }
    }
    // version 3 - 4
    private val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.run{
                // Adds the promotion table; comment may be null, while start_at and end_at are
                // required integers.
                execSQL("CREATE TABLE promotion(id INTEGER PRIMARY KEY NOT NULL, company_id INTEGER NOT NULL, comment Text, start_at INTEGER NOT NULL, end_at INTEGER NOT NULL)")
            }
        }
    }

    // version 4 - 5
    private val MIGRATION_4_5 = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.run{
                // SQLite requires a default when adding a NOT NULL column, so existing rows get
                // visible_main = 1.
                execSQL("ALTER TABLE properties_name ADD COLUMN visible_main INTEGER NOT NULL DEFAULT 1")
            }
        }
    }

    // version 5 - 6
    private val MIGRATION_5_6 = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.run {
                // Text columns in both new tables default to the empty string, while integer
                // columns such as can_add_car must be given on insert.
                execSQL("CREATE TABLE service_point(id INTEGER PRIMARY KEY NOT NULL, object_id INTEGER NOT NULL, name Text NOT NULL DEFAULT '')")
                execSQL("CREATE TABLE object_service_type(id INTEGER PRIMARY KEY NOT NULL, partner_id INTEGER NOT NULL, object_id INTEGER NOT NULL, name_services TEXT NOT NULL DEFAULT '', name_serviceType TEXT NOT NULL DEFAULT '', service_type INTEGER NOT NULL, can_add_car INTEGER NOT NULL)")
            }
        }
    }

    // version 6 - 7
    private val MIGRATION_6_7 = object : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.run{
                execSQL("CREATE TABLE company_type(id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL DEFAULT '')")
            }
        }
    }

    // version 7 - 8
    private val MIGRATION_7_8 = object : Migration(7, 8) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.run{
                // Colors are kept as three separate integer channels, and markers_list links a
                // marker_id to a company_id through plain integers with no foreign key.
                execSQL("CREATE TABLE company_marker(id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL DEFAULT '', id_type_service INTEGER NOT NULL, color_red INTEGER NOT NULL, color_green INTEGER NOT NULL, color_blue INTEGER NOT NULL)")
                execSQL("CREATE TABLE markers_list(id INTEGER PRIMARY KEY NOT NULL, marker_id INTEGER NOT NULL, company_id INTEGER NOT NULL)")
            }
        }
    }

    // version 8 - 9
    private val MIGRATION_8_9 = object : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.run{
                // Existing service points receive an empty photo string through the required
                // default.
                execSQL("ALTER TABLE service_point ADD COLUMN photo TEXT NOT NULL DEFAULT ''")
            }
        }
    }

    /**
     * Each getter returns the same object on every call, because the migrations are vals created
     * once with this object.
     */
    fun getMigration1To2(): Migration = MIGRATION_1_2
    fun getMigration2To3(): Migration = MIGRATION_2_3
    fun getMigration3To4(): Migration = MIGRATION_3_4
    fun getMigration4To5(): Migration = MIGRATION_4_5
    fun getMigration5To6(): Migration = MIGRATION_5_6
    fun getMigration6To7(): Migration = MIGRATION_6_7
    fun getMigration7To8(): Migration = MIGRATION_7_8
    fun getMigration8To9(): Migration = MIGRATION_8_9
}
