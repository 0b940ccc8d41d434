/*
 * Walks the XML with Android's pull parser and forwards each start tag, and each end tag with its
 * collected text, to the handler. The handler's result is returned once the document ends.
 */
package ag.obraria.avvplayer.streamurlproviding.impl.streamaccess.akamai

import ag.obraria.avvplayer.task.parser.AVVParser

import android.util.Xml

import java.io.StringReader

import org.xmlpull.v1.XmlPullParser

/**
 * Reads an Akamai token answer with [AVVAkamaiStreamAccessHandler].
 */
class AVVAkamaiStreamAccessParser : AVVParser<AVVAkamaiStreamAccess> {
    override fun parse(input: String): AVVAkamaiStreamAccess {
        val handler = AVVAkamaiStreamAccessHandler()
        val xpp = Xml.newPullParser()
        xpp.setInput(StringReader(input))
        val text = StringBuilder()
        var event = xpp.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    // Text is reset at each start tag, so an end tag gets only the text collected
                    // since the most recent start tag.
                    text.setLength(0)
                    handler.onStartTag(xpp.name, xpp)
                }
                XmlPullParser.TEXT -> text.append(xpp.text)
                XmlPullParser.END_TAG -> handler.onEndTag(xpp.name, text.toString())
            }
            event = xpp.next()
        }
        return handler.result
    }
}
