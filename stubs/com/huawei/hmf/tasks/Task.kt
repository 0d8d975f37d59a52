// Stand-in for Huawei's HMF tasks (not served by any registry): called members only.
package com.huawei.hmf.tasks

import android.app.Activity
import android.os.Handler
import android.os.Looper

fun interface OnSuccessListener<T> { fun onSuccess(result: T) }

fun interface OnFailureListener { fun onFailure(e: Exception) }

/** Listeners run posted to the main looper, also when added after completion. */
class Task<T> {
    private var done = false
    private var value: T? = null
    private var error: Exception? = null
    private val waiting = mutableListOf<Runnable>()

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> =
        whenDone { if (error == null) listener.onSuccess(value as T) }

    /**
     * Both activity overloads ignore the activity in this stub, so listeners stay registered after
     * it stops, unlike HMS, which removes an activity-scoped listener once that activity stops.
     */
    fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<T>): Task<T> =
        addOnSuccessListener(listener)

    fun addOnFailureListener(listener: OnFailureListener): Task<T> = whenDone { error?.let(listener::onFailure) }

    fun addOnFailureListener(activity: Activity, listener: OnFailureListener): Task<T> =
        addOnFailureListener(listener)

    internal fun setResult(result: T) = complete(result, null)

    internal fun setException(e: Exception) = complete(null, e)

    private fun whenDone(action: Runnable): Task<T> = apply {
        if (done) Handler(Looper.getMainLooper()).post(action) else waiting.add(action)
    }

    private fun complete(result: T?, e: Exception?) {
        check(!done) { "Task already complete" }
        done = true
        value = result
        error = e
        waiting.forEach { Handler(Looper.getMainLooper()).post(it) }
        waiting.clear()
    }

    companion object {
        @JvmStatic
        fun <T> forResult(r: T): Task<T> = Task<T>().apply { setResult(r) }

        @JvmStatic
        fun <T> forException(e: Exception): Task<T> = Task<T>().apply { setException(e) }
    }
}
