/*
 * Turns numeric server result codes into user-facing prompt text, and tracks which version of a
 * downloadable prompt table is installed. The one lazily created instance loads a download URL and
 * a "current#newest" version pair from LoginPreferences, and each setter writes its change back
 * there. Callers set the newest version and URL, ask hasNewerVersion whether the newest exceeds
 * the installed version, then call commitVersion with the new contents. commitVersion marks the
 * newest as installed and hands the contents to a PromptSaveTask on the LooperThread.
 * findPromptByCode needs init first, prefers PromptStore text, and otherwise falls back to string
 * resources.
 */
package com.obletec.utils.prompt;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.utils.LooperThread;
import com.obletec.utils.R;
import com.obletec.utils.database.repository.PromptStore;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

/*
 * 功能: 用于管理服务器返回数据
 */
public class PromptManager {

    /**
     * Set only by init and read only by findPromptByCode, which refuses to run while it is null.
     * It is the source of every fallback string resource.
     */
    private Context context;
    /**
     * Version of the prompt data marked as installed. It starts from the first half of the stored
     * "current#newest" pair, or "0", and changes only in commitVersion, where it takes the value
     * of newestVersion.
     */
    private String currentVersion;
    /**
     * Latest version announced through setNewestVersion, or loaded from the second half of the
     * stored pair. hasNewerVersion compares it against currentVersion, and a null argument to the
     * setter is stored as "0" rather than null.
     */
    private String newestVersion;
    /**
     * Address of the downloadable prompt data, mirrored in LoginPreferences by setDataUrl. While
     * it is null or empty, hasNewerVersion reports no update whatever the versions say.
     */
    private String dataUrl;
    /**
     * Volatile, so a thread that reads it without the lock in getInstance sees a fully constructed
     * object once the reference is non-null.
     */
    private static volatile PromptManager instance;

    /**
     * Private, so getInstance is the only way to get an instance. It restores state saved by
     * earlier runs from LoginPreferences, so the first getInstance call reads preferences on
     * whichever thread makes it.
     */
    private PromptManager() {
        // Read here so that a URL saved by setDataUrl in an earlier run is back in memory before
        // hasNewerVersion is asked.
        this.dataUrl = LoginPreferences.getErrorcodeTipFileDownloadUrl();
        // The stored value packs both versions into one string as current + "#" + newest, the same
        // layout saveVersions writes.
        String versions = LoginPreferences.getErrorcodeTipVersion();
        try {
            // String.split drops trailing empty pieces, so the number of pieces decides the
            // outcome. "3#5" gives current "3" and newest "5". "#5" gives ["", "5"], so current
            // becomes "0" and newest "5". "3#" or "3" gives a single piece, and the read of vs[1]
            // below throws.
            String[] vs = versions.split("#");
            // An empty first piece, as in "#5", falls back to "0" so the version can be parsed as
            // a number later.
            if (TextUtils.isEmpty(vs[0]))
                this.currentVersion = "0";
            else
                this.currentVersion = vs[0];
            // With fewer than two pieces this index throws before the check runs, which sends
            // control to the catch block instead of this branch.
            if (TextUtils.isEmpty(vs[1]))
                this.newestVersion = "0";
            else
                this.newestVersion = vs[1];
        } catch (Exception e) {
            e.getMessage();
            // Any failure in the parse resets both versions to "0", even when the first piece was
            // already read. That includes a one-piece string, or a null preference value making
            // split throw. hasNewerVersion then sees equal versions until a new one is set.
            this.currentVersion = "0";
            this.newestVersion = "0";
        }
    }

    /**
     * Lazily builds the single shared instance with double-checked locking. The unlocked check
     * keeps later calls cheap, and the second check inside the lock stops two threads that both
     * saw null from each running the constructor.
     */
    public static PromptManager getInstance() {
        if (instance == null)
            synchronized (PromptManager.class) {
                // Repeated because another thread may have created the instance between the first
                // check and acquiring the lock.
                if (instance == null)
                    instance = new PromptManager();
            }
        // Once created, the same object is returned on every call, so all callers share the
        // versions, URL and Context held here.
        return instance;
    }

