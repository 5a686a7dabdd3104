/*
 * Fades a page by its offset: within one page of the center alpha falls linearly from 1 at
 * position 0 to 0 at plus or minus 1, for example 0.5 at -0.5 and at 0.5; further out it is set to
 * 0.6.
 */
package com.obsatix.base.ui.widget.viewflipper.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        if (position < -1 || position > 1) {
            ViewHelper.setAlpha(view, 0.6f);
        } else if (position <= 0 || position <= 1) {
            ViewHelper.setAlpha(view, position <= 0 ? position + 1 : 1 - position);
        } else if (position == 0) {
            ViewHelper.setAlpha(view, 1);
        }
    }

}
