/*
 * Turns a page about its vertical center line by 180 degrees per page of offset, for example 90 at
 * 0.5, and sets alpha 0 once it has turned past 90 degrees either way.
 */
package com.obsatix.base.ui.widget.viewflipper.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        float rotation = 180f * position;

        ViewHelper.setAlpha(view, rotation > 90f || rotation < -90f ? 0 : 1);

        ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
        ViewHelper.setPivotX(view, view.getWidth() * 0.5f);

        ViewHelper.setRotationY(view, rotation);

    }
}
