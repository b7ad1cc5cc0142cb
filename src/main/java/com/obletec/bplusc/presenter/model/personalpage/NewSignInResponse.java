/*
 * Maps a NewSignInResponse element that holds the updated check-in state and a newPrizeList of
 * Prize entries. Both parts are optional, so either getter may return null.
 */
package com.obletec.bplusc.presenter.model.personalpage;

import com.obletec.bplusc.presenter.model.Prize;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 签到接口
 */
@Root(name = "NewSignInResponse", strict = false)
public class NewSignInResponse {

    @Element(name = "CheckIn", required = false)
    private CheckIn checkIn;

    @ElementList(name = "newPrizeList", required = false)
    private List<Prize> newPrizeList;

    /**
     * Acts like the implicit default constructor: both fields stay null until mapping or the
     * setters fill them.
     */
    public NewSignInResponse() {
        super();
    }

    public CheckIn getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(CheckIn checkIn) {
        this.checkIn = checkIn;
    }

    public List<Prize> getNewPrizeList() {
        return newPrizeList;
    }

    public void setNewPrizeList(List<Prize> newPrizeList) {
        this.newPrizeList = newPrizeList;
    }

}
