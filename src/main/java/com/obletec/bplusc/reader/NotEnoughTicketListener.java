package com.obletec.bplusc.reader;

/**
 * Buttons of the "not enough monthly tickets" dialog: both close the dialog; OK also leaves the
 * purchase screen, since nothing can be given.
 */
class NotEnoughTicketListener implements MonthlyTicketDialog.ButtonListener {

    private final BuyMonthticket activity;
    private final MonthlyTicketDialog dialog;

    NotEnoughTicketListener(BuyMonthticket activity, MonthlyTicketDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
