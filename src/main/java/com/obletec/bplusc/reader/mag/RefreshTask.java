/*
 * Login callback whose execute only calls the reader's refreshAfterLogin.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

final class RefreshTask extends LoginCallback
{
    RefreshTask(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void execute()
    {
        reader.refreshAfterLogin();
    }
}
