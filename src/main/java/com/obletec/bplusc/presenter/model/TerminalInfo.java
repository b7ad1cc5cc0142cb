package com.obletec.bplusc.presenter.model;

/**
 * The terminal's details that uploadTerminalInfo sends: the same fields as an activation record.
 */
public class TerminalInfo extends ActiveAPPInfo {
}
