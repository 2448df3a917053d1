/*
 * One school directory row keyed by reUid; Room stores its Url fields as text through
 * SharedConverters.
 */
package world.respect.datalayer.db.schooldirectory.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import io.ktor.http.Url

@Entity
data class SchoolDirectoryEntryEntity(
    @PrimaryKey
    val reUid: Long,
    val reLastMod: Long,
    val reEtag: String?,
    val reSelf: Url,
    val reXapi: Url,
    val reOneRoster: Url,
    val reRespectExt: Url?,
    val reRpId: String?,
)
