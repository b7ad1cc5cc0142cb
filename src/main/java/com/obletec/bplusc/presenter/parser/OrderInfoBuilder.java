package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.data.model.OrderInfo;
import com.obletec.bplusc.presenter.xml.result.AdListResult;

/**
 * Builds the order of an issue bought with subscribeContent. The caller fills in which content
 * and issue it was for.
 */
public class OrderInfoBuilder {

    public OrderInfoBuilder(AdListResult answer) {
    }

    public OrderInfo build() {
        return new OrderInfo();
    }
}
