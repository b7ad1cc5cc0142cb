package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.result.AdListResult;

import java.util.ArrayList;

/**
 * Reads the reader users of a checkReaderUser answer, as UserInfoParser does.
 */
public class ReaderUserInfoParser {

    /** The users of the answer, each a ReaderUserInfo, in order; empty when it lists none. */
    public static ArrayList parse(AdListResult answer) {
        return UserInfoParser.readUsers(answer);
    }
}
