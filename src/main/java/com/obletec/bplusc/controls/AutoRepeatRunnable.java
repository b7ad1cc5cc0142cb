/*
 * Steps the picker's value by one while its incrementing or decrementing flag is set, then reposts
 * itself on the picker's handler after repeatDelay. The loop stops once neither flag is set.
 */
package com.obletec.bplusc.controls;

// 自动重发Runnable
final class AutoRepeatRunnable implements Runnable {

    private final NumberPicker picker;

    AutoRepeatRunnable(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void run() {
        if (this.picker.incrementing) {
            this.picker.setValue(this.picker.value + 1);
            this.picker.handler.postDelayed(this,
                    this.picker.repeatDelay);
        } else if (this.picker.decrementing) {
            this.picker.setValue(this.picker.value - 1);
            this.picker.handler.postDelayed(this,
                    this.picker.repeatDelay);
        }
    }
}
