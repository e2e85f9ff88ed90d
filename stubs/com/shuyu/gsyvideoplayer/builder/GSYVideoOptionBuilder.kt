/* Stand-in for the GSY video player's option builder: options set as fields, applied by build(player). */
package com.shuyu.gsyvideoplayer.builder

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

class GSYVideoOptionBuilder {
    var url: String? = null
    var videoTitle: String? = null
    var playTag: String? = null
    var mapHeadData: HashMap<String, String>? = null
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
    fun build(player: GSYVideoPlayer) {
        // Only the url reaches the player here; the library's build also applies the title,
        // headers and other options.
        player.url = url
    }
}
