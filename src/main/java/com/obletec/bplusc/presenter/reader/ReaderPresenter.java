package com.obletec.bplusc.presenter.reader;

/**
 * The presenter of a reader screen. The WebP comic reader keeps a field of this type, which
 * nothing sets or calls, so it has no members.
 */
public class ReaderPresenter {
}
