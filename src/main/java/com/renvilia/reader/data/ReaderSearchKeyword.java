/*
 * Keeps the last search category id and keyword for each content kind, plus a keyword-changed
 * flag, in a private SharedPreferences file held in static fields. load must run before any other
 * call, since every setter writes through the shared editor and every getter reads the shared
 * preferences, and both stay null until load succeeds. Setters only stage values; save commits
 * them, and until then getters return the stored value or a fixed default.
 */
package com.renvilia.reader.data;

import android.content.Context;
import android.content.SharedPreferences;

public class ReaderSearchKeyword {
    private static final String PREFERENCE_FILE_NAME = "ReaderSearchKeyword";
    private static final String BOOK_ID = "book_id";
    private static final String COMIC_ID = "comic_id";
    private static final String MAGAZINE_ID = "magazine_id";
    private static final String LOCAL_ID = "local_id";
    private static final String ALL_ID = "all_id";
    private static final String LISTENBOOK_ID = "listenbook_id";
    private static final String BOOK_KEYWORD = "book_keyword";
    private static final String COMIC_KEYWORD = "comic_keyword";
    private static final String MAGAZINE_KEYWORD = "magazine_keyword";
    private static final String LOCAL_KEYWORD = "local_keyword";
    private static final String ALL_KEYWORD = "all_keyword";
    private static final String LISTENBOOK_KEYWORD = "listenbook_keyword";
    private static final String PHYSICALBOOK_ID = "physicalbook_id";
    private static final String PHYSICALBOOK_KEYWORD = "physicalbook_keyword";
    
    private static final String KEYWORD_CHANGED = "keyword_changed";
    /**
     * Static, so one preferences object and one editor are shared by every caller in the process;
     * a second load replaces both.
     */
    protected static SharedPreferences mPreferences;
    protected static SharedPreferences.Editor mEditor;

    public static void load(Context context){
        try {
            mPreferences =context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
            // Every setter stages on this single editor, so values staged by any caller are
            // written together by the next save.
            mEditor = mPreferences.edit();
        } catch (Exception e) {
            System.out.println("load(Activity a)=" + e);
        }
    }
    
    public static boolean save(){
        // commit writes synchronously and returns false if the write failed; staged values stay
        // invisible to the getters until it succeeds.
        return mEditor.commit();
    }
    
    public static void setBookId(String boodid){
        mEditor.putString(BOOK_ID, boodid);
    }
    public static String getBookId(){
        // Each id getter has its own default, returned while its key is unset: "1" here, then "2",
        // "3", "0", "99", "5" and "47" for the getters below.
        return mPreferences.getString(BOOK_ID, "1");
    } 
    
    public static void setComicId(String comicid){
        mEditor.putString(COMIC_ID, comicid);
    }
    public static String getComicId(){
        return mPreferences.getString(COMIC_ID, "2");
    } 
    
    public static void setMagazineId(String magazineid){
        mEditor.putString(MAGAZINE_ID, magazineid);
    }
    public static String getMagazineId(){
        return mPreferences.getString(MAGAZINE_ID, "3");
    } 
    
    public static void setAllId(String allid){
        mEditor.putString(ALL_ID, allid);
    }
    public static String getAllId(){
        return mPreferences.getString(ALL_ID, "0");
    } 
    
    public static void setLocalId(String localid){
        mEditor.putString(LOCAL_ID, localid);
    }
    public static String getLocalId(){
        return mPreferences.getString(LOCAL_ID, "99");
    } 
    
    public static void setListenId(String listenid){
        mEditor.putString(LISTENBOOK_ID, listenid);
    }
    public static String getListenId(){
        return mPreferences.getString(LISTENBOOK_ID, "5");
    } 
    
    public static void setBookKeyword(String boodkeyword){
        mEditor.putString(BOOK_KEYWORD, boodkeyword);
    }
    public static String getBookKeyword(){
        // Each keyword getter returns an empty string when no keyword has been committed.
        return mPreferences.getString(BOOK_KEYWORD, "");
    } 
    
    public static void setComicKeyword(String comickeyword){
        mEditor.putString(COMIC_KEYWORD, comickeyword);
    }
    public static String getComicKeyword(){
        return mPreferences.getString(COMIC_KEYWORD, "");
    } 
    
    public static void setMagazineKeyword(String magazinekeyword){
        mEditor.putString(MAGAZINE_KEYWORD, magazinekeyword);
    }
    public static String getMagazineKeyword(){
        return mPreferences.getString(MAGAZINE_KEYWORD, "");
    } 
    
    public static void setAllKeyword(String allkeyword){
        mEditor.putString(ALL_KEYWORD, allkeyword);
    }
    public static String getAllKeyword(){
        return mPreferences.getString(ALL_KEYWORD, "");
    } 
    
    public static void setLocalKeyword(String localkeyword){
        mEditor.putString(LOCAL_KEYWORD, localkeyword);
    }
    public static String getLocalKeyword(){
        return mPreferences.getString(LOCAL_KEYWORD, "");
    } 
    
    public static void setListenKeyword(String listenkeyword){
        mEditor.putString(LISTENBOOK_KEYWORD, listenkeyword);
    }
    public static String getListenKeyword(){
        return mPreferences.getString(LISTENBOOK_KEYWORD, "");
    } 
    
    public static void setKeywordChanged(boolean keywordchanged){
        mEditor.putBoolean(KEYWORD_CHANGED, keywordchanged);
    }
    public static boolean getKeywordChanged(){
        // Reads false until a true value has been committed through save.
        return mPreferences.getBoolean(KEYWORD_CHANGED, false);
    }
    
    public static void setPhysicalBookId(String physicalBbookId){
        mEditor.putString(PHYSICALBOOK_ID, physicalBbookId);
    }
    public static String getPhysicalBookId(){
        return mPreferences.getString(PHYSICALBOOK_ID, "47");
    } 
    
    public static void setPhysicalBookKeyword(String physicalBoodKeyword){
        mEditor.putString(PHYSICALBOOK_KEYWORD, physicalBoodKeyword);
    }
    public static String getPhysicalBookKeyword(){
        return mPreferences.getString(PHYSICALBOOK_KEYWORD, "");
    } 
    
}
