/*
 * Default pre-access hook: it reports that no video has a pre-access page, and starting one does
 * nothing, so subclasses may override both.
 */
package ag.obraria.android.spott.ui.video

import ag.obraria.android.spott.api.model.Video
import android.content.Context
import io.reactivex.rxjava3.core.Single

open class VideoPreAccessPage {
    open fun hasPreAccessPage(video: Video): Single<Boolean> = Single.just(false)

    open fun startPreAccessPage(context: Context, video: Video) = Unit
}
