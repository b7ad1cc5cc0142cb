/*
 * Collects device details from platform services, often through reflection on hidden APIs that may
 * be absent. getMainCardImsi reads the subscriber ID of each SIM slot. On dual-card devices it
 * works out the main card through a chain of fallbacks, each helper returning -1 or null instead
 * of throwing. The remaining static methods stand alone: a search of shell command output, the
 * first local IPv4 address, checks on the manufacturer and system build, and the user agent from
 * AppConfig.
 */
package com.obletec.utils.sms;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

public final class SystemInfo {
	
   
    public static String getMainCardImsi(Context context)
    {
    	// A null context gives null; with a context the result is never null, because any missing
    	// or failed lookup ends as an empty string.
    	if ((context != null))
        {
        String imsiStr=null;
    	 try {
    		 String imsi1 = getSubscriberIdForSlot(0);
             String imsi2 = getSubscriberIdForSlot(1);
             new StringBuilder("enter isDualMode imsi1 = ").append(imsi1).append(" imsi2 = ").append(imsi2);
              //双卡手机
    		 if (imsi1 != null && imsi2!=null) {
                // Each lookup returns -1 when its hidden method is missing or fails, so the next
                // lookup is tried.
                int mainCard = getSmsDefaultSim(context);

                //mtk平台获取不了
                if (mainCard == -1) {
                    mainCard = getDefaultDataPhoneId(context);
                    //spr平台获取不了
                    if(mainCard==-1)
                    {
                        mainCard = getGaotongSimSlot();
                    }
                }
                // Any result other than 0 or 1, such as -1 or 2, is settled by matching the
                // default subscriber ID against each slot; if nothing matches, the value stays -1
                // and no slot is read here.
                if (mainCard != 0 && mainCard != 1) {
                    //按TelephonyManager获取的imsi值判断主卡
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String tmImsi = tm.getSubscriberId();
                    if (tmImsi != null && tmImsi.equals(getSubscriberIdForSlot(0))) {
                        mainCard = 0;
                    } else if (tmImsi != null && tmImsi.equals(getSubscriberIdForSlot(1))) {
                        mainCard = 1;
                    } else {
                        mainCard = -1;
                    }
                }
                if (mainCard != -1) {
                    imsiStr = getSubscriberIdForSlot(mainCard);
                }
            } else {
                //one card enabled
                imsiStr = getSubscriberIdForSlot(0);
                if (imsiStr == null || imsiStr.length() == 0) {
                    imsiStr = getSubscriberIdForSlot(1);
                }
            }
    
          
            // If the ID is still null, for example because no main card was found, the default
            // TelephonyManager subscriber ID is used.
            if (imsiStr == null) {
            	 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                 imsiStr = tm.getSubscriberId();
            }
        } catch (Throwable e) {
        	// Any Throwable, Errors included, is caught, and whatever imsiStr held at that point
        	// goes through the check below.
        	new StringBuilder("get MainCardIMSI Exception : ").append(e.getMessage());
        }
        // The literal text null, in any letter case, is treated like a missing value.
        if (TextUtils.isEmpty(imsiStr) || "null".equalsIgnoreCase(imsiStr)) {
        	imsiStr = "";
        }

        return imsiStr;
       }
        else
        {
      	  return null;
        }
    }
   
   /**
    * Reads a slot's subscriber ID from the hidden ServiceManager binder: iphonesubinfo for slot 0
    * and for any index other than 1, and iphonesubinfo2 for slot 1 with iphonesubinfo1 as a
    * fallback. The binder is wrapped through IPhoneSubInfo.Stub.asInterface and its
    * getSubscriberId is called. A missing service, or any Exception or Error, gives null.
    */
   private static String getSubscriberIdForSlot(int i) {
       String serviceName = "iphonesubinfo";
       if (i == 1) {
           serviceName += "2";
       }
       String subInfo = null;
       try {
           Class serviceManager = Class.forName("android.os.ServiceManager");
           Method method = serviceManager.getDeclaredMethod("getService", String.class);
           method.setAccessible(true);
           Object nativeService = method.invoke(null, serviceName);
           if(i == 1 && null == nativeService)
           {
               nativeService = method.invoke(null, "iphonesubinfo1");
           }
           if (null == nativeService)
           {
               subInfo = null;
           }
           else {
               Class subInfoService = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
               Method mthAsInterface = subInfoService.getDeclaredMethod("asInterface", IBinder.class);
               mthAsInterface.setAccessible(true);
               Object serviceIntant = mthAsInterface.invoke(null, nativeService);
               subInfo = (String)serviceIntant.getClass().getMethod("getSubscriberId").invoke(serviceIntant);
           }
       } catch (Exception | Error e)
       {
           new StringBuilder("enter getSubscriberId error:").append(e.getMessage());
       }
       return subInfo;
   }

   /**
    * Calls the hidden TelephonyManager method getSmsDefaultSim and returns -1 when the method does
    * not exist or the call fails, including when a null result cannot be unboxed.
    */
   private static int getSmsDefaultSim(Context context)
   {
       int simId = -1;
       try {
           TelephonyManager telephonyManager = (TelephonyManager)context
                   .getSystemService(Context.TELEPHONY_SERVICE);
           Class<?> cx = Class.forName("android.telephony.TelephonyManager");
           Method mthGetSmsDefaultSim = cx
                   .getDeclaredMethod("getSmsDefaultSim");
           mthGetSmsDefaultSim.setAccessible(true);
           simId = (int) mthGetSmsDefaultSim.invoke(telephonyManager);
       }
       catch (Exception | Error e)
       {
           new StringBuilder("getMTK Exception = ").append(e);
       }
       return simId;
   }

