/*
 * Lists the integer ids stored in CM_Message.id. Each id is an offset from MINREQUEST, so changing
 * MINREQUEST shifts every value together. Server requests fill 1 through 126, and
 * CM_BASE_MAXREQUEST repeats 126 as the top of that block. Local tasks follow from 127: XML
 * building and parsing, database and local-file access, fetching a result and download control.
 * Declarations are not in numeric order, so look ids up by value. Interface fields are implicitly
 * public static final, so classes that implement this interface can use the names without
 * qualification.
 */
package com.renvilia.reader.midlayer;

public interface CM_MessageDef {

    /**
     * 最小的消息下标
     */
    int MINREQUEST = 1;

    /**
     * POST请求的最小消息下标
     */
    int CM_POSTREQUEST_REGISTER = MINREQUEST + 0;// 注册

    /**
     * Value 2. The POST and GET prefixes do not decide the value: REGISTER (1) and AUTHENTICATE
     * (2) are POST, QUIT (3) is GET, and all three share one sequence.
     */
    int CM_POSTREQUEST_AUTHENTICATE = MINREQUEST + 1;// 上报鉴权

    int CM_GETREQUEST_QUIT = MINREQUEST + 2;// 退出服务器

    /**
     * Value 5, declared ahead of CHECK_UPDATE (4). In the same way, AUTHENTICATE2 below is 6 and
     * GET_CLIENTWELCOMEINFO is 7, so neighbours in the source are not neighbours in value.
     */
    int CM_GETREQUEST_GET_LOGINPAGE = MINREQUEST + 4;// 获取登录页面
    
    int CM_GETREQUEST_CHECK_UPDATE = MINREQUEST + 3;// 软件升级

    /**
     * Value 7; its second variant, GET_CLIENTWELCOMEINFO2, is 81, not 8.
     */
    int CM_GETREQUEST_GET_CLIENTWELCOMEINFO = MINREQUEST + 6;// 获取欢迎界面

    /**
     * 登录
     */
    int CM_POSTREQUEST_AUTHENTICATE2 = MINREQUEST + 5;// 上报鉴权2

    /**
     * Value 81, which sits numerically between AUTHENTICATE3 (80) and GET_SKINLIST (82) even
     * though it is declared here.
     */
    int CM_GETREQUEST_GET_CLIENTWELCOMEINFO2 = MINREQUEST + 80;// 获取欢迎界面2

    /**
     * Value 9, one above GET_USERINFO (8), which is declared just below it.
     */
    int CM_POSTREQUEST_MODIFY_USERINFO = MINREQUEST + 8;// 修改用户信息

    int CM_GETREQUEST_GET_USERINFO = MINREQUEST + 7;// 获取用户信息

    /**
     * From here through GET_SERIALCONTENTINFO the values rise by one per line, from 10 to 24.
     */
    int CM_GETREQUEST_GET_FRIENDINFO = MINREQUEST + 9;// 获取好友信息

    int CM_GETREQUEST_ADD_FRIENDINFO = MINREQUEST + 10;// 增加好友

    int CM_GETREQUEST_DELETE_FRIEND = MINREQUEST + 11;// 删除好友

    int CM_GETREQUEST_GET_FRIENDLIST = MINREQUEST + 12;// 获取好友列表

    int CM_GETREQUEST_GET_UNCONFIRMFRIENDLIST = MINREQUEST + 13;// 获取待确认好友列表

    int CM_GETREQUEST_UNBIND_HANDSET = MINREQUEST + 14;// 解除手机绑定

    int CM_GETREQUEST_GET_CATALOGLIST = MINREQUEST + 15;

    int CM_GETREQUEST_GET_CATALOGINFO = MINREQUEST + 16;

    int CM_GETREQUEST_GET_BLOCKCONTENT = MINREQUEST + 17;// 获取推荐内容

    int CM_GETREQUEST_GET_CATALOGCONTENT = MINREQUEST + 18;

    int CM_GETREQUEST_GET_RANKTYPE = MINREQUEST + 19;

    int CM_GETREQUEST_GET_CATALOGRANK = MINREQUEST + 20;

    int CM_GETREQUEST_GET_SPECIFIEDRANK = MINREQUEST + 21;// 排行榜

    int CM_GETREQUEST_GET_CONTENTINFO = MINREQUEST + 22;// 作品详情

