/*
 * Serves as the callback for the no-network dialog that ManageExchangeClickListener shows; neither
 * confirm nor cancel runs any further action here.
 */
package app.pay.internal;

final class ExchangeNoNetDialogListener implements DialogHelper.DialogCallback {

    private ManageExchangeClickListener parent;

    ExchangeNoNetDialogListener(ManageExchangeClickListener parent)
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
