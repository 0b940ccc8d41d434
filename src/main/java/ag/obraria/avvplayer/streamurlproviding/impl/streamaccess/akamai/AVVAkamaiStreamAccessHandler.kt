/*
 * Fills one AVVAkamaiStreamAccess from XML pull events. Attributes of a token element become its
 * fields, and an HTML element marks access as denied. Each later matching tag overwrites the
 * earlier values.
 */
package ag.obraria.avvplayer.streamurlproviding.impl.streamaccess.akamai

import ag.obraria.avvplayer.task.parser.xml.AVVXmlPullHandler
import org.xmlpull.v1.XmlPullParser

class AVVAkamaiStreamAccessHandler : AVVXmlPullHandler<AVVAkamaiStreamAccess> {

    /**
     * One instance lives as long as the handler, and result returns this same object.
     */
    private val streamAccess = AVVAkamaiStreamAccess()

    override val result: AVVAkamaiStreamAccess
        get() = streamAccess

    override fun onStartTag(tag: String, xpp: XmlPullParser) {
        if (tag == "token") {
            streamAccess.authentication = xpp.getAttributeValue(null, "auth")
            streamAccess.streamUrl = xpp.getAttributeValue(null, "url")
            streamAccess.status = AVVAkamaiStreamAccessStatus.fromAkamaiStatusCode(xpp.getAttributeValue(null, "status").toInt())
            streamAccess.statusText = xpp.getAttributeValue(null, "statustext")
            streamAccess.comment = xpp.getAttributeValue(null, "comment")
        } else if (tag == "HTML") {
            streamAccess.authentication = ""
            streamAccess.streamUrl = ""
            streamAccess.status = AVVAkamaiStreamAccessStatus.ACCESS_DENIED
            streamAccess.statusText = "Access Denied"
            streamAccess.comment = "You don't have permission"
        }
    }

    override fun onEndTag(tag: String, text: String) {
    }
}
