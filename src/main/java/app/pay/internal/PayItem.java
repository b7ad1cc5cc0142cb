package app.pay.internal;

/**
 * One way to pay in the cashier's list (PaymentMethodAdapter, PayMethodAdapter): its key
 * ("alipay", "wechatpay", "cmpay", "phonepay", "migumoney", "creditpay", ...), its discount and
 * reduction, whether it is chosen, the balance of the Migu money or credit account (-1 none), and
 * for Migu money whether it pays the whole price (showDeduction, the price in deductionValue) or
 * only part of it together with another way (combination, the rest in lastPayValue).
 */
public class PayItem {
    public String key;
    public float discount = 1.0f;
    public double reduce;
    public boolean selected;
    public float balance = -1;
    public boolean combination;
    public String deductionValue;
    public String lastPayValue;
    public boolean showDeduction;
    public String specialTag;
    public String hintText;
    public String amountText;
}