    /**
     * Must run before findPromptByCode. Passing null throws IllegalArgumentException and leaves
     * any previously stored Context in place. Calling it again replaces the Context but leaves the
     * versions and URL untouched.
     */
    public final void init(Context context) {
        if (context == null)
            throw new IllegalArgumentException("PromptManager # context must have value");

        // Stored as given; this Context serves every later getString call in findPromptByCode.
        this.context = context;
    }

    /**
     * Records the version available for download and persists it at once, together with the
     * unchanged current version. For example, with current "3", setNewestVersion("5") stores "3#5"
     * and setNewestVersion(null) stores "3#0".
     */
    public final void setNewestVersion(String version) {
        this.newestVersion = version == null ? "0" : version;
        // Persisting right away means a restart before commitVersion still remembers that a newer
        // version was announced, because the constructor reads the pair back.
        saveVersions();
    }

    /**
     * Writes the pair in the "current#newest" form that the constructor splits on "#". Version
     * strings must not contain "#" if the pair is to read back the same way it was written.
     */
    private void saveVersions() {
        LoginPreferences.setErrorcodeTipVersion(currentVersion + "#" + newestVersion);
    }

    /**
     * Stores the URL both in memory and in LoginPreferences, so the constructor on a later run
     * restores it. Null or empty is accepted, and either one makes hasNewerVersion return false.
     */
    public final void setDataUrl(String url) {
        this.dataUrl = url;
        LoginPreferences.setErrorcodeTipFileDownloadUrl(this.dataUrl);
    }

    public final String getDataUrl() {
        return this.dataUrl;
    }

    /**
     * Returns true only when a data URL is known and the newest version parses to a larger float
     * than the current one. For example, current "1" and newest "2" gives true, and equal values
     * give false. An empty URL gives false without parsing anything.
     */
    public final boolean hasNewerVersion() {
        // TextUtils.isEmpty treats both null and "" as empty, so an unset URL blocks every update
        // report.
        if (TextUtils.isEmpty(dataUrl)) {
            return false;
        }
        try {
            // The comparison is on float values from StringUtils2.parseFloat rather than on the
            // strings, so versions are compared as numbers. Any exception while parsing lands in
            // the catch and yields false.
            if (StringUtils2.parseFloat(newestVersion) > StringUtils2.parseFloat(currentVersion)) {
                return true;
            }
        } catch (Exception e) {
            // unparsable version: treat as not newer
        }
        // Reached when the newest version is not greater, including when it is smaller, or when
        // parsing threw.
        return false;
    }

    /**
     * Marks the newest version as installed, then schedules the new prompt contents for storage.
     * After this call hasNewerVersion returns false until setNewestVersion is given a larger
     * version.
     */
    public final void commitVersion(String contents) {
        // Updated before the task is posted, so the stored version pair already claims the new
        // version while the contents are still queued on the LooperThread.
        this.currentVersion = newestVersion;
        saveVersions();
        // Posting to LooperThread moves the work off the caller's thread. The task receives this
        // manager and the raw contents string, and this method returns without waiting for it to
        // run.
        LooperThread.getInstance().post(new PromptSaveTask(this, contents));
    }

