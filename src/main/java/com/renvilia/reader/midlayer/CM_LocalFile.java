/*
 * Keeps one string in memory and touches no disk. save stores its argument as the content; read
 * returns a greeting that embeds the requested filename and the last saved string, which appears
 * as "null" before any save.
 */
package com.renvilia.reader.midlayer;

public class CM_LocalFile {
    private static final String Tag = "CM_LocalFile";
    private static final boolean DEBUG = false;
    private static CM_LocalFile self_;
    private String mContent;
    
    public CM_LocalFile() {
        init();
    }
    
    /**
     * Every construction overwrites self_, so an instance built directly replaces the one
     * Instance() returns.
     */
    private void init() {
        self_ = this;
    }
    
    public static CM_LocalFile Instance() {
        if ( self_ == null ) {
            self_ = new CM_LocalFile();
        }
        return self_;
    }
    
    public boolean save( String filename ) {
        mContent = filename;
        return true;
    }
    
    public String read( String filename ) {
        StringBuffer ret = new StringBuffer(200);
        ret.append( "Hello , this is LocalFile, filename is " )
        .append( filename ).append( " file content is " )
        .append( mContent );
        return ret.toString();
    }
}
