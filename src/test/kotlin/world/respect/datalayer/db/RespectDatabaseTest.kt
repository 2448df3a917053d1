/*
 * Checks the DAO against an in-memory database. JUnit makes a new instance for each test, so each
 * test gets a fresh database, and close runs after it. exec writes raw SQL that the DAO can't
 * express, such as name rows and malformed URLs. entry derives the xapi and oneroster URLs from
 * one base.
 */
package world.respect.datalayer.db

import androidx.room.Room
import androidx.room.useWriterConnection
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import io.ktor.http.Url
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import world.respect.datalayer.db.schooldirectory.entities.SchoolDirectoryEntryEntity

class RespectDatabaseTest {

    private val db = Room.inMemoryDatabaseBuilder<RespectDatabase>().setDriver(BundledSQLiteDriver()).build()

    private val dao = db.getSchoolDirectoryEntryEntityDao()

    private fun entry(uid: Long, url: String, etag: String? = null, ext: Url? = null, rpId: String? = null) =
        SchoolDirectoryEntryEntity(uid, 1000L, etag, Url(url), Url("${url}xapi"), Url("${url}oneroster"), ext, rpId)

    /**
     * Only Long and String arguments are bound; any other type fails the String cast. Indices are
     * 1-based, so args[0] fills the first placeholder.
     */
    private suspend fun exec(sql: String, vararg args: Any) = db.useWriterConnection { connection ->
        connection.usePrepared(sql) { statement ->
            args.forEachIndexed { i, arg -> if (arg is Long) statement.bindLong(i + 1, arg) else statement.bindText(i + 1, arg as String) }
            statement.step()
        }
    }

    @AfterEach
    fun close() = db.close()

    @Test
    fun upsertInsertsThenReplacesEveryColumn() = runBlocking {
        dao.upsert(entry(1, "https://a.example/", "e1", Url("https://ext.example/"), "rp"))
        val replacement = entry(1, "https://b.example/")
        dao.upsert(replacement)
        // Data class equality compares every field, so the replacement's null etag, ext and rpId
        // show that REPLACE overwrote the row rather than merging it.
        assertEquals(replacement, dao.findByUid(1))
    }

    @Test
    fun findByUidGivesTheEntryOrNull() = runBlocking {
        dao.upsert(entry(1, "https://a.example/"))
        val saved = entry(2, "https://b.example/", ext = Url("https://ext.example/"))
        dao.upsert(saved)
        assertEquals(saved, dao.findByUid(2))
        assertNull(dao.findByUid(3))
    }

    @Test
    fun searchSchoolsByNameGivesARowPerMatchingNameAndFollowsChanges() = runBlocking {
        dao.upsert(entry(1, "https://a.example/"))
        dao.upsert(entry(2, "https://b.example/"))
        exec("INSERT INTO LangMapEntity VALUES (?, ?), (?, ?), (?, ?)", 1L, "Hill School", 1L, "Hill Academy", 2L, "Riverside")
        // The unlimited channel never suspends send, so each emission is buffered until the test
        // receives it.
        val lists = Channel<List<SchoolDirectoryEntryEntity>>(Channel.UNLIMITED)
        val collector = launch { dao.searchSchoolsByName("%Hill%").collect { lists.send(it) } }
        withTimeout(10_000) {
            // "Hill School" and "Hill Academy" both match and both belong to uid 1, so the join
            // yields uid 1 twice.
            assertEquals(listOf(1L, 1L), lists.receive().map { it.reUid })
            exec("INSERT INTO LangMapEntity VALUES (?, ?)", 2L, "Riverside Hill")
            // The list is sorted because the query has no ORDER BY.
            assertEquals(listOf(1L, 1L, 2L), lists.receive().map { it.reUid }.sorted())
        }
        collector.cancel()
    }

    @Test
    fun unparseableStoredUrlFailsWhenRequiredAndReadsAsNullWhenOptional() = runBlocking {
        // Uid 1 holds the unparseable URL only in the nullable reRespectExt column, and uid 2
        // holds it in the NOT NULL reSelf column.
        exec("INSERT INTO SchoolDirectoryEntryEntity VALUES (?, 0, NULL, ?, ?, ?, ?, NULL)",
            1L, "https://a.example/", "https://a.example/", "https://a.example/", "http://a:b/")
        exec("INSERT INTO SchoolDirectoryEntryEntity VALUES (?, 0, NULL, ?, ?, ?, NULL, NULL)",
            2L, "http://a:b/", "https://a.example/", "https://a.example/")
        assertNull(dao.findByUid(1)!!.reRespectExt)
        // toUrl turns the bad reSelf into null, and the DAO throws when a non-null property gets
        // null. runBlocking is needed because assertThrows takes a non-suspending block.
        val error = assertThrows<IllegalStateException> { runBlocking { dao.findByUid(2) } }
        assertTrue(error.message!!.startsWith("Expected NON-NULL"))
    }
}
