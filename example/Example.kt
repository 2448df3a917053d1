// Runs the three jobs: java ExampleKt <database file> <uid to find> <search pattern> [<uid> <name> <url>]...
import androidx.room.Room
import androidx.room.useWriterConnection
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import io.ktor.http.Url
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import world.respect.datalayer.db.RespectDatabase
import world.respect.datalayer.db.schooldirectory.entities.SchoolDirectoryEntryEntity

fun main(args: Array<String>) = runBlocking {
    val db = Room.databaseBuilder<RespectDatabase>(args[0]).setDriver(BundledSQLiteDriver()).build()
    val dao = db.getSchoolDirectoryEntryEntityDao()
    // Arguments after the first three are read in groups of uid, name and url; an incomplete last
    // group fails to destructure and throws.
    args.drop(3).chunked(3).forEach { (uid, name, url) ->
        val base = url.trimEnd('/')
        dao.upsert(SchoolDirectoryEntryEntity(uid.toLong(), System.currentTimeMillis(), null,
            Url(url), Url("$base/xapi"), Url("$base/oneroster"), null, null))
        // The name row is written with raw SQL because the DAO offers no insert for LangMapEntity;
        // OR REPLACE makes repeating a (uid, name) pair harmless.
        db.useWriterConnection { connection ->
            connection.usePrepared("INSERT OR REPLACE INTO LangMapEntity (lmeTopParentUid1, lmeValue) VALUES (?, ?)") {
                it.bindLong(1, uid.toLong())
                it.bindText(2, name)
                it.step()
            }
        }
    }
    println("findByUid(${args[1]}): ${dao.findByUid(args[1].toLong())}")
    // first() takes only the current list of matches, so the program doesn't wait for later
    // changes.
    println("searchSchoolsByName(${args[2]}): ${dao.searchSchoolsByName(args[2]).first()}")
    db.close()
}
