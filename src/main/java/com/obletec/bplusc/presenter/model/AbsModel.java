package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * The base of the server's answer models that the presenters read with simple-xml.
 */
public abstract class AbsModel implements Serializable {
}
