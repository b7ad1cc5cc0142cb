package com.cmcc.security;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CmccUtil {
    private static boolean isDecrypt = false;
    protected static String MyReflector_reinforce = "";
    protected static String classes = "";
    protected static String data_reinforce = "";
    protected static String classesdex = "";
    protected static String asserdata_rei = "";
    protected static int[] MyReflector_reinforcebufname = {27, 97, 101, 102, 81, 122, 88, 121, 79, 136, 91, 134, 75,
            134, 81, 125, 90, 122, 91, 134, 79, 121};
    protected static int[] classesbufname = {27, 119, 88, 117, 95, 135, 81, 135, 26, 120, 81, 140};
    protected static int[] datareinforcebufname = {23, 124, 73, 140, 73, 119, 90, 125, 81, 134, 78, 135, 90, 123, 77};
    protected static int[] clasdexbufname = {114, 93, 112, 100, 130, 86, 130, 31, 115, 86, 135};
    protected static int[] asserdata_reibufname = {116, 96, 134, 82, 135, 96, 66, 81, 116, 97, 116, 76, 133, 82, 124,
            91, 121, 92, 133, 80, 120};

    /**
     * prepare the runtime, dex and protect.
     *
     * @param apkPath     the apk path.
     * @param packageName the package name, used for the runtime directory under /data/data.
     *                    <p/>
     */
    protected static void prepareDex(String apkPath, String packageName) {
        // Native files are copied into /data/data/<packageName>. If that fails, the method returns
        // early and neither unzipFlag nor decryption is touched.
        try {
            unZipAll(apkPath, "/data/data/" + packageName);
        } catch (Exception e) {
            Log.e("CmccUtil", "unzip exception.");
            return;
        }

        CmccInterface.unzipFlag = true;

        // isDecrypt stops repeated decryption within the process. unZipAll() clears it whenever
        // the files had to be extracted again.
        if (!isDecrypt && nativeC.loadFlag) {
            int decrypFlag = nativeC.DecryptDex(packageName, apkPath, "test.jar");
            // A nonzero result ends the process immediately, so a decryption failure never returns
            // to the caller.
            if (decrypFlag != 0) {
                Log.e("CmccUtil", "DecryptDex failed");
                // exit immediately, can't process
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                isDecrypt = true;
            }
        }
    }

    private final static String TAG = "CmccUtil";

    private static void unZipAll(String apkPath, String dir) throws IOException {
        // The names are decoded on every call, before the file check below, so the static name
        // fields are filled even when extraction is skipped. Each length passed must equal the
        // size of its target byte array. All calls share the 128-entry scratch array str.
        decodeChars(MyReflector_reinforcebufname, str, 22, 20);
        for (int i = 0; i < 22; i++) {
            test[i] = (byte) str[i];
        }
        MyReflector_reinforce = new String(test);
        decodeChars(classesbufname, str, 12, 20);
        for (int i = 0; i < 12; i++) {
            classessrc[i] = (byte) str[i];
        }
        classes = new String(classessrc);
        decodeChars(datareinforcebufname, str, 15, 24);
        for (int i = 0; i < 15; i++) {
            datareinfsrc[i] = (byte) str[i];
        }
        data_reinforce = new String(datareinfsrc);
        decodeChars(clasdexbufname, str, 11, 15);
        for (int i = 0; i < 11; i++) {
            classdexsrc[i] = (byte) str[i];
        }
        classesdex = new String(classdexsrc);
        decodeChars(asserdata_reibufname, str, 21, 19);
        for (int i = 0; i < 21; i++) {
            asserdata_reisrc[i] = (byte) str[i];
        }
        asserdata_rei = new String(asserdata_reisrc);
        File marchFile = new File(dir + "/" + "cmcc_march");
        File noahFile = new File(dir + "/" + "cmcc_noah");
        File zoeFile = new File(dir + "/" + "cmcc_zoe.so");
        File noahFile_v7 = new File(dir + "/" + "cmcc_noah_v7");
        File zoeFile_v7 = new File(dir + "/" + "cmcc_zoe_v7.so");
        File noahFile_mips = new File(dir + "/" + "cmcc_noah_mips");
        File zoeFile_mips = new File(dir + "/" + "cmcc_zoe_mips.so");
        File noahFile_x86 = new File(dir + "/" + "cmcc_noah_x86");
        File zoeFile_x86 = new File(dir + "/" + "cmcc_zoe_x86.so");
        // Extraction is skipped only when all nine files are present. If any one is missing, every
        // listed asset found in the APK is written again.
        if (marchFile.exists() && noahFile.exists() && zoeFile.exists()
                && noahFile_v7.exists() && zoeFile_v7.exists() && noahFile_mips.exists() && zoeFile_mips.exists()
                && noahFile_x86.exists() && zoeFile_x86.exists()) {
            return;
        }
        isDecrypt = false;
        // Only the nine exact asset names are copied. Each is written flat into dir under its bare
        // file name, and all other entries are passed over.
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(apkPath));
        ZipEntry zipEntry;
        String szName;

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            szName = szName.trim();

            if (zipEntry.isDirectory()) {
            } else {
                if (szName.equals("assets/cmcc_march")) {
                    unZipFile(inZip, apkPath, dir, "cmcc_march");
                } else if (szName.equals("assets/cmcc_zoe.so")) {
                    unZipFile(inZip, apkPath, dir, "cmcc_zoe.so");
                } else if (szName.equals("assets/cmcc_noah")) {
                    unZipFile(inZip, apkPath, dir, "cmcc_noah");
                } else if (szName.equals("assets/cmcc_zoe_v7.so")) {
                    unZipFile(inZip, apkPath, dir, "cmcc_zoe_v7.so");
                } else if (szName.equals("assets/cmcc_noah_v7")) {
                    unZipFile(inZip, apkPath, dir, "cmcc_noah_v7");
                } else if (szName.equals("assets/cmcc_zoe_mips.so")) {
                    unZipFile(inZip, apkPath, dir, "cmcc_zoe_mips.so");
                } else if (szName.equals("assets/cmcc_noah_mips")) {
                    unZipFile(inZip, apkPath, dir, "cmcc_noah_mips");
                } else if (szName.equals("assets/cmcc_zoe_x86.so")) {
                    unZipFile(inZip, apkPath, dir, "cmcc_zoe_x86.so");
                } else if (szName.equals("assets/cmcc_noah_x86")) {
                    unZipFile(inZip, apkPath, dir, "cmcc_noah_x86");
                }
            }
        }
        inZip.close();
    }

    /**
     * Copies only the current zip entry. ZipInputStream.read returns -1 at the end of that entry,
     * not at the end of the archive. An existing file is overwritten.
     */
    private static void unZipFile(ZipInputStream inZip, String apkPath,
                                  String dir, String fileName) throws IOException {
        File temp = new File(dir + File.separator + fileName);

        temp.createNewFile();
        FileOutputStream out = new FileOutputStream(temp);
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inZip.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            out.flush();
        }
        out.close();
    }

    protected static int[] str = new int[128];
    protected static byte[] test = new byte[22];
    protected static byte[] classessrc = new byte[12];
    protected static byte[] datareinfsrc = new byte[15];
    protected static byte[] classdexsrc = new byte[11];
    protected static byte[] asserdata_reisrc = new byte[21];

    /**
     * Shifts each value by the offset with alternating sign; the parity of the offset
     * decides whether even or odd indices are shifted up.
     */
    private static void decodeChars(int[] bufname, int[] decoded, int length, int random) {
        int i = 0;
        if (random % 2 == 0) {
            for (; i < length; i++) {
                int temp = bufname[i];
                if (i % 2 == 0) {
                    decoded[i] = temp + random * 1;
                } else {
                    decoded[i] = temp + random * (-1);
                }
            }
        } else {
            for (; i < length; i++) {

                int temp = bufname[i];
                if (i % 2 == 0) {
                    decoded[i] = temp + random * (-1);
                } else {
                    decoded[i] = temp + random * 1;
                }
            }
        }
    }
}
