package com.norvedex

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.huawei.hms.maps.MapView

/**
 * A map inside a scrolling page: while a finger is on the map, the page does not scroll.
 */
class NestedMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MapView(context, attrs, defStyleAttr) {

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val touching = event.actionMasked != MotionEvent.ACTION_UP && event.actionMasked != MotionEvent.ACTION_CANCEL
        parent?.requestDisallowInterceptTouchEvent(touching)
        return super.dispatchTouchEvent(event)
    }
}