    int CM_GETREQUEST_GET_SERIALCONTENTINFO = MINREQUEST + 23;// 作品详情

    /**
     * Value 26, with GET_CHAPTERLIST (25) declared after it.
     */
    int CM_GETREQEUST_GET_CHAPTERINFO = MINREQUEST + 25;

    int CM_GETREQUEST_GET_CHAPTERLIST = MINREQUEST + 24;

    /**
     * From this id (27) through GET_CONTENTPRODUCTINFO (50) the values again rise by one per line.
     */
    int CM_POSTREQUEST_GET_CHAPTERIMAGE = MINREQUEST + 26;

    int CM_GETREQUEST_GET_AUTHORINFO = MINREQUEST + 27;// 获取作者信息

    int CM_GETREQUEST_GET_HOTSEARCHINFO = MINREQUEST + 28;// 获取热搜信息

    /**
     * Value 30. CM_Message.getDefaultPriority gives messages with this id the picture priority 5
     * instead of 3.
     */
    int CM_GETREQUEST_GET_RESOURCES = MINREQUEST + 29;// 获取皮肤图片信息

    int CM_GETREQUEST_GET_NEWSINFO = MINREQUEST + 30;// 获取新闻信息

    int CM_GETREQUEST_GET_CHAPTERINFO2 = MINREQUEST + 31;// 获取内容章节信息

    int CM_GETREQUEST_DOWNLOAD_CONTENT = MINREQUEST + 32;// 下载内容

    int CM_POSTREQUEST_SEARCH_CONTENT = MINREQUEST + 33;// 搜索内容

    int CM_POSTREQUEST_ADD_USERBOOKMARK = MINREQUEST + 34;// 增加书签

    int CM_POSTREQUEST_ADD_SYSTEMBOOKMARK = MINREQUEST + 35;// 增加系统分割书签

    int CM_GETREQUEST_DELETE_BOOKMARK = MINREQUEST + 36;// 删除书签

    int CM_GETREQUEST_DELETE_ALLSYSTEMBOOKMARK = MINREQUEST + 37;// 删除所有系统分割书签

    int CM_GETREQUEST_DELETE_ALLUSERBOOKMARK = MINREQUEST + 38;// 删除所有用户分割书签

    int CM_GETREQUEST_DELDETE_CONTENTBOOKMARK = MINREQUEST + 39;// 删除指定分卷的书签

    int CM_GETREQUEST_GET_USERBOOKMARK = MINREQUEST + 40;// 获取用户书签

    int CM_GETREQUEST_GET_SYSTEMBOOKMARK = MINREQUEST + 41;// 获取系统书签

    int CM_GETREQUEST_GET_CONTENTBOOKMARK = MINREQUEST + 42;// 获取指定分卷的书签

    int CM_GETREQUEST_GET_FAVORITE = MINREQUEST + 43;// 获取收藏项目

    int CM_GETREQUEST_ADD_FAVORITE = MINREQUEST + 44;// 增加收藏项目

    int CM_GETREQUEST_DELETE_FAVORITE = MINREQUEST + 45;// 删除收藏项目

    int CM_GETREQUEST_DELETE_ALLFAVORITE = MINREQUEST + 46;// 删除所有收藏项目

    int CM_GETREQUEST_BOOKUPDATE = MINREQUEST + 47;// 设置书籍更新

    int CM_GETREQUEST_UNBOOKUPDATE = MINREQUEST + 48;// 设置书籍取消更新

    int CM_GETREQUEST_GET_CONTENTPRODUCTINFO = MINREQUEST + 49;// 获取产品信息

    /**
     * Value 51. The three subscribe ids are declared together here but spread over 51, 77 and 91.
     */
    int CM_GETREQUEST_SUBSCRIBE_CONTENT = MINREQUEST + 50;// 订购书籍
    
    /**
     * Value 77, while SUBSCRIBE_CONTENT3 just below is 91.
     */
    int CM_GETREQUEST_SUBSCRIBE_CONTENT2 = MINREQUEST + 76;// 按章订购
    
    int CM_GETREQUEST_SUBSCRIBE_CONTENT3 = MINREQUEST + 90;// 按章订购,可以订制整本包月
    
    /**
     * Value 52. From here the values climb by one per line up to GETBOOKUPDATELIST (76).
     */
    int CM_GETREQUEST_SUBSCRIBE_CATALOG = MINREQUEST + 51;// 包月订制

