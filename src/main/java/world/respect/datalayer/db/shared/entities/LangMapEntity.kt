package world.respect.datalayer.db.shared.entities

import androidx.room.Entity

/**
 * One name of the entity whose uid is lmeTopParentUid1. The program that uses this library
 * writes these rows.
 */
@Entity(primaryKeys = ["lmeTopParentUid1", "lmeValue"])
data class LangMapEntity(
    val lmeTopParentUid1: Long,
    val lmeValue: String,
)
