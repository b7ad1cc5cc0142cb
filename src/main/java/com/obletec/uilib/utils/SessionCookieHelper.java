/*
 * Keeps one JSESSIONID per domain type plus a visitor id, and merges them into the cookie text
 * sent with requests. getDomainType sorts each URL by prefix into types 1 to 7; type 1, which
 * covers unknown URLs, never stores a session, and types 2 to 7 use slot type - 1 of sessionIds.
 * Ids arrive through syncSessionFromUrl, from the WebView cookie jar, or through
 * updateSetCookieToLocal, from given cookie text. Each change is saved to LoginPreferences as one
 * comma-joined string that the constructor reads back. getCookiesForRequest builds or rewrites a
 * URL's cookie text from that state.
 */
package com.obletec.uilib.utils;

import android.app.Activity;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.obletec.config.UrlConfig;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;

import java.util.Arrays;

public final class SessionCookieHelper {

   private static SessionCookieHelper instance;
   /**
    * Indexed by domain type minus one; after the constructor it has at least seven slots.
    */
   private String[] sessionIds;
   private String visitorId;

   public SessionCookieHelper() {
      String savedIds = LoginPreferences.getJsessionIdArray();
      if(!StringUtils2.isEmpty(savedIds)) {
         // The limit -1 keeps trailing empty entries, so a list whose last slots are empty keeps
         // its length. A list shorter than five is reset.
         this.sessionIds = savedIds.split(",", -1);
         if(this.sessionIds.length < 5) {
            this.sessionIds = null;
         } else if(this.sessionIds.length < 7) {
            this.sessionIds = Arrays.copyOf(this.sessionIds, 7);
         }
      }

      // The visitor id falls back to the empty string when no guest id is stored.
      this.visitorId = AppPreferences.getGuestId();
      if(this.sessionIds == null) {
         // Without a usable saved list, seven null slots are used.
         this.sessionIds = new String[7];
      }

      if(this.visitorId == null) {
         this.visitorId = "";
      }

   }

   /**
    * Builds the helper on first use and returns that same one afterwards.
    */
   public static SessionCookieHelper getInstance() {
      if(instance == null) {
         instance = new SessionCookieHelper();
      }

      return instance;
   }
   
   /**
    * 将jessionid更新数组进行保存
    */
   private void saveSessionIds() {
      // Joins the slots with commas and writes null as empty, so [a, null, b] becomes "a,,b"; the
      // constructor's split with limit -1 restores the same length.
      StringBuilder builder = new StringBuilder();
      String[] ids = this.sessionIds;
      int count = ids.length;

      for(int index = 0; index < count; ++index) {
         String id = ids[index];
         if(index > 0) {
            builder.append(",");
         }

         builder.append(id == null ? "" : id);
      }

      StringBuilder logBuilder = (new StringBuilder()).append("JsessionIDString = ");
      String joined = builder.toString();
      logBuilder.append(joined);

      LoginPreferences.setJsessionIdArray(builder.toString());
   }

   /**
    * 清理jesssionid
    */
   public final void clearSessionIds() {
      // Every slot becomes empty rather than null; with seven slots the saved string is six
      // commas.
      for(int index = 0; index < this.sessionIds.length; ++index) {
         this.sessionIds[index] = "";
      }

      this.saveSessionIds();
   }

   /**
    * 同步jessionid
    * @param urlString
    */
   public final void syncSessionFromUrl(String urlString) {
      // Only tracked domains are read. The value from the cookie jar is stored and saved only when
      // it is non-empty and differs from the current slot, so repeated syncs of the same id don't
      // rewrite preferences.
      int domainType = getDomainType(urlString);
      if (domainType != DomainType.DOMAIN_TYPE_1) {
         String sessionId = getCookieValueFromUrl(urlString, "JSESSIONID");
         if (!StringUtils2.isEmpty(sessionId) && !sessionId.equals(this.getSessionId(domainType))) {
            this.setSessionId(domainType, sessionId);
            StringBuilder logBuilder = new StringBuilder("get JSESSIONID=");
            logBuilder.append(sessionId).append(" from url=").append(urlString);
            this.saveSessionIds();
         }

         StringBuilder urlLog = (new StringBuilder(">>> url:")).append(stripQuery(urlString)).append(", JSESSIONID:");
         urlLog.append(sessionId);
		}
	}
	
