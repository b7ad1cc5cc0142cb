/*
 * Delayed task posted by BindCancelClickListener; when it runs, it shows the soft keyboard for the
 * activity's phoneEdit field through the activity's static helper.
 */
package com.obletec.bplusc.layout;

final class BindCancelDelayedRunnable implements Runnable {
    final BindCancelClickListener parent;
    
    BindCancelDelayedRunnable(BindCancelClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void run() {
        RelationAccountBindActivity.showSoftInput(this.parent.activity, this.parent.activity.phoneEdit);
    }
}
