/*
 * Builds the Gson instance used to turn API responses into model objects. It registers a type
 * adapter for Joda DateTime and custom deserializers for several model types, then adds an
 * exclusion strategy.
 */
package ag.obraria.android.spott.api.parser

import ag.obraria.android.spott.api.adapter.ContentBoxFieldsDeserializer
import ag.obraria.android.spott.api.adapter.DateTimeTypeAdapter
import ag.obraria.android.spott.api.adapter.FilterDeserializier
import ag.obraria.android.spott.api.adapter.LinkDeserializer
import ag.obraria.android.spott.api.adapter.MixedListDeserializer
import ag.obraria.android.spott.api.adapter.ModulesPageDeserializer
import ag.obraria.android.spott.api.adapter.TranslationsFeedDeserializer
import ag.obraria.android.spott.api.model.Collection
import ag.obraria.android.spott.api.model.ContentBoxFields
import ag.obraria.android.spott.api.model.Filter
import ag.obraria.android.spott.api.model.MixedList
import ag.obraria.android.spott.api.model.ModulesPage
import ag.obraria.android.spott.api.model.TranslationsData

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import org.joda.time.DateTime

object GsonParser {

    /**
     * Each call returns a fresh Gson, so callers that reuse one instance avoid rebuilding the
     * adapters.
     */
    fun create(): Gson {
        // registerTypeAdapter binds to the exact class given, so subclasses of these types fall
        // back to Gson's default handling.
        return GsonBuilder()
                .registerTypeAdapter(DateTime::class.java, DateTimeTypeAdapter())
                .registerTypeAdapter(ModulesPage::class.java, ModulesPageDeserializer())
                .registerTypeAdapter(MixedList::class.java, MixedListDeserializer())
                .registerTypeAdapter(TranslationsData::class.java, TranslationsFeedDeserializer())
                .registerTypeAdapter(Filter::class.java, FilterDeserializier())
                .registerTypeAdapter(Collection.Link::class.java, LinkDeserializer())
                .registerTypeAdapter(ContentBoxFields::class.java, ContentBoxFieldsDeserializer())
                .setExclusionStrategies(AnnotationExclusionStrategy())
                .create()
    }
}
