/*
 * Models a video and its nested metadata, with Gson annotations mapping JSON names onto enum
 * constants. Status, Payment and DistributionType carry raw numeric ids, and each type() maps the
 * id to an enum constant by linear search, returning null for an id with no constant. Video's
 * boolean flags compare those results, so a missing object or an unknown id makes a flag false
 * rather than throwing. Every class declared here implements java.io.Serializable, so a Video can
 * be Java-serialized together with its nested objects.
 */
package ag.obraria.ott.core.api.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.joda.time.DateTime

/**
 * A video (stream or VOD) with its editorial, status, payment and client metadata.
 */
data class Video(
    val id: Int,
    val path: String?,
    val playtime: Long?,
    val startTime: DateTime,
    val endTime: DateTime?,
    val geoRestrictions: List<GeoRestriction>?,
    val editorial: Editorial?,
    val status: Status?,
    val payment: Payment?,
    val distributionType: DistributionType?,
    val deviceCategories: List<DeviceCategory>?,
    val contentType: ContentType?,
    val event: Event?,
    val skipSeconds: Long,
    val clientMetadata: List<ClientMetaData>?,
    val clientContentMetadata: List<ClientMetaData>?,
) : Serializable {

    /**
     * Needs both a STREAM distribution and status id 3; the Status object's own isLive field is
     * not read here.
     */
    val isLive: Boolean
        get() = distributionType?.type() == DistributionType.Type.STREAM &&
            status?.type() == Status.Type.Live

    /**
     * True only for streams whose status is Created (1) or Announced (2); a stream with status id
     * 3 or 4 gives false.
     */
    val allowsToBeScheduled: Boolean
        get() = distributionType?.type() == DistributionType.Type.STREAM &&
            (status?.type() == Status.Type.Created || status?.type() == Status.Type.Announced)

    /**
     * If payment is null or its id is not 1, 2 or 3, isFree, isRegistration and isPay are all
     * false.
     */
    val isFree: Boolean
        get() = payment?.type() == Payment.Type.Free

    val isRegistration: Boolean
        get() = payment?.type() == Payment.Type.Registration

    val isPay: Boolean
        get() = payment?.type() == Payment.Type.Pay

    /**
     * isStream and isVOD are never both true, and both are false when the distribution id is
     * neither 1 nor 2.
     */
    val isStream: Boolean
        get() = distributionType?.type() == DistributionType.Type.STREAM

    val isVOD: Boolean
        get() = distributionType?.type() == DistributionType.Type.VOD

    // Default translation first, then English, then empty
    fun title(): String =
        editorial?.translations?.get()?.title ?: editorial?.translations?.get("en")?.title ?: ""

    /**
     * Uses the same fallback chain as title(), so both strings come from the same translation
     * entry whenever the default lookup returns one.
     */
    fun description(): String =
        editorial?.translations?.get()?.description ?: editorial?.translations?.get("en")?.description ?: ""

    data class GeoRestriction(
        val isolist: String,
        val deviceCategory: DeviceCategory
    ) : Serializable

    data class Editorial(
        val image: Image?,
        val images: List<Image>?,
        val translations: Translations<TitleDescription>
    ) : Serializable {
        /**
         * Picks the first image whose manipulations contain size.key, else the single image.
         * Because the Elvis covers the whole call, a matched image whose url(...) returns null
         * also falls through to image, and the result is null only if both give null.
         */
        fun imageUrl(context: Context, size: Image.Size): String? {
            return (images?.firstOrNull { it.manipulations?.contains(size.key) == true }?.url(
                context = context,
                size = size
            ) ?: image?.url(context = context, size = size))
        }
    }

    /**
     * content holds full Video objects, so serializing an Event also serializes each of those
     * videos.
     */
    data class Event(
        val id: Int,
        val startTime: DateTime,
        val srMatchId: String?,
        val category1: Category?,
        val category2: Category?,
        val category3: Category?,
        val clientMetadata: List<ClientMetaData>?,
        val homeCompetitor: Competitor?,
        val awayCompetitor: Competitor?,
        val content: List<Video>?,
        val title: String?
    ) : Serializable

    data class Competitor(
        val id: Int,
        val name: String,
        val shortName: String,
        val srCompetitorId: String?,
        val logo: String?
    ) : Serializable

    data class Status(
        val id: Int,
        val name: String,
        val isLive: Boolean,
        val isDelivered: Boolean,
        val live2Vod: Boolean,
        val live2Vod_offline_datetime: String?,
    ) : Serializable {
        enum class Type(val id: Int) {
            Created(id = 1),
            Announced(id = 2),
            Live(id = 3),
            Delivered(id = 4),
            Error(id = 5)
        }

        /**
         * Any id outside 1 to 5, for example 6, yields null.
         */
        fun type(): Type? = Type.values().firstOrNull { it.id == id }
    }

    data class Payment(
        val id: Int,
        val name: String,
        val entitlements: List<Entitlement>?
    ) : Serializable {

        class Entitlement(
            val entitlement: String,
            val price: String,
            val type: EntitlementType?
        ) : Serializable

        enum class EntitlementType {
            /**
             * With Gson, the JSON string "ppv" becomes PPV and "subscription" becomes
             * SUBSCRIPTION; Gson leaves an unmatched string as null, which is why Entitlement.type
             * is nullable.
             */
            @SerializedName("ppv")
            PPV,

            @SerializedName("subscription")
            SUBSCRIPTION
        }

        enum class Type(val id: Int) {
            Free(id = 1),
            Registration(id = 2),
            Pay(id = 3)
        }

        fun type(): Type? = Type.values().firstOrNull { it.id == id }
    }

    data class DistributionType(
        val id: Int,
        val name: String
    ) : Serializable {
        enum class Type(val id: Int) {
            STREAM(id = 1),
            VOD(id = 2)
        }

        /**
         * Returns null for ids other than 1 and 2.
         */
        fun type(): Type? = Type.values().firstOrNull { it.id == id }
    }

    data class DeviceCategory(
        val id: Int,
        val name: String
    ) : Serializable

    data class ContentType(
        val id: Int,
        val name: String
    ) : Serializable

    data class Category(
        val id: Int,
        val name: String
    ) : Serializable

    data class ClientMetaDataType(
        val id: Int,
        val name: String
    ) : Serializable

    data class ClientMetaData(
        val id: Int,
        val name: String,
        val type: ClientMetaDataType
    ) : Serializable

    /**
     * Both fields are non-null, so title() and description() fall back only when a whole
     * translation entry is missing.
     */
    data class TitleDescription(
        val title: String,
        val description: String
    ) : Serializable
}
