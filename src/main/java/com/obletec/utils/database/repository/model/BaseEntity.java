/*
 * Abstract serializable base that adds name and label fields to entities such as DownloadItem.
 */
package com.obletec.utils.database.repository.model;

import java.io.Serializable;

/**
 * 实体类基类
 */
public abstract class BaseEntity implements Serializable, Cloneable {

    /** 名称 */
    public String name;

    public String label;

}
