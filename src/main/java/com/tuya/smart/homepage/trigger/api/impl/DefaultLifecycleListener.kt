/*
 * Implements every fragment lifecycle callback of ILifecycleListener with just a debug log of the
 * callback's name. Because the class is open, a subclass can override only the hooks it needs and
 * keep the logging for the rest.
 */
package com.tuya.smart.homepage.trigger.api.impl

import android.app.Activity

import androidx.fragment.app.Fragment

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.trigger.api.listener.ILifecycleListener

open class DefaultLifecycleListener : ILifecycleListener {
    companion object {
        /**
         * Shared by all instances. Each log line uses this tag, with the callback name as the
         * message.
         */
        private var TAG = "DefaultLifecycleListener"
    }

    /**
     * The activity and fragment arguments are not used here; only the name of the event is logged.
     */
    override fun onFragmentDestroyView(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentDestroyView")
    }

    override fun onFragmentOnActivityCreated(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnActivityCreated")
    }

    override fun onFragmentOnAttach(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnAttach")
    }

    override fun onFragmentOnCreate(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnCreate")
    }

    override fun onFragmentOnCreateView(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnCreateView")
    }

    override fun onFragmentOnDestroy(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnDestroy")
    }

    override fun onFragmentOnDetach(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnDetach")
    }

    override fun onFragmentOnPause(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnPause")
    }

    override fun onFragmentOnResume(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnResume")
    }

    override fun onFragmentOnStart(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnStart")
    }

    override fun onFragmentOnStop(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnStop")
    }

    /**
     * Logs under the same tag as the other callbacks. An override that does not call super drops
     * this log line.
     */
    override fun onFragmentOnViewCreated(activity: Activity, fragment: Fragment) {
        L.d(TAG, "onFragmentOnViewCreated")
    }
}
