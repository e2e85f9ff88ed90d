/* Stand-in for the GSY video player's option builder (obfuscated d.y.a.d.a): options set as fields, applied by a(player). */
package d.y.a.d

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

class a {
    var D: String? = null
    var E: String? = null
    var C: String? = null
    var G: HashMap<String, String>? = null
    var k = false
    var n = false
    var o = false
    var p = false
    var q = false
    var u = false
    var x = false
    var H: Any? = null
    var I: Any? = null
    var J: Any? = null

    /** Sets the url on the player. */
    fun a(player: GSYVideoPlayer) {
        player.url = D
    }
}
