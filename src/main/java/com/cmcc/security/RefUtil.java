package com.cmcc.security;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefUtil {
    /**
     * Returns null on any failure. That includes a null class lookup, because the
     * NullPointerException is caught. A null result cannot be told apart from a method that
     * returned null or void.
     */
    public static Object execute(Context ctx, String className, String methodName, Object receiver,
                                 Class[] parameterTypes, Object[] args) {
        Class cls = CmccInterface.getClass(ctx, className);
        try {
            // getMethod finds only public methods, including inherited ones. Pass a null receiver
            // for static methods.
            Method meth = cls.getMethod(methodName, parameterTypes);
            return meth.invoke(receiver, args);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (Exception e) {
        }
        return null;
    }
}
