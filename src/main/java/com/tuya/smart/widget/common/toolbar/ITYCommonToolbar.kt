/*
 * The common top bar: a title, its underline, and icon or text actions on either side.
 */
package com.tuya.smart.widget.common.toolbar

import android.view.View

import androidx.appcompat.widget.Toolbar

import com.tuya.smart.widget.common.toolbar.bean.ToolbarBean

/**
 * Setters and the add and remove methods return ITYCommonToolbar, so calls chain, as in
 * setTitle(title).addBackAction(listener).hideTitleBarLine().
 */
interface ITYCommonToolbar {
    fun addBackAction(listener: View.OnClickListener): ITYCommonToolbar

    fun addLeftAction(action: ToolbarBean): ITYCommonToolbar

    fun addRightAction(action: ToolbarBean): ITYCommonToolbar

    /**
     * Returns View?, so a caller must check for null before using the action.
     */
    fun getLeftAction(index: Int): View?

    fun getRightAction(index: Int): View?

    fun getToolbar(): Toolbar?

    fun hideTitleBarLine(): ITYCommonToolbar

    fun removeAllLeftActions(): ITYCommonToolbar

    fun removeAllRightActions(): ITYCommonToolbar

    /**
     * Overloaded: this setTitle takes an Int, the other a String.
     */
    fun setTitle(title: Int): ITYCommonToolbar

    fun setTitle(title: String): ITYCommonToolbar

    fun setToolbarBackgroundColor(color: Int): ITYCommonToolbar
}
