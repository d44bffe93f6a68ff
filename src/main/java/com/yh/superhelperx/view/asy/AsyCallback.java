/*
 * Receives each Asy delivered for a layout's tag.
 */
package com.yh.superhelperx.view.asy;

import com.yh.superhelperx.http.Asy;

public interface AsyCallback {
    void onAsyChanged(Asy<?> asy);
}
