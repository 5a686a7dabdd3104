/*
 * Hooks around a page change: preparing the current and next views, then the current one leaving
 * and the next appearing.
 */
package com.obsatix.base.ui.widget.viewflipper.Animations;

import android.view.View;

public interface BaseAnimationInterface {

    public void onCurrentItemDisappear(View view);

    public void onNextItemAppear(View view);

    public void onPrepareCurrentItemLeaveScreen(View view);

    public void onPrepareNextItemShowInScreen(View view);
}
