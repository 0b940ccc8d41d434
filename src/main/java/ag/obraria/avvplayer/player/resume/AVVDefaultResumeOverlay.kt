/*
 * Builds the resume-choice overlay. It inflates one of three layouts sized to the parent, sets the
 * title and an optional blurred background from the config, then shows and wires a button for each
 * offered option. A tap only reports the chosen option to the callback, and removing the view is
 * left to the caller.
 */
package ag.obraria.avvplayer.player.resume

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.ui.PxTpDpConverter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.BlurTransformation

class AVVDefaultResumeOverlay : AVVResumeOverlayDelegate {
    override fun onCreateResumeView(parent: ViewGroup, availableOptions: Array<ResumeOption>, callback: AVVResumeViewCallback, config: AVVConfig): View {
        // Layout size is picked by the converted parent width
        val convertedWidth = PxTpDpConverter.convert(parent.width)
        // The thresholds are strict. A converted width of 299 gives the mini layout, 300 through
        // 800 give the normal one, and 801 gives the large one. Each layout is inflated without
        // attaching it to parent, so the caller must add the returned view itself.
        var view = if(convertedWidth < 300) inflateMiniLayout(parent)
                    else if(convertedWidth > 800) inflateLargeLayout(parent)
                    else inflateNormalLayout(parent)

        view.findViewById<TextView>(R.id.title).text = config.customUserMessages.getMessageByKey("trackProgress", parent.context.getString(R.string.where_do_you_want_to_start_watching))

        // Picasso loads the image asynchronously into the background view. When the address is
        // empty, no load starts and the background stays as the layout defines it.
        if (config.streamMetaData.backgroundImage.isNotEmpty())
            Picasso.get().load(config.streamMetaData.backgroundImage).transform(BlurTransformation(parent.context, 25, 1)).into(view.findViewById<ImageView>(R.id.backgroundImage))

        // Only the buttons for offered options are made visible and clickable. The others keep the
        // visibility the layout gives them. Every layout still needs all three button frames,
        // because a missing frame would be passed as null into fillButton's non-null parameter.
        for (availableOption in availableOptions) {
            when (availableOption) {
                ResumeOption.LIVE -> {
                    fillButton(
                        view.findViewById(R.id.buttonLive),
                        R.drawable.ic_resume_at_live,
                        config.customUserMessages.getMessageByKey("startFromLive", parent.context.getString(R.string.go_to_live)),
                        callback,
                        availableOption,
                    )
                }
                ResumeOption.FROM_START -> {
                    fillButton(
                        view.findViewById(R.id.buttonFromStart),
                        R.drawable.ic_resume_at_start,
                        config.customUserMessages.getMessageByKey("startFromBeginning", parent.context.getString(R.string.from_beginning)),
                        callback,
                        availableOption,
                    )
                }
                ResumeOption.FROM_SAVED_POSITION -> {
                    fillButton(
                        view.findViewById(R.id.buttonFromSavedPosition),
                        R.drawable.ic_resume_at_saved,
                        config.customUserMessages.getMessageByKey("startFromLastSeen", parent.context.getString(R.string.where_you_left)),
                        callback,
                        availableOption,
                    )
                }
            }
        }

        return view
    }

    private fun inflateNormalLayout(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.avv_resume_normal, parent, false)
    }

    private fun inflateLargeLayout(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.avv_resume_large, parent, false)
    }

    private fun inflateMiniLayout(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.avv_resume_mini, parent, false)
    }

    /**
     * Each frame must contain the image view. The text view is looked up null-safely, so a layout
     * may leave out the label, and the text is then dropped.
     */
    private fun fillButton(frame: FrameLayout, imageRes: Int, text: String, callback: AVVResumeViewCallback, resumeOption: ResumeOption) {
        frame.visibility = View.VISIBLE
        frame.setOnClickListener { callback.onResumeOptionSelected(resumeOption) }
        frame.findViewById<ImageView>(R.id.resumeButtonImage).setImageResource(imageRes)
        frame.findViewById<TextView>(R.id.resumeButtonText)?.text = text
    }
}
