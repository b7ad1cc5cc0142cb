/*
 * Builds the on-disk keystore path for the current build type and creates the parent folders it
 * needs. The build type is fixed at compile time to RELEASE. Its label, passed through
 * NameEncoder, names the per-environment subfolder.
 */
package com.cmic.sso.sdk.hycore.env;

import android.text.TextUtils;

import com.cmic.sso.sdk.util.NameEncoder;

import java.io.File;

public class BuildEnv {
    public enum BuildType {
        RELEASE("RELEASE"),//线上环境
        DEBUG("DEBUG"),//线下调试环境
        DEVELOP("DEVELOP"),//开发环境
        TEST("TEST");//测试环境
        private String label = null;

        private BuildType(String label) {
            this.label = label;
        }

        public final String toString() {
            return this.label;
        }
    }

    /**
     * ensureKsDirectory reads this constant, so changing it moves the keystore into a different
     * subfolder.
     */
    public static final BuildType buildType = BuildType.RELEASE;

    private static String buildTypeName() {
        return buildType.toString();
    }

    /**
     * Null or empty input yields null. Otherwise, for "/data/x" it makes "/data/x/cmic_sso_ks" and
     * then its encoded build-type child, one level per mkdir call, and returns that child plus
     * "/ks". The "/ks" part is not created, and the mkdir results are not checked.
     */
    public static String ensureKsDirectory(String keystore_dir) {
        String ks_dir = null;
        if (TextUtils.isEmpty(keystore_dir)) {
            ks_dir = null;
        } else {
            if (!keystore_dir.endsWith("/")) {
                keystore_dir += "/";
            }
            ks_dir = keystore_dir + "cmic_sso_ks";
            File fileDir = new File(ks_dir);
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            ks_dir = keystore_dir + "cmic_sso_ks/" + NameEncoder.encode(
                    buildTypeName());
            fileDir = new File(ks_dir);
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }

            ks_dir = keystore_dir + "cmic_sso_ks/" + NameEncoder.encode(
                    buildTypeName()) + "/ks";
        }
        return ks_dir;
    }

}