    int CM_GETREQUEST_UNSUBSCRIBE_CATALOG = MINREQUEST + 52;// 包月退订

    int CM_GETREQUEST_GET_SUBSCRIPTIONLIST = MINREQUEST + 53;// 获取包月列表

    int CM_GETREQUEST_GET_CONSUMEHISTORYLIST = MINREQUEST + 54;// 获取消费历史

    int CM_GETREQUEST_GET_CATALOGSUBSCRIPTIONLIST = MINREQUEST + 55;// 获取分类所有玩家列表

    int CM_GETREQUEST_GET_MESSAGE = MINREQUEST + 56;// 获取留言

    int CM_POSTREQUEST_SEND_MESSAGE = MINREQUEST + 57;// 发送留言

    int CM_POSTREQUEST_DELETE_MESSAGE = MINREQUEST + 58;// 删除消息

    int CM_GETREQUEST_GET_COMMENT = MINREQUEST + 59;// 读取评论

    int CM_POSTREQUEST_SUBMIT_COMMENT = MINREQUEST + 60;// 发表评论

    /**
     * Value 62; SUBMIT_COMMENTVOTE further down is 66 and has the same trailing comment, so only
     * the values tell them apart.
     */
    int CM_GETREQUEST_SUBMIT_VOTE = MINREQUEST + 61;// 提交意向

    int CM_POSTREQUEST_RECOMMENDED_CONTENT = MINREQUEST + 62;// 推荐给好友

    int CM_POSTREQUEST_RECOMMENDED_SERVICE = MINREQUEST + 63;// 推荐服务

    int CM_POSTREQUEST_FEEDBACK = MINREQUEST + 64;// 提交反馈

    int CM_GETREQUEST_SUBMIT_COMMENTVOTE = MINREQUEST + 65;// 提交意向

    int CM_POSTREQUEST_UPLOAD_READRECORD = MINREQUEST + 66;// 上传阅读记录

    int CM_POSTREQUEST_UPLOAD_CLIENTLOG = MINREQUEST + 67;// 上传客户端日志

    int CM_POSTREQUEST_BIND_HANDSET = MINREQUEST + 68;// 手机号和帐号绑定

    int CM_POSTREQUEST_AUTHENTICATE_HANDSET = MINREQUEST + 69;// 上报手机号码鉴权

    int CM_POSTREQUEST_GET_SMSVERIFYCODE = MINREQUEST + 70;// 修改手机号码绑定时，请求验证码

    int CM_POSTREQUEST_MODIFY_HANDSETPASSWORD = MINREQUEST + 71;// 上报新用户手机号码以及验证码

    int CM_GETREQUEST_GET_SERIALINFO = MINREQUEST + 72;// 获取系列信息

    int CM_GETREQUEST_READ_MESSAGE = MINREQUEST + 73;// 读取留言

    int CM_GETREQUEST_DELETE_ALLMESSAGE = MINREQUEST + 74;// 删除所有留言

    int CM_GETREQUEST_GETBOOKUPDATELIST = MINREQUEST + 75;// 获取更新列表

    /**
     * Value 78, because 77 is taken by SUBSCRIBE_CONTENT2 above.
     */
    int CM_GETREQUEST_GET_FASCICLELIST = MINREQUEST + 77;// 获取分卷列表

    int CM_GETREQUEST_GET_RELOADCHAPTERINFO = MINREQUEST + 78;// 刷新章节信息

    /**
     * Value 80, with no comment of its own; AUTHENTICATE4 further down is 90.
     */
    int CM_POSTREQUEST_AUTHENTICATE3 = MINREQUEST + 79;

    /**
     * Value 82. From here through AUTHENTICATE4 (90) the values rise by one per line, and then
     * HOTWORDSINFO (93) comes before RANK_METADATA (92).
     */
    int CM_GETREQUEST_GET_SKINLIST = MINREQUEST + 81;// 获取皮肤列表**
    int CM_GETREQUEST_GET_RANKTYPE2 = MINREQUEST + 82;// 获取排行列表2
    
    /**
     * 获取排行右边的书籍推荐列表
     */
    int CM_GETREQUEST_GET_BOOKRECOMMENDINFO = MINREQUEST + 83; 
    
    /**
     * 获取新的书签信息
     */
    int CM_POSTREQUEST_GET_NEWBOOKMARK = MINREQUEST + 84;
    
