/*
 * Serves as the callback for the limit-exceeded dialog that ManageExchangeClickListener shows;
 * neither confirm nor cancel runs any further action here.
 */
package app.pay.internal;

final class ExchangeExceedDialogListener implements DialogHelper.DialogCallback {

    private ManageExchangeClickListener parent;

    ExchangeExceedDialogListener(ManageExchangeClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onConfirm()
    {
    }
    @Override
    public void onCancel()
    {
    }
}
