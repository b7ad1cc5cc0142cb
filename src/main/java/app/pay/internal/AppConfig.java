package app.pay.internal;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.migupaysdk.interfaces.SignDialogCallback;

/**
 * The pay SDK's state of the current payment, one instance for the process: what the app's call
 * handed in (order, product, user, keys and URLs), the callbacks to report to, and the flags that
 * the cashier screens set while they run. One field per value: the order is transactionCode, the
 * merchant (sent as originId) is companyId, the goods text is productInfo, and the payment call's
 * result callback is payCallback.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public String appId;
    public String payKey;
    public String privateKey;
    public String merchantKey;
    public String version;

    public String transactionCode;
    public String productId;
    public String productInfo;
    public String companyId;
    public String price;
    public String totalPrice;
    public String extraParam;
    public String bankCode;
    public String payMode;
    public String unionPayType;
    public String holdPay;
    public String holdPayStatus;

    public String token;
    public String passid;
    public String userId;
    public String identityId;
    public String idValue;
    public int idType;
    public int accountType;
    public String accountName;
    public String msisdn;
    public String email;

    public String returnUrl;
    public String signNoticeUrl;
    public String unionNoticeUrl;
    public String weChatAppId;

    public int isScRecharge;
    public int payFrom;
    public int weChatPayFrom;
    public boolean weChatSigning;
    public boolean inProgress;
    public boolean assetsRefreshing;

    public PayCallback payCallback;
    public SignDialogCallback signDialogCallback;
    /** The recharge screen's own callback of the payment it started. */
    public PayCallback innerCallback;

    /*
     * Other names the callers once used for values above. Nothing sets or reads them: the order
     * is transactionCode, the merchant (originId, openId) companyId, the goods text productInfo,
     * and the payment call's callback (payListener, resultCallback) payCallback.
     */
    public String orderCode;
    public String originId;
    public String openId;
    public String goodsName;
    public PayCallback payListener;
    public PayCallback resultCallback;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
