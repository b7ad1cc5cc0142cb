package com.obletec.utils.database.entity;

/** The download task data (com.obletec.utils.db.model.ApkDownloadData) under the name some callers use. */
public class ApkDownloadData extends com.obletec.utils.db.model.ApkDownloadData {

    private static final long serialVersionUID = 1L;
}
