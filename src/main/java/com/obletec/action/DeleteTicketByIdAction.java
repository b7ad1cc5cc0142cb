/*
 * Deletes one DRM ticket by the id given in the params map. A missing id skips the deletion, and
 * the result is code 0 either way, with the id echoed in the message.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.meb.drm.TicketService;

import java.util.HashMap;

/**
 * 删除授权票据action.
 */
public final class DeleteTicketByIdAction extends ActionHandler {

    @Override
    public boolean isQuickAction() {
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {
        String ticketId = params.get("param_drm_delete_ticket_id");
        if (ticketId != null) {
            TicketService.deleteTicket(ticketId);
        }
        return new ActionResult.ActionResultBuilder().code(0).message("DeleteTicketByIdAction:"+ticketId)
                .data(null).result("").build();
    }

}
