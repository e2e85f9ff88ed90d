package com.effect.incall.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.random.Random

/** One content item of the catalogue; [developer] is the media to download, [versionName] the effect template key. */
class ContentInfoBean(
    var mapid: Int = 0,
    var video: String? = null,
    var preview: String? = null,
    var dpreview: String? = null,
    var developer: String? = null,
    var versionName: String? = null,
) : Parcelable {
    /** The playable video, parsed from [video]. */
    var videoUrl: String? = null
    /**
     * Also written to the parcel, so a bean passed to another screen shows the same counts.
     */
    private var likes: String? = null
    private var downloads: String? = null

    /** Made once per item, so a page shows the same count on every bind. */
    fun getRandomCountText(): String = likes ?: randomCount().also { likes = it }

    fun getRandomCountTextDownload(): String = downloads ?: randomCount().also { downloads = it }

    /**
     * A number from 1000 to 99998 divided by 1000, with one decimal. For example, 12345 gives
     * "12.3k", so texts run from "1.0k" to "100.0k". The decimal mark follows the default locale.
     */
    private fun randomCount(): String = String.format("%.1fk", Random.nextInt(1000, 99999) / 1000f)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mapid)
        // This order must match createFromParcel: mapid, the five constructor strings, then
        // videoUrl, likes and downloads.
        listOf(video, preview, dpreview, developer, versionName, videoUrl, likes, downloads).forEach(dest::writeString)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContentInfoBean> {
            override fun createFromParcel(p: Parcel) =
                ContentInfoBean(p.readInt(), p.readString(), p.readString(), p.readString(), p.readString(), p.readString()).apply {
                    videoUrl = p.readString(); likes = p.readString(); downloads = p.readString()
                }

            override fun newArray(size: Int) = arrayOfNulls<ContentInfoBean>(size)
        }
    }
}
