package com.obsatix.base.ui.widget.viewflipper.Animations;

import android.view.View;

/**
 * Hooks around a page switch. Each receives the view of the outgoing or incoming item.
 */
public abstract interface BaseAnimationInterface {

    public abstract void onCurrentItemDisappear(View view);

    public abstract void onNextItemAppear(View view);

    public abstract void onPrepareCurrentItemLeaveScreen(View view);

    public abstract void onPrepareNextItemShowInScreen(View view);
}
