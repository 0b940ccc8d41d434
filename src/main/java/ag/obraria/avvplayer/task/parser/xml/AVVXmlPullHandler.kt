package ag.obraria.avvplayer.task.parser.xml

import org.xmlpull.v1.XmlPullParser

/**
 * Receives the tags of an XML document read with an [XmlPullParser] and builds [result].
 */
interface AVVXmlPullHandler<T> {
    val result: T
    fun onStartTag(tag: String, xpp: XmlPullParser)
    fun onEndTag(tag: String, text: String)
}
