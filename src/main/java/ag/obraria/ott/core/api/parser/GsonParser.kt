/*
 * Builds the Gson instance that turns API JSON into model objects. Joda DateTime and a few model
 * types get their own adapters. Every other type falls back to Gson's reflection, filtered by an
 * annotation-based exclusion strategy.
 */
package ag.obraria.ott.core.api.parser

import ag.obraria.ott.core.api.adapter.ContentBoxFieldsDeserializer
import ag.obraria.ott.core.api.adapter.DateTimeTypeAdapter
import ag.obraria.ott.core.api.adapter.FilterDeserializier
import ag.obraria.ott.core.api.adapter.LinkDeserializer
import ag.obraria.ott.core.api.adapter.ModulesPageDeserializer
import ag.obraria.ott.core.api.model.Collection
import ag.obraria.ott.core.api.model.ContentBoxFields
import ag.obraria.ott.core.api.model.Filter
import ag.obraria.ott.core.api.model.ModulesPage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

object GsonParser {
    /**
     * Each call returns a new Gson. registerTypeAdapter matches only the exact class given, so
     * subclasses of these types fall back to reflection.
     */
    fun create(): Gson = GsonBuilder()
        .registerTypeAdapter(DateTime::class.java, DateTimeTypeAdapter())
        .registerTypeAdapter(ModulesPage::class.java, ModulesPageDeserializer())
        .registerTypeAdapter(Filter::class.java, FilterDeserializier())
        .registerTypeAdapter(Collection.Link::class.java, LinkDeserializer())
        .registerTypeAdapter(ContentBoxFields::class.java, ContentBoxFieldsDeserializer())
        .setExclusionStrategies(AnnotationExclusionStrategy())
        .create()
}
