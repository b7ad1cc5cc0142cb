/*
 * Response holder with an empty nested Book type and a raw-typed list of books that starts empty.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

public class GetBookOrderRsp {
    static public class Book {
    }
    
    private ArrayList books = new ArrayList();
}
