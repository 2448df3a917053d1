/*
 * Supplies Room's concrete database: it creates and drops both tables, wires change tracking when
 * a connection opens, and builds the DAO once on first request. Room calls createOpenDelegate when
 * it opens the file. createAllTables runs for a new database, and onOpen then starts the
 * invalidation tracker, which watches both tables so DAO flows query again after writes to either.
 * Schema validation always passes and no migrations are listed, so the schema stays as version 1
 * creates it.
 */
package world.respect.datalayer.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import kotlin.reflect.KClass

import world.respect.datalayer.db.schooldirectory.daos.SchoolDirectoryEntryEntityDao
import world.respect.datalayer.db.schooldirectory.daos.SchoolDirectoryEntryEntityDao_Impl

@Suppress("ktlint")
class RespectDatabase_Impl : RespectDatabase() {
  /**
   * lazy builds the DAO on first use, and every later call of getSchoolDirectoryEntryEntityDao
   * returns that same instance.
   */
  private val _schoolDirectoryEntryEntityDao: Lazy<SchoolDirectoryEntryEntityDao> = lazy {
    SchoolDirectoryEntryEntityDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "2b8cf3ebfdc776ed488e256bad907a5e", "2b8cf3ebfdc776ed488e256bad907a5e") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Url properties are stored as TEXT; the NOT NULL columns match the non-null Url fields,
        // and the nullable ones match Url?.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SchoolDirectoryEntryEntity` (`reUid` INTEGER NOT NULL, `reLastMod` INTEGER NOT NULL, `reEtag` TEXT, `reSelf` TEXT NOT NULL, `reXapi` TEXT NOT NULL, `reOneRoster` TEXT NOT NULL, `reRespectExt` TEXT, `reRpId` TEXT, PRIMARY KEY(`reUid`))")
        // The composite key allows many names per uid but each (uid, name) pair only once; no
        // foreign key ties a name to an existing entry.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `LangMapEntity` (`lmeTopParentUid1` INTEGER NOT NULL, `lmeValue` TEXT NOT NULL, PRIMARY KEY(`lmeTopParentUid1`, `lmeValue`))")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `SchoolDirectoryEntryEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `LangMapEntity`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // The schema is reported valid without checking it, so a file whose tables differ is not
      // rejected here.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult = RoomOpenDelegate.ValidationResult(true, null)
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Listing LangMapEntity here is what makes the searchSchoolsByName flow emit again after a
    // name insert.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "SchoolDirectoryEntryEntity", "LangMapEntity")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SchoolDirectoryEntryEntityDao::class, SchoolDirectoryEntryEntityDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

  public override fun getSchoolDirectoryEntryEntityDao(): SchoolDirectoryEntryEntityDao = _schoolDirectoryEntryEntityDao.value
}
