package dimens

object MapDimensions {
    /** Width to height of the map on a page. */
    fun aspectRatio(): Float = 1.5f
}
