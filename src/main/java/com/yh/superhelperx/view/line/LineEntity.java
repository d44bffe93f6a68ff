/*
 * Base item type whose selected flag controls how line views display selection.
 */
package com.yh.superhelperx.view.line;

public class LineEntity {

    public boolean selected;

}