	/**
	 * 返回url中？前面的部分
	 * @param url
	 * @return
	 */
    private static String stripQuery(String url) {
        // An index of zero or no ? returns the URL whole; "a/b?c=1" gives "a/b".
        int end = url.indexOf("?");
        String stripedUrl = end > 0 ? url.substring(0, end) : url;
        return stripedUrl;
    }

   private String getSessionId(int domainType) {
      // Type 1 maps to index 0; a slot past the array's end reads as empty, while a padded slot
      // reads as null.
      return this.sessionIds != null && this.sessionIds.length > domainType - 1 ? this.sessionIds[domainType - 1]:"";
   }

   private void setSessionId(int domainType, String sessionId) {
      // Writes past the array's end are dropped.
      if(this.sessionIds != null && this.sessionIds.length > domainType - 1) {
         this.sessionIds[domainType - 1] = sessionId;
      }

   }

   public final void updateSetCookieToLocal(String cookies, String url) {
      StringBuilder sb = new StringBuilder();
      sb.append("updateSetCookie2Local, cookies = ").append(cookies)
            .append(", url = ").append(url);
      // Works like syncSessionFromUrl but reads JSESSIONID from the given cookie text instead of
      // the cookie jar; empty cookie text stores nothing.
      int domainType = getDomainType(url);
      if (domainType != DomainType.DOMAIN_TYPE_1) {
         String sessionId = "";
         if (!StringUtils2.isEmpty(cookies)) {
            sessionId = extractCookieValue(cookies, "JSESSIONID");
         }
         if (!StringUtils2.isEmpty(sessionId) && !sessionId.equals(getSessionId(domainType))) {
            setSessionId(domainType, sessionId);
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("get JSESSIONID=").append(sessionId).append(" from url=")
                  .append(url);
            saveSessionIds();
         }
         StringBuilder urlLog = new StringBuilder(">>> url:");
         String strippedUrl = stripQuery(url);
         StringBuilder sessionLog = urlLog.append(strippedUrl).append(", JSESSIONID:");

         sessionLog.append(sessionId);

      }

   }

