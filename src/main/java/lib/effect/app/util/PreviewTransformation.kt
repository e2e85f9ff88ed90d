package lib.effect.app.util

import com.bumptech.glide.load.resource.bitmap.CenterCrop

/** Fills the preview's frame: the picture is scaled to cover it and cropped to its centre. */
class PreviewTransformation : CenterCrop()
