/*
 * Keeps the pay host, account type and account name in static Global fields backed by the private
 * "params" SharedPreferences, plus two values kept only in preferences. Each of the three getters
 * loads from preferences only while its Global field still holds the unset value, so later reads
 * come from memory. Each of their setters updates the field first and then commits to preferences.
 * The first-from-pay-to-charge flag and the initial pay MIGU value have no in-memory copy and read
 * or write preferences on every call.
 */
package com.cmcc.migupaysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcc.migupaysdk.Global;

public class GlobalParamsUtil {
    /*****
     * 取MIGU支付HOST，未设置时从本地参数读取
     */
    public static String getUrlHost(Context con){
        if(Global.URL_PAY_ROOT==null) {
            SharedPreferences preferences = con.getSharedPreferences("params",
                    Context.MODE_PRIVATE);
            preferences.edit();
            // An absent key yields an empty string, which is not null, so the file is not
            // consulted again while Global keeps it.
            Global.URL_PAY_ROOT = preferences.getString("urlhost", "");
        }

        return Global.URL_PAY_ROOT;
    }

    /****
     * 设置MIGU支付HOST并保存
     */
    public static void setUrlHost(Context con,String host){
        // Writing Global first means getUrlHost returns host at once without reading the file.
        Global.URL_PAY_ROOT=host;
        SharedPreferences preferences = con.getSharedPreferences("params",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("urlhost", host);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    /****
     * 取账户类型，如果未手动设置accountType，则默认为4
     */
    public static int getAccountType(Context con){
        // 0 marks unset, so a stored 0 is read again from preferences on each call; with no stored
        // value the result is 4.
        if(Global.accountType==0) {
            SharedPreferences preferences = con.getSharedPreferences("params",
                    Context.MODE_PRIVATE);
            preferences.edit();
            Global.accountType = preferences.getInt("accountType", 4);
        }
        return Global.accountType;
    }

    /****
     * 设置账户类型并保存
     */
    public static void setAccountType(Context con,int accountType){
        Global.accountType=accountType;
        SharedPreferences preferences = con.getSharedPreferences("params",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("accountType", accountType);
        editor.commit();
    }

    /****
     * 取支付账户信息
     */
    public static String getAccountName(Context con){
        if(Global.accountName==null) {
            SharedPreferences preferences = con.getSharedPreferences("params",
                    Context.MODE_PRIVATE);
            preferences.edit();
            // As with the host, a missing name becomes an empty string and stops further reads.
            Global.accountName = preferences.getString("accountName", "");
        }

        return Global.accountName;
    }

    /****
     * 设置账户信息并保存
     */
    public static void setAccountName(Context con,String accountName){
        Global.accountName = accountName;
        SharedPreferences preferences = con.getSharedPreferences("params",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("accountName", accountName);
        editor.commit();
    }

    /****
     * 保存 isFirstFromPayToCharge 标记
     */
    public static void setIsFirstFromPayToCharge(Context con,boolean isOK){
        SharedPreferences preferences = con.getSharedPreferences("params",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstFromPayToCharge", isOK);
        editor.commit();
    }

    /****
     * 获取 isFirstFromPayToCharge 标记
     */
    public static boolean getIsFirstFromPayToCharge(Context con){
        SharedPreferences preferences = con.getSharedPreferences("params",
                Context.MODE_PRIVATE);

        // Defaults to false when the flag was never saved.
        return preferences.getBoolean("isFirstFromPayToCharge",false);
    }


    /****
     * 设置支付页面初始化MIGU值
     */
    public static void setPayInitMigu(Context con,long miguValue){
        SharedPreferences preferences = con.getSharedPreferences("params",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("initPayMigu", miguValue);
        editor.commit();
    }

    /****
     * 获取支付页面初始化MIGU值
     */
    public static long getPayInitMigu(Context con){
        SharedPreferences preferences = con.getSharedPreferences("params",
                Context.MODE_PRIVATE);

        // Defaults to 0 when no value was saved.
        return preferences.getLong("initPayMigu",0);
    }
}