   public final String getCookiesForRequest(String url) {
      CookieManager cookieManager;
      String cookies;
      try {
         // Below API 21 a CookieSyncManager must exist before CookieManager is used, so one is
         // created first. A failure there is ignored, but a failure getting the CookieManager
         // returns an empty string.
         if (Build.VERSION.SDK_INT < 21 && AppConfig.getContext() != null) {
            try {
               CookieSyncManager.createInstance(AppConfig.getContext());
            } catch (Exception | Error e) {
               StringBuilder createLog = new StringBuilder();
               createLog.append("createInstance, ").append(e.getMessage());
            }
         }
         cookieManager = CookieManager.getInstance();
         cookies = null;
      } catch (Exception | Error e) {
         return "";
      }

      // A failure reading the cookies leaves cookies null, which is then handled as an empty jar.
      try {
         cookies = cookieManager.getCookie(url);
      } catch (Exception e) {
         StringBuilder sbCookie = new StringBuilder();
         sbCookie.append("getCookie + ").append(e.getMessage());
      }catch (Error e){
         StringBuilder sbCookie = new StringBuilder();
         sbCookie.append("getCookie + ").append(e.getMessage());
      }

      StringBuilder requestLog = (new StringBuilder())
            .append("getCookiesForBRequest, ").append(cookies).append(" of ");
      requestLog.append(url);
      // With no cookies for the URL, the text is built from local state: a session for a tracked
      // domain and the visitor id, joined by "; ", then expiry and path attributes. With neither
      // value present, the result is empty.
      if(StringUtils2.isEmpty(cookies)) {
         StringBuilder cookieBuilder = new StringBuilder();
         int domainType = getDomainType(url);
         if (domainType != DomainType.DOMAIN_TYPE_1) {
            String sessionId = this.getSessionId(domainType);
            if (!StringUtils2.isEmpty(sessionId)) {
               cookieBuilder.append("JSESSIONID=" + sessionId);
            }
         }

         if (!StringUtils2.isEmpty(this.visitorId)) {
            // 多个cookie之间用"; "分隔
            if (cookieBuilder.length() > 0) {
               cookieBuilder.append("; ");
            }
            cookieBuilder.append("userVistorId=" + this.visitorId);
         }

         if (cookieBuilder.length() > 0) {
            cookieBuilder.append("; Expires=Sun, 15-Nov-2082 09:22:46 GMT; Path=/");
         }

         cookies = cookieBuilder.toString();
      } else {
         // With cookies present, the visitor id replaces the one in the text or is put in front of
         // it.
         if (!StringUtils2.isEmpty(this.visitorId)) {
            cookies = replaceCookieValue(cookies, "userVistorId", this.visitorId);
         }

         int domainType = getDomainType(url);
         if (domainType != DomainType.DOMAIN_TYPE_1) {
            String sessionId = this.getSessionId(domainType);
            // A stored session replaces the jar's JSESSIONID; with none stored, the jar's
            // JSESSIONID pair is cut out.
            if (!StringUtils2.isEmpty(sessionId)) {
               cookies = replaceCookieValue(cookies, "JSESSIONID", sessionId);
            } else if (cookies.contains("JSESSIONID")) {
               int start = cookies.indexOf("JSESSIONID");
               int end = cookies.indexOf(";", start);
               // From "JSESSIONID=a; b=1", start is 0 and the next ; is at 12, leaving " b=1".
               // With no ; after it, everything from JSESSIONID on is dropped, so "b=1;
               // JSESSIONID=a" becomes "b=1; ".
               if (end > 0) {
                  cookies = cookies.substring(0, start) + cookies.substring(end + 1);
               } else {
                  cookies = cookies.substring(0, start);
               }
            }
            StringBuilder updateLog = new StringBuilder("update to, ");
            StringBuilder updateUrlLog = updateLog.append(cookies).append(" for url=");
            updateUrlLog.append(url);
            StringBuilder urlLog = new StringBuilder("<<< url:");
            String strippedUrl = stripQuery(url);
            StringBuilder sessionLog = urlLog.append(strippedUrl).append(", JSESSIONID:");

            sessionLog.append(sessionId);

         }
      }

      return cookies;
   }

   /**
    * Reads the cookie jar for the URL, creating the CookieSyncManager first below API 21; any
    * failure counts as no cookies and gives an empty value.
    */
   private static String getCookieValueFromUrl(String url, String cookieKey) {
      String cookies;
      try {
         if (Build.VERSION.SDK_INT < 21 && AppConfig.getContext() != null) {
            CookieSyncManager.createInstance(AppConfig.getContext());
         }
         CookieManager cookieManager = CookieManager.getInstance();
         cookies = cookieManager.getCookie(url);
      } catch (Exception | Error e) {
         e.printStackTrace();
         cookies = "";
      }

      return !StringUtils2.isEmpty(cookies) ? extractCookieValue(cookies, cookieKey) : "";
   }

   private static String extractCookieValue(String cookies, String cookieKey) {
      // Finds the first occurrence of the key text, takes it up to the next ; and keeps the part
      // after = only when the pair splits into exactly two parts. "a=1; JSESSIONID=abc; b=2" gives
      // "abc", while "K=x=y", "K=" and a missing key all give empty.
      int start = cookies.indexOf(cookieKey);
      String pair = "";
      if(start >= 0) {
         int end = cookies.indexOf(";", start);
         if(end >= 0) {
            pair = cookies.substring(start, end);
         } else {
            pair = cookies.substring(start);
         }
      }

      String[] parts;
      if(!StringUtils2.isEmpty(pair)) {
         parts = pair.split("=");
         if(parts.length == 2) {
            pair = parts[1];
         } else {
            pair = "";
         }
      }

      return pair;
   }

