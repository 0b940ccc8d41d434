package ag.obraria.ott.core.api.parser

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Leaves out of the JSON mapping the fields that Kotlin generates and that carry no payload:
 * property delegates and lazy holders (their names contain '$', e.g. "title$delegate").
 */
class AnnotationExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean = f.name.contains('$')

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}
