package ag.obraria.ott.core.api.model

/**
 * The six free text fields of a content box, read by ContentBoxFieldsDeserializer; a field that is
 * absent or not a plain value is null.
 */
data class ContentBoxFields(
    val field1: String?,
    val field2: String?,
    val field3: String?,
    val field4: String?,
    val field5: String?,
    val field6: String?
)
