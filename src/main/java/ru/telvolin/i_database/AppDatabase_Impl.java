/*
 * Implements the abstract AppDatabase as a Room SQLite database at schema version 9 with eighteen
 * tables, and hands out one lazily built data-access object per getter, each given this database
 * instance. The open helper built in createOpenHelper drives the file's life cycle: a new file
 * gets every table created and the identity hash stamped into room_master_table, while an existing
 * file that needed migration has each table's live shape compared with the expected columns and
 * fails loudly on a mismatch. createInvalidationTracker names the same eighteen tables so
 * observers hear about writes to them, and clearAllTables empties them all in one transaction. The
 * table names in clearAllTables, createInvalidationTracker, createAllTables, dropAllTables and
 * validateMigration must be kept in step whenever a table is added, dropped or renamed.
 */
package ru.telvolin.i_database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.AddressDao;
import app.dao.AddressDaoImpl;
import app.dao.RowDao;
import app.dao.AvailableCityDaoImpl;
import app.dao.AvailableRoadDao;
import app.dao.AvailableRoadDaoImpl;
import app.dao.CompanyDao;
import app.dao.PartnerDaoImpl;
import app.dao.CompanyMarkerDao;
import app.dao.CompanyMarkerDaoImpl;
import app.dao.CompanyTypeDao;
import app.dao.CompanyTypeDaoImpl;
import app.dao.FeedbackDao;
import app.dao.FeedbackDaoImpl;
import app.dao.MarkerDao;
import app.dao.MarkerDaoImpl;
import app.dao.ObjectServiceTypeDao;
import app.dao.ObjectServiceTypeDaoImpl;
import app.dao.OtherPropertiesDao;
import app.dao.OtherPropertiesDaoImpl;
import app.dao.PromotionDao;
import app.dao.PromotionDaoImpl;
import app.dao.PropertiesByTypeDao;
import app.dao.PropertiesByTypeDaoImpl;
import app.dao.PropertiesDao;
import app.dao.PropertiesDaoImpl;
import app.dao.PropertyDao;
import app.dao.PropertyDaoImpl;
import app.dao.RoadInfoDao;
import app.dao.RoadInfoDaoImpl;
import app.dao.SelectTypeDao;
import app.dao.SelectTypeDaoImpl;
import app.dao.ServicePointDao;
import app.dao.ServicePointDaoImpl;
import app.dao.TimeDao;
import app.dao.TimeDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Every abstract DAO getter of AppDatabase is overridden here, together with the protected hooks
 * createOpenHelper and createInvalidationTracker, which the RoomDatabase base calls while it is
 * initialised with its configuration.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and its getter fills it at most once. The field is volatile so that
   * the unlocked first read in the getter sees a fully constructed object published by another
   * thread, and callers never get a half-built DAO.
   */
  private volatile PropertyDao propertyDao;

  private volatile SelectTypeDao selectTypeDao;

  private volatile AvailableRoadDao availableRoadDao;

  private volatile PropertiesByTypeDao propertiesByTypeDao;

  private volatile CompanyDao companyDao;

  private volatile TimeDao timeDao;

  private volatile AddressDao addressDao;

  private volatile PropertiesDao propertiesDao;

  private volatile FeedbackDao feedbackDao;

  private volatile RoadInfoDao roadInfoDao;

  /**
   * Holds a RowDao although its name and the class it is built from (AvailableCityDaoImpl) say
   * available city; getRowDao is the only code that reads or writes it.
   */
  private volatile RowDao availableCityDao;

  private volatile OtherPropertiesDao otherPropertiesDao;

  private volatile PromotionDao promotionDao;

  private volatile ServicePointDao servicePointDao;

  private volatile ObjectServiceTypeDao objectServiceTypeDao;

  private volatile CompanyTypeDao companyTypeDao;

  private volatile CompanyMarkerDao companyMarkerDao;

  private volatile MarkerDao markerDao;

  /**
   * Double-checked lazy creation: the fast path returns the cached instance without locking. Only
   * the first callers contend for the monitor on this database object, and the second null check
   * inside it stops two racing threads from each building an ObjectServiceTypeDaoImpl. Every later
   * call returns the same instance.
   */
  @Override
  public ObjectServiceTypeDao getObjectServiceTypeDao() {
    if (objectServiceTypeDao != null) {
      return objectServiceTypeDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock because another thread may have filled the field between the
        // unlocked test and entering the block.
        if(objectServiceTypeDao == null) {
          objectServiceTypeDao = new ObjectServiceTypeDaoImpl(this);
        }
        return objectServiceTypeDao;
      }
    }
  }

  /**
   * Same lazy, single-instance pattern, building OtherPropertiesDaoImpl on first use and passing
   * it this database.
   */
  @Override
  public OtherPropertiesDao getOtherPropertiesDao() {
    if (otherPropertiesDao != null) {
      return otherPropertiesDao;
    } else {
      synchronized(this) {
        if(otherPropertiesDao == null) {
          otherPropertiesDao = new OtherPropertiesDaoImpl(this);
        }
        return otherPropertiesDao;
      }
    }
  }

  /**
   * Same pattern for PromotionDaoImpl; the monitor is shared with every other getter, so first
   * calls to different getters briefly serialise on it.
   */
  @Override
  public PromotionDao getPromotionDao() {
    if (promotionDao != null) {
      return promotionDao;
    } else {
      synchronized(this) {
        if(promotionDao == null) {
          promotionDao = new PromotionDaoImpl(this);
        }
        return promotionDao;
      }
    }
  }

  /**
   * Declared as CompanyDao but built from PartnerDaoImpl; callers see only the CompanyDao
   * interface, so the implementation class chosen here is the one every caller of getCompanyDao
   * gets.
   */
  @Override
  public CompanyDao getCompanyDao() {
    if (companyDao != null) {
      return companyDao;
    } else {
      synchronized(this) {
        if(companyDao == null) {
          companyDao = new PartnerDaoImpl(this);
        }
        return companyDao;
      }
    }
  }

  /**
   * Lazily builds PropertiesByTypeDaoImpl once per database object.
   */
  @Override
  public PropertiesByTypeDao getPropertiesByTypeDao() {
    if (propertiesByTypeDao != null) {
      return propertiesByTypeDao;
    } else {
      synchronized(this) {
        if(propertiesByTypeDao == null) {
          propertiesByTypeDao = new PropertiesByTypeDaoImpl(this);
        }
        return propertiesByTypeDao;
      }
    }
  }

  /**
   * Lazily builds PropertiesDaoImpl once per database object.
   */
  @Override
  public PropertiesDao getPropertiesDao() {
    if (propertiesDao != null) {
      return propertiesDao;
    } else {
      synchronized(this) {
        if(propertiesDao == null) {
          propertiesDao = new PropertiesDaoImpl(this);
        }
        return propertiesDao;
      }
    }
  }

  /**
   * Lazily builds RoadInfoDaoImpl once per database object.
   */
  @Override
  public RoadInfoDao getRoadInfoDao() {
    if (roadInfoDao != null) {
      return roadInfoDao;
    } else {
      synchronized(this) {
        if(roadInfoDao == null) {
          roadInfoDao = new RoadInfoDaoImpl(this);
        }
        return roadInfoDao;
      }
    }
  }

  /**
   * Lazily builds FeedbackDaoImpl once per database object.
   */
  @Override
  public FeedbackDao getFeedbackDao() {
    if (feedbackDao != null) {
      return feedbackDao;
    } else {
      synchronized(this) {
        if(feedbackDao == null) {
          feedbackDao = new FeedbackDaoImpl(this);
        }
        return feedbackDao;
      }
    }
  }

  /**
   * Lazily builds TimeDaoImpl once per database object.
   */
  @Override
  public TimeDao getTimeDao() {
    if (timeDao != null) {
      return timeDao;
    } else {
      synchronized(this) {
        if(timeDao == null) {
          timeDao = new TimeDaoImpl(this);
        }
        return timeDao;
      }
    }
  }

  /**
   * Lazily builds AddressDaoImpl once per database object.
   */
  @Override
  public AddressDao getAddressDao() {
    if (addressDao != null) {
      return addressDao;
    } else {
      synchronized(this) {
        if(addressDao == null) {
          addressDao = new AddressDaoImpl(this);
        }
        return addressDao;
      }
    }
  }

  /**
   * Reads and writes the availableCityDao field and builds AvailableCityDaoImpl, while the
   * declared type and getter name are RowDao; a rename has to touch the field, this getter and the
   * AppDatabase declaration it overrides together.
   */
  @Override
  public RowDao getRowDao() {
    if (availableCityDao != null) {
      return availableCityDao;
    } else {
      synchronized(this) {
        if(availableCityDao == null) {
          availableCityDao = new AvailableCityDaoImpl(this);
        }
        return availableCityDao;
      }
    }
  }

  /**
   * Lazily builds AvailableRoadDaoImpl once per database object.
   */
  @Override
  public AvailableRoadDao getAvailableRoadDao() {
    if (availableRoadDao != null) {
      return availableRoadDao;
    } else {
      synchronized(this) {
        if(availableRoadDao == null) {
          availableRoadDao = new AvailableRoadDaoImpl(this);
        }
        return availableRoadDao;
      }
    }
  }

  /**
   * The getter name and the field name differ, but both refer to the one PropertyDaoImpl instance
   * built on first call.
   */
  @Override
  public PropertyDao getSelectPropertyDao() {
    if (propertyDao != null) {
      return propertyDao;
    } else {
      synchronized(this) {
        if(propertyDao == null) {
          propertyDao = new PropertyDaoImpl(this);
        }
        return propertyDao;
      }
    }
  }

  /**
   * Lazily builds SelectTypeDaoImpl once per database object.
   */
  @Override
  public SelectTypeDao getSelectTypeDao() {
    if (selectTypeDao != null) {
      return selectTypeDao;
    } else {
      synchronized(this) {
        if(selectTypeDao == null) {
          selectTypeDao = new SelectTypeDaoImpl(this);
        }
        return selectTypeDao;
      }
    }
  }

  /**
   * Lazily builds CompanyTypeDaoImpl once per database object.
   */
  @Override
  public CompanyTypeDao getCompanyTypeDao() {
    if (companyTypeDao != null) {
      return companyTypeDao;
    } else {
      synchronized(this) {
        if(companyTypeDao == null) {
          companyTypeDao = new CompanyTypeDaoImpl(this);
        }
        return companyTypeDao;
      }
    }
  }

  /**
   * Lazily builds ServicePointDaoImpl once per database object.
   */
  @Override
  public ServicePointDao getServicePointDao() {
    if (servicePointDao != null) {
      return servicePointDao;
    } else {
      synchronized(this) {
        if(servicePointDao == null) {
          servicePointDao = new ServicePointDaoImpl(this);
        }
        return servicePointDao;
      }
    }
  }

  /**
   * Lazily builds CompanyMarkerDaoImpl once per database object.
   */
  @Override
  public CompanyMarkerDao getCompanyMarkerDao() {
    if (companyMarkerDao != null) {
      return companyMarkerDao;
    } else {
      synchronized(this) {
        if(companyMarkerDao == null) {
          companyMarkerDao = new CompanyMarkerDaoImpl(this);
        }
        return companyMarkerDao;
      }
    }
  }

  /**
   * Lazily builds MarkerDaoImpl once per database object.
   */
  @Override
  public MarkerDao getMarkerDao() {
    if (markerDao != null) {
      return markerDao;
    } else {
      synchronized(this) {
        if(markerDao == null) {
          markerDao = new MarkerDaoImpl(this);
        }
        return markerDao;
      }
    }
  }

  /**
   * Empties every table but keeps the schema, then checkpoints and compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Room refuses this call on the main thread unless main-thread queries were allowed in the
    // configuration, because the deletes, checkpoint and VACUUM below can block for a long time.
    super.assertNotMainThread();
    // The statements run on this writable connection, but the transaction is opened and closed
    // through the base class rather than on _db directly, so Room's own transaction hooks for
    // invalidation tracking take part.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction: if any statement throws, setTransactionSuccessful is
      // skipped and endTransaction in the finally block rolls every delete back, so the tables are
      // never left half cleared.
      super.beginTransaction();
      // DELETE without WHERE removes all rows but keeps each table definition. room_master_table
      // is not in this list, so the stored identity hash survives and the next open still passes
      // the identity check.
      _db.execSQL("DELETE FROM `properties_name`");
      _db.execSQL("DELETE FROM `SelectType`");
      _db.execSQL("DELETE FROM `road`");
      _db.execSQL("DELETE FROM `properties`");
      _db.execSQL("DELETE FROM `company_address_list`");
      _db.execSQL("DELETE FROM `company_time`");
      _db.execSQL("DELETE FROM `Company`");
      _db.execSQL("DELETE FROM `service_properties`");
      _db.execSQL("DELETE FROM `feedback_partners`");
      _db.execSQL("DELETE FROM `road_info`");
      _db.execSQL("DELETE FROM `AvailableCity`");
      _db.execSQL("DELETE FROM `other_properties`");
      _db.execSQL("DELETE FROM `Promotion`");
      // service_point uses AUTOINCREMENT, and deleting its rows does not reset SQLite's stored
      // sequence, so new rows after a clear get ids above the highest ever used.
      _db.execSQL("DELETE FROM `service_point`");
      _db.execSQL("DELETE FROM `object_service_type`");
      _db.execSQL("DELETE FROM `company_type`");
      _db.execSQL("DELETE FROM `company_marker`");
      _db.execSQL("DELETE FROM `markers_list`");
      // Marks the transaction for commit only after all eighteen deletes succeeded.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, so the transaction opened above is always
      // closed, committed or rolled back.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM while a transaction is open, so compaction is skipped when this call
      // was nested inside an outer transaction; the space freed by the deletes then stays in the
      // file until a later VACUUM.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so pages freed by the deletes are returned and the file
        // shrinks.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names every table Room should watch; observers registered on any of these names are told
    // when a write touches that table. A table left out here would never notify observers even
    // though DAOs write to it.
    return new InvalidationTracker(this, "properties_name","SelectType","road","properties","company_address_list","company_time","Company","service_properties","feedback_partners","road_info","AvailableCity","other_properties","Promotion","service_point","object_service_type","company_type","company_marker","markers_list");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 9 passed to the delegate is the schema version; RoomOpenHelper compares it with the
    // version stored in the file to choose between creating tables, running migrations or a
    // destructive reset. The two strings after the delegate are the identity hash and the legacy
    // hash it accepts when checking room_master_table on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a brand-new file; IF NOT EXISTS keeps a statement from failing if the
        // table is already there. Every table has a single integer id primary key declared NOT
        // NULL, and TEXT columns without NOT NULL may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `properties_name` (`id` INTEGER NOT NULL, `name` TEXT, `iconActive` TEXT, `iconInactive` TEXT, `filterIconActive` TEXT, `filterIconInactive` TEXT, `partnerIconActive` TEXT, `partnerIconInactive` TEXT, `priority` INTEGER NOT NULL, `visible_main` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SelectType` (`id` INTEGER NOT NULL, `name` TEXT, `iconActive` TEXT, `priority` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `road` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `properties` (`id` INTEGER NOT NULL, `p_name_id` INTEGER NOT NULL, `service_type` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `service` INTEGER NOT NULL, `status_cost` INTEGER NOT NULL, `status_phone` INTEGER NOT NULL, `status_menu` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `company_address_list` (`id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, `type_address` INTEGER NOT NULL, `address_index` TEXT, `city_id` INTEGER NOT NULL, `region_name` TEXT, `city_or_settlement_name` TEXT, `geo_lat` TEXT, `geo_lon` TEXT, `full_address` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `company_time` (`id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, `day` INTEGER NOT NULL, `start_at` INTEGER NOT NULL, `end_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Company keeps road_id, kilometer and the two city ids as required integers, so every row
        // must carry a value for each of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Company` (`id` INTEGER NOT NULL, `service_type` INTEGER NOT NULL, `name` TEXT, `name_obj` TEXT, `road_id` INTEGER NOT NULL, `kilometer` INTEGER NOT NULL, `status_cash` INTEGER NOT NULL, `car_type` INTEGER NOT NULL, `city_start` INTEGER NOT NULL, `city_final` INTEGER NOT NULL, `our_object` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `service_properties` (`id` INTEGER NOT NULL, `p_name_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, `property_id` INTEGER NOT NULL, `value` INTEGER NOT NULL, `cost` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feedback_partners` (`id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, `main_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `text` TEXT, `rate` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `username` TEXT, `user_role` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `road_info` (`id` INTEGER NOT NULL, `road_id` INTEGER NOT NULL, `object_id` INTEGER NOT NULL, `object_name` TEXT, `object_name_changed` TEXT, `kilometer` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AvailableCity` (`id` INTEGER NOT NULL, `name` TEXT, `name_type` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `other_properties` (`id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, `p_name_id` INTEGER NOT NULL, `property_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `value` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Promotion` (`id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, `comment` TEXT, `start_at` INTEGER NOT NULL, `end_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite remember the highest id handed out, so ids are never reused
        // after deletions. Unlike most TEXT columns above, name and photo here are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `service_point` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `object_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `photo` TEXT NOT NULL)");
        // The second table with AUTOINCREMENT; all of its text columns are NOT NULL as well, and
        // validateMigration expects the same not-null flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `object_service_type` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `partner_id` INTEGER NOT NULL, `object_id` INTEGER NOT NULL, `name_services` TEXT NOT NULL, `name_serviceType` TEXT NOT NULL, `service_type` INTEGER NOT NULL, `can_add_car` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `company_type` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Colour is kept as three separate integer channels, each a required column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `company_marker` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `id_type_service` INTEGER NOT NULL, `color_red` INTEGER NOT NULL, `color_green` INTEGER NOT NULL, `color_blue` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `markers_list` (`id` INTEGER NOT NULL, `marker_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds one row whose identity_hash Room reads on every open; it must
        // equal the identity hash passed to RoomOpenHelper at the end of the delegate, or opening
        // the file fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one row even if this runs more than
        // once, replacing the old hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5139ca42bf1287364b84bfefdb644a41\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room discards the old schema instead of migrating; it is followed by
        // createAllTables, which rebuilds the tables and rewrites the room_master_table row. IF
        // EXISTS lets it run on a file where some tables were never created.
        _db.execSQL("DROP TABLE IF EXISTS `properties_name`");
        _db.execSQL("DROP TABLE IF EXISTS `SelectType`");
        _db.execSQL("DROP TABLE IF EXISTS `road`");
        _db.execSQL("DROP TABLE IF EXISTS `properties`");
        _db.execSQL("DROP TABLE IF EXISTS `company_address_list`");
        _db.execSQL("DROP TABLE IF EXISTS `company_time`");
        _db.execSQL("DROP TABLE IF EXISTS `Company`");
        _db.execSQL("DROP TABLE IF EXISTS `service_properties`");
        _db.execSQL("DROP TABLE IF EXISTS `feedback_partners`");
        _db.execSQL("DROP TABLE IF EXISTS `road_info`");
        _db.execSQL("DROP TABLE IF EXISTS `AvailableCity`");
        _db.execSQL("DROP TABLE IF EXISTS `other_properties`");
        _db.execSQL("DROP TABLE IF EXISTS `Promotion`");
        _db.execSQL("DROP TABLE IF EXISTS `service_point`");
        _db.execSQL("DROP TABLE IF EXISTS `object_service_type`");
        _db.execSQL("DROP TABLE IF EXISTS `company_type`");
        _db.execSQL("DROP TABLE IF EXISTS `company_marker`");
        _db.execSQL("DROP TABLE IF EXISTS `markers_list`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Called once after createAllTables on a new file and forwards the event to each callback
        // registered on the builder, in list order. mCallbacks is null when no callbacks were
        // added, hence the check.
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened connection on the base class first, so later database work through
        // this object uses it.
        mDatabase = _db;
        // The invalidation tracker is prepared on this connection before user callbacks run, so it
        // is ready before any callback touches the database.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after migrations have been applied to an existing file and checks each table in
        // turn: the expected TableInfo built from fixed column descriptions is compared with
        // TableInfo.read, which reads the live table's columns, foreign keys and indices. The
        // first mismatch throws IllegalStateException, so the database never opens with a shape
        // the DAOs do not expect. Each map's initial capacity equals its column count, ten here.
        final HashMap<String, TableInfo.Column> _columnsPropertiesName = new HashMap<String, TableInfo.Column>(10);
        // Column arguments are name, declared type, not-null flag and position in the primary key,
        // where 1 marks the first and only key column and 0 a non-key column. For example `id`
        // INTEGER NOT NULL with PRIMARY KEY(`id`) becomes ("id", "INTEGER", true, 1), while
        // nullable `name` TEXT becomes ("name", "TEXT", false, 0).
        _columnsPropertiesName.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPropertiesName.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPropertiesName.put("iconActive", new TableInfo.Column("iconActive", "TEXT", false, 0));
        _columnsPropertiesName.put("iconInactive", new TableInfo.Column("iconInactive", "TEXT", false, 0));
        _columnsPropertiesName.put("filterIconActive", new TableInfo.Column("filterIconActive", "TEXT", false, 0));
        _columnsPropertiesName.put("filterIconInactive", new TableInfo.Column("filterIconInactive", "TEXT", false, 0));
        _columnsPropertiesName.put("partnerIconActive", new TableInfo.Column("partnerIconActive", "TEXT", false, 0));
        _columnsPropertiesName.put("partnerIconInactive", new TableInfo.Column("partnerIconInactive", "TEXT", false, 0));
        _columnsPropertiesName.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0));
        _columnsPropertiesName.put("visible_main", new TableInfo.Column("visible_main", "INTEGER", true, 0));
        // The expected foreign-key and index sets are empty because the matching CREATE statement
        // declares none.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPropertiesName = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPropertiesName = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPropertiesName = new TableInfo("properties_name", _columnsPropertiesName, _foreignKeysPropertiesName, _indicesPropertiesName);
        // TableInfo.read inspects the live table on this connection; if the table is missing, its
        // column map comes back empty, the equals check below fails and the throw is reached.
        final TableInfo _existingPropertiesName = TableInfo.read(_db, "properties_name");
        if (!_infoPropertiesName.equals(_existingPropertiesName)) {
          // The message names the table and the entity class it belongs to, then prints the
          // expected and found descriptions so the differing column can be spotted.
          throw new IllegalStateException("Migration didn't properly handle properties_name(ru.telvolin.i_database.entity.SelectProperty).\n"
                  + " Expected:\n" + _infoPropertiesName + "\n"
                  + " Found:\n" + _existingPropertiesName);
        }
        // SelectType: four columns, id as the only key, name and iconActive nullable, priority
        // required.
        final HashMap<String, TableInfo.Column> _columnsSelectType = new HashMap<String, TableInfo.Column>(4);
        _columnsSelectType.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSelectType.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSelectType.put("iconActive", new TableInfo.Column("iconActive", "TEXT", false, 0));
        _columnsSelectType.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSelectType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSelectType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSelectType = new TableInfo("SelectType", _columnsSelectType, _foreignKeysSelectType, _indicesSelectType);
        final TableInfo _existingSelectType = TableInfo.read(_db, "SelectType");
        if (!_infoSelectType.equals(_existingSelectType)) {
          throw new IllegalStateException("Migration didn't properly handle SelectType(ru.telvolin.i_database.entity.SelectType).\n"
                  + " Expected:\n" + _infoSelectType + "\n"
                  + " Found:\n" + _existingSelectType);
        }
        // road: just the key and a nullable name.
        final HashMap<String, TableInfo.Column> _columnsRoad = new HashMap<String, TableInfo.Column>(2);
        _columnsRoad.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRoad.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoad = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoad = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoad = new TableInfo("road", _columnsRoad, _foreignKeysRoad, _indicesRoad);
        final TableInfo _existingRoad = TableInfo.read(_db, "road");
        if (!_infoRoad.equals(_existingRoad)) {
          throw new IllegalStateException("Migration didn't properly handle road(ru.telvolin.i_database.entity.AvailableRoad).\n"
                  + " Expected:\n" + _infoRoad + "\n"
                  + " Found:\n" + _existingRoad);
        }
        // properties: eight columns, all INTEGER NOT NULL; the message ties this table to
        // PropertiesByType, while service_properties further down maps to Properties.
        final HashMap<String, TableInfo.Column> _columnsProperties = new HashMap<String, TableInfo.Column>(8);
        _columnsProperties.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsProperties.put("p_name_id", new TableInfo.Column("p_name_id", "INTEGER", true, 0));
        _columnsProperties.put("service_type", new TableInfo.Column("service_type", "INTEGER", true, 0));
        _columnsProperties.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0));
        _columnsProperties.put("service", new TableInfo.Column("service", "INTEGER", true, 0));
        _columnsProperties.put("status_cost", new TableInfo.Column("status_cost", "INTEGER", true, 0));
        _columnsProperties.put("status_phone", new TableInfo.Column("status_phone", "INTEGER", true, 0));
        _columnsProperties.put("status_menu", new TableInfo.Column("status_menu", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProperties = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProperties = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProperties = new TableInfo("properties", _columnsProperties, _foreignKeysProperties, _indicesProperties);
        final TableInfo _existingProperties = TableInfo.read(_db, "properties");
        if (!_infoProperties.equals(_existingProperties)) {
          throw new IllegalStateException("Migration didn't properly handle properties(ru.telvolin.i_database.entity.PropertiesByType).\n"
                  + " Expected:\n" + _infoProperties + "\n"
                  + " Found:\n" + _existingProperties);
        }
        // company_address_list expects geo_lat and geo_lon as nullable TEXT rather than a numeric
        // type; the live table must declare them the same way or the check fails.
        final HashMap<String, TableInfo.Column> _columnsCompanyAddress = new HashMap<String, TableInfo.Column>(10);
        _columnsCompanyAddress.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCompanyAddress.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsCompanyAddress.put("type_address", new TableInfo.Column("type_address", "INTEGER", true, 0));
        _columnsCompanyAddress.put("address_index", new TableInfo.Column("address_index", "TEXT", false, 0));
        _columnsCompanyAddress.put("city_id", new TableInfo.Column("city_id", "INTEGER", true, 0));
        _columnsCompanyAddress.put("region_name", new TableInfo.Column("region_name", "TEXT", false, 0));
        _columnsCompanyAddress.put("city_or_settlement_name", new TableInfo.Column("city_or_settlement_name", "TEXT", false, 0));
        _columnsCompanyAddress.put("geo_lat", new TableInfo.Column("geo_lat", "TEXT", false, 0));
        _columnsCompanyAddress.put("geo_lon", new TableInfo.Column("geo_lon", "TEXT", false, 0));
        _columnsCompanyAddress.put("full_address", new TableInfo.Column("full_address", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompanyAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompanyAddress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCompanyAddress = new TableInfo("company_address_list", _columnsCompanyAddress, _foreignKeysCompanyAddress, _indicesCompanyAddress);
        final TableInfo _existingCompanyAddress = TableInfo.read(_db, "company_address_list");
        if (!_infoCompanyAddress.equals(_existingCompanyAddress)) {
          throw new IllegalStateException("Migration didn't properly handle company_address_list(ru.telvolin.i_database.entity.Address).\n"
                  + " Expected:\n" + _infoCompanyAddress + "\n"
                  + " Found:\n" + _existingCompanyAddress);
        }
        // company_time: five required integer columns, including day, start_at and end_at.
        final HashMap<String, TableInfo.Column> _columnsCompanyTime = new HashMap<String, TableInfo.Column>(5);
        _columnsCompanyTime.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCompanyTime.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsCompanyTime.put("day", new TableInfo.Column("day", "INTEGER", true, 0));
        _columnsCompanyTime.put("start_at", new TableInfo.Column("start_at", "INTEGER", true, 0));
        _columnsCompanyTime.put("end_at", new TableInfo.Column("end_at", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompanyTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompanyTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCompanyTime = new TableInfo("company_time", _columnsCompanyTime, _foreignKeysCompanyTime, _indicesCompanyTime);
        final TableInfo _existingCompanyTime = TableInfo.read(_db, "company_time");
        if (!_infoCompanyTime.equals(_existingCompanyTime)) {
          throw new IllegalStateException("Migration didn't properly handle company_time(ru.telvolin.i_database.entity.Time).\n"
                  + " Expected:\n" + _infoCompanyTime + "\n"
                  + " Found:\n" + _existingCompanyTime);
        }
        // Company: eleven columns, of which only name and name_obj may be null.
        final HashMap<String, TableInfo.Column> _columnsCompany = new HashMap<String, TableInfo.Column>(11);
        _columnsCompany.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCompany.put("service_type", new TableInfo.Column("service_type", "INTEGER", true, 0));
        _columnsCompany.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCompany.put("name_obj", new TableInfo.Column("name_obj", "TEXT", false, 0));
        _columnsCompany.put("road_id", new TableInfo.Column("road_id", "INTEGER", true, 0));
        _columnsCompany.put("kilometer", new TableInfo.Column("kilometer", "INTEGER", true, 0));
        _columnsCompany.put("status_cash", new TableInfo.Column("status_cash", "INTEGER", true, 0));
        _columnsCompany.put("car_type", new TableInfo.Column("car_type", "INTEGER", true, 0));
        _columnsCompany.put("city_start", new TableInfo.Column("city_start", "INTEGER", true, 0));
        _columnsCompany.put("city_final", new TableInfo.Column("city_final", "INTEGER", true, 0));
        _columnsCompany.put("our_object", new TableInfo.Column("our_object", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompany = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompany = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCompany = new TableInfo("Company", _columnsCompany, _foreignKeysCompany, _indicesCompany);
        final TableInfo _existingCompany = TableInfo.read(_db, "Company");
        if (!_infoCompany.equals(_existingCompany)) {
          throw new IllegalStateException("Migration didn't properly handle Company(ru.telvolin.i_database.entity.Company).\n"
                  + " Expected:\n" + _infoCompany + "\n"
                  + " Found:\n" + _existingCompany);
        }
        // service_properties: value is a required integer while cost is nullable text.
        final HashMap<String, TableInfo.Column> _columnsServiceeProperties = new HashMap<String, TableInfo.Column>(6);
        _columnsServiceeProperties.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsServiceeProperties.put("p_name_id", new TableInfo.Column("p_name_id", "INTEGER", true, 0));
        _columnsServiceeProperties.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsServiceeProperties.put("property_id", new TableInfo.Column("property_id", "INTEGER", true, 0));
        _columnsServiceeProperties.put("value", new TableInfo.Column("value", "INTEGER", true, 0));
        _columnsServiceeProperties.put("cost", new TableInfo.Column("cost", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServiceeProperties = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServiceeProperties = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServiceeProperties = new TableInfo("service_properties", _columnsServiceeProperties, _foreignKeysServiceeProperties, _indicesServiceeProperties);
        final TableInfo _existingServiceeProperties = TableInfo.read(_db, "service_properties");
        if (!_infoServiceeProperties.equals(_existingServiceeProperties)) {
          throw new IllegalStateException("Migration didn't properly handle service_properties(ru.telvolin.i_database.entity.Properties).\n"
                  + " Expected:\n" + _infoServiceeProperties + "\n"
                  + " Found:\n" + _existingServiceeProperties);
        }
        // feedback_partners: nine columns; text and username are the only nullable ones.
        final HashMap<String, TableInfo.Column> _columnsFeedbackPartners = new HashMap<String, TableInfo.Column>(9);
        _columnsFeedbackPartners.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFeedbackPartners.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsFeedbackPartners.put("main_id", new TableInfo.Column("main_id", "INTEGER", true, 0));
        _columnsFeedbackPartners.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsFeedbackPartners.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsFeedbackPartners.put("rate", new TableInfo.Column("rate", "INTEGER", true, 0));
        _columnsFeedbackPartners.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        _columnsFeedbackPartners.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsFeedbackPartners.put("user_role", new TableInfo.Column("user_role", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedbackPartners = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedbackPartners = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedbackPartners = new TableInfo("feedback_partners", _columnsFeedbackPartners, _foreignKeysFeedbackPartners, _indicesFeedbackPartners);
        final TableInfo _existingFeedbackPartners = TableInfo.read(_db, "feedback_partners");
        if (!_infoFeedbackPartners.equals(_existingFeedbackPartners)) {
          throw new IllegalStateException("Migration didn't properly handle feedback_partners(ru.telvolin.i_database.entity.Feedback).\n"
                  + " Expected:\n" + _infoFeedbackPartners + "\n"
                  + " Found:\n" + _existingFeedbackPartners);
        }
        // road_info: seven columns; object_name and object_name_changed are nullable text.
        final HashMap<String, TableInfo.Column> _columnsRoadInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsRoadInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRoadInfo.put("road_id", new TableInfo.Column("road_id", "INTEGER", true, 0));
        _columnsRoadInfo.put("object_id", new TableInfo.Column("object_id", "INTEGER", true, 0));
        _columnsRoadInfo.put("object_name", new TableInfo.Column("object_name", "TEXT", false, 0));
        _columnsRoadInfo.put("object_name_changed", new TableInfo.Column("object_name_changed", "TEXT", false, 0));
        _columnsRoadInfo.put("kilometer", new TableInfo.Column("kilometer", "INTEGER", true, 0));
        _columnsRoadInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoadInfo = new TableInfo("road_info", _columnsRoadInfo, _foreignKeysRoadInfo, _indicesRoadInfo);
        final TableInfo _existingRoadInfo = TableInfo.read(_db, "road_info");
        if (!_infoRoadInfo.equals(_existingRoadInfo)) {
          throw new IllegalStateException("Migration didn't properly handle road_info(ru.telvolin.i_database.entity.RoadInfo).\n"
                  + " Expected:\n" + _infoRoadInfo + "\n"
                  + " Found:\n" + _existingRoadInfo);
        }
        // AvailableCity: key plus two nullable text columns, name and name_type.
        final HashMap<String, TableInfo.Column> _columnsAvailableCity = new HashMap<String, TableInfo.Column>(3);
        _columnsAvailableCity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAvailableCity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsAvailableCity.put("name_type", new TableInfo.Column("name_type", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAvailableCity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAvailableCity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAvailableCity = new TableInfo("AvailableCity", _columnsAvailableCity, _foreignKeysAvailableCity, _indicesAvailableCity);
        final TableInfo _existingAvailableCity = TableInfo.read(_db, "AvailableCity");
        if (!_infoAvailableCity.equals(_existingAvailableCity)) {
          throw new IllegalStateException("Migration didn't properly handle AvailableCity(ru.telvolin.i_database.entity.AvailableCity).\n"
                  + " Expected:\n" + _infoAvailableCity + "\n"
                  + " Found:\n" + _existingAvailableCity);
        }
        // other_properties: unlike service_properties, value here is nullable TEXT, and type is a
        // required integer.
        final HashMap<String, TableInfo.Column> _columnsOtherProperties = new HashMap<String, TableInfo.Column>(6);
        _columnsOtherProperties.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOtherProperties.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsOtherProperties.put("p_name_id", new TableInfo.Column("p_name_id", "INTEGER", true, 0));
        _columnsOtherProperties.put("property_id", new TableInfo.Column("property_id", "INTEGER", true, 0));
        _columnsOtherProperties.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsOtherProperties.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOtherProperties = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOtherProperties = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOtherProperties = new TableInfo("other_properties", _columnsOtherProperties, _foreignKeysOtherProperties, _indicesOtherProperties);
        final TableInfo _existingOtherProperties = TableInfo.read(_db, "other_properties");
        if (!_infoOtherProperties.equals(_existingOtherProperties)) {
          throw new IllegalStateException("Migration didn't properly handle other_properties(ru.telvolin.i_database.entity.OtherProperties).\n"
                  + " Expected:\n" + _infoOtherProperties + "\n"
                  + " Found:\n" + _existingOtherProperties);
        }
        // Promotion: comment is nullable, while start_at and end_at are required integers.
        final HashMap<String, TableInfo.Column> _columnsPromotion = new HashMap<String, TableInfo.Column>(5);
        _columnsPromotion.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPromotion.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsPromotion.put("comment", new TableInfo.Column("comment", "TEXT", false, 0));
        _columnsPromotion.put("start_at", new TableInfo.Column("start_at", "INTEGER", true, 0));
        _columnsPromotion.put("end_at", new TableInfo.Column("end_at", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPromotion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPromotion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPromotion = new TableInfo("Promotion", _columnsPromotion, _foreignKeysPromotion, _indicesPromotion);
        final TableInfo _existingPromotion = TableInfo.read(_db, "Promotion");
        if (!_infoPromotion.equals(_existingPromotion)) {
          throw new IllegalStateException("Migration didn't properly handle Promotion(ru.telvolin.i_database.entity.Promotion).\n"
                  + " Expected:\n" + _infoPromotion + "\n"
                  + " Found:\n" + _existingPromotion);
        }
        // The AUTOINCREMENT keyword is not part of the column description, so only the type,
        // not-null flag and key position of id are compared; name and photo are expected as not
        // null.
        final HashMap<String, TableInfo.Column> _columnsServicePoint = new HashMap<String, TableInfo.Column>(4);
        _columnsServicePoint.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsServicePoint.put("object_id", new TableInfo.Column("object_id", "INTEGER", true, 0));
        _columnsServicePoint.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsServicePoint.put("photo", new TableInfo.Column("photo", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServicePoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServicePoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServicePoint = new TableInfo("service_point", _columnsServicePoint, _foreignKeysServicePoint, _indicesServicePoint);
        final TableInfo _existingServicePoint = TableInfo.read(_db, "service_point");
        if (!_infoServicePoint.equals(_existingServicePoint)) {
          throw new IllegalStateException("Migration didn't properly handle service_point(ru.telvolin.i_database.entity.ServicePoint).\n"
                  + " Expected:\n" + _infoServicePoint + "\n"
                  + " Found:\n" + _existingServicePoint);
        }
        // object_service_type: seven columns, every one not null, matching the CREATE statement
        // above.
        final HashMap<String, TableInfo.Column> _columnsObjectServiceType = new HashMap<String, TableInfo.Column>(7);
        _columnsObjectServiceType.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsObjectServiceType.put("partner_id", new TableInfo.Column("partner_id", "INTEGER", true, 0));
        _columnsObjectServiceType.put("object_id", new TableInfo.Column("object_id", "INTEGER", true, 0));
        _columnsObjectServiceType.put("name_services", new TableInfo.Column("name_services", "TEXT", true, 0));
        _columnsObjectServiceType.put("name_serviceType", new TableInfo.Column("name_serviceType", "TEXT", true, 0));
        _columnsObjectServiceType.put("service_type", new TableInfo.Column("service_type", "INTEGER", true, 0));
        _columnsObjectServiceType.put("can_add_car", new TableInfo.Column("can_add_car", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysObjectServiceType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesObjectServiceType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoObjectServiceType = new TableInfo("object_service_type", _columnsObjectServiceType, _foreignKeysObjectServiceType, _indicesObjectServiceType);
        final TableInfo _existingObjectServiceType = TableInfo.read(_db, "object_service_type");
        if (!_infoObjectServiceType.equals(_existingObjectServiceType)) {
          throw new IllegalStateException("Migration didn't properly handle object_service_type(ru.telvolin.i_database.entity.ObjectServiceType).\n"
                  + " Expected:\n" + _infoObjectServiceType + "\n"
                  + " Found:\n" + _existingObjectServiceType);
        }
        // company_type: key and a required name.
        final HashMap<String, TableInfo.Column> _columnsCompanyType = new HashMap<String, TableInfo.Column>(2);
        _columnsCompanyType.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCompanyType.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompanyType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompanyType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCompanyType = new TableInfo("company_type", _columnsCompanyType, _foreignKeysCompanyType, _indicesCompanyType);
        final TableInfo _existingCompanyType = TableInfo.read(_db, "company_type");
        if (!_infoCompanyType.equals(_existingCompanyType)) {
          throw new IllegalStateException("Migration didn't properly handle company_type(ru.telvolin.i_database.entity.CompanyType).\n"
                  + " Expected:\n" + _infoCompanyType + "\n"
                  + " Found:\n" + _existingCompanyType);
        }
        // company_marker: six columns, all not null, including the three colour channels.
        final HashMap<String, TableInfo.Column> _columnsCompanyMarker = new HashMap<String, TableInfo.Column>(6);
        _columnsCompanyMarker.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCompanyMarker.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCompanyMarker.put("id_type_service", new TableInfo.Column("id_type_service", "INTEGER", true, 0));
        _columnsCompanyMarker.put("color_red", new TableInfo.Column("color_red", "INTEGER", true, 0));
        _columnsCompanyMarker.put("color_green", new TableInfo.Column("color_green", "INTEGER", true, 0));
        _columnsCompanyMarker.put("color_blue", new TableInfo.Column("color_blue", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompanyMarker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompanyMarker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCompanyMarker = new TableInfo("company_marker", _columnsCompanyMarker, _foreignKeysCompanyMarker, _indicesCompanyMarker);
        final TableInfo _existingCompanyMarker = TableInfo.read(_db, "company_marker");
        if (!_infoCompanyMarker.equals(_existingCompanyMarker)) {
          throw new IllegalStateException("Migration didn't properly handle company_marker(ru.telvolin.i_database.entity.CompanyMarker).\n"
                  + " Expected:\n" + _infoCompanyMarker + "\n"
                  + " Found:\n" + _existingCompanyMarker);
        }
        // markers_list: last table checked; its three integer columns are all required.
        final HashMap<String, TableInfo.Column> _columnsMarkersList = new HashMap<String, TableInfo.Column>(3);
        _columnsMarkersList.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMarkersList.put("marker_id", new TableInfo.Column("marker_id", "INTEGER", true, 0));
        _columnsMarkersList.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarkersList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMarkersList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMarkersList = new TableInfo("markers_list", _columnsMarkersList, _foreignKeysMarkersList, _indicesMarkersList);
        final TableInfo _existingMarkersList = TableInfo.read(_db, "markers_list");
        if (!_infoMarkersList.equals(_existingMarkersList)) {
          throw new IllegalStateException("Migration didn't properly handle markers_list(ru.telvolin.i_database.entity.Marker).\n"
                  + " Expected:\n" + _infoMarkersList + "\n"
                  + " Found:\n" + _existingMarkersList);
        }
      }
    }, "5139ca42bf1287364b84bfefdb644a41", "0f943856d411088a986fb3e5e7db0871");
    // Builds the helper configuration from the Room configuration, reusing its context and file
    // name and installing the RoomOpenHelper above as the callback that receives create, upgrade
    // and open events. A null name yields an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the configuration picks the concrete helper; the file is opened later, when
    // a readable or writable database is first requested, and only then do the delegate methods
    // above run.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
