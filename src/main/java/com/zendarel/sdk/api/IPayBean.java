package com.zendarel.sdk.api;

import java.io.Serializable;

/** The part of a PayInfo that depends on what is bought (reading by batch, continuous reading...). */
public interface IPayBean extends Serializable {
}
