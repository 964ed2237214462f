/*
 * Converts java.util.Date values to and from JSON strings for Gson, using one shared
 * SimpleDateFormat with US month names and GMT. A date written by serialize reads back through
 * deserialize to the same second, because the pattern drops milliseconds.
 */
package name.sydalia.base

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {

    private var dateFormat: DateFormat = SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US)

    init {
        // Fixing GMT makes the text carry GMT wall-clock time whatever the device's own zone is.
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
    }

    /**
     * SimpleDateFormat is not thread-safe, so both methods lock this adapter while they use the
     * shared instance.
     */
    @Synchronized
    override fun deserialize(
        jsonElement: JsonElement, type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): Date {
        try {
            return dateFormat.parse(jsonElement.asString)

        } catch (e: ParseException) {
            // Parse failures are wrapped so that Gson reports them as JSON errors.
            throw JsonParseException(e)
        }

    }

    @Synchronized
    override fun serialize(
        date: Date, type: Type,
        jsonSerializationContext: JsonSerializationContext
    ): JsonElement {
        return JsonPrimitive(dateFormat.format(date))
    }
}
