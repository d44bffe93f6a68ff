/*
 * The home page's fragment lifecycle, one call per stage, with the activity that holds the fragment.
 */
package com.tuya.smart.homepage.trigger.api.listener

import android.app.Activity

import androidx.fragment.app.Fragment

/**
 * The methods are listed alphabetically, not in call order. For a fragment, Android runs attach,
 * create, createView, viewCreated, activityCreated, start and resume, then on the way down pause,
 * stop, destroyView, destroy and detach.
 */
interface ILifecycleListener {
    /**
     * Matches Fragment.onDestroyView, which runs before onFragmentOnDestroy.
     */
    fun onFragmentDestroyView(activity: Activity, fragment: Fragment)

    fun onFragmentOnActivityCreated(activity: Activity, fragment: Fragment)

    fun onFragmentOnAttach(activity: Activity, fragment: Fragment)

    fun onFragmentOnCreate(activity: Activity, fragment: Fragment)

    fun onFragmentOnCreateView(activity: Activity, fragment: Fragment)

    fun onFragmentOnDestroy(activity: Activity, fragment: Fragment)

    fun onFragmentOnDetach(activity: Activity, fragment: Fragment)

    fun onFragmentOnPause(activity: Activity, fragment: Fragment)

    fun onFragmentOnResume(activity: Activity, fragment: Fragment)

    fun onFragmentOnStart(activity: Activity, fragment: Fragment)

    fun onFragmentOnStop(activity: Activity, fragment: Fragment)

    fun onFragmentOnViewCreated(activity: Activity, fragment: Fragment)
}
