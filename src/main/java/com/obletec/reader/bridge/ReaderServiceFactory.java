/*
 * Builds a ReaderService by reflectively instantiating a configurable class through its
 * no-argument constructor, and returns null when no class is set or instantiation fails.
 */
package com.obletec.reader.bridge;

/**
 * 接口创建
 */
public final class ReaderServiceFactory {
    /**
     * Defaults to the abstract ReaderService itself, which newInstance cannot instantiate, so
     * create returns null until setImplClass names a concrete subclass.
     */
    private static Class<?> implClass = ReaderService.class;

    public static void setImplClass(Class<?> cls){
        implClass = cls;
    }

    public static ReaderService create(){
        ReaderService impl = null;
        if (implClass != null) {
            try{
                impl = (ReaderService) implClass.newInstance();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return impl;
    }
}
