package com.renvilia.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;

import host.AppLauncher;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The paper-book orders: an order's page (getBookOrderInfo), its logistics, the addresses (listed,
 * deleted, made the default), a seller's part of the cart (getBookCartInfo), a new address
 * (addUserAddress), an order created (creatOrder), and one confirmed and committed (confirmOrder,
 * commitOrder).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PaperBookOrdersTest {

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

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderIsShownAndItsLogisticsButtonOpensItsLogistics() throws Exception {
        service.answer("getBookOrderInfo", "0", "<Response><GetBookOrderInfoRsp><msisdn>13800000000</msisdn>"
                + "<cpName>Press</cpName><status>1</status><totalFee>3500</totalFee><deliverFee>500</deliverFee>"
                + "<feightDesc>Post</feightDesc><cpOrderId>CP-77</cpOrderId><receiverType>Cash</receiverType><receiptName></receiptName>"
                + "<RecepterInfo><name>Ann</name><phone>5550100</phone><address>1 Main St</address><zipCode>100000</zipCode>"
                + "<provinceName>North</provinceName><cityName>Springfield</cityName><areaName>East</areaName></RecepterInfo>"
                + "<CardContentList><CardContent><contentName>Valley Days</contentName><singlePrice>3000</singlePrice>"
                + "<count>1</count></CardContent></CardContentList></GetBookOrderInfoRsp></Response>");
        Map<String, String> extras = new LinkedHashMap<>();
        String order = "o" + System.nanoTime(); // an order not opened before (no cached page)
        extras.put(OrderInfo.ORDER_ORDER_ID_TAG, order);
        Activity page = AppLauncher.start(OrderInfo.class.getName(), extras);
        OldUiService.await(() -> page.findViewById(R.id.order_id) != null && "CP-77".equals(text(page, R.id.order_id)));

        assertEquals("CP-77", text(page, R.id.order_id));
        assertEquals("Ann", text(page, R.id.take_delivery_man));
        assertEquals("NorthSpringfieldEast1 Main St", text(page, R.id.take_delivery_addr));
        // the delivery fee with the way it is sent, as the order's answer describes it (feightDesc)
        assertEquals("5.00 yuan(Post)", text(page, R.id.deliverFee));
        // no receipt asked for: the order hides its invoice line
        assertFalse(page.findViewById(R.id.take_delivery_invoice).isShown());
        assertTrue(service.uri.get("getBookOrderInfo"), service.uri.get("getBookOrderInfo").contains("orderId=" + order));
        assertEquals(View.VISIBLE, page.findViewById(R.id.logistics_button).getVisibility());

        AppLauncher.tap(page.findViewById(R.id.logistics_button));
        Intent logistics = shadowOf(page).getNextStartedActivity();
        assertEquals(LogisticsInfo.class.getName(), logistics.getComponent().getClassName());
        assertEquals(order, logistics.getStringExtra(LogisticsInfo.ORDERID));
    }

    @Test
    public void anOrdersLogisticsListTheParcelsSteps() throws Exception {
        service.answer("getLogisticsInfo", "0", "<Response><GetLogisticsInfoRsp><cpName>Press</cpName><cpOrderId>CP-77</cpOrderId>"
                + "<LogisticsInfoList><LogisticsInfo><timeStamp>2026-12-14 09:00</timeStamp><statusDesc>Sent</statusDesc></LogisticsInfo>"
                + "<LogisticsInfo><timeStamp>2026-12-15 09:00</timeStamp><statusDesc>Arrived</statusDesc></LogisticsInfo>"
                + "</LogisticsInfoList></GetLogisticsInfoRsp></Response>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put(LogisticsInfo.ORDERID, "o1");
        Activity page = AppLauncher.start(LogisticsInfo.class.getName(), extras);
        OldUiService.await(() -> page.findViewById(R.id.logistics_list_layout) != null
                && ((LinearLayout) page.findViewById(R.id.logistics_list_layout)).getChildCount() > 0);

        assertEquals("CP-77", text(page, R.id.logistics_order_id));
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.logistics_list_layout)).getChildCount());
        assertTrue(service.uri.get("getLogisticsInfo"), service.uri.get("getLogisticsInfo").contains("orderId=o1"));
    }

    /** Opens the address list of seller cp1 with the user's two addresses, a1 (the default) and a2. */
    private AddressManagement openAddresses() throws Exception {
        service.answer("getUserAddressList", "0", "<Response><GetUserAddressListRsp><CpAddressInfoList><CpAddressInfo>"
                + "<RecepterInfoList>"
                + "<RecepterInfo><addressId>a1</addressId><name>Ann</name><provinceId>1</provinceId><provinceName>North</provinceName>"
                + "<cityId>2</cityId><cityName>Springfield</cityName><areaId>3</areaId><areaName>East</areaName>"
                + "<address>1 Main St</address><phone>5550100</phone><zipCode>100000</zipCode></RecepterInfo>"
                + "<RecepterInfo><addressId>a2</addressId><name>Bob</name><provinceId>1</provinceId><provinceName>North</provinceName>"
                + "<cityId>2</cityId><cityName>Springfield</cityName><areaId>3</areaId><areaName>West</areaName>"
                + "<address>2 Main St</address><phone>5550101</phone><zipCode>100001</zipCode></RecepterInfo>"
                + "</RecepterInfoList></CpAddressInfo></CpAddressInfoList></GetUserAddressListRsp></Response>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("cpId", "cp1");
        AddressManagement page = (AddressManagement) AppLauncher.start(AddressManagement.class.getName(), extras);
        ListView list = (ListView) page.findViewById(R.id.address_list);
        OldUiService.await(() -> list.getAdapter() != null);
        return page;
    }

    /** Picks an entry of the context menu of the list's row (0 default, 2 delete, as AddressManagement numbers them). */
    private static void pickFromRowMenu(AddressManagement page, int row, int entry) {
        ListView list = (ListView) page.findViewById(R.id.address_list);
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list.getAdapter().getView(row, null, list), row, row);
        page.onContextItemSelected(new RoboMenuItem(entry) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }

    private void answersWithToast(AddressManagement page, String action, int toast) throws Exception {
        OldUiService.await(() -> page.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page.getString(toast), ShadowToast.getTextOfLatestToast());
        assertTrue(service.uri.get(action), service.uri.get(action).contains("addressId=a2"));
    }

    @Test
    public void theUsersAddressesAreListed() throws Exception {
        AddressManagement page = openAddresses();

        assertEquals(2, ((ListView) page.findViewById(R.id.address_list)).getAdapter().getCount());
        assertTrue(service.uri.get("getUserAddressList"), service.uri.get("getUserAddressList").contains("cp1"));
    }

    @Test
    public void anAddressIsDeletedOnceConfirmed() throws Exception {
        service.answer("deleteUserAddress", "0", "<Response/>");
        AddressManagement page = openAddresses();

        pickFromRowMenu(page, 1, 2);
        AppLauncher.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        answersWithToast(page, "deleteUserAddress", R.string.address_delete_success);
    }

    @Test
    public void anAddressTheServiceKeepsIsNotReportedDeleted() throws Exception {
        service.answer("deleteUserAddress", "1", "<Response/>");
        AddressManagement page = openAddresses();

        pickFromRowMenu(page, 1, 2);
        AppLauncher.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        answersWithToast(page, "deleteUserAddress", R.string.address_delete_faild);
    }

    @Test
    public void theLastAddressDeletedLeavesNoRow() throws Exception {
        service.answer("getUserAddressList", "0", "<Response><GetUserAddressListRsp><CpAddressInfoList><CpAddressInfo>"
                + "<RecepterInfoList>"
                + "<RecepterInfo><addressId>a1</addressId><name>Ann</name><provinceId>1</provinceId><provinceName>North</provinceName>"
                + "<cityId>2</cityId><cityName>Springfield</cityName><areaId>3</areaId><areaName>East</areaName>"
                + "<address>1 Main St</address><phone>5550100</phone><zipCode>100000</zipCode></RecepterInfo>"
                + "</RecepterInfoList></CpAddressInfo></CpAddressInfoList></GetUserAddressListRsp></Response>");
        service.answer("deleteUserAddress", "0", "<Response/>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("cpId", "cp1");
        AddressManagement page = (AddressManagement) AppLauncher.start(AddressManagement.class.getName(), extras);
        ListView list = (ListView) page.findViewById(R.id.address_list);
        OldUiService.await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        // the only address is deleted, and the list that the page loads again is empty
        service.answer("getUserAddressList", "0", "<Response><GetUserAddressListRsp><CpAddressInfoList>"
                + "</CpAddressInfoList></GetUserAddressListRsp></Response>");
        pickFromRowMenu(page, 0, 2);
        AppLauncher.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        View empty = page.findViewById(R.id.data_empty);
        OldUiService.await(() -> empty.getVisibility() == View.VISIBLE);

        assertTrue(service.uri.get("deleteUserAddress"), service.uri.get("deleteUserAddress").contains("addressId=a1"));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("no row of the deleted address is left to tap", 0, list.getAdapter().getCount());
    }

    @Test
    public void anAddressIsMadeTheDefault() throws Exception {
        service.answer("setDefaultUserAddress", "0", "<Response/>");
        AddressManagement page = openAddresses();

        pickFromRowMenu(page, 1, 0);
        answersWithToast(page, "setDefaultUserAddress", R.string.address_default_success);
    }
    @Test
    public void aConfirmedOrderIsCommittedAndItsPageOpens() throws Exception {
        service.answer("confirmOrder", "0", "<Response><ConfimOrderRsp><msisdn>13800000000</msisdn><cpId>cp1</cpId>"
                + "<cpName>Hill Books</cpName><orderId>o9</orderId><status>0</status><receiverType>1</receiverType>"
                + "<sendType>1</sendType><deliverFee>500</deliverFee><isNeedReceipt>0</isNeedReceipt><totalFee>3000</totalFee>"
                + "<RecepterInfo><name>Ann</name><phone>5550100</phone><provinceId>1</provinceId><provinceName>North</provinceName>"
                + "<cityId>2</cityId><cityName>Springfield</cityName><areaId>3</areaId><areaName>East</areaName>"
                + "<zipCode>100000</zipCode><address>1 Main St</address></RecepterInfo>"
                + "<CardContentList><CardContent><contentName>Valley Days</contentName><singlePrice>2500</singlePrice>"
                + "<count>1</count></CardContent></CardContentList></ConfimOrderRsp></Response>");
        service.answer("commitOrder", "0", "<Response/>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("orderId", "o9");
        extras.put("type", "1");
        extras.put("isNeedReceipt", "0");
        Activity page = AppLauncher.start(PaperBookConfirmOrder.class.getName(), extras);
        OldUiService.await(() -> OldUiService.shows(page, "Ann"));
        assertTrue(AppLauncher.dump(page.getWindow().getDecorView()), OldUiService.shows(page, "Ann"));
        assertTrue(service.body.get("confirmOrder"), service.body.get("confirmOrder").contains("o9"));

        AppLauncher.tap(page.findViewById(R.id.confirm_order_commit_button));
        AppLauncher.tap(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        OldUiService.await(page::isFinishing);

        assertTrue(service.body.get("commitOrder"), service.body.get("commitOrder").contains("o9"));
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderInfo.class.getName(), order.getComponent().getClassName());
        assertEquals("o9", order.getStringExtra(OrderInfo.ORDER_ORDER_ID_TAG));
    }
    @Test
    public void anOrderToConfirmWithNoOrderIdClosesWithoutLoading() throws Exception {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("type", "1");
        extras.put("isNeedReceipt", "0");
        Activity page = AppLauncher.start(PaperBookConfirmOrder.class.getName(), extras);

        assertTrue(page.isFinishing());
        // nothing is loaded for it: its loading dialog never shows (nor is the order asked for)
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().isEmpty());
    }
    @Test
    public void aSellersPartOfTheCartIsListed() throws Exception {
        service.answer("getBookCartInfo", "0", "<Response><GetBookCartRsp><CardContentInfoList><CardContentInfo>"
                + "<cpId>cp1</cpId><cpName>Hill Books</cpName><deliverFee>500</deliverFee><feightDesc>Post</feightDesc>"
                + "<totalCnt>1</totalCnt><totalFee>2500</totalFee><CardContentList><CardContent><contentId>p1</contentId>"
                + "<contentName>Valley Days (paper)</contentName><singlePrice>2500</singlePrice><count>1</count></CardContent>"
                + "</CardContentList></CardContentInfo></CardContentInfoList></GetBookCartRsp></Response>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("cpId", "cp1");
        Activity page = AppLauncher.start(ShoppingCartDetail.class.getName(), extras);
        OldUiService.await(() -> OldUiService.shows(page, "Valley Days (paper)"));

        assertTrue(AppLauncher.dump(page.getWindow().getDecorView()), OldUiService.shows(page, "Valley Days (paper)"));
        assertTrue(OldUiService.shows(page, "Hill Books"));
        assertTrue(service.uri.get("getBookCartInfo"), service.uri.get("getBookCartInfo").contains("cp1"));
    }

    /** The orders in trade list each order loaded, though the service counts more of them than it sends. */
    @Test
    public void theOrdersInTradeAreListedThoughTheServiceCountsMore() throws Exception {
        service.answer("getBookOrder", "0", "<Response><GetBookOrderRsp><StatusOrdersList><StatusOrders>"
                + "<ordersNum>3</ordersNum><OrderList><OrderInfo><cpId>cp1</cpId><cpName>Hill Books</cpName>"
                + "<orderId>o7</orderId><cpOrderId>CP-7</cpOrderId><CardContentList><CardContent><contentId>p1</contentId>"
                + "<contentName>Valley Days (paper)</contentName></CardContent></CardContentList></OrderInfo></OrderList>"
                + "</StatusOrders></StatusOrdersList></GetBookOrderRsp></Response>");
        BookstoreActivity store = (BookstoreActivity) AppLauncher.start(BookstoreActivity.class.getName(),
                new LinkedHashMap<String, String>());
        store.startContent("order"); // the store's orders tab, which opens on the orders in trade
        ListView list = (ListView) store.findViewById(R.id.bookstore_order_trading_list);
        OldUiService.await(() -> list.getAdapter() != null && list.getChildCount() > 0);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, list.getChildCount());
        assertTrue(AppLauncher.dump(store.getWindow().getDecorView()), OldUiService.shows(store, "CP-7"));
    }
    @Test
    public void anOrderIsCreatedForTheBookChosen() throws Exception {
        service.answer("creatOrder", "0", "<Response><CreateOrderRsp><msisdn>13800000000</msisdn><cpId>cp1</cpId>"
                + "<cpName>Hill Books</cpName><orderId>o8</orderId><status>0</status><needAfirm>0</needAfirm>"
                + "<receiverType>1</receiverType><sendType>1</sendType><deliverFee>500</deliverFee><isNeedReceipt>0</isNeedReceipt>"
                + "<receiptName></receiptName><totalFee>3000</totalFee><RecepterInfo><name>Ann</name><phone>5550100</phone>"
                + "<provinceId>11</provinceId><provinceName>North</provinceName><cityId>12</cityId><cityName>Springfield</cityName>"
                + "<areaId>13</areaId><areaName>East</areaName><zipCode>100000</zipCode><address>1 Main St</address></RecepterInfo>"
                + "<CardContentList><CardContent><contentId>p1</contentId><contentName>Valley Days (paper)</contentName>"
                + "<singlePrice>2500</singlePrice><count>1</count></CardContent></CardContentList></CreateOrderRsp></Response>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("type", "1");
        extras.put("contentId", "p1");
        extras.put("cpId", "cp1");
        extras.put("addressId", "a1");
        extras.put("name", "Ann");
        extras.put("phone", "5550100");
        extras.put("address", "1 Main St");
        extras.put("zipCode", "100000");
        Activity page = AppLauncher.start(PaperBookCreatOrder.class.getName(), extras);
        OldUiService.await(() -> OldUiService.shows(page, "Valley Days (paper)"));

        assertTrue(AppLauncher.dump(page.getWindow().getDecorView()), OldUiService.shows(page, "Valley Days (paper)"));
        String sent = service.body.get("creatOrder");
        assertTrue(sent, sent.contains("<contentId>p1</contentId>") && sent.contains("<cpId>cp1</cpId>"));
        // Submit, below the order, takes a finger's tap and asks to confirm it
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppLauncher.tap(page.findViewById(R.id.creat_order_commit_button));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() != before && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
    @Test
    public void anOrderToCreateFromMyOrdersWithNoOrderIdClosesWithoutLoading() throws Exception {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("type", "3"); // an order of my orders, whose id is missing
        Activity page = AppLauncher.start(PaperBookCreatOrder.class.getName(), extras);

        assertTrue(page.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().isEmpty());
    }
    @Test
    public void aNewAddressIsAddedWithTheRegionChosen() throws Exception {
        service.answer("getRecepterInfo", "0", "<Response><GetRecepterInfoRsp><ProvinceList><Province>"
                + "<provinceId>11</provinceId><provinceName>North</provinceName><CityList><City><cityId>12</cityId>"
                + "<cityName>Springfield</cityName><AreaList><Area><areaId>13</areaId><areaName>East</areaName></Area>"
                + "</AreaList></City></CityList></Province></ProvinceList></GetRecepterInfoRsp></Response>");
        service.answer("addUserAddress", "0", "<Response/>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("flag", "add");
        extras.put("cpId", "cp1");
        Activity page = AppLauncher.start(RecipientInfo.class.getName(), extras);
        OldUiService.await(() -> OldUiService.shows(page, "Springfield"));
        assertTrue(AppLauncher.dump(page.getWindow().getDecorView()), OldUiService.shows(page, "Springfield"));
        // the region's last choice, the area, shows whole on the window (the page does not scroll)
        View area = page.findViewById(R.id.recipient_info_area_record);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(area.getGlobalVisibleRect(shown) && shown.height() == area.getHeight());

        ((android.widget.EditText) page.findViewById(R.id.recipient_info_name)).setText("Ann");
        ((android.widget.EditText) page.findViewById(R.id.recipient_info_phone)).setText("5550100");
        ((android.widget.EditText) page.findViewById(R.id.recipient_info_detailadd)).setText("1 Main St");
        ((android.widget.EditText) page.findViewById(R.id.recipient_info_zipcode)).setText("100000");
        AppLauncher.tap(page.findViewById(R.id.recipient_info_save_button));
        OldUiService.await(() -> service.body.containsKey("addUserAddress")
                && page.getString(R.string.address_add_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        assertEquals(page.getString(R.string.address_add_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String sent = service.body.get("addUserAddress");
        assertTrue(sent, sent.contains("Ann") && sent.contains("1 Main St") && sent.contains("100000"));
        // the page asked for the regions once: each spinner tells its listener once per new list, as on a phone
        assertEquals(1, Collections.frequency(service.actions, "getRecepterInfo"));
    }

    @Test
    public void anEditedAddressIsSavedAtOneSave() throws Exception {
        service.answer("getUserAddressInfo", "0", "<Response><GetUserAddressRsp><RecepterInfo><addressId>a1</addressId>"
                + "<name>Ann</name><phone>5550100</phone><provinceId>11</provinceId><provinceName>North</provinceName>"
                + "<cityId>12</cityId><cityName>Springfield</cityName><areaId>13</areaId><areaName>East</areaName>"
                + "<address>1 Main St</address><zipCode>100000</zipCode></RecepterInfo></GetUserAddressRsp></Response>");
        service.answer("getRecepterInfo", "0", "<Response><GetRecepterInfoRsp><ProvinceList><Province>"
                + "<provinceId>11</provinceId><provinceName>North</provinceName><CityList><City><cityId>12</cityId>"
                + "<cityName>Springfield</cityName><AreaList><Area><areaId>13</areaId><areaName>East</areaName></Area>"
                + "</AreaList></City></CityList></Province></ProvinceList></GetRecepterInfoRsp></Response>");
        service.answer("modifyUserAddress", "0", "<Response/>");
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("flag", "update"); // as the address list's edit opens it
        extras.put("addressId", "a1");
        extras.put("cpId", "cp1");
        Activity page = AppLauncher.start(RecipientInfo.class.getName(), extras);
        OldUiService.await(() -> OldUiService.shows(page, "Springfield") && "Ann".equals(text(page, R.id.recipient_info_name)));

        ((android.widget.EditText) page.findViewById(R.id.recipient_info_name)).setText("Bea");
        AppLauncher.tap(page.findViewById(R.id.recipient_info_save_button));
        OldUiService.await(page::isFinishing);

        String sent = service.body.get("modifyUserAddress");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("Bea") && sent.contains("a1"));
        assertEquals(1, Collections.frequency(service.actions, "getRecepterInfo"));
    }

    @Test
    public void aNewAddressesBoxesEachSayWhatGoesInThem() throws Exception {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("flag", "add");
        Activity page = AppLauncher.start(RecipientInfo.class.getName(), extras);
        int[][] boxAndHint = { { R.id.recipient_info_name, R.string.address_input_name },
                { R.id.recipient_info_phone, R.string.address_input_phone },
                { R.id.recipient_info_detailadd, R.string.address_input_address },
                { R.id.recipient_info_zipcode, R.string.address_input_zipcode } };
        for (int[] pair : boxAndHint) {
            TextView box = (TextView) page.findViewById(pair[0]);
            assertEquals(page.getString(pair[1]), String.valueOf(box.getHint()));
        }
    }
}
