/*
 * Shifts a page at a positive offset left by its width times that offset, for example half its
 * width at 0.5; at zero or below translation stays 0.
 */
package com.obsatix.base.ui.widget.viewflipper.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
    }
}