    private static String replaceCookieValue(String cookieValue, String cookieKey, String newCookieValue) {
        String cookieString = "";
        if (!StringUtils2.isEmpty(cookieValue)) {
            cookieString = extractCookieValue(cookieValue, cookieKey);
        }
        // A differing non-empty value is overwritten in place: "JSESSIONID=abc; x=1" with "xyz"
        // becomes "JSESSIONID=xyz; x=1", and an equal value leaves the text unchanged.
        if (!StringUtils2.isEmpty(cookieString)) {
            if (!cookieString.equals(newCookieValue)) {
                // Only the value inside the first matching pair is replaced.
                int valueStart = cookieValue.indexOf("=", cookieValue.indexOf(cookieKey)) + 1;
                cookieValue = cookieValue.substring(0, valueStart) + newCookieValue
                        + cookieValue.substring(valueStart + cookieString.length());
            }
        } else {
            // A missing key, or one with an empty value, gets "key=new; " put in front of the
            // whole text, so "x=1" becomes "userVistorId=v; x=1".
            StringBuilder cookieSb = new StringBuilder();

            cookieSb.append(cookieKey).append("=").append(newCookieValue)
                    .append("; ").append(cookieValue);
            cookieValue = cookieSb.toString();
        }

        return cookieValue;
    }
   
   /**
    * Prefixes are tried in this order and the first match wins, so if one base URL begins with
    * another, the earlier check decides; a null, empty or unmatched URL gives type 1.
    */
   private static int getDomainType(String url) {
      int domainType = DomainType.DOMAIN_TYPE_1;
      if(!StringUtils2.isEmpty(url)) {
         if(url.startsWith(UrlConfig.rbcBaseUrl)) {
            domainType = DomainType.DOMAIN_TYPE_3;
         } else if(url.startsWith(UrlConfig.hbcBaseUrl)) {
            domainType = DomainType.DOMAIN_TYPE_2;
         } else if(url.startsWith(UrlConfig.cbcBaseUrl)) {
            domainType = DomainType.DOMAIN_TYPE_5;
         } else if(url.startsWith(UrlConfig.mbcBaseUrl)) {
            domainType = DomainType.DOMAIN_TYPE_4;
         } else if(url.startsWith(UrlConfig.bbcBaseUrl)) {
             domainType = DomainType.DOMAIN_TYPE_6;
         }else if(url.startsWith(UrlConfig.ssoBaseUrl)){
        	 domainType = DomainType.DOMAIN_TYPE_7;
         }
      }

      return domainType;
   }

 /**
  * Pushes cookies to storage only while a current activity exists and isn't finishing, using
  * CookieSyncManager.sync below API 21 and CookieManager.flush from 21 on; any failure is
  * swallowed.
  */
 public static void flushCookies() {
   	 Activity activity = ActivityStack.getInstance().getCurrentActivity();
     
   	 if (activity != null && !activity.isFinishing()) {
	   	 try {
	     	if (Build.VERSION.SDK_INT < 21) {
	        	CookieSyncManager syncManager = CookieSyncManager.getInstance();
	        	syncManager.sync();
		    } else {
	        	CookieManager cookieManager = CookieManager.getInstance();
	        	cookieManager.flush();
	    	}
    	}
    	catch (Exception | Error e)
    	{
    	    e.toString();
    	}
   	}
 }

   /**
    * Domain type constants; each value minus one is its slot in sessionIds.
    */
   private static final class DomainType {
      public static final int DOMAIN_TYPE_1 = 1;
      public static final int DOMAIN_TYPE_2 = 2;
      public static final int DOMAIN_TYPE_3 = 3;
      public static final int DOMAIN_TYPE_4 = 4;
      public static final int DOMAIN_TYPE_5 = 5;
      public static final int DOMAIN_TYPE_6 = 6;
      public static final int DOMAIN_TYPE_7 = 7;
      private static final int[] ALL_DOMAIN_TYPES = new int[]{1, 2, 3, 4, 5, 6, 7};
      
	  protected DomainType()
	  {
	  }
   }
}
