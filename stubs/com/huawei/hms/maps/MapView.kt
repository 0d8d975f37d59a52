// Stand-in for Huawei's Map Kit (not served by any registry): called members only.
package com.huawei.hms.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

fun interface OnMapReadyCallback { fun onMapReady(map: HuaweiMap) }

open class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /** Last forwarded lifecycle call: new, created, started, resumed, paused, stopped or destroyed. */
    var lifecycleState = "new"
        private set
    val map: HuaweiMap by lazy { HuaweiMap() }

    open fun onCreate(savedInstanceState: Bundle?) { lifecycleState = "created" }
    open fun onStart() { lifecycleState = "started" }
    open fun onResume() { lifecycleState = "resumed" }
    open fun onPause() { lifecycleState = "paused" }
    open fun onStop() { lifecycleState = "stopped" }
    open fun onDestroy() { lifecycleState = "destroyed" }

    /** Calls back at once with this view's single map. */
    fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(map)
}
