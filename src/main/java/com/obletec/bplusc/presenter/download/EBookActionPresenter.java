package com.obletec.bplusc.presenter.download;

/**
 * The presenter of an e-book action that the download controller holds a field of; the
 * controller sends no request through it.
 */
public class EBookActionPresenter {
}
