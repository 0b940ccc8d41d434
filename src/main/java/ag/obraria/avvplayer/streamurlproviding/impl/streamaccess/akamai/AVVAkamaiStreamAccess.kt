package ag.obraria.avvplayer.streamurlproviding.impl.streamaccess.akamai

/**
 * An Akamai token answer: `<token url=".." auth=".." status="0" statustext=".." comment=".."/>`.
 */
class AVVAkamaiStreamAccess {
    var authentication: String? = null
    var streamUrl: String? = null
    var status: AVVAkamaiStreamAccessStatus = AVVAkamaiStreamAccessStatus.UNKNOWN
    var statusText: String? = null
    var comment: String? = null
}
