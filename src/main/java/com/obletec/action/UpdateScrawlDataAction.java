/*
 * Tracks, per client version, whether the first-launch flag for scrawl type 8 or 9 has been set,
 * using the first row in ScrawlCountStore. With no stored row, it inserts one with default flags
 * and the current version in every version column, and reports false. With a row, it sets that
 * type's flag to "1" and saves when the stored version differs or the flag is still off, reporting
 * true; otherwise nothing changes and the result is false.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.uilib.view.ScrawlDialog;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.database.framework.entity.ExtendedRow;
import com.obletec.utils.database.repository.ScrawlCountStore;

import java.util.HashMap;
import java.util.List;

public final class UpdateScrawlDataAction extends ActionHandler {

    @Override
    public boolean isQuickAction() {

        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {

        int scrawlType = 0;

        boolean isUpdated = false;

        // A missing or non-numeric scrawlType makes parseInt throw NumberFormatException, which
        // leaves the type at 0, so it matches neither the 8 nor the 9 branch below.
        String scrawlTypeTemp = params.get("scrawlType");

        try {
            scrawlType = Integer.parseInt(scrawlTypeTemp);
        } catch (NumberFormatException e) {

        }

        ExtendedRow scrawlrecord = null;
        try {
            // Only the first stored row is used. A read failure is printed and treated like an
            // empty table, which leads to inserting a new row.
            List<ExtendedRow> scrawlList = ScrawlCountStore.getInstance().findAllScrawlCounts();
            if (!scrawlList.isEmpty()) {
                scrawlrecord = scrawlList.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String appversion = AppConfig.getClientVersion();

        if (scrawlrecord == null) {
            scrawlrecord = new ExtendedRow();

            // Type 9 turns on attr11 and type 8 turns on attr10, with the other listed flags off.
            // Any other type leaves attr3, attr4, attr6 to attr8, attr10 and attr11 unset.
            if (scrawlType == 9) {
                scrawlrecord.setAttr3(ScrawlDialog.STATE_OFF);
                scrawlrecord.setAttr4(ScrawlDialog.STATE_OFF);
                scrawlrecord.setAttr6(ScrawlDialog.STATE_OFF);
                scrawlrecord.setAttr7(ScrawlDialog.STATE_OFF);
                scrawlrecord.setAttr8(ScrawlDialog.STATE_OFF);
                scrawlrecord.setAttr10(ScrawlDialog.STATE_OFF);
                scrawlrecord.setAttr11(ScrawlDialog.STATE_ON);

            } else if (scrawlType == 8) {
                scrawlrecord.setAttr3(ScrawlDialog.STATE_OFF);
                scrawlrecord.setAttr4(ScrawlDialog.STATE_OFF);
                scrawlrecord.setAttr6(ScrawlDialog.STATE_OFF);
                scrawlrecord.setAttr7(ScrawlDialog.STATE_OFF);
                scrawlrecord.setAttr8(ScrawlDialog.STATE_OFF);
                scrawlrecord.setAttr10(ScrawlDialog.STATE_ON);
                scrawlrecord.setAttr11(ScrawlDialog.STATE_OFF);
            }

            // Every new row gets the user id, attr2 and attr5 off, and the current version in each
            // version column. A later call under the same version therefore finds a matching
            // version.
            scrawlrecord.setAttr1(MainRouter.getUserId(context));
            scrawlrecord.setAttr2(ScrawlDialog.STATE_OFF);
            scrawlrecord.setAttr5(ScrawlDialog.STATE_OFF);

            scrawlrecord.setAttr12(appversion);
            scrawlrecord.setAttr13(appversion);
            scrawlrecord.setAttr14(appversion);
            scrawlrecord.setAttr15(appversion);
            scrawlrecord.setAttr16(appversion);
            scrawlrecord.setAttr17(appversion);
            scrawlrecord.setAttr18(appversion);
            scrawlrecord.setAttr20(appversion);
            scrawlrecord.setAttr21(appversion);

            ScrawlCountStore.getInstance().insert(scrawlrecord);

        } else {
            // Type 9 pairs flag attr11 with version attr21, and type 8 pairs flag attr10 with
            // version attr20.
            String isFirstLunchVersionState = ScrawlDialog.STATE_OFF;
            String versionClient = null;

            if (scrawlType == 9) {
                isFirstLunchVersionState = scrawlrecord.getAttr11();
                versionClient = scrawlrecord.getAttr21();
            } else if (scrawlType == 8) {
                isFirstLunchVersionState = scrawlrecord.getAttr10();
                versionClient = scrawlrecord.getAttr20();
            }

            // Example: stored attr20 equals the current version and attr10 is off, so type 8 sets
            // attr10 to "1" and returns true; a repeat call finds attr10 no longer off and returns
            // false.
            if (appversion.equals(versionClient)) {

                if (ScrawlDialog.STATE_OFF.equals(isFirstLunchVersionState)) {

                    if (scrawlType == 9) {
                        scrawlrecord.setAttr11("1");

                    } else if (scrawlType == 8) {
                        scrawlrecord.setAttr10("1");
                    }

                    ScrawlCountStore.getInstance().update(scrawlrecord);
                    isUpdated = true;
                }

            } else {

                // A different stored version, including a null one, replaces the version and sets
                // the flag whatever its previous value. With a type other than 8 or 9,
                // versionClient stays null, so the row is saved unchanged and the result is still
                // true.
                if (scrawlType == 9) {
                    scrawlrecord.setAttr21(appversion);
                    scrawlrecord.setAttr11("1");

                } else if (scrawlType == 8) {
                    scrawlrecord.setAttr20(appversion);
                    scrawlrecord.setAttr10("1");
                }

                ScrawlCountStore.getInstance().update(scrawlrecord);
                isUpdated = true;
            }
        }

        return new ActionResult.ActionResultBuilder().code(0)
                .message("update scrawl data").data(null).result(String.valueOf(isUpdated)).build();
    }
}