    /**
     * 获取新版本-->订阅列表
     */
    int CM_POSTREQUEST_GET_NEWSUBSCRIPTIONLIST = MINREQUEST + 85; 
    
    /**
     * 获取赠送的书信息
     */
    int CM_GETREQUEST_GET_PRESENTBOOKINFO = MINREQUEST + 86;
    
    /**
     * 赠送书
     */
    int CM_POSTREQUEST_PRESENT_BOOK = MINREQUEST + 87;
    
    /**
     * 获取赠送的书列表
     */
    int CM_POSTREQUEST_GET_PRESENT_BOOK_LIST = MINREQUEST + 88;
    
    /**
     * 上报鉴权4
     */
    int CM_POSTREQUEST_AUTHENTICATE4 = MINREQUEST + 89;
    
    /**
     * 获取热词信息
     */
    int CM_GETREQUEST_GET_HOTWORDSINFO = MINREQUEST + 92;
    
    /**
     * 获取各板块元数据
     */
    int CM_GETREQUEST_GET_RANK_METADATA = MINREQUEST + 91;
    
    /**
     * 修改密码
     */
    int CM_POSTREQUEST_MODIFYPASSWORD = MINREQUEST + 94;
    
    /**
     * Value 94, one below MODIFYPASSWORD (95), which is declared before it. From DAY_SIGN_UP (96)
     * the values climb by one up to CLEAR_USER_CART (126), which CM_BASE_MAXREQUEST repeats. The
     * local operations run from XMLBUILDER (127) to DOWNLOAD_DELETEALL (142), the same value as
     * MAXREQUEST, and DISKSPACE_FULL is 143.
     */
    int CM_POSTREQUEST_RESETPASSWORD = MINREQUEST + 93;
    
    /**
     * 签到
     */
    int CM_POSTREQUEST_DAY_SIGN_UP = MINREQUEST + 95;
    
    /**
     * 获取用户提醒
     */
    int CM_GETREQUEST_GET_USER_NOTIFY_COUNT = MINREQUEST + 96;
    
    /**
     * 分享内容到新浪微博
     */
    int CM_POSTREQUEST_SHARE_CONTENT_WIBO = MINREQUEST + 97;
    
    /**
     * 绑定到新浪微博
     */
    int CM_GETREQUEST_BIND_SINA_WIBO = MINREQUEST + 98;
    
    /**
     * 解绑新浪微博
     */
    int CM_GETREQUEST_UNBIND_SINA_WIBO = MINREQUEST + 99;
    
    /**
     * 是否允许评分
     */
    int CM_GETREQUEST_GET_SCORE_RULE = MINREQUEST + 100;
    
    /**
     * 获取实体书信息
     */
    int CM_GETREQUEST_GET_PHYSICAL_CONTENT_INFO = MINREQUEST + 101;
    
    /**
     * 添加到购物车
     */
    int CM_GETREQUEST_ADD_TO_CART = MINREQUEST + 102;
    
    /**
     * 获取出版物价格
     */
    int CM_GETREQUEST_GET_BOOK_PRICE = MINREQUEST + 103;
    
    /**
     * 获取购物车信息
     */
    int CM_GETREQUEST_GET_BOOK_CART = MINREQUEST + 104;
    
    /**
     * 获取购物车中物品信息
     */
    int CM_GETREQUEST_GET_BOOK_CART_INFO = MINREQUEST + 105;
    
    /**
     * 删除购物车中的物品
     */
    int CM_GETREQUEST_DELETE_CART_ITEM = MINREQUEST + 106;
    
    /**
     * 修改购物车中物品
     */
    int CM_GETREQUEST_MODIFY_CART_INFO = MINREQUEST + 107;
    
    /**
     * 获取收件人信息
     */
    int CM_GETREQUEST_GET_RECEPTER_INFO = MINREQUEST + 108;
    
    /**
     * 创建订单
     */
    int CM_POSTREQUEST_CREATE_ORDER = MINREQUEST + 109;
    
    /**
     * 确认订单
     */
    int CM_POSTREQUEST_CONFIRM_ORDER = MINREQUEST + 110;
    
    /**
     * 提交订单
     */
    int CM_POSTREQUEST_COMMIT_ORDER = MINREQUEST + 111;
    
    /**
     * 校验用户权限
     */
    int CM_GETREQUEST_CHECK_USER_AUTH = MINREQUEST + 112;
    
