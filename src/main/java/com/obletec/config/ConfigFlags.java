/*
 * Global constants: an always-true enabled flag and office document extensions written without
 * dots.
 */
package com.obletec.config;

public final class ConfigFlags {

    public static final Boolean enabled = true;

    public static final class DocumentTypes {

        public static final String[] documentExtensions = { "doc", "docx", "ppt", "pptx", "xls", "xlsx", };

    }
}
