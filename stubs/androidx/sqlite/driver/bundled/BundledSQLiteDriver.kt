// Stand-in for androidx.sqlite:sqlite-bundled-jvm, which the package registry does not serve. It
// keeps that driver's class name and hands each call on to org.xerial:sqlite-jdbc.
package androidx.sqlite.driver.bundled

import androidx.sqlite.SQLITE_DATA_BLOB
import androidx.sqlite.SQLITE_DATA_FLOAT
import androidx.sqlite.SQLITE_DATA_INTEGER
import androidx.sqlite.SQLITE_DATA_NULL
import androidx.sqlite.SQLITE_DATA_TEXT
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteDriver
import androidx.sqlite.SQLiteStatement
import java.sql.Connection
import java.sql.DriverManager
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Types

class BundledSQLiteDriver : SQLiteDriver {
    override fun open(fileName: String): SQLiteConnection =
        JdbcConnection(DriverManager.getConnection("jdbc:sqlite:$fileName"))
}

private class JdbcConnection(private val connection: Connection) : SQLiteConnection {
    override fun prepare(sql: String): SQLiteStatement = JdbcStatement(connection.prepareStatement(sql))

    // sqlite-jdbc does not tell whether SQLite is in a transaction, but SQLite refuses a BEGIN there.
    override fun inTransaction(): Boolean = try {
        // Unlike the real bundled driver, which reads SQLite's autocommit state without running
        // any SQL, this check runs an actual BEGIN and COMMIT on the connection.
        connection.createStatement().use { it.execute("BEGIN"); it.execute("COMMIT") }
        false
    } catch (e: SQLException) {
        true
    }

    override fun close() = connection.close()
}

private class JdbcStatement(private val statement: PreparedStatement) : SQLiteStatement {
    // Read once: sqlite-jdbc forgets the names when a result set closes, and its metadata throws
    // for a statement with no result columns.
    private val columnNames: List<String> = try {
        statement.metaData.let { meta -> (1..meta.columnCount).map { meta.getColumnName(it) } }
    } catch (e: SQLException) {
        emptyList()
    }

    private var rows: ResultSet? = null

    private var executed = false

    private val row: ResultSet get() = rows ?: throw SQLException("no row: step() first")

    override fun bindBlob(index: Int, value: ByteArray) = statement.setBytes(index, value)

    override fun bindDouble(index: Int, value: Double) = statement.setDouble(index, value)

    override fun bindLong(index: Int, value: Long) = statement.setLong(index, value)

    override fun bindText(index: Int, value: String) = statement.setString(index, value)

    override fun bindNull(index: Int) = statement.setNull(index, Types.NULL)

    override fun getBlob(index: Int): ByteArray = row.getBytes(index + 1)

    override fun getDouble(index: Int): Double = row.getDouble(index + 1)

    override fun getLong(index: Int): Long = row.getLong(index + 1)

    override fun getText(index: Int): String = row.getString(index + 1)

    override fun isNull(index: Int): Boolean = row.getObject(index + 1) == null

    override fun getColumnCount(): Int = columnNames.size

    override fun getColumnName(index: Int): String = columnNames[index]

    override fun getColumnType(index: Int): Int = when (row.getObject(index + 1)) {
        null -> SQLITE_DATA_NULL
        is Int, is Long -> SQLITE_DATA_INTEGER
        is Double -> SQLITE_DATA_FLOAT
        is ByteArray -> SQLITE_DATA_BLOB
        else -> SQLITE_DATA_TEXT
    }

    override fun step(): Boolean {
        if (!executed) {
            executed = true
            rows = if (statement.execute()) statement.resultSet else null
        }
        return rows?.next() ?: false
    }

    override fun reset() {
        rows?.close()
        rows = null
        executed = false
    }

    override fun clearBindings() = statement.clearParameters()

    override fun close() = statement.close()
}
