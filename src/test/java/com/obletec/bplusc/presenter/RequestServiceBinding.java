package com.obletec.bplusc.presenter;

import static host.Waits.waitFor;

import org.robolectric.RuntimeEnvironment;

/**
 * For tests whose presenters send through the bound request service (MainService's NativeService),
 * under {@code @Config(shadows = host.BindingContextShadow.class)}: binds it as the app's start does
 * in a new process. The presenters keep their binding in statics, which outlive a test; a binding
 * left by an earlier test (without a service, where Robolectric bound nothing) is dropped first.
 */
public final class RequestServiceBinding {
    private RequestServiceBinding() {
    }

    /** Binds the service and waits until it is connected. */
    public static void bind() throws Exception {
        unbind();
        AbsPresenter.bindNativeService(RuntimeEnvironment.getApplication(), true);
        waitFor(() -> AbsPresenter.service != null);
    }

    /** Drops the binding, as the end of the process does. */
    public static void unbind() {
        AbsPresenter.service = null;
        AbsPresenter.hadBindService = false;
    }
}
