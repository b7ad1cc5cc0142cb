package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.data.response.ResponseData;

import java.util.ArrayList;

/**
 * Reads the reader users of a checkReaderUser answer, as UserInfoParser does.
 */
public class ReaderUserInfoParser {

    /** The users of the answer, each a ReaderUserInfo, in order; empty when it lists none. */
    public static ArrayList parse(ResponseData answer) {
        return UserInfoParser.readUsers(answer);
    }
}
