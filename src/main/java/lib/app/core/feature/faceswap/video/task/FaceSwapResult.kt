package lib.app.core.feature.faceswap.video.task

/** The face-swap answer: where the made media can be downloaded. */
class FaceSwapResult(@JvmField val url: String)
