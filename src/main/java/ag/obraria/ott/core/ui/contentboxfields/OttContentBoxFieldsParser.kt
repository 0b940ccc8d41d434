/*
 * Does the same slot-to-text mapping for an OttVideo, with different lookup rules. Categories
 * prefer their title, and any key without its own branch is searched for in the event metadata by
 * field name. A slot can therefore show custom metadata without a dedicated branch, and still
 * yields null when no entry matches.
 */
package ag.obraria.ott.core.ui.contentboxfields

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class OttContentBoxFieldsParser(
    private val video: OttVideo,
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
     * Keys are compared exactly, so "title" in lower case would not match "Title". Such a key goes
     * to the metadata search instead.
     */
    fun get(field: Field): String? {
        val fieldKey = contentBoxFields?.getFieldKey(field)
        return when (fieldKey) {
            "Title" -> video.title
            "Description" -> video.description
            "Datetime" -> DateTime(video.startTime).withZone(timeZone).toString(dateTimePattern)
            "Date" -> DateTime(video.startTime).withZone(timeZone).toString(datePattern)
            "Mediatype" -> video.contentType?.name
            // Categories prefer their title and fall back to their name
            "Category1" -> video.event?.category1?.title ?: video.event?.category1?.name
            "Category2" -> video.event?.category2?.title ?: video.event?.category2?.name
            "Category3" -> video.event?.category3?.title ?: video.event?.category3?.name
            // Any other key is looked up in the event metadata by field name
            else -> video.event?.metadata?.firstOrNull { it.fieldName == fieldKey }?.name
        }
    }

    /**
     * The when covers all six slots, so adding a Field constant requires adding a branch here.
     */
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
