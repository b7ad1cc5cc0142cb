/*
 * Runnable that, when run, calls HelpAbout.clearTapCount on the HelpAbout given at construction.
 */
package com.obletec.settings.help;

final class HelpAboutUpdateTask implements Runnable {
    final HelpAbout helpAbout;

    HelpAboutUpdateTask(HelpAbout helpAbout) {
        this.helpAbout = helpAbout;
    }

    @Override
    public final void run() {
        HelpAbout.clearTapCount(helpAbout);
    }
}
