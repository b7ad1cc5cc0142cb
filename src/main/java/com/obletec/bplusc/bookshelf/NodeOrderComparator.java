/*
 * Sorts NodeInfo objects in ascending getOrder.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.web.model.NodeInfo;

import java.util.Comparator;

final class NodeOrderComparator implements Comparator {
    final HomePageGuideManager manager;
    
    NodeOrderComparator(HomePageGuideManager mgr) {
        manager = mgr;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        NodeInfo node1 = (NodeInfo)object1;
        NodeInfo node2 = (NodeInfo)object2;
        // A negative result puts node1 first: orders 3 and 7 give -4.
        return node1.getOrder() - node2.getOrder();
    }
}
