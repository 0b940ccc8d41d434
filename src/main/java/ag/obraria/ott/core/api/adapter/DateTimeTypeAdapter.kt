/*
 * Writing emits value.toString(), which for a Joda DateTime is ISO 8601 text, or a JSON null.
 * Reading turns a null token back into null and hands any other string to the DateTime
 * constructor, which throws on text it cannot parse.
 */
package ag.obraria.ott.core.api.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import org.joda.time.DateTime

/**
 * Reads and writes Joda DateTimes as ISO 8601 strings ("2024-03-03T14:05:00+00:00"); JSON null stays
 * null.
 */
class DateTimeTypeAdapter : TypeAdapter<DateTime>() {
    override fun write(out: JsonWriter, value: DateTime?) {
        if (value == null) out.nullValue() else out.value(value.toString())
    }

    override fun read(reader: JsonReader): DateTime? {
        // Peek first, because nextString throws on a null token.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        return DateTime(reader.nextString())
    }
}
