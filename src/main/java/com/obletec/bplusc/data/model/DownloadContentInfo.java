package com.obletec.bplusc.data.model;

import com.obletec.utils.db.model.ApkDownloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * A download task for bought content (a fascicle of a serial bought on its list page): the
 * download data of the book with its title and covers, how it is charged, and the orders that it
 * fetches.
 */
public class DownloadContentInfo extends ApkDownloadData {

    private static final long serialVersionUID = 1L;

    /** How the book is charged (UrlUtil.parseChargeMode of the list page's charge mode). */
    public int chargeMode;
    public String bookName;
    public String title;
    public String bigLogoUrl;
    public String logoUrl;
    /** The orders whose parts this task downloads. */
    public List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
}
