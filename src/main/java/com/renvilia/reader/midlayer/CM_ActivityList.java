package com.renvilia.reader.midlayer;

/**
 * Names the page a request came from. It travels with CM_DownloadParam and CM_FeedBackBase and is
 * handed to CM_Utility.sendMessage, so each result carries the page that asked for it. Append new
 * constants at the end so existing ordinals stay the same.
 */
public enum  CM_ActivityList 
{
	BOOK_MAIN_PAGE,				//图书频道
	BOOK_TAB_ACTIVITY,			//图书频道，主页面
	BOUTIQUE_SUBJECT,			//精品配书
	BOOK_CLASSIC,				//经典名著
	RANK_LIST,					//分类排行
	RANK_MORE,					//分类排行完整列表
	BOOK_ABSTRACT,				//图书摘要
	BOUTIQUE_NEWSLETTER,		//精品期刊
	BOUTIQUE_MONTH,				//精品月刊
	BOUTIQUE_MONTH_DETAIL,
	BOOK_MASTER_AUTHOR,			//主编推荐及人物传记
	AUTHOR_INTRODUCE,			//作者介绍
	MORE_ACTION_VIEW,			//更多页面
	MYSPACE_PERSONAL,			//个人中心
	MYSPACE_PERSONAL_EDIT,		//编辑个人信息
	COMMENT_MAIN,				//书评列表页面
	READ_ONLINE,				//在线阅读页面
	READ_ONLINE_RELOAD,			//在线阅读页面刚切换档次重载
	READ_EXIT,					//在线阅读页面退出
	BOOK_CHAPTERLIST,			//章节列表
	SEARCH_CONTENT,				//搜索结果
	SEARCH_MAIN,				//搜索主页面
	COMMENT_DETAIL,				//书评内容页面
	BOUTIQUE_NEWSLETTER_DETAIL,	//精品期刊具体内容
	MYSPACE_CONSUME_RECORD,		//消费记录
	MYSPACE_UNSUBSCRIB,			//退定操作界面
	MYSPACE_MESSAGE,			//个人中心消息
	MY_FAVORITE,				//我的收藏
	MY_BOOKMARK,				//我 的书签
	BOOKSTORE_HISTORY,			//最近浏览
	BOOKSTORE_ORDER,			//最近订购
	DOWNLOADING,				//下载
	BOUTIQUE_SUB_DETAIL,		//首页配书类别下的代表配书信息
	BOUTIQUE_NEWS_MORE,			//期刊更多页面
	BOUTIQUE_SALES,				//首页里限时优惠的代表配书页面
	BOUTIQUE_SALES_ALLLIST,		//限时优惠列表
	BOUTIQUE_SALES_DETAIL,		//配书的详细信息页面
	COMMENT_ISSUE,				//发表书评
	MYSPACE_RESERVED_UPDATE,	//预约更新
	UPDATE,						//最近升级
	UPDATE_DIALOG,				//软件更新
	/**
	 * Separate from SEARCH_CONTENT, even though both are labelled search results. The two are not
	 * interchangeable.
	 */
	SEARCHRESULT,				//搜索结果页面
	RANKDETAIL,					//排行具体页面
	DAYRANK,					//日榜
	WEEKRANK,					//周榜
	MONTHRANK,					//月榜
	BOOK_OTHER_PAGE,			//更多阅读的页面
	WHOLERANK,					//分类全面榜
	COMIC_MAIN_PAGE,			//漫画频道
	COMIC_TAB_ACTIVITY,			//漫画频道，主页面
	COMIC_CLASSIC,				//一米阅读
	COMIC_OTHER_PAGE,			//漫画分类
	COMIC_CHAPTERLIST,			//漫画章节列表
	COMIC_DOWNLOAD,				//漫画下载章节列表
	COMIC_READER,				//漫画阅读
	RECOMMEND_BOOK,				//推荐给朋友
	SERVICE_TEST,				//音频服务测试界面
	DOWNLOADINGNEWTEST,			//新界面测试
	COMMENT_RANK,				//读者热评
	CLICK_RANK,					//点击排行
	BUY_RANK,					//销量排行
	RECOMMEND_RANK,				//赠送排行
	SEARCH_RANK,				//搜索排行
	FLOWER_RANK,				//鲜花排行
	FAV_RANK,					//收藏排行
	DOWNLOAD_RANK,				//下载排行
	BOUTIQUE_MONTH_DETAIL_NEW,  //精品月刊月刊详情页
	SERIALMAIN,					//大众连载主页
	MAGAZINE_MAIN_PAGE,			//杂志频道
	MAGAZINE_OTHER_PAGE,		//杂志频道		更多页面 
	MAGAZINE_CLASSIC,			//杂志更多
	MAGZINEINTRODUCE,			//杂志详情
	MAGZINEREADER,				//杂志阅读
	MYSPACERESERVE,				//更新阅读书籍
	DOWNLOADCOMPLETE,			//最近下载
	/**
	 * Distinct from BOOK_CHAPTERLIST despite the shared chapter-list label.
	 */
	FASCICLE_LIST,				//章节列表
	SETTING,					//书店设置
	CHAPTER_PRODUCTINFO,		//章节轻度信息
	BOOKSTORE_BOOKMARK,			//书店书签
	BOOKORDER,					//书籍预定
	BOOK_ORDER_MORE,			//书籍预定更多
	RECENTLY_READ_MORE,			//最近阅读更多
	BOOKMOREWONDERFUL,			//精彩更多
	PRESENT_BOOK,				//赠送图书
	MYSPACE_PRESENT,            //赠送列表
	MYSPACE_PRESENT_MORE,       //赠送列表更多
	MYSPACE_PRESENT_ACCEPT_BOOK,//接受赠书
	SEARCH_MAIN_HOT,            //搜索热词及搜索历史详情
	/**
	 * Shares its label with SEARCH_MAIN_HOT but is a separate constant.
	 */
	SEARCH_MAIN_AUTHOR,            //搜索热词及搜索历史详情
	MORE_RECOMMEND,             //更多推荐
	