    /**
     * Returns display text for a result code. The first choice is non-empty text held by
     * PromptStore for the code; next comes a string resource picked by the switch below; last is a
     * generic message with the code appended.
     */
    public final String findPromptByCode(int code) {
        // Checked before any lookup, so even a code that PromptStore could answer throws
        // IllegalStateException until init has been called.
        if (context == null) {
            throw new IllegalStateException("please call init before call findPromptByCode");
        }
        // PromptStore is consulted first for every code, including 0 and the negative codes, so
        // stored text overrides every built-in message below.
        String text = PromptStore.getInstance().getPromptText(code);
        // TextUtils.isEmpty counts null as empty, so a missing entry and an empty one both fall
        // through to the built-in text.
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        // Cases that return directly and cases that assign text and break give the same kind of
        // result; with the break form, the final statement returns text. The cases are not in
        // numeric order, so search for a code rather than scanning for a range.
        switch (code) {
            // Code 0 maps to the success message rather than to an error.
            case 0:
                return context.getString(R.string.server_response_success);
            // The negative codes are handled locally before any server message. -2 and -1 share
            // the network error hint, and -3 has its own message.
            case -2:
                return context.getString(R.string.network_error_hint);
            case -1:
                return context.getString(R.string.network_error_hint);
            case -3:
                return context.getString(R.string.sendRequest_wap2net_error);
            // From here, each code with its own message reads a resource whose name carries the
            // same number; for example, 2004 reads server_response_2004.
            case 2004:
                text = context.getString(R.string.server_response_2004);
                break;
            case 2006:
                text = context.getString(R.string.server_response_2006);
                break;
            case 2009:
                text = context.getString(R.string.server_response_2009);
                break;
            case 2010:
                text = context.getString(R.string.server_response_2010);
                break;
            case 2013:
                text = context.getString(R.string.server_response_2013);
                break;
            case 2016:
                text = context.getString(R.string.server_response_2016);
                break;
            case 2017:
                text = context.getString(R.string.server_response_2017);
                break;
            case 2019:
                text = context.getString(R.string.server_response_2019);
                break;
            case 2020:
                text = context.getString(R.string.server_response_2020);
                break;
            case 2021:
                text = context.getString(R.string.server_response_2021);
                break;
            case 2022:
                text = context.getString(R.string.server_response_2022);
                break;
            case 2023:
                text = context.getString(R.string.server_response_2023);
                break;
            case 2024:
                text = context.getString(R.string.server_response_2024);
                break;
            case 2025:
                text = context.getString(R.string.server_response_2025);
                break;
            case 2026:
                text = context.getString(R.string.server_response_2026);
                break;
            case 2027:
                text = context.getString(R.string.server_response_2027);
                break;
            case 2028:
                text = context.getString(R.string.server_response_2028);
                break;
            case 2029:
                text = context.getString(R.string.server_response_2029);
                break;
            case 2030:
                text = context.getString(R.string.server_response_2030);
                break;
            case 2031:
                text = context.getString(R.string.server_response_2031);
                break;
            case 2033:
                text = context.getString(R.string.server_response_2033);
                break;
            case 2034:
                text = context.getString(R.string.server_response_2034);
                break;
            case 2040:
                text = context.getString(R.string.server_response_2040);
                break;
            case 2041:
                text = context.getString(R.string.server_response_2041);
                break;
            case 2042:
                text = context.getString(R.string.server_response_2042);
                break;
            case 2043:
                text = context.getString(R.string.server_response_2043);
                break;
            case 2044:
                text = context.getString(R.string.server_response_2044);
                break;
            case 2045:
                text = context.getString(R.string.server_response_2045);
                break;
            case 2046:
                text = context.getString(R.string.server_response_2046);
                break;
            case 2048:
                text = context.getString(R.string.server_response_2048);
                break;
            case 2049:
                text = context.getString(R.string.server_response_2049);
                break;
            case 2051:
                text = context.getString(R.string.server_response_2051);
                break;
            case 2052:
                text = context.getString(R.string.server_response_2052);
                break;
            case 2053:
                text = context.getString(R.string.server_response_2053);
                break;
            case 2054:
                text = context.getString(R.string.server_response_2054);
                break;
            case 2055:
                text = context.getString(R.string.server_response_2055);
                break;
            case 2108:
                text = context.getString(R.string.server_response_2108);
                break;
            case 2114:
                text = context.getString(R.string.server_response_2114);
                break;
            case 2120:
                text = context.getString(R.string.server_response_2120);
                break;
            case 4001:
                text = context.getString(R.string.server_response_4001);
                break;
            case 4002:
                text = context.getString(R.string.server_response_4002);
                break;
            case 4008:
                text = context.getString(R.string.server_response_4008);
                break;
            case 4009:
                text = context.getString(R.string.server_response_4009);
                break;
            case 4013:
                text = context.getString(R.string.server_response_4013);
                break;
            case 4014:
                text = context.getString(R.string.server_response_4014);
                break;
            case 4017:
                text = context.getString(R.string.server_response_4017);
                break;
            case 4018:
                text = context.getString(R.string.server_response_4018);
                break;
            case 4020:
                text = context.getString(R.string.server_response_4020);
                break;
            case 4021:
                text = context.getString(R.string.server_response_4021);
                break;
            case 4022:
                text = context.getString(R.string.server_response_4022);
                break;
            case 4024:
                text = context.getString(R.string.server_response_4024);
                break;
            case 4101:
                text = context.getString(R.string.server_response_4101);
                break;
            case 4104:
                text = context.getString(R.string.server_response_4104);
                break;
            case 4105:
                text = context.getString(R.string.server_response_4105);
                break;
            // 4108 breaks the naming pattern and shows the generic system_error string.
            case 4108:
                text = context.getString(R.string.system_error);
                break;
            case 4109:
                text = context.getString(R.string.server_response_4109);
                break;
            case 4113:
                text = context.getString(R.string.server_response_4113);
                break;
            case 4114:
                text = context.getString(R.string.server_response_4114);
                break;
            case 4115:
                text = context.getString(R.string.server_response_4115);
                break;
            case 4116:
                text = context.getString(R.string.server_response_4116);
                break;
            // Five codes share one message here. The resource name lists every code it covers, and
            // the other grouped cases use the same pattern.
            case 4130:
            case 4131:
            case 4133:
            case 4134:
            case 4163:
                text = context.getString(R.string.server_response_4130_4131_4133_4134_4163);
                break;
            case 4150:
                text = context.getString(R.string.server_response_4150);
                break;
            case 4151:
                text = context.getString(R.string.server_response_4151);
                break;
            case 4153:
                text = context.getString(R.string.server_response_4153);
                break;
            case 4162:
                text = context.getString(R.string.server_response_4162);
                break;
            case 4164:
                text = context.getString(R.string.server_response_4164);
                break;
            case 4180:
                text = context.getString(R.string.server_response_4180);
                break;
            case 4181:
                text = context.getString(R.string.server_response_4181);
                break;
            // 4402 to 4404 read account-related strings whose names do not follow the
            // server_response numbering.
            case 4402:
                text = context.getString(R.string.account_bind_conflict);
                break;
            case 4403:
                text = context.getString(R.string.abc_account_binded);
                break;
            case 4404:
                text = context.getString(R.string.account_query_exception);
                break;
            case 5032:
                text = context.getString(R.string.server_response_5032);
                break;
            case 5033:
                text = context.getString(R.string.server_response_5033);
                break;
            case 5034:
                text = context.getString(R.string.server_response_5034);
                break;
            case 6000:
                text = context.getString(R.string.server_response_6000);
                break;
            case 6100:
                text = context.getString(R.string.server_response_6100);
                break;
            case 6101:
                text = context.getString(R.string.server_response_6101);
                break;
            case 6102:
                text = context.getString(R.string.server_response_6102);
                break;
            case 6105:
                text = context.getString(R.string.server_response_6105);
                break;
            case 6201:
                text = context.getString(R.string.server_response_6201);
                break;
            case 6301:
                text = context.getString(R.string.server_response_6301);
                break;
            case 6403:
                text = context.getString(R.string.server_response_6403);
                break;
            case 6404:
                text = context.getString(R.string.server_response_6404);
                break;
            case 6405:
                text = context.getString(R.string.server_response_6405);
                break;
            case 6406:
                text = context.getString(R.string.server_response_6406);
                break;
            case 6407:
                text = context.getString(R.string.server_response_6407);
                break;
            case 7000:
                text = context.getString(R.string.server_response_7000);
                break;
            case 7004:
                text = context.getString(R.string.server_response_7004);
                break;
            case 7005:
                text = context.getString(R.string.server_response_7005);
                break;
            case 7006:
                text = context.getString(R.string.server_response_7006);
                break;
            case 7009:
                text = context.getString(R.string.server_response_7009);
                break;
            case 7010:
                text = context.getString(R.string.server_response_7010);
                break;
            case 7011:
                text = context.getString(R.string.server_response_7011);
                break;
            case 7012:
                text = context.getString(R.string.server_response_7012);
                break;
            case 7013:
                text = context.getString(R.string.server_response_7013);
                break;
            case 7015:
                text = context.getString(R.string.server_response_7015);
                break;
            case 7016:
                text = context.getString(R.string.server_response_7016);
                break;
            case 7018:
                text = context.getString(R.string.server_response_7018);
                break;
            case 7019:
                text = context.getString(R.string.server_response_7019);
                break;
            case 7020:
                text = context.getString(R.string.server_response_7020);
                break;
            case 7021:
                text = context.getString(R.string.server_response_7021);
                break;
            case 7022:
                text = context.getString(R.string.server_response_7022);
                break;
            case 7023:
                text = context.getString(R.string.server_response_7023);
                break;
            case 7028:
                text = context.getString(R.string.server_response_7028);
                break;
            case 7029:
                text = context.getString(R.string.server_response_7029);
                break;
            // 7031, 7032 and 7033 all fall through to one shared message with nothing appended, so
            // the text alone does not tell them apart.
            case 7031:
            case 7032:
            case 7033:
                text = context.getString(R.string.server_response_7031_7032_7033);
                break;
            case 7034:
                text = context.getString(R.string.server_response_7034);
                break;
            case 7038:
                text = context.getString(R.string.server_response_7038);
                break;
            case 7070:
                text = context.getString(R.string.server_response_7070);
                break;
            case 7071:
                text = context.getString(R.string.server_response_7071);
                break;
            case 7072:
                text = context.getString(R.string.server_response_7072);
                break;
            case 7073:
                text = context.getString(R.string.server_response_7073);
                break;
            case 7074:
                text = context.getString(R.string.server_response_7074);
                break;
            case 7075:
                text = context.getString(R.string.server_response_7075);
                break;
            case 7076:
                text = context.getString(R.string.server_response_7076);
                break;
            case 7086:
                text = context.getString(R.string.server_response_7086);
                break;
            // These four codes share one message, and with 20021 to 20024 they are the groups here
            // that append the code itself.
            case 7087:
            case 7088:
            case 7089:
            case 7090:
                // The code is wrapped in full-width parentheses, so 7088 yields the shared message
                // followed by "（7088）". The 20021 to 20024 group and the default case use ASCII
                // parentheses instead.
                text = context.getString(R.string.server_response_7087_7088_7089_7090) + "（" + code + "）";
                break;
            case 7091:
                text = context.getString(R.string.server_response_7091);
                break;
            case 7092:
                text = context.getString(R.string.server_response_7092);
                break;
            case 7094:
                text = context.getString(R.string.server_response_7094);
                break;
            case 7099:
                text = context.getString(R.string.server_response_7099);
                break;
            case 7101:
                text = context.getString(R.string.server_response_7101);
                break;
            case 7102:
                text = context.getString(R.string.server_response_7102);
                break;
            case 7103:
                text = context.getString(R.string.server_response_7103);
                break;
            case 7104:
                text = context.getString(R.string.server_response_7104);
                break;
            case 7108:
                text = context.getString(R.string.server_response_7108);
                break;
            case 7109:
                text = context.getString(R.string.server_response_7109);
                break;
            case 7110:
                text = context.getString(R.string.server_response_7110);
                break;
            case 7111:
                text = context.getString(R.string.server_response_7111);
                break;
            case 7112:
                text = context.getString(R.string.server_response_7112);
                break;
            case 7113:
                text = context.getString(R.string.server_response_7113);
                break;
            case 7115:
                text = context.getString(R.string.server_response_7115);
                break;
            case 7117:
                text = context.getString(R.string.server_response_7117);
                break;
            case 7118:
                text = context.getString(R.string.server_response_7118);
                break;
            case 7119:
                text = context.getString(R.string.server_response_7119);
                break;
            case 7120:
                text = context.getString(R.string.server_response_7120);
                break;
            case 7121:
                text = context.getString(R.string.server_response_7121);
                break;
            case 7122:
                text = context.getString(R.string.server_response_7122);
                break;
            case 7124:
                text = context.getString(R.string.server_response_7124);
                break;
            case 7125:
                text = context.getString(R.string.server_response_7125);
                break;
            case 7155:
                text = context.getString(R.string.server_response_7155);
                break;
            case 7187:
                text = context.getString(R.string.server_response_7187);
                break;
            case 7188:
                text = context.getString(R.string.server_response_7188);
                break;
            case 8002:
                text = context.getString(R.string.server_response_8002);
                break;
            case 8010:
                text = context.getString(R.string.server_response_8010);
                break;
            case 8011:
                text = context.getString(R.string.server_response_8011);
                break;
            case 8012:
                text = context.getString(R.string.server_response_8012);
                break;
            case 8013:
                text = context.getString(R.string.server_response_8013);
                break;
            case 8014:
                text = context.getString(R.string.server_response_8014);
                break;
            case 8015:
                text = context.getString(R.string.server_response_8015);
                break;
            case 8016:
                text = context.getString(R.string.server_response_8016);
                break;
            case 8017:
                text = context.getString(R.string.server_response_8017);
                break;
            case 8018:
                text = context.getString(R.string.server_response_8018);
                break;
            case 8019:
                text = context.getString(R.string.server_response_8019);
                break;
            case 8020:
                text = context.getString(R.string.server_response_8020);
                break;
            case 8021:
                text = context.getString(R.string.server_response_8021);
                break;
            case 8022:
                text = context.getString(R.string.server_response_8022);
                break;
            case 8023:
                text = context.getString(R.string.server_response_8023);
                break;
            case 8024:
                text = context.getString(R.string.server_response_8024);
                break;
            case 8025:
                text = context.getString(R.string.server_response_8025);
                break;
            case 8026:
                text = context.getString(R.string.server_response_8026);
                break;
            case 8027:
                text = context.getString(R.string.server_response_8027);
                break;
            case 8300:
                text = context.getString(R.string.server_response_8300);
                break;
            case 8304:
                text = context.getString(R.string.server_response_8304);
                break;
            case 8305:
                text = context.getString(R.string.server_response_8305);
                break;
            case 9006:
                text = context.getString(R.string.server_response_9006);
                break;
            case 9007:
                text = context.getString(R.string.server_response_9007);
                break;
            case 9009:
                text = context.getString(R.string.server_response_9009);
                break;
            case 9011:
                text = context.getString(R.string.server_response_9011);
                break;
            case 9046:
                text = context.getString(R.string.server_response_9046);
                break;
            case 9047:
                text = context.getString(R.string.server_response_9047);
                break;
            case 9048:
                text = context.getString(R.string.server_response_9048);
                break;
            case 9110:
                text = context.getString(R.string.server_response_9110);
                break;
            case 9112:
                text = context.getString(R.string.server_response_9112);
                break;
            case 9113:
                text = context.getString(R.string.server_response_9113);
                break;
            case 9114:
                text = context.getString(R.string.server_response_9114);
                break;
            case 9120:
                text = context.getString(R.string.server_response_9120);
                break;
            case 9121:
                text = context.getString(R.string.server_response_9121);
                break;
            // The 3000s codes sit here, after the 9000s, because the switch is unordered. 3103,
            // 3104 and 3105 share one message.
            case 3103:
            case 3104:
            case 3105:
                text = context.getString(R.string.server_response_3103_3104_3105);
                break;
            // 3106 and 3107 share one message with nothing appended.
            case 3106:
            case 3107:
                text = context.getString(R.string.server_response_3106_3107);
                break;
            case 3115:
                text = context.getString(R.string.server_response_3115);
                break;
            case 3119:
                text = context.getString(R.string.server_response_3119);
                break;
            case 3123:
                text = context.getString(R.string.server_response_3123);
                break;
            case 3124:
                text = context.getString(R.string.server_response_3124);
                break;
            case 3125:
                text = context.getString(R.string.server_response_3125);
                break;
            case 3232:
                text = context.getString(R.string.server_response_3232);
                break;
            case 3233:
                text = context.getString(R.string.server_response_3233);
                break;
            case 3234:
                text = context.getString(R.string.server_response_3234);
                break;
            // Six-digit codes such as 104227 and 103212 are matched exactly like the others; an
            // int switch has no notion of ranges.
            case 104227:
                text = context.getString(R.string.server_response_104227);
                break;
            case 104228:
                text = context.getString(R.string.server_response_104228);
                break;
            case 104229:
                text = context.getString(R.string.server_response_104229);
                break;
            case 104230:
                text = context.getString(R.string.server_response_104230);
                break;
            case 103212:
                text = context.getString(R.string.server_response_103212);
                break;
            case 20003:
                text = context.getString(R.string.server_response_20003);
                break;
            case 20006:
                text = context.getString(R.string.server_response_20006);
                break;
            case 20007:
                text = context.getString(R.string.server_response_20007);
                break;
            case 20009:
                text = context.getString(R.string.server_response_20009);
                break;
            case 20010:
                text = context.getString(R.string.server_response_20010);
                break;
            case 20012:
                text = context.getString(R.string.server_response_20012);
                break;
            case 20013:
                text = context.getString(R.string.server_response_20013);
                break;
            case 20014:
                text = context.getString(R.string.server_response_20014);
                break;
            case 20015:
                text = context.getString(R.string.server_response_20015);
                break;
            // These four codes fall through to a single shared message that then has the code
            // appended.
            case 20021:
            case 20022:
            case 20023:
            case 20024:
                // Appends the code in ASCII parentheses, so 20022 yields the shared message
                // followed by "(20022)".
                text = context.getString(R.string.server_response_20021_22_23_24) + "(" + code + ")";
                break;
            case 20025:
                text = context.getString(R.string.server_response_20025);
                break;
            case 20027:
                text = context.getString(R.string.server_response_20027);
                break;
            case 20029:
                text = context.getString(R.string.server_response_20029);
                break;
            case 20030:
                text = context.getString(R.string.server_response_20030);
                break;
            case 20031:
                text = context.getString(R.string.server_response_20031);
                break;
            case 20032:
                text = context.getString(R.string.server_response_20032);
                break;
            case 20033:
                text = context.getString(R.string.server_response_20033);
                break;
            case 20034:
                text = context.getString(R.string.server_response_20034);
                break;
            case 20035:
                text = context.getString(R.string.server_response_20035);
                break;
            case 20036:
                text = context.getString(R.string.server_response_20036);
                break;
            case 20037:
                text = context.getString(R.string.server_response_20037);
                break;
            case 20041:
                text = context.getString(R.string.server_response_20041);
                break;
            case 20042:
                text = context.getString(R.string.server_response_20042);
                break;
            case 20044:
                text = context.getString(R.string.server_response_20044);
                break;
            case 20045:
                text = context.getString(R.string.server_response_20045);
                break;
            case 20046:
                text = context.getString(R.string.server_response_20046);
                break;
            case 20047:
                text = context.getString(R.string.server_response_20047);
                break;
            case 20058:
                text = context.getString(R.string.server_response_20058);
                break;
            case 20059:
                text = context.getString(R.string.server_response_20059);
                break;
            case 20061:
                text = context.getString(R.string.server_response_20061);
                break;
            case 20063:
                text = context.getString(R.string.server_response_20063);
                break;
            case 20064:
                text = context.getString(R.string.server_response_20064);
                break;
            case 20065:
                text = context.getString(R.string.server_response_20065);
                break;
            case 20066:
                text = context.getString(R.string.server_response_20066);
                break;
            case 20067:
                text = context.getString(R.string.server_response_20067);
                break;
            case 20068:
                text = context.getString(R.string.server_response_20068);
                break;
            case 20070:
                text = context.getString(R.string.server_response_20070);
                break;
            case 20072:
                text = context.getString(R.string.server_response_20072);
                break;
            case 20078:
                text = context.getString(R.string.server_response_20078);
                break;
            case 20079:
                text = context.getString(R.string.server_response_20079);
                break;
            case 20080:
                text = context.getString(R.string.server_response_20080);
                break;
            case 20081:
                text = context.getString(R.string.server_response_20081);
                break;
            case 20082:
                text = context.getString(R.string.server_response_20082);
                break;
            case 20083:
                text = context.getString(R.string.server_response_20083);
                break;
            case 20084:
                text = context.getString(R.string.server_response_20084);
                break;
            case 20091:
                text = context.getString(R.string.server_response_20091);
                break;
            case 20092:
                text = context.getString(R.string.server_response_20092);
                break;
            case 20094:
                text = context.getString(R.string.server_response_20094);
                break;
            case 20095:
                text = context.getString(R.string.server_response_20095);
                break;
            case 20096:
                text = context.getString(R.string.server_response_20096);
                break;
            case 20097:
                text = context.getString(R.string.server_response_20097);
                break;
            case 20098:
                text = context.getString(R.string.server_response_20098);
                break;
            case 20100:
                text = context.getString(R.string.server_response_20100);
                break;
            case 20101:
                text = context.getString(R.string.server_response_20101);
                break;
            case 20102:
                text = context.getString(R.string.server_response_20102);
                break;
            case 20103:
                text = context.getString(R.string.server_response_20103);
                break;
            case 20104:
                text = context.getString(R.string.server_response_20104);
                break;
            case 20117:
                text = context.getString(R.string.server_response_20117);
                break;
            case 20119:
                text = context.getString(R.string.server_response_20119);
                break;
            case 20121:
                text = context.getString(R.string.server_response_20121);
                break;
            case 22000:
                text = context.getString(R.string.server_response_22000);
                break;
            case 26926:
                text = context.getString(R.string.server_response_26926);
                break;
            case 30001:
                text = context.getString(R.string.server_response_30001);
                break;
            case 30011:
                text = context.getString(R.string.server_response_30011);
                break;
            case 30016:
                text = context.getString(R.string.server_response_30016);
                break;
            case 30017:
                text = context.getString(R.string.server_response_30017);
                break;
            case 30018:
                text = context.getString(R.string.server_response_30018);
                break;
            case 30019:
                text = context.getString(R.string.server_response_30019);
                break;
            case 30022:
                text = context.getString(R.string.server_response_30022);
                break;
            case 30023:
                text = context.getString(R.string.server_response_30023);
                break;
            case 30024:
                text = context.getString(R.string.server_response_30024);
                break;
            case 32004:
                text = context.getString(R.string.server_response_32004);
                break;
            case 32008:
                text = context.getString(R.string.server_response_32008);
                break;
            case 32011:
                text = context.getString(R.string.server_response_32011);
                break;
            // 3999 builds the same string the default branch would: the generic message followed
            // by "(3999)".
            case 3999:
                text = context.getString(R.string.server_response_404) + "(3999)";
                break;
            // Any code without its own case, for example 12345, returns the generic
            // server_response_404 text followed by "(12345)". Every unknown code therefore still
            // gets a message that shows its number.
            default:
                text = context.getString(R.string.server_response_404) + "(" + code + ")";
                break;
        }

        // Only the cases that break reach this return. text then holds the chosen resource string,
        // possibly with the code appended.
        return text;
    }

    @Override
    public String toString() {
        // Lists both versions and the URL for debugging. The labels carry an m prefix that the
        // field names do not, so search by field name rather than by label.
        return "PromptManager{" +
                "mCurrentVersion='" + currentVersion + '\'' +
                ", mNewestVersion='" + newestVersion + '\'' +
                ", mDataUrl='" + dataUrl + '\'' +
                '}';
    }
}
