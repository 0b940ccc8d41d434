/*
 * Describes a navigation link whose raw type string is matched to an OttLinkType.
 */
package ag.obraria.ott.api.domain.content

data class OttLink(
	val pageId: Int,
	val type: String,
	val target: String,
	val value: String
) {
	/**
	 * Computed on first access only; a type string that matches no entry resolves to OTHER.
	 */
	val resolvedType by lazy { OttLinkType.entries.find { it.value == type } ?: OttLinkType.OTHER }
}
