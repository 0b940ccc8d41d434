/*
 * Tab content item with a title, a description and optional content box settings taken from the
 * module domain.
 */
package ag.obraria.ott.api.domain.content

import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields

data class OttTab(
	override val id: Int,
	override val name: String,
	val title: String,
	val description: String,
	val contentBoxFields: OttModuleContentBoxFields?,
) : OttContent
