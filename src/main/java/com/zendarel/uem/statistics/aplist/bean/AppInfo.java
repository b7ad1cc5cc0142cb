/*
 * Record of one app's name, package and version in public fields, written out as JSON. toString
 * delegates to toJson.
 */
package com.zendarel.uem.statistics.aplist.bean;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/** 应用信息 */
@NBSInstrumented
public class AppInfo {

    /** 应用名称 */
    public String appName;
    /** 应用包名 */
    public String appPackage;
    /** 客户端应用版本名称 */
    public String appVersionName;
    /** 客户端应用版本号 */
    public int appVersionCode;

    @Override
    public String toString() {
        return toJson();
    }

    /**
     * 以json格式输出应用信息
     * 
     * @return json
     */
    public String toJson() {
        JSONObject jsonObj = new JSONObject();
        String jsonString = null;
        try {
            jsonObj.put("AN", appName);
            jsonObj.put("APN", appPackage);
            // Version name and code are joined with a pipe: name 2.1 and code 21 give "2.1|21",
            // and a null name gives "null|21".
            jsonObj.put("AVC", appVersionName+"|"+appVersionCode);
            jsonString = NBSJSONObjectInstrumentation.toString(jsonObj);
        } catch (Exception e) {
        }
        // Stays null if building the JSON throws, so toString can return null as well.
        return jsonString;
    }

}