    /**
     * 获取订单
     */
    int CM_GETREQUEST_GET_BOOK_ORDER = MINREQUEST + 113;
    
    /**
     * 获取订单详情
     */
    int CM_GETREQUEST_GET_BOOK_ORDER_INFO = MINREQUEST + 114;
    
    /**
     * 获取物流信息
     */
    int CM_GETREQUEST_GET_LOGISTICS_INFO = MINREQUEST + 115;
    
    /**
     * 添加用户地址列表
     */
    int CM_POSTREQUEST_ADD_USER_ADDRESS = MINREQUEST + 116;
    
    /**
     * 获取用户地址信息
     */
    int CM_GETREQUEST_GET_USER_ADDRESS_INFO = MINREQUEST + 117;
    
    /**
     * 修改用户地址信息
     */
    int CM_POSTREQUEST_MODIFY_USER_ADDRESS = MINREQUEST + 118;
    
    /**
     * 获取用户地址列表
     */
    int CM_GETREQUEST_GET_USER_ADDRESS_LIST = MINREQUEST + 119;
    
    /**
     * 删除用户地址信息
     */
    int CM_GETREQUEST_DELETE_USER_ADDRESS = MINREQUEST + 120;
    
    /**
     * 设置默认用户地址
     */
    int CM_GETREQUEST_SET_DEFAULT_USER_ADDRESS = MINREQUEST + 121;
    
    /**
     * 获取CP排行信息
     */
    int CM_GETREQUEST_GET_CP_RANK = MINREQUEST + 122;
    
    /**
     * 获取指定CP排行信息
     */
    int CM_GETREQUEST_GET_CP_SPECIFIED_RANK = MINREQUEST + 123;
    
    /**
     * 搜索实体书
     */
    int CM_POSTREQUEST_SEARCH_PHYSICAL_CONTENT = MINREQUEST + 124;
    
    /**
     * 清除用户购物车
     */
    int CM_GETREQUEST_CLEAR_USER_CART = MINREQUEST + 125;
    
    /**
     * POST请求的最大消息下标
     */
    int CM_BASE_MAXREQUEST = MINREQUEST + 125;

    /**
     * 生成 xml 请求
     */
    int CM_GETREQUEST_XMLBUILDER = MINREQUEST + 126;

    /**
     * 解析 xml 请求
     */
    int CM_GETREQUEST_XMLPARSER = MINREQUEST + 127;

    /**
     * 保存到数据库
     */
    int CM_GETREQUEST_SAVETO_DATABASE = MINREQUEST + 128;

    /**
     * 从数据库中读取
     */
    int CM_GETREQUEST_READFROM_DATABASE = MINREQUEST + 129;

    /**
     * 从数据库中搜索
     */
    int CM_GETREQUEST_SEARCHIN_DATABASE = MINREQUEST + 130;

    /**
     * 保存为本地文件
     */
    int CM_GETREQUEST_SAVETO_LOCALFILE = MINREQUEST + 131;

    /**
     * 从本地文件读取
     */
    int CM_GETREQUEST_READFROM_LOCALFILE = MINREQUEST + 132;

    /**
     * 获得处理结果
     */
    int CM_GETREQUEST_GET_RESULT = MINREQUEST + 133;

    /**
     * 获取下载章节、卷、续集
     */
    int CM_GET_DOWNLOAD = MINREQUEST + 134;

    /**
     * 开始下载
     */
    int CM_DOWNLOAD_START = MINREQUEST + 135;

    /**
     * 暂停下载
     */
    int CM_DOWNLOAD_PAUSE = MINREQUEST + 136;

    /**
     * 继续下载
     */
    int CM_DOWNLOAD_RESUME = MINREQUEST + 137;

    /**
     * 停止下载
     */
    int CM_DOWNLOAD_STOP = MINREQUEST + 138;

    /**
     * 删除下载
     */
    int CM_DOWNLOAD_DELETE = MINREQUEST + 139;

    /**
     * 暂停全部下载
     */
    int CM_DOWNLOAD_PAUSEALL = MINREQUEST + 140;

    /**
     * 删除所有下载
     */
    int CM_DOWNLOAD_DELETEALL = MINREQUEST + 141;

    /**
     * 存储空间不足
     */
    int CM_DISKSPACE_FULL = MINREQUEST + 142;

    /**
     * 最大的消息下标
     */
    int MAXREQUEST = MINREQUEST + 141;
}
