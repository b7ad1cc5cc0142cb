/*
 * Runnable that, when run, calls HelpAbout.clearClickCount on the HelpAbout given at construction.
 */
package com.obletec.settings.help;

final class HelpAboutRefreshTask implements Runnable {
    final HelpAbout helpAbout;

    HelpAboutRefreshTask(HelpAbout helpAbout) {
        this.helpAbout = helpAbout;
    }

    @Override
    public final void run() {
        HelpAbout.clearClickCount(helpAbout);
    }
}
