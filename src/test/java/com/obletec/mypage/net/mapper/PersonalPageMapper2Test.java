package com.obletec.mypage.net.mapper;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obletec.mypage.model.PartialPageModel;
import com.obletec.mypage.net.model.GetPartPersonalPageResponse;
import com.obletec.mypage.net.model.MessagesNum;
import com.obletec.mypage.net.model.UserInfo;

/** My page's partial refresh: the server's user info and message counts reach the page model. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageMapper2Test {

    private static MessagesNum unread(int count) {
        MessagesNum num = new MessagesNum();
        num.setNoReadTotalCount(count);
        return num;
    }

    @Test
    public void userInfoAndUnreadCountsReachThePageModel() {
        UserInfo user = new UserInfo();
        user.setNickName("reader");
        user.setNickNameForOther("reader (shared)");
        user.setUserHead("http://example.com/head.png");
        user.setUserMemberType("2");
        GetPartPersonalPageResponse response = new GetPartPersonalPageResponse();
        response.setUserInfo(user);
        response.setMessagesNumList(Arrays.asList(unread(3), unread(-1), null, unread(2)));

        PartialPageModel page = PersonalPageMapper2.toPageData(response);

        assertEquals("reader", page.userInfo.userName);
        assertEquals("reader (shared)", page.userInfo.userNameForOther);
        assertEquals("http://example.com/head.png", page.userInfo.userHeadUrl);
        assertEquals("2", page.userInfo.userMemberType);
        assertEquals(5, page.messageInfo.unreadMessageCount);
        assertEquals(4, page.messageInfo.messages.size());
    }
}
