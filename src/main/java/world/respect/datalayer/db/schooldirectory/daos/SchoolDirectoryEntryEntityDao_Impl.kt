/*
 * Stores school directory entries in a Room table and reads them back, turning their Url fields
 * into text and back through SharedConverters. The constructor builds one insert adapter, and
 * upsert reuses it for every write. findByUid reads at most one row when called.
 * searchSchoolsByName returns a Flow that reruns its query whenever either table it reads changes.
 * Both read paths decode rows the same way: they look up column positions by name, map NULL text
 * to null, and throw when any of the three required Url columns converts to null.
 */
package world.respect.datalayer.db.schooldirectory.daos

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import io.ktor.http.Url

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

import world.respect.datalayer.db.schooldirectory.entities.SchoolDirectoryEntryEntity
import world.respect.datalayer.db.shared.SharedConverters

@Suppress("ktlint")
class SchoolDirectoryEntryEntityDao_Impl(
  __db: RoomDatabase,
) : SchoolDirectoryEntryEntityDao {
  private val __db: RoomDatabase

  /**
   * One converter instance is shared by the insert adapter and both read paths;
   * getRequiredConverters lists none because it is built here rather than supplied by the
   * database.
   */
  private val __sharedConverters: SharedConverters

  private val __insertAdapterOfSchoolDirectoryEntryEntity:
      EntityInsertAdapter<SchoolDirectoryEntryEntity>
  init {
      this.__db = __db
      this.__sharedConverters = SharedConverters()
      // The adapter is built once and kept, so each upsert only binds values to the same SQL
      // rather than rebuilding the statement text.
      this.__insertAdapterOfSchoolDirectoryEntryEntity = object :
          EntityInsertAdapter<SchoolDirectoryEntryEntity>() {
        // With OR REPLACE, SQLite deletes a row that conflicts on a key or unique constraint and
        // inserts the new one, so writing the same entry twice leaves one row holding the newer
        // values.
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `SchoolDirectoryEntryEntity` (`reUid`,`reLastMod`,`reEtag`,`reSelf`,`reXapi`,`reOneRoster`,`reRespectExt`,`reRpId`) VALUES (?,?,?,?,?,?,?,?)"

        // Placeholders are 1-based and follow the column order of the INSERT list, so reordering
        // either one without the other stores values in the wrong columns.
        protected override fun bind(statement: SQLiteStatement, entity: SchoolDirectoryEntryEntity) {
          statement.bindLong(1, entity.reUid)
          statement.bindLong(2, entity.reLastMod)
          val _tmpReEtag: String? = entity.reEtag
          if (_tmpReEtag == null) {
            statement.bindNull(3)
          } else {
            statement.bindText(3, _tmpReEtag)
          }
          // A Url is stored as the text fromUrl returns, and a null result binds SQL NULL, so a
          // Url column's text is whatever that converter writes.
          val _tmp: String? = __sharedConverters.fromUrl(entity.reSelf)
          if (_tmp == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmp)
          }
          val _tmp_1: String? = __sharedConverters.fromUrl(entity.reXapi)
          if (_tmp_1 == null) {
            statement.bindNull(5)
          } else {
            statement.bindText(5, _tmp_1)
          }
          val _tmp_2: String? = __sharedConverters.fromUrl(entity.reOneRoster)
          if (_tmp_2 == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmp_2)
          }
          // reRespectExt is the one nullable Url on the entity, so a missing extension URL is
          // written as NULL.
          val _tmpReRespectExt: Url? = entity.reRespectExt
          val _tmp_3: String? = __sharedConverters.fromUrl(_tmpReRespectExt)
          if (_tmp_3 == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmp_3)
          }
          val _tmpReRpId: String? = entity.reRpId
          if (_tmpReRpId == null) {
            statement.bindNull(8)
          } else {
            statement.bindText(8, _tmpReRpId)
          }
        }
      }
  }

  /**
   * Runs as a write in a transaction (read-only false, transaction true), so the conflicting-row
   * delete and the insert land together.
   */
  public override suspend fun upsert(realmEntity: SchoolDirectoryEntryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSchoolDirectoryEntryEntity.insert(_connection, realmEntity)
  }

  public override suspend fun findByUid(uid: Long): SchoolDirectoryEntryEntity? {
    val _sql: String = """
        |
        |        SELECT * 
        |         FROM SchoolDirectoryEntryEntity
        |        WHERE reUid = ?
        |    
        """.trimMargin()
    // Read-only and outside a transaction; the block's last expression, _result, becomes the
    // method's return value.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, uid)
        // Each column position is found by name, so the code does not depend on SELECT * column
        // order, but a renamed or dropped column throws here before any row is read.
        val _columnIndexOfReUid: Int = getColumnIndexOrThrow(_stmt, "reUid")
        val _columnIndexOfReLastMod: Int = getColumnIndexOrThrow(_stmt, "reLastMod")
        val _columnIndexOfReEtag: Int = getColumnIndexOrThrow(_stmt, "reEtag")
        val _columnIndexOfReSelf: Int = getColumnIndexOrThrow(_stmt, "reSelf")
        val _columnIndexOfReXapi: Int = getColumnIndexOrThrow(_stmt, "reXapi")
        val _columnIndexOfReOneRoster: Int = getColumnIndexOrThrow(_stmt, "reOneRoster")
        val _columnIndexOfReRespectExt: Int = getColumnIndexOrThrow(_stmt, "reRespectExt")
        val _columnIndexOfReRpId: Int = getColumnIndexOrThrow(_stmt, "reRpId")
        val _result: SchoolDirectoryEntryEntity?
        if (_stmt.step()) {
          val _tmpReUid: Long
          _tmpReUid = _stmt.getLong(_columnIndexOfReUid)
          val _tmpReLastMod: Long
          _tmpReLastMod = _stmt.getLong(_columnIndexOfReLastMod)
          val _tmpReEtag: String?
          if (_stmt.isNull(_columnIndexOfReEtag)) {
            _tmpReEtag = null
          } else {
            _tmpReEtag = _stmt.getText(_columnIndexOfReEtag)
          }
          val _tmpReSelf: Url
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfReSelf)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfReSelf)
          }
          // If toUrl gives null, either because the column is NULL or because the converter
          // rejects the text, the row cannot become an entity, and the whole call fails with
          // IllegalStateException instead of returning a partial object.
          val _tmp_1: Url? = __sharedConverters.toUrl(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'io.ktor.http.Url', but it was NULL.")
          } else {
            _tmpReSelf = _tmp_1
          }
          val _tmpReXapi: Url
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfReXapi)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfReXapi)
          }
          val _tmp_3: Url? = __sharedConverters.toUrl(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'io.ktor.http.Url', but it was NULL.")
          } else {
            _tmpReXapi = _tmp_3
          }
          val _tmpReOneRoster: Url
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReOneRoster)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReOneRoster)
          }
          val _tmp_5: Url? = __sharedConverters.toUrl(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'io.ktor.http.Url', but it was NULL.")
          } else {
            _tmpReOneRoster = _tmp_5
          }
          val _tmpReRespectExt: Url?
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfReRespectExt)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfReRespectExt)
          }
          // Unlike the three required Urls, a null here is kept as is and not treated as an error.
          _tmpReRespectExt = __sharedConverters.toUrl(_tmp_6)
          val _tmpReRpId: String?
          if (_stmt.isNull(_columnIndexOfReRpId)) {
            _tmpReRpId = null
          } else {
            _tmpReRpId = _stmt.getText(_columnIndexOfReRpId)
          }
          // The constructor arguments are positional and must match the entity's parameter order.
          _result =
              SchoolDirectoryEntryEntity(_tmpReUid,_tmpReLastMod,_tmpReEtag,_tmpReSelf,_tmpReXapi,_tmpReOneRoster,_tmpReRespectExt,_tmpReRpId)
        } else {
          // No matching uid yields null rather than an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The query string is bound unchanged, so the caller adds its own wildcards: "%high%" matches a
   * name containing "high", but "high" matches only that exact value. SQLite's default LIKE
   * ignores case for ASCII letters only. There is no DISTINCT, so a school with two matching
   * LangMapEntity rows appears twice in the list.
   */
  public override fun searchSchoolsByName(query: String): Flow<List<SchoolDirectoryEntryEntity>> {
    val _sql: String = """
        |
        |        SELECT SchoolDirectoryEntryEntity.*
        |          FROM SchoolDirectoryEntryEntity
        |               JOIN LangMapEntity
        |                    ON LangMapEntity.lmeTopParentUid1 = SchoolDirectoryEntryEntity.reUid
        |         WHERE LangMapEntity.lmeValue LIKE ?
        |     
        """.trimMargin()
    // Both table names are observed; a write to either one makes the Flow run the block again and
    // emit a new list.
    return createFlow(__db, false, arrayOf("SchoolDirectoryEntryEntity", "LangMapEntity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfReUid: Int = getColumnIndexOrThrow(_stmt, "reUid")
        val _columnIndexOfReLastMod: Int = getColumnIndexOrThrow(_stmt, "reLastMod")
        val _columnIndexOfReEtag: Int = getColumnIndexOrThrow(_stmt, "reEtag")
        val _columnIndexOfReSelf: Int = getColumnIndexOrThrow(_stmt, "reSelf")
        val _columnIndexOfReXapi: Int = getColumnIndexOrThrow(_stmt, "reXapi")
        val _columnIndexOfReOneRoster: Int = getColumnIndexOrThrow(_stmt, "reOneRoster")
        val _columnIndexOfReRespectExt: Int = getColumnIndexOrThrow(_stmt, "reRespectExt")
        val _columnIndexOfReRpId: Int = getColumnIndexOrThrow(_stmt, "reRpId")
        // A fresh list is built on each run of the query, and no match emits an empty list rather
        // than nothing.
        val _result: MutableList<SchoolDirectoryEntryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SchoolDirectoryEntryEntity
          val _tmpReUid: Long
          _tmpReUid = _stmt.getLong(_columnIndexOfReUid)
          val _tmpReLastMod: Long
          _tmpReLastMod = _stmt.getLong(_columnIndexOfReLastMod)
          val _tmpReEtag: String?
          if (_stmt.isNull(_columnIndexOfReEtag)) {
            _tmpReEtag = null
          } else {
            _tmpReEtag = _stmt.getText(_columnIndexOfReEtag)
          }
          val _tmpReSelf: Url
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfReSelf)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfReSelf)
          }
          val _tmp_1: Url? = __sharedConverters.toUrl(_tmp)
          if (_tmp_1 == null) {
            // One row with an unconvertible required Url throws, so that query run produces no
            // list at all, not a list without that row.
            error("Expected NON-NULL 'io.ktor.http.Url', but it was NULL.")
          } else {
            _tmpReSelf = _tmp_1
          }
          val _tmpReXapi: Url
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfReXapi)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfReXapi)
          }
          val _tmp_3: Url? = __sharedConverters.toUrl(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'io.ktor.http.Url', but it was NULL.")
          } else {
            _tmpReXapi = _tmp_3
          }
          val _tmpReOneRoster: Url
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfReOneRoster)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfReOneRoster)
          }
          val _tmp_5: Url? = __sharedConverters.toUrl(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'io.ktor.http.Url', but it was NULL.")
          } else {
            _tmpReOneRoster = _tmp_5
          }
          val _tmpReRespectExt: Url?
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfReRespectExt)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfReRespectExt)
          }
          _tmpReRespectExt = __sharedConverters.toUrl(_tmp_6)
          val _tmpReRpId: String?
          if (_stmt.isNull(_columnIndexOfReRpId)) {
            _tmpReRpId = null
          } else {
            _tmpReRpId = _stmt.getText(_columnIndexOfReRpId)
          }
          _item =
              SchoolDirectoryEntryEntity(_tmpReUid,_tmpReLastMod,_tmpReEtag,_tmpReSelf,_tmpReXapi,_tmpReOneRoster,_tmpReRespectExt,_tmpReRpId)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when decoding throws partway through the
        // rows.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because this class creates its own SharedConverters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
