/*
 * Tilts a page about the middle of its top edge by -15 degrees per page of offset, for example 15
 * degrees at -1 and -7.5 at 0.5, and resets any horizontal translation to zero.
 */
package com.obsatix.base.ui.widget.viewflipper.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateUpTransformer extends BaseTransformer {
    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float rotation = ROT_MOD * position;

        ViewHelper.setPivotX(view, width * 0.5f);
        // A pivot on the top edge keeps that edge in place and swings the bottom.
        ViewHelper.setPivotY(view, 0);
        ViewHelper.setTranslationX(view, 0);
        ViewHelper.setRotation(view, rotation);
    }

    /**
     * Tells BaseTransformer that paging is enabled for this effect.
     */
    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