	MONTHLYPAY,					//包月产品
	
	MAIN_BOOK_RANK,				//书籍频道榜单列表
	MAIN_COMIC_RANK,			//漫画频道榜单列表
	MAIN_MAGAZINE_RANK,			//杂志频道榜单列表
	MAIN_CP_RANK,				//CP排行
	
	SETTINGCUSTOMER,			//客户端设置
	LOADING,					//loading页面
	BOOK_MAIN_PAGE_ACTIVITY,	//书籍频道(作为activity呈现)
	COMIC_MAIN_PAGE_ACTIVITY,	//漫画频道
	MAGAZINE_MAIN_PAGE_ACTIVITY,//杂志频道
	LISTEN_BOOK_MAIN_PAGE,      //精品听书主页面
	IMAGEDOWNLOAD_SPACEFULL,    //SD卡空间不足
	HOTWORDS_INTRODUCE,         //热词推荐
	LISTENING_BOOK,				//听书播放器
	LISTEN_BOOK_OTHER_PAGE,     //听书更多页面
	//纸书添加
	PHYSICAL_BOOK_MAIN_PAGE,	//图书馆主页面
	PHYSICAL_BOOK_OTHER_PAGE,		//图书列表更多页面
	PHYSICAL_BOOK_ABSTRACT,		//图书商品详情
	WLAN_LOGIN,		//wlan login
	WLAN_REGISTER,		//wlan register
	WLAN_RESET_PASSWORD,		//wlan reset password
	WLAN_MODIFY_PASSWORD,		//wlan modify password
	WLAN_ERROR_DIALOG,			//wlan error dialog
	ASYNCHRONOUSNOTIFY,			//异步通知
	SHOPPING_CART,				//购物车
	BOOK_ORDER_ACTIVITY,		//漫画预订
	LOGISTICS_ACTIVITY,			//物流信息
	SHOPPING_CART_CONTENT,		//购物车内容
	SHOPPING_CART_DETAIL,		//购物车详情
	
	BOOKSTORE_TRADING,			//书店订单
	BOOKSTORE_COMPLETETRADE,	//书店完成订单
	
	
	RECIPIENT_INFO,				//收件人信息编辑
	ADDRESS_MANAGEMENT,			//收获地址管理
	PAPER_BOOK_PRICE,		//报价单页面+
	PAPER_BOOK_CREAT_ORDER,		//报价单页面
	PAPER_BOOK_CONFIRM_ORDER,	//确认订单页面
	
	BIND_SINA_WIBO,             //绑定微博界面
	SHARE_SINA_WIBO,             //分享绑定到微博界面
	
}
