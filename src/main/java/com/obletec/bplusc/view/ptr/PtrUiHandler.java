package com.obletec.bplusc.view.ptr;

/** A view told about the pull and the refresh of a PtrFrameLayout (the ultra-ptr interface). */
public interface PtrUiHandler extends in.srain.cube.views.ptr.PtrUIHandler {
}
