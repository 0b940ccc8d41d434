/*
 * Turns one of six configurable content box slots into display text from a Video. The module
 * config names a key for each slot, and get maps that key to the matching video property. Start
 * dates are converted to the given time zone before they are formatted.
 */
package ag.obraria.ott.core.ui.contentboxfields

import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.api.model.Video
import org.joda.time.DateTimeZone

class ContentBoxFieldsParser(
    private val video: Video,
    private val contentBoxFields: OttModuleContentBoxFields?,
    private val timeZone: DateTimeZone = DateTimeZone.getDefault(),
    private val datePattern: String = "dd.MM.yyyy",
    private val dateTimePattern: String = "dd.MM.yyyy HH:mm"
) {

    /**
     * Each constant selects the field1 to field6 key of the same number from the module config.
     */
    enum class Field {
        Field1,
        Field2,
        Field3,
        Field4,
        Field5,
        Field6
    }

    /**
     * Returns null when there is no config, when the slot has no key, or when the key is not one
     * of those listed. For example, a slot set to "Date" gives the start time in the zone as
     * "dd.MM.yyyy" by default.
     */
    fun get(field: Field): String? {
        val fieldKey = contentBoxFields?.getFieldKey(field)
        return when (fieldKey) {
            "Title" -> video.title()
            "Description" -> video.description()
            "Datetime" -> video.startTime.withZone(timeZone).toString(dateTimePattern)
            "Date" -> video.startTime.withZone(timeZone).toString(datePattern)
            "Mediatype" -> video.contentType?.name
            "Display Sport" -> video.clientMetadata?.firstOrNull { it.type.name == "Display Sport" }?.name
            "Category1" -> video.event?.category1?.name
            "Category2" -> video.event?.category2?.name
            "Category3" -> video.event?.category3?.name
            else -> null
        }
    }

    private fun OttModuleContentBoxFields.getFieldKey(field: Field): String? {
        return when (field) {
            Field.Field1 -> field1
            Field.Field2 -> field2
            Field.Field3 -> field3
            Field.Field4 -> field4
            Field.Field5 -> field5
            Field.Field6 -> field6
        }
    }

}
