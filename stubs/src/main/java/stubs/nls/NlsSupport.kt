// Part of the NLS backend stand-in (see NlsBackend): its data file, the XML and JSON it writes,
// the encrypted lib config and the generated image and media files.
package stubs.nls

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

/** One line of nls/data.txt: its kind and its key=value pairs. */
class Rec(val kind: String, val f: Map<String, String>) {
    operator fun get(key: String): String = f[key] ?: ""
    fun int(key: String): Int = f[key]?.toIntOrNull() ?: 0
}

object NlsData {
    private val pair = Regex("""(\w+)=("([^"]*)"|\S+)""")

    fun load(text: String): List<Rec> = text.lines()
        .map { it.trim() }
        .filter { it.isNotEmpty() && !it.startsWith("#") }
        .map { line ->
            val kind = line.substringBefore(' ')
            Rec(kind, pair.findAll(line.substringAfter(' ', "")).associate {
                it.groupValues[1] to (it.groups[3]?.value ?: it.groupValues[2])
            })
        }

    fun load(): List<Rec> =
        load(NlsData::class.java.getResourceAsStream("/nls/data.txt")!!.reader().use { it.readText() })
}

/** A small XML writer: elements with escaped text, in the order written. */
class Xml(root: String) {
    private val sb = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><").append(root).append('>')
    private val open = ArrayDeque<String>().apply { addLast(root) }

    fun el(name: String, value: Any?): Xml {
        if (value != null) sb.append('<').append(name).append('>').append(esc(value.toString())).append("</").append(name).append('>')
        return this
    }

    fun open(name: String): Xml { sb.append('<').append(name).append('>'); open.addLast(name); return this }
    fun close(): Xml { sb.append("</").append(open.removeLast()).append('>'); return this }
    fun node(name: String, body: Xml.() -> Unit): Xml { open(name); body(); return close() }
    fun done(): String { while (open.isNotEmpty()) close(); return sb.toString() }

    companion object {
        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        fun code(code: String) = Xml("result").el("code", code).done()
    }
}

object Json {
    fun write(v: Any?): String = when (v) {
        null -> "null"
        is Map<*, *> -> v.entries.joinToString(",", "{", "}") { write(it.key.toString()) + ":" + write(it.value) }
        is Iterable<*> -> v.joinToString(",", "[", "]") { write(it) }
        is Number, is Boolean -> v.toString()
        else -> "\"" + v.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\""
    }
}

object Formats {
    /** The NLS date-time form (NLSConstant.NL_CURRENTDATE_FORMAT), with no zone. */
    private val dateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
    fun local(t: Instant, zone: ZoneId): String = dateTime.format(t.atZone(zone))
    fun gmt(t: Instant): String = dateTime.format(t.atZone(ZoneId.of("GMT")))

    /**
     * The lib config file: AES/ECB/PKCS5Padding with the upper-cased app id as key (its UTF-8
     * bytes, zero-padded or cut to 16 bytes), then Base64 without line breaks.
     */
    fun encryptLibConfig(appId: String, xml: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(appId.uppercase().toByteArray().copyOf(16), "AES"))
        return Base64.getEncoder().encodeToString(cipher.doFinal(xml.toByteArray()))
    }

    /** A solid PNG whose colour comes from the name, so different pictures look different. */
    fun png(name: String): ByteArray {
        val img = BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.getHSBColor((name.hashCode() and 0xffff) / 65536f, 0.55f, 0.75f)
        g.fillRect(0, 0, 320, 180)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** One second of a 440 Hz tone: 8 kHz, 8-bit mono PCM WAV. */
    fun wav(): ByteArray {
        val n = 8000
        val out = ByteArrayOutputStream()
        fun i32(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
        fun i16(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
        out.write("RIFF".toByteArray()); i32(36 + n); out.write("WAVEfmt ".toByteArray())
        i32(16); i16(1); i16(1); i32(8000); i32(8000); i16(1); i16(8)
        out.write("data".toByteArray()); i32(n)
        for (i in 0 until n) out.write(128 + (40 * Math.sin(2 * Math.PI * 440 * i / 8000)).toInt())
        return out.toByteArray()
    }
}
