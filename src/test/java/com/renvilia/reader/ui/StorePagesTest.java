package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;

import host.AppLauncher;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The old store's pages that show what the service answers when they open: a book's abstract
 * (and the description it opens),
 * an author, a magazine, a serial, a hot word, a catalog's news list, a news item, a paper
 * book's abstract and prices, a newspaper's issues, a book's recommendations and a block's
 * "more" page (each page's own request, as its caller starts it).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StorePagesTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
        ReaderPreferences.setLoginMode(false);
        ReaderPreferences.save();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static Map<String, String> extras(String... pairs) {
        Map<String, String> extras = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            extras.put(pairs[i], pairs[i + 1]);
        }
        return extras;
    }

    /** Opens the page and waits until it shows the text; the request went out with the value. */
    private Activity opensShowing(Class<? extends Activity> page, Map<String, String> extras, String action,
            String sentValue, String shown) throws Exception {
        Activity screen = AppLauncher.start(page.getName(), extras);
        OldUiService.await(() -> OldUiService.shows(screen, shown));
        assertTrue(shown + " not shown on " + page.getSimpleName() + ":\n" + AppLauncher.dump(screen.getWindow().getDecorView()),
                OldUiService.shows(screen, shown));
        String uri = service.uri.get(action);
        assertTrue(action + " " + uri, uri != null && uri.contains(sentValue));
        return screen;
    }

    @Test
    public void aBooksAbstractShowsTheBookAndItsDescriptionLeadsToTheChapters() throws Exception {
        // a book not opened before (an opened book's abstract comes from the page cache)
        String book = "c" + System.nanoTime();
        service.answer("getContentInfo", "0", "<Response><GetContentInfoRsp><ContentInfo><contentID>" + book + "</contentID>"
                + "<contentName>Valley Days</contentName><authorID>a1</authorID><authorName>Ann Lee</authorName>"
                + "<description>A quiet story</description><longDescription>A quiet story of a valley</longDescription>"
                + "<contentType>1</contentType><chargeMode>0</chargeMode><isSerial>false</isSerial><isFinished>true</isFinished>"
                + "<totalChapterCount>3</totalChapterCount><clickValue>5</clickValue><flowerValue>1</flowerValue><mark>7</mark>"
                + "</ContentInfo></GetContentInfoRsp></Response>");
        Activity abstractPage = opensShowing(BookAbstract.class, extras("CONTENT_ID_TAG", book), "getContentInfo", book, "Valley Days");

        // the mark shows on five stars, none cut; the favourites button says what it does, and a finger adds the book
        View rating = abstractPage.findViewById(R.id.bookabstract_leftimage_ratingbar);
        assertTrue("the rating bar stretched over the page", rating.getWidth() < ((View) rating.getParent()).getWidth());
        TextView favourite = (TextView) abstractPage.findViewById(R.id.bookabstract_favorite_button);
        assertEquals("Add to favorites", favourite.getText().toString());
        // the comment box's button at the page's foot says what it does
        assertEquals("Post", ((TextView) abstractPage.findViewById(R.id.bookabstract_commentissue_send)).getText().toString());
        AppLauncher.tap(favourite);
        OldUiService.await(() -> service.uri.get("addFavorite") != null);
        assertTrue(service.uri.get("addFavorite"), service.uri.get("addFavorite").contains(book));

        AppLauncher.tap(abstractPage.findViewById(R.id.bookabstract_book_abstract));
        Intent opened = shadowOf(abstractPage).getNextStartedActivity();
        assertEquals(BookDescription.class.getName(), opened.getComponent().getClassName());
        Activity description = AppLauncher.start(opened);
        assertTrue(AppLauncher.dump(description.getWindow().getDecorView()), OldUiService.shows(description, "A quiet story of a valley"));

        AppLauncher.tap(description.findViewById(R.id.description_immediately_read));
        Intent chapters = shadowOf(description).getNextStartedActivity();
        assertEquals(BookChapterList.class.getName(), chapters.getComponent().getClassName());
        assertEquals(book, chapters.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("Valley Days", chapters.getStringExtra("BOOK_NAME_TAG"));
    }

    @Test
    public void anAuthorsPageListsTheAuthorsBooks() throws Exception {
        StringBuilder more = new StringBuilder();
        for (int i = 1; i < 20; i++) {
            more.append("<ContentInfo><contentID>c").append(100 + i).append("</contentID><contentName>Book ").append(i).append("</contentName></ContentInfo>");
        }
        service.answer("getAuthorInfo", "0", "<Response><GetAuthorInfoRsp><totalRecordCount>20</totalRecordCount>"
                + "<AuthorInfo><authorName>Ann Lee</authorName><PropertyList><Property><propertyName>Born</propertyName>"
                + "<propertyValue>1970</propertyValue></Property></PropertyList></AuthorInfo>"
                + "<ContentInfoList><ContentInfo><contentID>c100</contentID><contentName>Valley Days</contentName></ContentInfo>"
                + more + "</ContentInfoList></GetAuthorInfoRsp></Response>");
        Activity author = opensShowing(AuthorIntroduce.class, extras("authorID", "a1"), "getAuthorInfo", "a1", "Valley Days");

        // the page scrolls to a book far down the list, which a finger then opens
        ListView list = (ListView) author.findViewById(R.id.author_introduce_list);
        OldUiService.await(() -> list.getChildCount() > 8);
        AppLauncher.tap(list.getChildAt(8));
        Intent opened = shadowOf(author).getNextStartedActivity();
        assertEquals(BookAbstract.class.getName(), opened.getComponent().getClassName());
        assertEquals("c108", opened.getStringExtra("CONTENT_ID_TAG"));
    }

    @Test
    public void aMagazinesPageListsItsIssues() throws Exception {
        service.answer("getSerialInfo", "0", "<Response><GetSerialInfoRsp><totalRecordCount>1</totalRecordCount>"
                + "<SerialContent><serialName>Hill Weekly</serialName><description>News of the hills</description></SerialContent>"
                + "<ContentInfoList><ContentInfo><contentID>c201</contentID><contentName>Hill Weekly No. 7</contentName></ContentInfo>"
                + "</ContentInfoList></GetSerialInfoRsp></Response>");
        opensShowing(MagzineIntroduce.class, extras("serialID", "s1"), "getSerialInfo", "s1", "Hill Weekly No. 7");
    }

    @Test
    public void aSerialsPageListsItsParts() throws Exception {
        service.answer("getSerialContentInfo", "0", "<Response><GetSerialContentInfoRsp><totalRecordCount>1</totalRecordCount>"
                + "<ContentInfoList><ContentInfo><contentID>c301</contentID><contentName>River Tales 2</contentName>"
                + "<isLastest>true</isLastest></ContentInfo></ContentInfoList></GetSerialContentInfoRsp></Response>");
        opensShowing(SerialMain.class, extras("CONTENT_ID_TAG", "c300"), "getSerialContentInfo", "c300", "River Tales 2");
    }

    @Test
    public void aHotWordsPageListsItsBooks() throws Exception {
        service.answer("getHotwordsInfo", "0", "<Response><GetHotwordsInfoRsp><totalRecordCount>1</totalRecordCount>"
                + "<hotwords>valley</hotwords><description>Books of valleys</description>"
                + "<ContentInfoList><ContentInfo><contentID>c100</contentID><contentName>Valley Days</contentName></ContentInfo>"
                + "</ContentInfoList></GetHotwordsInfoRsp></Response>");
        opensShowing(HotWordsIntroduce.class, extras("mHotwordsId", "h1", "mHotwordsName", "valley", "blockID", "b1"),
                "getHotwordsInfo", "h1", "Valley Days");
    }

    @Test
    public void aCatalogsNewsListsItsItems() throws Exception {
        service.answer("getCatalogContent", "0", "<Response><GetCatalogContentRsp><description>Autumn picks</description>"
                + "<totalRecordCount>1</totalRecordCount><catalogType>1</catalogType>"
                + "<ContentInfoList><ContentInfo><contentID>c100</contentID><contentName>Valley Days</contentName>"
                + "<recommend>Quiet and warm</recommend></ContentInfo></ContentInfoList></GetCatalogContentRsp></Response>");
        opensShowing(BoutiqueNewsletterMore.class, extras("CATALOG_ID_TAG", "k9", "CONTENT_ID_TAG", "b4", "TITLE_TAG", "Autumn"),
                "getCatalogContent", "k9", "Valley Days");
    }

    @Test
    public void aNewsItemIsShown() throws Exception {
        service.answer("getNewsInfo", "0", "<Response><GetNewsInfoRsp><newsInfo><newsID>n1</newsID>"
                + "<newsName>Fair opens</newsName><time>2026-12-15</time><content>The book fair opens today</content></newsInfo>"
                + "</GetNewsInfoRsp></Response>");
        opensShowing(BoutiqueNewsletterDetail.class, extras("BOUTIQUE_NEWS_TAG", "News", "NEWS_CATALOGID_TAG", "k1",
                "NEWS_CONTENTID_TAG", "n1"), "getNewsInfo", "n1", "The book fair opens today");
    }

    @Test
    public void aPaperBooksPricesAreListedBySeller() throws Exception {
        service.answer("getBookPrice", "0", "<Response><GetBookPriceRsp><realPrice>3000</realPrice><contentId>p1</contentId>"
                + "<contentName>Valley Days (paper)</contentName><lowestPrice>2500</lowestPrice><CpPriceList>"
                + "<CpPrice><cpId>cp1</cpId><cpName>Hill Books</cpName><cpPrice>2500</cpPrice><cpDiscount>8</cpDiscount></CpPrice>"
                + "</CpPriceList></GetBookPriceRsp></Response>");
        opensShowing(PaperBookPrice.class, extras("contentId", "p1"), "getBookPrice", "p1", "Hill Books");
    }

    @Test
    public void aPaperBooksPricesInAirplaneModeCloseWithoutAskingOrWaiting() throws Exception {
        android.provider.Settings.System.putInt(AppLauncher.application().getContentResolver(),
                android.provider.Settings.System.AIRPLANE_MODE_ON, 1);
        Activity page = AppLauncher.start(PaperBookPrice.class.getName(), extras("contentId", "p1"));

        assertTrue(page.isFinishing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("a progress dialog shows over the closed page", dialog == null || !dialog.isShowing());
        assertTrue(service.uri.get("getBookPrice"), !service.uri.containsKey("getBookPrice"));
    }
    @Test
    public void aPaperBooksAbstractShowsTheBook() throws Exception {
        String book = "p" + System.nanoTime();
        service.answer("getPhysicalContentInfo", "0", "<Response><GetPhysicalContentInfoRsp><ContentInfo><contentId>" + book
                + "</contentId><contentName>Valley Days (paper)</contentName><authorName>Ann Lee</authorName>"
                + "<description>A quiet story</description><shortRecommend>Quiet</shortRecommend><longRecommend>Quiet and warm</longRecommend>"
                + "<physicalChargeDesc>From 25</physicalChargeDesc><totalChapterCount>3</totalChapterCount></ContentInfo>"
                + "<CpPriceList><CpPrice><cpId>cp1</cpId><cpName>Hill Books</cpName><bookPrice>2500</bookPrice>"
                + "<cpDiscount>8</cpDiscount></CpPrice></CpPriceList></GetPhysicalContentInfoRsp></Response>");
        Activity page = opensShowing(PhysicalBookAbstract.class, extras("CONTENT_ID_TAG", book), "getPhysicalContentInfo", book,
                "Valley Days (paper)");
        // the top line says that it shares the book on Weibo, which a finger on it opens
        TextView weibo = (TextView) page.findViewById(R.id.bookabstract_microblog_text);
        assertEquals("Share on Weibo", weibo.getText().toString());
        AppLauncher.tap(weibo);
        assertEquals(ShareSinaWiboActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // the cart buttons say what they do, and a finger on the first adds the book
        assertEquals("Cart", ((TextView) page.findViewById(R.id.bookabstract_checkcart_button)).getText().toString());
        AppLauncher.tap(page.findViewById(R.id.bookabstract_addtocart_button));
        assertEquals("Add to cart", ((TextView) page.findViewById(R.id.bookabstract_addtocart_button)).getText().toString());
        assertEquals("Adding to the cart…", shadowOf((android.app.ProgressDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage().toString().trim());
    }

    @Test
    public void aNewspapersIssuesAreListed() throws Exception {
        service.answer("getFascicleList", "0", "<Response><GetFascicleListRsp><totalRecordCount>1</totalRecordCount>"
                + "<FascicleInfoList><FascicleInfo><fascicleID>f7</fascicleID><productID>pr7</productID>"
                + "<feeDescription>Issue 7, 2 coins</feeDescription><isOrdered>false</isOrdered></FascicleInfo>"
                + "</FascicleInfoList></GetFascicleListRsp></Response>");
        opensShowing(FascicleList.class, extras(FascicleList.CONTENT_ID_TAG, "c400", "BOOKNAME_TAG", "Hill Daily"),
                "getFascicleList", "c400", "Issue 7");
    }
    @Test
    public void aBooksRecommendationsAreListed() throws Exception {
        service.answer("getBookRecommendInfo", "0", "<Response><GetBookRecommendInfoRsp><catalogType>1</catalogType><BlockList>"
                + "<Block><blockID>b1</blockID><blockName>Readers also read</blockName><blockType>3</blockType><ContentInfoList>"
                + "<ContentInfo><contentID>c101</contentID><ContentParamList>"
                + "<ContentParam><name>name</name><value>River Tales</value></ContentParam>"
                + "<ContentParam><name>catalogName</name><value>Novels</value></ContentParam>"
                + "</ContentParamList></ContentInfo></ContentInfoList></Block></BlockList></GetBookRecommendInfoRsp></Response>");
        opensShowing(BookMoreWonderFul.class, extras(BookMoreWonderFul.CONTENTID, "c100"), "getBookRecommendInfo", "c100",
                "River Tales");
    }
    @Test
    public void aBlocksMorePageListsTheBlocksBooksAndItsMenuShowsEveryItem() throws Exception {
        service.answer("getBlockContent", "0", "<Response><GetBlockContentRsp><totalRecordCount>1</totalRecordCount><Block>"
                + "<ContentInfoList><ContentInfo><contentID>c100</contentID><ContentParamList>"
                + "<ContentParam><name>name</name><value>Valley Days</value></ContentParam>"
                + "<ContentParam><name>description</name><value>A quiet story</value></ContentParam>"
                + "</ContentParamList></ContentInfo></ContentInfoList></Block></GetBlockContentRsp></Response>");
        Activity page = opensShowing(com.renvilia.reader.ui.block.MoreActionView.class,
                extras("blockID", "b7", "blockType", "1", "blockName", "Picks", "CATALOGID", "1"), "getBlockContent", "b7",
                "Valley Days");

        // the menu key shows the page's menu panel, each of its items whole
        page.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        page.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        GridView menu = (GridView) windows.getRootView(names[names.length - 1]).findViewById(R.id.centermenu_gridview);
        assertEquals(menu.getAdapter().getCount(), menu.getChildCount());
        for (int i = 0; i < menu.getChildCount(); i++) {
            Rect shown = new Rect();
            assertTrue(((TextView) menu.getChildAt(i)).getText() + " cut", menu.getChildAt(i).getGlobalVisibleRect(shown)
                    && shown.height() == menu.getChildAt(i).getHeight());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBlocksMorePageIsHeadedByItsNameAndShowsEachBooksRatingOnceLoaded() throws Exception {
        service.answer("getBlockContent", "0", "<Response><GetBlockContentRsp><totalRecordCount>1</totalRecordCount><Block>"
                + "<ContentInfoList><ContentInfo><contentID>c100</contentID><ContentParamList>"
                + "<ContentParam><name>name</name><value>Valley Days</value></ContentParam>"
                + "<ContentParam><name>authorName</name><value>Li Wen</value></ContentParam>"
                + "<ContentParam><name>bookScore</name><value>8</value></ContentParam>"
                + "</ContentParamList></ContentInfo></ContentInfoList></Block></GetBlockContentRsp></Response>");
        Activity page = opensShowing(com.renvilia.reader.ui.block.MoreActionView.class,
                extras("blockID", "b7", "blockType", "1", "blockName", "Picks", "CATALOGID", "1"), "getBlockContent", "b7",
                "Valley Days");

        // the block's name heads the page, and the loading notice has gone with the books' coming
        View name = page.findViewById(R.id.new_more_view_title);
        Rect heading = new Rect();
        assertTrue(name.getGlobalVisibleRect(heading) && heading.height() == name.getHeight());
        Rect list = new Rect();
        page.findViewById(R.id.book_main_page_layout).getGlobalVisibleRect(list);
        assertTrue(heading.bottom <= list.top);
        assertTrue(AppLauncher.dump(page.getWindow().getDecorView()), page.findViewById(R.id.loading_data_cancel_view_layout) == null);
        // the rating bar is as wide as the stars it draws
        RatingBar rating = (RatingBar) page.findViewById(R.id.icon_name_block_item_ratingbar);
        assertEquals(4f, rating.getRating(), 0f);
        assertEquals(rating.getNumStars() * rating.getProgressDrawable().getIntrinsicWidth() + rating.getPaddingLeft() + rating.getPaddingRight(), rating.getWidth());
    }

    @Test
    public void aBlocksMorePageOpenedWithoutAChannelOpensTheSearchFromItsMenu() throws Exception {
        service.answer("getBlockContent", "0", "<Response><GetBlockContentRsp><totalRecordCount>1</totalRecordCount><Block>"
                + "<ContentInfoList><ContentInfo><contentID>c100</contentID><ContentParamList>"
                + "<ContentParam><name>name</name><value>Valley Days</value></ContentParam>"
                + "</ContentParamList></ContentInfo></ContentInfoList></Block></GetBlockContentRsp></Response>");
        Activity page = opensShowing(com.renvilia.reader.ui.block.MoreActionView.class,
                extras("blockID", "b7", "blockType", "1", "blockName", "Picks"), "getBlockContent", "b7", "Valley Days");

        // the menu's second item, Search, opens the search page
        page.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        page.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        GridView menu = (GridView) WindowManagerGlobal.getInstance().getRootView(names[names.length - 1])
                .findViewById(R.id.centermenu_gridview);
        AppLauncher.tap(menu.getChildAt(1));
        assertEquals(SearchMainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBlocksMorePageScrolledDownShowsNoStarsForABookWithoutAScore() throws Exception {
        StringBuilder books = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            books.append("<ContentInfo><contentID>c").append(i).append("</contentID><ContentParamList>"
                    + "<ContentParam><name>name</name><value>Book ").append(i).append("</value></ContentParam>")
                    .append(i < 10 ? "<ContentParam><name>bookScore</name><value>8</value></ContentParam>" : "")
                    .append("</ContentParamList></ContentInfo>");
        }
        service.answer("getBlockContent", "0", "<Response><GetBlockContentRsp><totalRecordCount>20</totalRecordCount><Block>"
                + "<ContentInfoList>" + books + "</ContentInfoList></Block></GetBlockContentRsp></Response>");
        Activity page = opensShowing(com.renvilia.reader.ui.block.MoreActionView.class,
                extras("blockID", "b7", "blockType", "1", "blockName", "Picks", "CATALOGID", "1"), "getBlockContent", "b7",
                "Book 19");

        // the rows that showed the scored books at the top show the unscored ones at the bottom
        ListView list = (ListView) page.findViewById(R.id.block_inner_list);
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Book 19", ((TextView) last.findViewById(R.id.icon_name_block_item_name)).getText().toString());
        assertEquals(0f, ((RatingBar) last.findViewById(R.id.icon_name_block_item_ratingbar)).getRating(), 0f);
    }
}
