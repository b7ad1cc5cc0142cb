package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.XML;

import host.AppLauncher;


import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The main screen's tabs, each started after NewMainScreen as its tab host starts them (the host's
 * LocalActivityManager does not run under Robolectric): the store tabs show the catalog page
 * that the service answers, the boutique tab the pages that the sign-in stored, the rank tabs the
 * ranking answered, and the "more" tab opens a screen or swaps a channel into the bar.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTabsTest {

    private OldUiService service;

    @Before
    public void setUp() throws Exception {
        service = new OldUiService();
        ReaderPreferences.setLoginMode(false);
        ReaderPreferences.save();
        AppLauncher.start(NewMainScreen.class.getName(), new HashMap<String, String>());
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void theStoreTabsShowTheCatalogPageTheServiceAnswers() throws Exception {
        service.answer("getCatalogInfo", "0", "<Response><GetCatalogInfoRsp><catalogType>1</catalogType><pageId>1</pageId><BlockList><Block>"
                + "<blockID>b1</blockID><blockName>New this week</blockName><blockType>3</blockType><ContentInfoList>"
                + "<ContentInfo><contentID>c100</contentID><ContentParamList>"
                + "<ContentParam><name>name</name><value>Valley Days</value></ContentParam>"
                + "<ContentParam><name>catalogName</name><value>Novels</value></ContentParam>"
                + "<ContentParam><name>catalogID</name><value>k1</value></ContentParam>"
                + "</ContentParamList></ContentInfo></ContentInfoList></Block></BlockList></GetCatalogInfoRsp></Response>");
        OldUiService.forgetCachedPages("getCatalogInfo"); // a phone with no store page cached yet

        for (Class<? extends Activity> tab : java.util.Arrays.asList(BookMainActivity.class, ComicMainActivity.class,
                MagazineActivity.class, PhysicalBookActivity.class, ListenBookChannelActivity.class)) {
            Activity page = AppLauncher.start(tab.getName(), new HashMap<String, String>());
            OldUiService.await(() -> OldUiService.shows(page, "Valley Days"));

            assertTrue(tab.getSimpleName() + ":\n" + AppLauncher.dump(page.getWindow().getDecorView()),
                    OldUiService.shows(page, "Valley Days"));
            assertFalse(tab.getSimpleName(), page.isFinishing());
        }
        assertTrue(service.uri.containsKey("getCatalogInfo"));
    }

    /** Each book row of a store page's list shows whole, its name not cut by the row under it or the list's end. */
    @Test
    public void eachBookRowOfTheStoresListShowsWhole() throws Exception {
        StringBuilder books = new StringBuilder();
        for (String name : new String[] {"Valley Days", "Harbour Lights"}) {
            books.append("<ContentInfo><contentID>c").append(name.length()).append("</contentID><ContentParamList>"
                    + "<ContentParam><name>name</name><value>").append(name).append("</value></ContentParam>"
                    + "<ContentParam><name>catalogName</name><value>Novels</value></ContentParam>"
                    + "<ContentParam><name>recommend</name><value>New</value></ContentParam>"
                    + "</ContentParamList></ContentInfo>");
        }
        service.answer("getCatalogInfo", "0", "<Response><GetCatalogInfoRsp><catalogType>1</catalogType><pageId>1</pageId><BlockList><Block>"
                + "<blockID>b1</blockID><blockName>New this week</blockName><blockType>3</blockType><ContentInfoList>"
                + books + "</ContentInfoList></Block></BlockList></GetCatalogInfoRsp></Response>");
        OldUiService.forgetCachedPages("getCatalogInfo");
        Activity page = AppLauncher.start(BookMainActivity.class.getName(), new HashMap<String, String>());
        OldUiService.await(() -> page.findViewById(R.id.classic_text) != null);

        ListView list = (ListView) page.findViewById(R.id.block_inner_list);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View name = list.getChildAt(i).findViewById(R.id.classic_text);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(name.getGlobalVisibleRect(shown));
            assertEquals(name.getHeight(), shown.height());
        }
    }

    /**
     * The sign-in's welcome info names the monthly issue's latest chapter and the ticket: the book
     * store's first page shows the chapter in its row, and a finger on the chapter opens the issue.
     */
    @Test
    public void theLatestChapterOfTheSignInsWelcomeOpensItsIssue() throws Exception {
        java.io.File signIn = new java.io.File(com.renvilia.reader.midlayer.CM_Utility.getTempPath()
                + com.renvilia.reader.midlayer.CM_Utility.getAction(90) + "_null");
        signIn.getParentFile().mkdirs();
        java.nio.file.Files.write(signIn.toPath(), ("<Response><Authenticate4Rsp><WelcomeInfo><catalogID>k9</catalogID>"
                + "<catalogName>Autumn issue, chapter 3</catalogName><ticketInfo>1250</ticketInfo></WelcomeInfo>"
                + "</Authenticate4Rsp></Response>").getBytes(StandardCharsets.UTF_8));
        service.answer("getCatalogInfo", "0", "<Response><GetCatalogInfoRsp><catalogType>1</catalogType><pageId>1</pageId><BlockList><Block>"
                + "<blockID>b1</blockID><blockName>New this week</blockName><blockType>3</blockType><ContentInfoList>"
                + "<ContentInfo><contentID>c100</contentID><ContentParamList>"
                + "<ContentParam><name>name</name><value>Valley Days</value></ContentParam>"
                + "</ContentParamList></ContentInfo></ContentInfoList></Block></BlockList></GetCatalogInfoRsp></Response>");
        OldUiService.forgetCachedPages("getCatalogInfo");
        BookMainPage.isFirst = true; // the process's first drawing of the page, the one that shows the block
        try {
            Activity page = AppLauncher.start(BookMainActivity.class.getName(), new HashMap<String, String>());
            OldUiService.await(() -> page.findViewById(R.id.catalog_data) != null);

            AppLauncher.tap(page.findViewById(R.id.catalog_data));
            Intent issue = shadowOf(page).getNextStartedActivity();
            assertTrue("nothing opened", issue != null);
            assertEquals(BoutiqueMonthDetail_New.class.getName(), issue.getComponent().getClassName());
            assertEquals("k9", issue.getStringExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG"));
        } finally {
            signIn.delete();
        }
    }

    @Test
    public void theBoutiqueTabShowsTheBoutiquePagesThatTheSignInStored() throws Exception {
        // a catalog not asked before (a page asked before comes from the page cache)
        String catalog = String.valueOf(100000 + System.nanoTime() % 100000000);
        // the channel list of the sign-in answer, stored as Loading stores it
        String signInAnswer = "<Response><Authenticate4Rsp><GetCatalogList><timestamp>" + catalog + "</timestamp><ChannelList>"
                + "<Channel><channelID>4</channelID><channelName>Boutiques</channelName><CatalogList><CatalogInfo>"
                + "<catalogID>" + catalog + "</catalogID><catalogName>Autumn Picks</catalogName><catalogType>1</catalogType>"
                + "<isRecommend>false</isRecommend></CatalogInfo></CatalogList></Channel>"
                + "</ChannelList></GetCatalogList></Authenticate4Rsp></Response>";
        new AuthenticateXmlParse(Robolectric.buildActivity(Activity.class).get(),
                new XML().readXML(new ByteArrayInputStream(signInAnswer.getBytes(StandardCharsets.UTF_8)))).parseTabFromXml();
        service.answer("getCatalogInfo", "0", "<Response><GetCatalogInfoRsp><catalogType>1</catalogType><BlockList><Block>"
                + "<blockID>b1</blockID><blockName>On sale</blockName><blockType>3</blockType><ContentInfoList>"
                + "<ContentInfo><contentID>c100</contentID><ContentParamList>"
                + "<ContentParam><name>name</name><value>Valley Days</value></ContentParam>"
                + "<ContentParam><name>catalogName</name><value>Novels</value></ContentParam>"
                + "</ContentParamList></ContentInfo></ContentInfoList></Block></BlockList></GetCatalogInfoRsp></Response>");

        Activity page = AppLauncher.start(BoutiquesActivity.class.getName(), new HashMap<String, String>());
        OldUiService.await(() -> OldUiService.shows(page, "Valley Days"));

        assertTrue(AppLauncher.dump(page.getWindow().getDecorView()), OldUiService.shows(page, "Valley Days"));
        assertTrue(service.uri.get("getCatalogInfo"), service.uri.get("getCatalogInfo").contains(catalog));
    }

    @Test
    public void theBoutiqueTabOpensBeforeAnyBoutiquePageIsStored() throws Exception {
        // no sign-in has stored the boutique channel's pages yet
        AppLauncher.application().getContentResolver().delete(com.renvilia.reader.data.Reader.Catalog.CONTENT_URI, "parent=4", null);

        Activity page = AppLauncher.start(BoutiquesActivity.class.getName(), new HashMap<String, String>());

        assertFalse(page.isFinishing());
    }

    @Test
    public void theRankTabsShowTheRankingsTheServiceAnswers() throws Exception {
        // a ranking time not asked before (a ranking asked before comes from the page cache)
        String time = "t" + System.nanoTime();
        StringBuilder channels = new StringBuilder();
        for (String channel : new String[] {"1", "2", "3"}) {
            channels.append("<Channel><channelID>").append(channel).append("</channelID><CatalogList><CatalogInfo>"
                    + "<catalogID>k1</catalogID><catalogName>Novels</catalogName><catalogGrade>1</catalogGrade></CatalogInfo>"
                    + "</CatalogList><RankTimeList><RankTime><rankTimeID>").append(time)
                    .append("</rankTimeID><rankTimeName>This week</rankTimeName></RankTime></RankTimeList></Channel>");
        }
        service.answer("getRankMetadata", "0", "<Response><GetRankMetadataRsp><ChannelList>" + channels
                + "</ChannelList></GetRankMetadataRsp></Response>");
        service.answer("getSpecifiedRank", "0", "<Response><GetSpecifiedRankRsp><totalRecordCount>1</totalRecordCount>"
                + "<RankContentList><RankContent><contentID>c100</contentID><contentName>Valley Days</contentName>"
                + "<rankValue>120</rankValue><catalogID>k1</catalogID><catalogName>Novels</catalogName></RankContent>"
                + "</RankContentList></GetSpecifiedRankRsp></Response>");

        RankListActivity rank = (RankListActivity) AppLauncher.start(RankListActivity.class.getName(), new HashMap<String, String>());
        for (String tab : new String[] {"book", "comic", "magazine"}) {
            if (!"book".equals(tab)) {
                // the book tab's ranking is asked for as the page starts, maybe before this line
                service.uri.remove("getSpecifiedRank");
                rank.startContent(tab); // a tap on the tab bar
            }
            OldUiService.await(() -> service.uri.containsKey("getSpecifiedRank") && OldUiService.shows(rank, "Valley Days"));

            assertTrue(tab + ":\n" + AppLauncher.dump(rank.getWindow().getDecorView()), OldUiService.shows(rank, "Valley Days"));
            String uri = service.uri.get("getSpecifiedRank");
            assertTrue(tab + " " + uri, uri.contains("catalogId=k1") && uri.contains("rankTime=" + time));
        }

        // the paper books' tab: the sellers' rankings, then the first seller's
        service.answer("getCpRank", "0", "<Response><GetCpRankRsp><CpRankInfoList><CpRankInfo>"
                + "<CpInfo><cpId>cp1</cpId><cpName>Hill Books</cpName></CpInfo>"
                + "<RankTypeList><RankType><rankTypeId>" + time + "</rankTypeId><rankTypeName>This week</rankTypeName></RankType></RankTypeList>"
                + "<RankStandardList><RankStandard><rankStandarId>s1</rankStandarId><rankStandarName>Sales</rankStandarName></RankStandard>"
                + "</RankStandardList></CpRankInfo></CpRankInfoList></GetCpRankRsp></Response>");
        service.answer("getCpSpecifiedRank", "0", "<Response><GetCpSpecifiedRankRsp><totalRecordCount>1</totalRecordCount>"
                + "<RankContentList><RankContent><contentId>p1</contentId><contentName>Valley Days (paper)</contentName>"
                + "<price>2500</price><catalogId>k1</catalogId><catalogName>Novels</catalogName></RankContent>"
                + "</RankContentList></GetCpSpecifiedRankRsp></Response>");
        rank.startContent("cp");
        OldUiService.await(() -> OldUiService.shows(rank, "Valley Days (paper)"));

        assertTrue("cp:\n" + AppLauncher.dump(rank.getWindow().getDecorView()), OldUiService.shows(rank, "Valley Days (paper)"));
        String uri = service.uri.get("getCpSpecifiedRank");
        assertTrue(uri, uri.contains("cp1") && uri.contains("s1") && uri.contains(time));
    }

    /**
     * A rank page: the catalog chooser names the catalog listed, the time tabs stand in a row and the
     * list's first row shows whole under them; a finger on another time lists it and marks its tab,
     * and a catalog picked in the chooser is listed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRankPageListsAndMarksTheTimeAndCatalogAFingerPicks() throws Exception {
        String time = "t" + System.nanoTime(); // times not asked before (a ranking asked before comes from the page cache)
        service.answer("getRankMetadata", "0", "<Response><GetRankMetadataRsp><ChannelList><Channel><channelID>1</channelID><CatalogList>"
                + "<CatalogInfo><catalogID>k1</catalogID><catalogName>Novels</catalogName><catalogGrade>1</catalogGrade></CatalogInfo>"
                + "<CatalogInfo><catalogID>k2</catalogID><catalogName>Poetry</catalogName><catalogGrade>1</catalogGrade></CatalogInfo>"
                + "</CatalogList><RankTimeList><RankTime><rankTimeID>w" + time + "</rankTimeID><rankTimeName>This week</rankTimeName></RankTime>"
                + "<RankTime><rankTimeID>m" + time + "</rankTimeID><rankTimeName>This month</rankTimeName></RankTime></RankTimeList>"
                + "</Channel></ChannelList></GetRankMetadataRsp></Response>");
        service.answer("getSpecifiedRank", "0", ranking("Valley Days"));
        RankListActivity rank = (RankListActivity) AppLauncher.start(RankListActivity.class.getName(), new HashMap<String, String>());
        OldUiService.await(() -> OldUiService.shows(rank, "Valley Days"));

        android.widget.Spinner chooser = (android.widget.Spinner) rank.findViewById(R.id.leftspinner);
        assertTrue(whole(chooser.getSelectedView()));
        assertEquals("Novels", ((android.widget.TextView) chooser.getSelectedView()).getText().toString());
        android.view.ViewGroup times = (android.view.ViewGroup) rank.findViewById(R.id.Rank_Time_layout);
        assertEquals(times.getChildAt(0).getTop(), times.getChildAt(1).getTop());
        assertTrue(whole(((ListView) rank.findViewById(R.id.rank_detail_list)).getChildAt(0)));

        service.answer("getSpecifiedRank", "0", ranking("Month Days"));
        AppLauncher.tap(times.getChildAt(1));
        OldUiService.await(() -> OldUiService.shows(rank, "Month Days"));
        assertTrue(service.uri.get("getSpecifiedRank").contains("rankTime=m" + time));
        assertFalse("This month is not marked", times.getChildAt(1).isClickable());
        assertTrue(times.getChildAt(0).isClickable());

        service.answer("getSpecifiedRank", "0", ranking("Poetry Days"));
        AppLauncher.tap(chooser);
        ListView popup = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppLauncher.tap(popup.getChildAt(1));
        OldUiService.await(() -> OldUiService.shows(rank, "Poetry Days"));
        assertTrue(service.uri.get("getSpecifiedRank").contains("catalogId=k2"));
        assertEquals("Poetry", ((android.widget.TextView) chooser.getSelectedView()).getText().toString());
    }

    /** A rank page's rows: each one line of place, catalog, name (whole) and count, so that several show. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachRankRowIsOneLineWithTheNameWhole() throws Exception {
        service.answer("getRankMetadata", "0", "<Response><GetRankMetadataRsp><ChannelList><Channel><channelID>1</channelID><CatalogList>"
                + "<CatalogInfo><catalogID>k1</catalogID><catalogName>Novels</catalogName><catalogGrade>1</catalogGrade></CatalogInfo></CatalogList>"
                + "<RankTimeList><RankTime><rankTimeID>r" + System.nanoTime() + "</rankTimeID><rankTimeName>This week</rankTimeName></RankTime>"
                + "</RankTimeList></Channel></ChannelList></GetRankMetadataRsp></Response>");
        service.answer("getSpecifiedRank", "0", ranking("Valley Days", "Hill Songs", "Sea Roads", "River Tales", "Stone Walls"));
        RankListActivity rank = (RankListActivity) AppLauncher.start(RankListActivity.class.getName(), new HashMap<String, String>());
        OldUiService.await(() -> OldUiService.shows(rank, "Stone Walls"));

        ListView list = (ListView) rank.findViewById(R.id.rank_detail_list);
        assertTrue(AppLauncher.dump(list), list.getChildCount() >= 5);
        for (int i = 0; i < 5; i++) {
            android.view.View row = list.getChildAt(i);
            android.widget.TextView name = (android.widget.TextView) row.findViewById(R.id.rank_comment_name_data);
            android.view.View count = row.findViewById(R.id.rank_comment_user_value);
            assertTrue(i + ":\n" + AppLauncher.dump(row), whole(row) && name.getTop() == count.getTop() && name.getRight() <= count.getLeft()
                    && name.getWidth() >= name.getPaint().measureText(name.getText().toString()));
        }
    }

    /** The rank pages' tabs at the top each show their whole title. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachRankTabShowsItsWholeTitle() throws Exception {
        service.answer("getRankMetadata", "0", oneCatalog());
        RankListActivity rank = (RankListActivity) AppLauncher.start(RankListActivity.class.getName(), new HashMap<String, String>());

        TabGallery tabs = (TabGallery) rank.findViewById(R.id.gallery);
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            android.widget.TextView title = (android.widget.TextView) tabs.getChildAt(i).findViewById(R.id.title);
            assertTrue(i + ": " + title.getText(), whole(title) && tabs.tabNames.get(i).toString().equals(title.getText().toString())
                    && title.getWidth() >= title.getPaint().measureText(title.getText().toString()));
        }
    }

    /** A ranking with more rows than listed ends in one "More" row, as high as a ranking row; a finger on it asks for the next rows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRankingWithMoreRowsEndsInOneMoreRow() throws Exception {
        service.answer("getRankMetadata", "0", oneCatalog());
        service.answer("getSpecifiedRank", "0", ranking("Valley Days", "Hill Songs").replace("<totalRecordCount>2<", "<totalRecordCount>25<"));
        RankListActivity rank = (RankListActivity) AppLauncher.start(RankListActivity.class.getName(), new HashMap<String, String>());
        OldUiService.await(() -> OldUiService.shows(rank, "Hill Songs"));

        ListView list = (ListView) rank.findViewById(R.id.rank_detail_list);
        android.view.ViewGroup more = (android.view.ViewGroup) list.getChildAt(2);
        assertTrue(AppLauncher.dump(more), more.getChildCount() == 1 && whole(more) && more.getHeight() == list.getChildAt(0).getHeight());
        assertEquals(rank.getString(R.string.more_content), ((android.widget.TextView) more.findViewById(R.id.more)).getText().toString());
        service.uri.remove("getSpecifiedRank");
        AppLauncher.tap(more);
        OldUiService.await(() -> service.uri.containsKey("getSpecifiedRank"));
        assertTrue(service.uri.get("getSpecifiedRank"), service.uri.get("getSpecifiedRank").contains("start=21"));
    }

    /** A ranking row whose catalog name is one letter long shows that letter, on each rank tab. */
    @Test
    public void aRankRowWithAOneLetterCatalogShowsIt() throws Exception {
        String time = "o" + System.nanoTime(); // a ranking time not asked before
        StringBuilder channels = new StringBuilder();
        for (String channel : new String[] {"1", "2", "3"}) {
            channels.append("<Channel><channelID>").append(channel).append("</channelID><CatalogList><CatalogInfo>"
                    + "<catalogID>k1</catalogID><catalogName>Novels</catalogName><catalogGrade>1</catalogGrade></CatalogInfo>"
                    + "</CatalogList><RankTimeList><RankTime><rankTimeID>").append(time)
                    .append("</rankTimeID><rankTimeName>This week</rankTimeName></RankTime></RankTimeList></Channel>");
        }
        service.answer("getRankMetadata", "0", "<Response><GetRankMetadataRsp><ChannelList>" + channels
                + "</ChannelList></GetRankMetadataRsp></Response>");
        service.answer("getSpecifiedRank", "0", ranking("Valley Days").replace("<catalogName>Novels<", "<catalogName>A<"));

        RankListActivity rank = (RankListActivity) AppLauncher.start(RankListActivity.class.getName(), new HashMap<String, String>());
        for (String tab : new String[] {"book", "comic", "magazine"}) {
            if (!"book".equals(tab)) {
                service.uri.remove("getSpecifiedRank");
                rank.startContent(tab);
            }
            OldUiService.await(() -> service.uri.containsKey("getSpecifiedRank") && OldUiService.shows(rank, "[A]"));

            assertTrue(tab + ":\n" + AppLauncher.dump(rank.getWindow().getDecorView()), OldUiService.shows(rank, "[A]"));
        }
    }

    /** A next page that the service fails to give is asked for again at the next finger on "More". */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        service.answer("getRankMetadata", "0", oneCatalog());
        service.answer("getSpecifiedRank", "0", ranking("Valley Days", "Hill Songs").replace("<totalRecordCount>2<", "<totalRecordCount>25<"));
        RankListActivity rank = (RankListActivity) AppLauncher.start(RankListActivity.class.getName(), new HashMap<String, String>());
        OldUiService.await(() -> OldUiService.shows(rank, "Hill Songs"));

        ListView list = (ListView) rank.findViewById(R.id.rank_detail_list);
        service.answer("getSpecifiedRank", "9999", "<Response/>"); // a code the app has no words for
        service.uri.remove("getSpecifiedRank");
        AppLauncher.tap(list.getChildAt(2));
        OldUiService.await(() -> service.uri.containsKey("getSpecifiedRank") && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        service.answer("getSpecifiedRank", "0", ranking("Sea Roads").replace("<totalRecordCount>1<", "<totalRecordCount>25<"));
        service.uri.remove("getSpecifiedRank");
        AppLauncher.tap(list.getChildAt(2));
        OldUiService.await(() -> OldUiService.shows(rank, "Sea Roads"));
        assertTrue(String.valueOf(service.uri.get("getSpecifiedRank")), String.valueOf(service.uri.get("getSpecifiedRank")).contains("start=21"));
        assertTrue(OldUiService.shows(rank, "Hill Songs"));
    }

    /** A ranking that lists nothing shows the empty note in words. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEmptyRankingSaysSo() throws Exception {
        service.answer("getRankMetadata", "0", oneCatalog());
        service.answer("getSpecifiedRank", "0", ranking());
        RankListActivity rank = (RankListActivity) AppLauncher.start(RankListActivity.class.getName(), new HashMap<String, String>());
        OldUiService.await(() -> rank.findViewById(R.id.loading_data_empty_view1).isShown());

        android.widget.TextView note = (android.widget.TextView) rank.findViewById(R.id.loading_data_empty_view1);
        assertTrue(note.isShown() && whole(note));
        assertTrue(note.getText().toString().trim().length() > 0);
    }

    private static String oneCatalog() {
        // a ranking time not asked before (a ranking asked before comes from the page cache)
        return "<Response><GetRankMetadataRsp><ChannelList><Channel><channelID>1</channelID><CatalogList>"
                + "<CatalogInfo><catalogID>k1</catalogID><catalogName>Novels</catalogName><catalogGrade>1</catalogGrade></CatalogInfo></CatalogList>"
                + "<RankTimeList><RankTime><rankTimeID>r" + System.nanoTime() + "</rankTimeID><rankTimeName>This week</rankTimeName></RankTime>"
                + "</RankTimeList></Channel></ChannelList></GetRankMetadataRsp></Response>";
    }

    private static boolean whole(android.view.View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    private static String ranking(String... names) {
        StringBuilder rows = new StringBuilder();
        for (String name : names) {
            rows.append("<RankContent><contentID>c100</contentID><contentName>").append(name).append("</contentName><rankValue>120</rankValue>"
                    + "<catalogID>k1</catalogID><catalogName>Novels</catalogName></RankContent>");
        }
        return "<Response><GetSpecifiedRankRsp><totalRecordCount>" + names.length + "</totalRecordCount><RankContentList>" + rows
                + "</RankContentList></GetSpecifiedRankRsp></Response>";
    }

    @Test
    public void onlyThePaperBooksSlotOfTheBarIsMarkedNewAndEachSlotShowsItsTab() {
        // the user has not tapped it yet
        android.view.ViewGroup bar = (android.view.ViewGroup) NewMainScreen.Instance_2().findViewById(R.id.menulayout);
        android.view.ViewGroup slots = (android.view.ViewGroup) bar.getChildAt(0);
        int marked = 0;
        for (int i = 0; i < slots.getChildCount(); i++) {
            android.view.ViewGroup slot = (android.view.ViewGroup) slots.getChildAt(i);
            if (slot.findViewById(R.id.bottom_new_text).getVisibility() == android.view.View.VISIBLE) {
                marked++;
                assertEquals("physicalbook", slot.getChildAt(0).getTag());
            }
        }
        assertEquals(1, marked);

        // a finger on another slot shows its tab
        android.view.View third = ((android.view.ViewGroup) slots.getChildAt(2)).getChildAt(0);
        AppLauncher.tap(third);
        assertEquals(third.getTag(), NewMainScreen.Instance_2().getTabHost().getCurrentTabTag());
    }

    @Test
    public void theShelfTabAsksForItsFirstPage() throws Exception {
        Activity page = AppLauncher.start(BookstoreActivity.class.getName(), new HashMap<String, String>());
        OldUiService.await(() -> service.uri.containsKey("getNewBookmark"));

        assertTrue(service.uri.containsKey("getNewBookmark"));
        assertFalse(page.isFinishing());
    }

    /** The monthly subscriptions are listed though the service's answer gives no count of them. */
    @Test
    public void theMonthlySubscriptionsAreListedWithoutACount() throws Exception {
        service.answer("getNewSubscriptionList", "0", "<Response><GetNewSubscriptionListRsp><CatalogSubscriptionList>"
                + "<CatalogInfoList><CatalogInfo><parentCatalogID>k1</parentCatalogID><catalogID>m1</catalogID>"
                + "<catalogName>Novels Monthly</catalogName><fee>500</fee></CatalogInfo></CatalogInfoList>"
                + "</CatalogSubscriptionList></GetNewSubscriptionListRsp></Response>");
        OldUiService.forgetCachedPages("getNewSubscriptionList"); // no list cached from before
        BookstoreActivity store = (BookstoreActivity) AppLauncher.start(BookstoreActivity.class.getName(), new HashMap<String, String>());
        store.startContent("reserver");
        AppLauncher.tap(store.findViewById(R.id.tab_two)); // the monthly tab
        OldUiService.await(() -> OldUiService.shows(store, "Novels Monthly"));

        assertTrue(AppLauncher.dump(store.getWindow().getDecorView()), OldUiService.shows(store, "Novels Monthly"));
    }

    @Test
    public void theMoreTabOpensTheScreenTappedAndSwapsAChannelIntoTheBar() {
        Activity more = AppLauncher.start(BottomNavigationMoreActivity.class.getName(), new HashMap<String, String>());
        ListView list = (ListView) more.findViewById(R.id.bottom_navigation_more_list);
        int settings = -1;
        int rank = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("SettingCustomer".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("activity_name"))) {
                settings = i;
            }
        }
        android.view.View row = list.getChildAt(settings - list.getFirstVisiblePosition());
        // the row shows the screen's name
        assertEquals(((java.util.Map<?, ?>) list.getAdapter().getItem(settings)).get("more_name"),
                ((android.widget.TextView) row.findViewById(R.id.bottom_navigation_more_veiw_item_label)).getText().toString());
        AppLauncher.tap(row);
        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(SettingCustomer.class.getName(), opened.getComponent().getClassName());

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("RankListActivity".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("activity_name"))) {
                rank = i;
            }
        }
        AppLauncher.tap(list.getChildAt(rank - list.getFirstVisiblePosition()));
        ReaderPreferences.loadNavigationMore(more);
        assertEquals("RankListActivity", ReaderPreferences.getExchangedChannelName());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse("RankListActivity".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("activity_name")));
        }
    }
}
