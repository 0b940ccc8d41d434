/*
 * Builds the view shown over the player when an AVVError occurs, choosing one of three layouts by
 * the parent's width in dp. The normal and large layouts show the localized message, an icon, a
 * reload button and a short technical line that expands on tap. The mini layout drops the user
 * message and shows the long technical text as a toast instead. Every reload button calls
 * restoreData.restore(), and subclasses can change the icon and its tint through the two open
 * functions.
 */
package ag.obraria.avvplayer.player.error

import ag.obraria.avvplayer.R
import ag.obraria.avvplayer.player.skin.Skin
import ag.obraria.avvplayer.player.ui.PxTpDpConverter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

open class AVVDefaultErrorOverlay : AVVErrorOverlayDelegate {

    override fun onCreateErrorView(
        parent: ViewGroup,
        error: AVVError,
        skin: Skin,
        restoreData: AVVRestorePlayer
    ): View {

        val widthInDp = PxTpDpConverter.convert(parent.width)

        // Both bounds are strict, so 250 dp picks the mini layout, 300 and 900 dp both fall
        // through to the normal layout, and 901 dp picks the large one.
        return when {
            widthInDp < 300 -> inflateMiniError(parent, error, skin, restoreData)
            widthInDp > 900 -> inflateErrorViewWithAllFunctionality(
                R.layout.avv_error_large,
                parent,
                error,
                skin,
                restoreData
            )
            else -> inflateErrorViewWithAllFunctionality(
                R.layout.avv_error_normal,
                parent,
                error,
                skin,
                restoreData
            )
        }
    }

    private fun inflateErrorViewWithAllFunctionality(
        @LayoutRes layoutRes: Int,
        parent: ViewGroup,
        error: AVVError,
        skin: Skin,
        restoreData: AVVRestorePlayer
    ) : View {
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)

        val errorIcon: ImageView = view.findViewById(R.id.errorIcon)
        val userMessage: TextView = view.findViewById(R.id.userMessage)
        val technicalMessage: TextView = view.findViewById(R.id.technicalMessage)
        val reloadButton: TextView = view.findViewById(R.id.reloadButton)

        reloadButton.setOnClickListener { restoreData.restore() }

        errorIcon.setImageResource(getErrorIconRes())
        errorIcon.setColorFilter(getErrorIconColor(skin))

        userMessage.text = error.localizedDescription
        // Both texts are resolved once, when the view is built. The short one carries only the
        // internal code, while the long one adds the external code and the technical description
        // as format arguments.
        val technicalShortText = parent.resources.getString(
            R.string.avv_error_technical_text_short,
            error.internalErrorCode.toString())
        val technicalLongText = parent.resources.getString(
            R.string.avv_error_technical_text,
            error.internalErrorCode.toString(),
            error.externalErrorCode.toString(),
            error.technicalDescription)
        technicalMessage.text = technicalShortText
        // Tapping the technical message toggles between the short and the long text
        technicalMessage.setOnClickListener {
            (it as? TextView)?.let { technicalMessageLabel ->
                if (technicalMessageLabel.text == technicalShortText) {
                    technicalMessageLabel.text = technicalLongText
                } else {
                    technicalMessageLabel.text = technicalShortText
                }
            }
        }

        return view
    }

    private fun inflateMiniError(
        parent: ViewGroup,
        error: AVVError,
        skin: Skin,
        restoreData: AVVRestorePlayer
    ) : View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.avv_error_mini, parent, false)

        val errorIcon: ImageView = view.findViewById(R.id.errorIcon)
        val technicalMessage: TextView = view.findViewById(R.id.technicalMessage)
        val reloadButton: TextView = view.findViewById(R.id.reloadButton)

        reloadButton.setOnClickListener { restoreData.restore() }

        errorIcon.setImageResource(getErrorIconRes())
        errorIcon.setColorFilter(getErrorIconColor(skin))

        val technicalShortText = parent.resources.getString(
            R.string.avv_error_technical_text_short,
            error.internalErrorCode.toString())
        val technicalLongText = parent.resources.getString(
            R.string.avv_error_technical_text,
            error.internalErrorCode.toString(),
            error.externalErrorCode.toString(),
            error.technicalDescription)
        technicalMessage.text = technicalShortText
        // Unlike the larger layouts, this label never changes its text; each tap shows the long
        // text as a short toast.
        technicalMessage.setOnClickListener {
            Toast.makeText(it.context, technicalLongText, Toast.LENGTH_SHORT).show()
        }

        return view
    }

    /**
     * Open so subclasses can supply another icon; both inflate paths set it before applying the
     * tint.
     */
    @DrawableRes
    open fun getErrorIconRes() = R.drawable.ic_avv_error

    /**
     * The tint comes from the skin's label graphical colour and is applied to the icon as a colour
     * filter.
     */
    @ColorInt
    open fun getErrorIconColor(skin: Skin) : Int = skin.getColors().label.graphicalColor

}
