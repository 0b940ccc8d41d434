/*
 * Makes a span of text, when tapped, open its URL through an ACTION_VIEW intent started from the
 * view's context.
 */
package ag.obraria.ott.core.userprovider

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View

class UrlClickableSpan(private val tUrl: String) : ClickableSpan() {

    override fun onClick(v: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(tUrl))
        v.context.startActivity(intent)
    }
}
