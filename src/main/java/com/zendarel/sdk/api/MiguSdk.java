/*
 * Static entry point for the payment SDK that forwards each call by reflection to an internal
 * class loaded at runtime. initializeApp must run first: it loads the native library "mg20pbase"
 * once, resolves the internal class into mainClass, and invokes its initializeApp. Most later
 * calls check mainClass and the context, replace null strings with "", and invoke a static method
 * of the same name (a few differ, such as querySms and queryExtPolicy). Outcomes go to the
 * caller's callback as code 1 for success or 2 for failure, matching PayResult.SUCCESS and FAILED.
 * Validation failures carry ERROR_VALIDATION and a message; when the callback is null, most calls
 * do nothing at all.
 */
package com.zendarel.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public class MiguSdk {

    private static final String TAG = MiguSdk.class.getName();

    /**
     * Null until initializeApp loads the internal class; every "请确认是否初始化" (not initialized) reply
     * below is triggered by this staying null.
     */
    private static Class<?> mainClass = null;

    /**
     * Set by loadLibary(Context, ...) and by initializeApp; getAppContext returns null until one
     * of them has run.
     */
    private static Context appContext;
    /**
     * Set only after System.loadLibrary returns; on failure it stays false, so the next call tries
     * to load the library again.
     */
    private static boolean libraryLoaded = false;

    public static Context getAppContext() {
        Log.v("Ak-tag", "here in api0");
        return appContext;
    }

    /**
     * Stores the given context before loading, so getAppContext works even if the library load
     * then fails.
     */
    public static void loadLibary(Context context, final CallBack.IInitCallBack iInitCallBack) {
        Log.v("Ak-tag", "here in api1");
        appContext = context;
        // The native library is loaded at most once per process; later calls skip straight to the
        // success callback.
        if (!libraryLoaded) {
            try {
                System.loadLibrary("mg20pbase");
            } catch (Exception | UnsatisfiedLinkError e) {
                e.printStackTrace();
                // UnsatisfiedLinkError is an Error, not an Exception, which is why it is named in
                // the catch; its message is passed back with code 2.
                if (iInitCallBack != null) {
                    iInitCallBack.onResult(2, "loadsoError:" + e.getMessage());
                    return;
                }
                return;
            }
            libraryLoaded = true;
        }
        // Code 1 is reported both for a fresh load and when the library was already loaded.
        if (iInitCallBack != null) {
            iInitCallBack.onResult(1, "loadLibary Success");
        }
    }

    /**
     * Same as the overload above, except that it does not touch appContext.
     */
    public static void loadLibary(final CallBack.IInitCallBack iInitCallBack) {
        Log.v("Ak-tag", "here in api2");
        if (!libraryLoaded) {
            try {
                System.loadLibrary("mg20pbase");
            } catch (Exception | UnsatisfiedLinkError e) {
                e.printStackTrace();
                if (iInitCallBack != null) {
                    iInitCallBack.onResult(2, "loadsoError:" + e.getMessage());
                    return;
                }
                return;
            }
            libraryLoaded = true;
        }
        if (iInitCallBack != null) {
            iInitCallBack.onResult(1, "loadLibary Success");
        }
    }

    /**
     * Runs in three stages: load the native library, resolve the internal class, and invoke its
     * static initializeApp(Activity). Each stage reports its own failure prefix ("loadsoError",
     * "initClassError", "ClassInnerError" or "execInitError") and stops; only when all three
     * succeed is code 1 with an empty message sent.
     */
    public static void initializeApp(Activity activity, final CallBack.IInitCallBack iInitCallBack) {
        Log.v("Ak-tag", "here in api3");
        // The application context is stored rather than the activity, so the static field keeps no
        // reference to the activity.
        appContext = activity.getApplicationContext();
        if (!libraryLoaded) {
            try {
                System.loadLibrary("mg20pbase");
            } catch (Exception | UnsatisfiedLinkError e) {
                e.printStackTrace();
                if (iInitCallBack != null) {
                    iInitCallBack.onResult(2, "loadsoError:" + e.getMessage());
                    return;
                }
                return;
            }
        }
        // Reached only when the library is already loaded or has just loaded, so setting the flag
        // here matches the load result.
        libraryLoaded = true;
        try {
            // The internal class is found through the class loader of the application object's
            // class, by its fully qualified name.
            mainClass = activity.getApplicationContext().getClass().getClassLoader().loadClass("com.zendarel.sdk.apiiner.MiguSdkMain");
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
            if (iInitCallBack != null) {
                iInitCallBack.onResult(2, "initClassError" + e2.getMessage());
            }
            return;
        }
        try {
            // getMethod needs exact parameter types, so the internal class must declare a public
            // static initializeApp(Activity).
            mainClass.getMethod("initializeApp", Activity.class).invoke(null, activity);
            // With no callback, returning here skips the success call below, which would otherwise
            // be made on null.
            if (iInitCallBack == null) {
                return;
            }
        } catch (InvocationTargetException e3) {
            // InvocationTargetException wraps whatever the internal method threw; the unwrapped
            // cause supplies the message reported to the caller.
            Throwable targetException = e3.getTargetException();
            targetException.printStackTrace();
            if (iInitCallBack != null) {
                iInitCallBack.onResult(2, "ClassInnerError" + targetException.getMessage());
                return;
            }
            return;
        } catch (Exception e4) {
            e4.printStackTrace();
            if (iInitCallBack != null) {
                iInitCallBack.onResult(2, "execInitError" + e4.getMessage());
                return;
            }
            return;
        }
        iInitCallBack.onResult(1, "");
    }

    /**
     * Checks run in a fixed order (initialized, context, common info, pay info array), and only
     * the first failure is reported. Once the call is forwarded, reflection errors are only
     * printed, so the callback hears nothing about them.
     */
    public static void queryPolicy(Context context, CommonInfo commonInfo, PayInfo[] payInfoArr, CallBack.IPolicyCallback iPolicyCallback) {
        Log.v("Ak-tag", "here in api4");
        if (iPolicyCallback != null) {
            if (mainClass == null) {
                iPolicyCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "请确认是否初始化", false);
            } else if (context == null) {
                iPolicyCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[Context]不能为空", false);
            } else if (commonInfo == null) {
                iPolicyCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[CommonInfo]不能为空", false);
            } else if (payInfoArr == null) {
                iPolicyCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[PayInfo[]]不能为空", false);
            } else {
                try {
                    // The lookup uses Object and Object[] parameter types, so the internal method
                    // must declare exactly those erased types. The typed arguments are passed
                    // through unchanged.
                    mainClass.getMethod("queryPolicy", Context.class, Object.class, Object[].class, Object.class).invoke(null, context, commonInfo, payInfoArr, iPolicyCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same checks as the plain policy query, but results go to the extended callback and are
     * forwarded to queryExtPolicy.
     */
    public static void queryPolicy(Context context, CommonInfo commonInfo, PayInfo[] payInfoArr, CallBack.IPolicyExtCallback iPolicyExtCallback) {
        Log.v("Ak-tag", "here in api5");
        // A default result, with redFlagOpen false and no campaign info, is created up front so
        // that every validation failure can still hand the callback a non-null bean.
        PolicyRtnBean policyRtnBean = new PolicyRtnBean();
        if (iPolicyExtCallback != null) {
            if (mainClass == null) {
                iPolicyExtCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "请确认是否初始化", policyRtnBean);
            } else if (context == null) {
                iPolicyExtCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[Context]不能为空", policyRtnBean);
            } else if (commonInfo == null) {
                iPolicyExtCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[CommonInfo]不能为空", policyRtnBean);
            } else if (payInfoArr == null) {
                iPolicyExtCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[PayInfo[]]不能为空", policyRtnBean);
            } else {
                try {
                    mainClass.getMethod("queryExtPolicy", Context.class, Object.class, Object[].class, CallBack.IPolicyExtCallback.class).invoke(null, context, commonInfo, payInfoArr, iPolicyExtCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This overload checks the context before initialization.
     */
    public static void querySmsCode(Context context, boolean z, String str, String str2, String str3, CallBack.ISmsCallBack iSmsCallBack) {
        Log.v("Ak-tag", "here in api6");
        if (iSmsCallBack != null) {
            if (context == null) {
                iSmsCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[Context]不能为空");
                return;
            }
            if (mainClass == null) {
                iSmsCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "请确认是否初始化");
                return;
            }
            try {
                // Null strings are replaced with "" before the call, so the internal method never
                // receives null for these three values. For example, (ctx, true, null, "a", null)
                // is forwarded as (ctx, true, "", "a", "").
                String str4 = str;
                if (str == null) {
                    str4 = "";
                }
                String str5 = str2;
                if (str2 == null) {
                    str5 = "";
                }
                String str6 = str3;
                if (str3 == null) {
                    str6 = "";
                }
                // Boolean.TYPE matches a primitive boolean parameter; invoke unboxes the Boolean
                // argument to fill it.
                mainClass.getMethod("querySmsCode", Context.class, Boolean.TYPE, String.class, String.class, String.class, Object.class).invoke(null, context, Boolean.valueOf(z), str4, str5, str6, iSmsCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The request bean itself is not null-checked and is forwarded as given, unlike the string
     * overloads, which substitute "".
     */
    public static void querySmsCode(Context context, SmsRequestBean smsRequestBean, CallBack.ISmsCallBack iSmsCallBack) {
        Log.v("Ak-tag", "here in api7");
        if (iSmsCallBack != null) {
            if (mainClass == null) {
                iSmsCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "请确认是否初始化");
            } else if (context == null) {
                iSmsCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[Context]不能为空");
            } else {
                try {
                    mainClass.getMethod("querySmsCode", Context.class, SmsRequestBean.class, CallBack.ISmsCallBack.class).invoke(null, context, smsRequestBean, iSmsCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This seven-argument overload forwards to the internal method named querySms, not
     * querySmsCode, after the same null-to-empty substitution on all four strings.
     */
    public static void querySmsCode(Context context, boolean z, String str, String str2, String str3, String str4, CallBack.ISmsCallBack iSmsCallBack) {
        Log.v("Ak-tag", "here in api8");
        if (iSmsCallBack != null) {
            if (mainClass == null) {
                iSmsCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "请确认是否初始化");
                return;
            } else if (context == null) {
                iSmsCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[Context]不能为空");
                return;
            } else {
                try {
                    String str5 = str;
                    if (str == null) {
                        str5 = "";
                    }
                    String str6 = str2;
                    if (str2 == null) {
                        str6 = "";
                    }
                    String str7 = str3;
                    if (str3 == null) {
                        str7 = "";
                    }
                    String str8 = str4;
                    if (str4 == null) {
                        str8 = "";
                    }
                    mainClass.getMethod("querySms", Context.class, Boolean.TYPE, String.class, String.class, String.class, String.class, Object.class).invoke(null, context, Boolean.valueOf(z), str5, str6, str7, str8, iSmsCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Failure callbacks pass "" as the fourth argument, so the callback never gets null there.
     */
    public static void queryPicCode(Context context, String str, String str2, String str3, CallBack.IPicCallBack iPicCallBack) {
        Log.v("Ak-tag", "here in api9");
        if (iPicCallBack != null) {
            if (mainClass == null) {
                iPicCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "请确认是否初始化", "");
                return;
            } else if (context == null) {
                iPicCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[Context]不能为空", "");
                return;
            } else {
                try {
                    String str4 = str;
                    if (str == null) {
                        str4 = "";
                    }
                    String str5 = str2;
                    if (str2 == null) {
                        str5 = "";
                    }
                    String str6 = str3;
                    if (str3 == null) {
                        str6 = "";
                    }
                    mainClass.getMethod("queryPicCode", Context.class, String.class, String.class, String.class, Object.class).invoke(null, context, str4, str5, str6, iPicCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the context before initialization, so a null context is reported even when the SDK
     * was never initialized.
     */
    public static void querySlideCode(Context context, String str, String str2, int i, CallBack.ISlideCallBack iSlideCallBack) {
        Log.v("Ak-tag", "here in api10");
        if (iSlideCallBack != null) {
            if (context == null) {
                iSlideCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[Context]不能为空", "");
                return;
            }
            if (mainClass == null) {
                iSlideCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "请确认是否初始化", "");
                return;
            }
            try {
                // Integer.TYPE matches a primitive int parameter; the int is boxed for invoke and
                // unboxed again on the receiving side.
                mainClass.getMethod("querySlideCode", Context.class, String.class, String.class, Integer.TYPE, Object.class).invoke(null, context, str == null ? "" : str, str2 == null ? "" : str2, Integer.valueOf(i), iSlideCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the query methods, pay reports forwarding failures to the callback: "ClassInnerError"
     * for exceptions thrown inside the internal method, and "execPayError" for lookup or access
     * problems.
     */
    public static void pay(Context context, boolean z, String str, String str2, VerifyInfo verifyInfo, String str3, String str4, CallBack.IPayCallback iPayCallback) {
        Log.v("Ak-tag", "here in api11");
        if (iPayCallback != null) {
            if (mainClass == null) {
                iPayCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "请确认是否初始化");
                return;
            } else if (context == null) {
                iPayCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[Context]不能为空");
                return;
            } else {
                String str5 = str;
                if (str == null) {
                    str5 = "";
                }
                String str6 = str2;
                if (str2 == null) {
                    str6 = "";
                }
                String str7 = str3;
                if (str3 == null) {
                    str7 = "";
                }
                String str8 = str4;
                if (str4 == null) {
                    str8 = "";
                }
                // A missing VerifyInfo is replaced by a fresh empty instance, so the internal
                // method always receives an object.
                VerifyInfo verifyInfo2 = verifyInfo == null ? new VerifyInfo() : verifyInfo;
                try {
                    mainClass.getMethod("pay", Context.class, Boolean.TYPE, String.class, String.class, Object.class, String.class, String.class, Object.class).invoke(null, context, Boolean.valueOf(z), str5, str6, verifyInfo2, str7, str8, iPayCallback);
                } catch (InvocationTargetException e) {
                    System.out.println("此处接收被调用方法内部未被捕获的异常");
                    e.getTargetException().printStackTrace();
                    // The message comes from the unwrapped cause, not from the wrapper exception,
                    // whose own message is usually unrelated.
                    iPayCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "ClassInnerError" + e.getTargetException().getMessage());
                } catch (Exception e2) {
                    e2.printStackTrace();
                    iPayCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "execPayError" + e2.getMessage());
                }
            }
        }
    }

    /**
     * Takes seven strings, each substituted with "" when null, and forwards them in their original
     * parameter order. Any forwarding failure is reported as "execRegistryError".
     */
    public static void registry(Context context, String str, String str2, String str3, String str4, String str5, String str6, String str7, CallBack.IRegistryCallBack iRegistryCallBack) {
        Log.v("Ak-tag", "here in api12");
        if (iRegistryCallBack != null) {
            if (mainClass == null) {
                iRegistryCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "请确认是否初始化");
                return;
            } else if (context == null) {
                iRegistryCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[Context]不能为空");
                return;
            } else {
                try {
                    String str8 = str2;
                    if (str2 == null) {
                        str8 = "";
                    }
                    String str9 = str3;
                    if (str3 == null) {
                        str9 = "";
                    }
                    String str10 = str4;
                    if (str4 == null) {
                        str10 = "";
                    }
                    String str11 = str5;
                    if (str5 == null) {
                        str11 = "";
                    }
                    String str12 = str6;
                    if (str6 == null) {
                        str12 = "";
                    }
                    // The first string is normalized last, but it is still passed first in the
                    // invoke call, so the argument order matches the declaration.
                    String str13 = str;
                    if (str == null) {
                        str13 = "";
                    }
                    String str14 = str7;
                    if (str7 == null) {
                        str14 = "";
                    }
                    mainClass.getMethod("registry", Context.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, Object.class).invoke(null, context, str13, str8, str9, str10, str11, str12, str14, iRegistryCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    iRegistryCallBack.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "execRegistryError" + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns the internal method's String result. An empty string is returned on any failure, and
     * also when no callback is given, in which case nothing is forwarded.
     */
    public static String qrPayStart(Context context, String str, String str2, CallBack.IQRPayStatusCallback iQRPayStatusCallback) {
        Log.v("Ak-tag", "here in api13");
        if (iQRPayStatusCallback != null) {
            if (mainClass == null) {
                iQRPayStatusCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "请确认是否初始化");
                return "";
            } else if (context == null) {
                iQRPayStatusCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[Context]不能为空");
                return "";
            } else {
                try {
                    String str3 = str;
                    if (str == null) {
                        str3 = "";
                    }
                    String str4 = str2;
                    if (str2 == null) {
                        str4 = "";
                    }
                    // If the internal method returns something other than a String, the cast fails
                    // and the general catch below turns that into "".
                    return (String) mainClass.getMethod("qrPayStart", Context.class, String.class, String.class, Object.class).invoke(null, context, str3, str4, iQRPayStatusCallback);
                } catch (InvocationTargetException e) {
                    System.out.println("此处接收被调用方法内部未被捕获的异常");
                    e.getTargetException().printStackTrace();
                    return "";
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Unlike the other calls, this one has no callback: when the SDK is not initialized or the
     * context is null, it silently does nothing.
     */
    public static void qrPayEnd(Context context) {
        Log.v("Ak-tag", "here in api14");
        Class<?> cls = mainClass;
        if (cls != null && context != null) {
            try {
                cls.getMethod("qrPayEnd", Context.class).invoke(null, context);
            } catch (InvocationTargetException e) {
                System.out.println("此处接收被调用方法内部未被捕获的异常");
                e.getTargetException().printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Validates a single PayInfo rather than an array. Forwarding errors are only printed and are
     * not reported to the callback.
     */
    public static void payOffLine(Context context, CommonInfo commonInfo, PayInfo payInfo, String str, CallBack.IPayCallback iPayCallback) {
        Log.v("Ak-tag", "here in api15");
        if (iPayCallback != null) {
            if (mainClass == null) {
                iPayCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "请确认是否初始化");
            } else if (context == null) {
                iPayCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[Context]不能为空");
            } else if (commonInfo == null) {
                iPayCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[CommonInfo]不能为空");
            } else if (payInfo == null) {
                iPayCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[PayInfo]不能为空");
            } else {
                try {
                    String str2 = str;
                    if (str == null) {
                        str2 = "";
                    }
                    mainClass.getMethod("payOffLine", Context.class, Object.class, Object.class, String.class, Object.class).invoke(null, context, commonInfo, payInfo, str2, iPayCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Performs no checks of its own; any failure, including a call made before initialization, is
     * caught and printed.
     */
    public static void exitApp(Context context) {
        Log.v("Ak-tag", "here in api16");
        try {
            mainClass.getMethod("exitApp", Context.class).invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the context and the unsubscribe array before initialization. The string is forwarded
     * as given, without the "" substitution the other calls apply.
     */
    public static void unSubscribe(Context context, String str, boolean z, UnSubInfo[] unSubInfoArr, CallBack.IPayCallback iPayCallback) {
        Log.v("Ak-tag", "here in api17");
        if (iPayCallback != null) {
            if (context == null) {
                iPayCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "[context]不能传入空值");
            } else if (unSubInfoArr == null) {
                iPayCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "unsubInfos不能为空");
            } else {
                try {
                    if (mainClass != null) {
                        mainClass.getMethod("unSubscribe", Context.class, String.class, Boolean.TYPE, Object[].class, Object.class).invoke(null, context, str, Boolean.valueOf(z), unSubInfoArr, iPayCallback);
                    } else {
                        iPayCallback.onResult(2, PayResult.StatusCode.ERROR_VALIDATION, "请确认是否初始化");
                    }
                } catch (InvocationTargetException e) {
                    // Exceptions thrown by the internal method are printed only; the callback is
                    // not told about them.
                    e.getTargetException().printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
