/*
 * Open default hook: it reports no pre-access page for any video, and starting one does nothing.
 */
package ag.obraria.ott.core.ui.video

import ag.obraria.ott.api.domain.content.OttVideo

import android.content.Context

import io.reactivex.rxjava3.core.Single

open class VideoPreAccessPage {
    open fun hasPreAccessPage(video: OttVideo): Single<Boolean> = Single.just(false)
    open fun startPreAccessPage(context: Context, video: OttVideo) {}
}
