/*
 * Declares the Room database over the school directory and name tables at version 1, with
 * SharedConverters turning Url properties into text columns; callers reach the rows only through
 * the DAO it hands out.
 */
package world.respect.datalayer.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import world.respect.datalayer.db.schooldirectory.daos.SchoolDirectoryEntryEntityDao
import world.respect.datalayer.db.schooldirectory.entities.SchoolDirectoryEntryEntity
import world.respect.datalayer.db.shared.SharedConverters
import world.respect.datalayer.db.shared.entities.LangMapEntity

@Database(entities = [SchoolDirectoryEntryEntity::class, LangMapEntity::class], version = 1)
@TypeConverters(SharedConverters::class)
abstract class RespectDatabase : RoomDatabase() {

    abstract fun getSchoolDirectoryEntryEntityDao(): SchoolDirectoryEntryEntityDao
}
