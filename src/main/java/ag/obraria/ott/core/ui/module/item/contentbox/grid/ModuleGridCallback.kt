/*
 * Declares the listener through which a grid module reports content after a filter change or a
 * page load.
 */
package ag.obraria.ott.core.ui.module.item.contentbox.grid

import ag.obraria.ott.api.domain.content.OttContent

interface ModuleGridCallback {
    fun onGridFilterChanged(
        moduleId: Int,
        filterParams: Map<String, String>,
        content: List<OttContent>,
    )

    fun onGridPageLoaded(
        moduleId: Int,
        content: List<OttContent>,
    )
}