   /**
    * Follows the same pattern as getSmsDefaultSim, using the hidden getDefaultDataPhoneId, and
    * returns -1 on any failure.
    */
   private static int getDefaultDataPhoneId(Context context)
   {
       int simId = -1;
       try {
           TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
           Class<?> cx = Class.forName("android.telephony.TelephonyManager");
           Method mthGetSmsDefaultSim = cx.getDeclaredMethod("getDefaultDataPhoneId");
           mthGetSmsDefaultSim.setAccessible(true);
           simId = (int)mthGetSmsDefaultSim.invoke(telephonyManager);
       } catch (Exception | Error e) {
           new StringBuilder("getSPR Exception = ").append(e);
       }
       return simId;
   }

   /**
    * Asks the default SmsManager for its preferred SMS subscription through the hidden
    * getPreferredSmsSubscription and returns -1 on any failure.
    */
   private static int getGaotongSimSlot()
   {
       int slotId = -1;
       try {
           Class<?> mCls = Class.forName("android.telephony.SmsManager");
           Method method = mCls.getDeclaredMethod("getDefault");
           method.setAccessible(true);
           Object mObject = method.invoke(null, new Object[0]);

           Class<?> mCls2 = Class.forName("android.telephony.SmsManager");
           Method method2 = mCls2
                   .getDeclaredMethod("getPreferredSmsSubscription");
           method2.setAccessible(true);
           slotId = (int) method2.invoke(mObject);
       } catch (Exception | Error e) {
           new StringBuilder("getGaotong Exception = ").append(e);
       }
       return slotId;
   }



   /**
    * Runs cmd and returns the first stdout line that contains strMatches. It returns null when no
    * line matches and an empty string when starting or reading the process throws. Example: output
    * lines a=1 and b=2 with strMatches b give b=2.
    */
   public static String execAndFindLine(String cmd, String strMatches)
   {
       InputStreamReader inputStreamReader = null;
       String lineInfo = null;
       Process process = null;

       try {
           String line = "";
           process = Runtime.getRuntime().exec(cmd);
           inputStreamReader = new InputStreamReader(process.getInputStream());
           BufferedReader reader = new BufferedReader(inputStreamReader);
           while (null != (line = reader.readLine())) {
               if (line.contains(strMatches))
               {
                   lineInfo = line;
                   // Stopping at the first match leaves the rest of the output unread, and the
                   // finally block then closes the streams and destroys the process.
                   break;
               }
           }
       } catch (Exception e) {
           lineInfo = "";
           e.printStackTrace();
       } finally {
           if (inputStreamReader != null) {
               try {
                   inputStreamReader.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
           if (process != null) {
               try {
                   process.getErrorStream().close();
                   process.getOutputStream().close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
               process.destroy();
           }
       }
       return lineInfo;
   }



	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
	 * there is none; getNetworkInterfaces returning null, or any other exception, also gives null.
	 */
	public static String getLocalIpAddress() {
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (inetAddress != null && !inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address) {
	                    return ((Inet4Address)inetAddress).getHostAddress().toString();
	                }
	            }
	        }
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	    return null;
	}


	//判断是否小米
	public static boolean isXiaomi(){  
        // The comparison with the fixed name is exact and case-sensitive, so a manufacturer string
        // with different letter case does not match.
        String manufacturer = Build.MANUFACTURER;  
        return !TextUtils.isEmpty(manufacturer) && "Xiaomi".equals(manufacturer);  
  
    } 
	
	//判断是否魅族
	public static boolean hasFlymeOs() {  
    	// Class.getMethod throws rather than returning null, so finding a public hasSmartBar
    	// method on Build returns true. Otherwise the display build id is checked, ignoring case,
    	// for the marker text.
    	try {  
    		Method method = Build.class.getMethod("hasSmartBar");  
    		if (method != null) {
    			return true;
    		}
        } catch (Exception e) {
        	new StringBuilder("获取hasSmartBar失败").append(e.getMessage());
    	}
    	String displayId = getSystemProperty("ro.build.display.id", "");  
        return !TextUtils.isEmpty(displayId) && displayId.toLowerCase(Locale.ENGLISH).contains("flyme");  
    }  
  
    /**
     * Reads a system property through the hidden SystemProperties.get and returns defaultValue on
     * any reflection failure.
     */
    private static String getSystemProperty(String key, String defaultValue) {  
        try {  
        	Class<?> clz = Class.forName("android.os.SystemProperties");  
            Method get = clz.getMethod("get", String.class, String.class);  
            return (String)get.invoke(clz, key, defaultValue);  
        } catch (Exception e) {  
        	
        }  
        return defaultValue;  
    }
	
    /**
     * True only when build.prop exists in the system root directory and the loaded properties
     * contain the key. A failed load is printed, and the key check then runs on whatever was
     * loaded.
     */
    public static boolean hasHuaweiEmui() {
        File file;
        boolean hasEmui = false;
        try {
            File et = Environment.getRootDirectory();
            file = new File(et, "build.prop");
        } catch (Exception e) {
            e.printStackTrace();
            return hasEmui;
        }

        if (file.exists()) {
            Properties properties = new Properties();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                properties.load(fis);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            hasEmui = properties
                    .containsKey("ro.build.hw_emui_api_level");
        }
        return hasEmui;
    }

	

    /** 客户端的 User-Agent */
    public static String getUserAgent() {
        return com.obletec.utils.AppConfig.getUserAgent();
    }
}
