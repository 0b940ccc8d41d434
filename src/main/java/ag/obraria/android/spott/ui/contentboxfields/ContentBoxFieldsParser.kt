/*
 * Turns a configurable content box slot into display text for a video. ContentBoxFields names a
 * key for each of six slots; getFieldKey picks that key, and get maps it to the matching video
 * attribute. The result is null when the slot has no key, the key is unknown or the video lacks
 * the value.
 */
package ag.obraria.android.spott.ui.contentboxfields

import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.Video
import org.joda.time.DateTimeZone

class ContentBoxFieldsParser(
    private val video: Video,
    private val contentBoxFields: ContentBoxFields,
    private val timeZone: DateTimeZone = DateTimeZone.getDefault(),
    private val datePattern: String = "dd.MM.yyyy",
    private val dateTimePattern: String = "dd.MM.yyyy HH:mm"
) {
    /**
     * Dates use startTime moved to timeZone, so the same instant can show a different day in
     * another zone.
     */
    fun get(field: Field): String? {
        return getFieldKey(contentBoxFields, field)?.let {
            // This return exits get directly from inside let.
            return when (it) {
                "Category1" -> video.event?.category1?.name
                "Category2" -> video.event?.category2?.name
                "Category3" -> video.event?.category3?.name
                "Datetime" -> video.startTime.withZone(timeZone).toString(dateTimePattern)
                "Date" -> video.startTime.withZone(timeZone).toString(datePattern)
                "Description" -> video.description()
                "Mediatype" -> video.contentType?.name
                "Title" -> video.title()
                "Display Sport" -> video.clientMetadata?.firstOrNull { it.type.name == "Display Sport" }?.name
                else -> null
            }
        }
    }

    /**
     * The when is exhaustive over Field, so a new enum constant needs its own branch here.
     */
    private fun getFieldKey(contentBoxFields: ContentBoxFields, field: Field) =
        when (field) {
            Field.Field1 -> contentBoxFields.field1
            Field.Field2 -> contentBoxFields.field2
            Field.Field3 -> contentBoxFields.field3
            Field.Field4 -> contentBoxFields.field4
            Field.Field5 -> contentBoxFields.field5
            Field.Field6 -> contentBoxFields.field6
        }

    enum class Field { Field1, Field2, Field3, Field4, Field5, Field6 }
}
