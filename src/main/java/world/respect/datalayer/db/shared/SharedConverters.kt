/*
 * Maps Url to its string form and back so Room can store Url columns; null passes through as null.
 */
package world.respect.datalayer.db.shared

import androidx.room.TypeConverter
import io.ktor.http.Url

class SharedConverters {

    @TypeConverter
    fun fromUrl(url: Url?): String? = url?.toString()

    /**
     * A stored text that is no parseable URL converts to null.
     */
    @TypeConverter
    fun toUrl(text: String?): Url? = text?.let { runCatching { Url(it) }.getOrNull() }
}
