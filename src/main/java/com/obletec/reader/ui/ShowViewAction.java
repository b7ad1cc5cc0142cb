/*
 * Posted step that makes its view the bottom panel's current view and slides the panel up into
 * place; BottomSlideView queues it until the previous view has finished hiding.
 */
package com.obletec.reader.ui;

import android.view.View;
import android.widget.LinearLayout;

final class ShowViewAction extends BottomSlideView.PendingAction {
    ShowViewAction(BottomSlideView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void execute() {
        int index;
        // Linear search; index equals the child count when the view is not yet a child.
        for(index = 0; index < this.owner.getChildCount() && this.owner.getChildAt(index) != this.view; ++index) {
            ;
        }

        // add the view only if it is not yet a child
        if(index >= this.owner.getChildCount()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.owner.addView(this.view, params);
            // 0 is an UNSPECIFIED measure spec on both axes, so the view reports its natural size.
            this.view.measure(0, 0);
        }

        this.owner.currentView = this.view;
        this.view.setVisibility(View.VISIBLE);
        this.owner.setVisibility(View.VISIBLE);
        // The panel slides from its last measured height to 0; for example, it starts 400 px below
        // its place and ends in it.
        int measuredHeight = this.owner.getMeasuredHeight();
        this.owner.showAnimation = this.owner.createSlideAnimation((float)measuredHeight, 0.0F);
        this.owner.startAnimation(this.owner.showAnimation);
    }

    final BottomSlideView owner;

    final View view;
}
