package com.obletec.macore.result;

import com.obletec.macore.ActionResult;

/** The result builder under the name the router's IPC stub uses. */
public class ActionResultBuilder extends ActionResult.ActionResultBuilder {
}
