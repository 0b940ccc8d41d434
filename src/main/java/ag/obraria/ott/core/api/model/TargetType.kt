/*
 * Lists kinds of navigation target, where Gson's SerializedName maps each snake_case JSON name to
 * a constant, so an unrecognized name decodes to null.
 */
package ag.obraria.ott.core.api.model

import com.google.gson.annotations.SerializedName

enum class TargetType{
    @SerializedName("schedule_page")
    OTTSchedule,
    @SerializedName("event_schedule_page")
    EventSchedule,
    @SerializedName("content_page")
    ContentPage,
    @SerializedName("native_page")
    NativePage,
    @SerializedName("web_external")
    Browser,
    @SerializedName("web_internal")
    WebView,
    @SerializedName("school_page")
    SchoolPage,
    @SerializedName("dynamic_home")
    DynamicHome,
    @SerializedName("search_page")
    SearchPage,
    @SerializedName("landing_page")
    LandingPage,
    /**
     * The JSON name channel_page maps to EPG, so renaming constants keeps the mapping.
     */
    @SerializedName("channel_page")
    EPG
}
