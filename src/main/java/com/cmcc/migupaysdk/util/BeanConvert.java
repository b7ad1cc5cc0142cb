/*
 * Copies values between an object and a Map by reflection. Each getter or setter declared on the
 * object's own class is paired with a key: its name minus the prefix, with the first letter
 * lowercased, except that IDValue is kept as is.
 */
package com.cmcc.migupaysdk.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BeanConvert {

	/*
	 * 将JavaBean转换成Map
	 */
	public static Map toMap(Object obj){
		
		Map map = new HashMap();
		Class clazz = obj.getClass();
		// getDeclaredMethods returns only this class's own methods, so inherited getters are not
		// read.
		Method[] method =clazz.getDeclaredMethods();
		for(Method md:method){
			try {
				if(md.getName().startsWith("get")){
					String rgex="get";
					String elemString = md.getName();
					String elext = elemString.substring(elemString.indexOf(rgex)+rgex.length());
					String ss;
					if(elext.equals("IDValue")){
						ss = elext;
					}else{
                        // For example, getUserName gives the key userName.
                        ss = elext.toLowerCase().charAt(0)+elext.substring(1);
					}
                    // A getter that needs arguments or throws is skipped by the catch below. Null
                    // results are left out, and other values are stored as their toString.
                    Object val = md.invoke(obj);
					if(val!=null){
						map.put(ss, val==null?"":val.toString());
					}
				}
				
			} catch (Exception e) {}
		}
		
		
		return map;
	}
	
	
	/*
	 * 将map转换成JavaBean
	 */
	public static Object toJavaBean(Object obj,Map data){
		
		Class clazz = obj.getClass();

		Method[] method =clazz.getDeclaredMethods();
		for(Method md:method){
			try {
				if(md.getName().startsWith("set")){
					String rgex="set";
					String elemString = md.getName();
					String medthodName = elemString.substring(elemString.indexOf(rgex)+rgex.length());
					// IDValue 保持原样，其余首字母转小写作为key
					String methodMame ;
					if(medthodName.equals("IDValue")){
						methodMame = medthodName;
					}else{
						methodMame = medthodName.toLowerCase().charAt(0) + medthodName.substring(1);
					}
					
					// A key absent from data passes null, and a setter the value does not fit is
					// skipped by the catch.
					md.invoke(obj, data.get(methodMame));
				}
				
			} catch (Exception e) {

			}
		}
		return obj;
	}
	
	
}
