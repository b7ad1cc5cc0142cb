package com.obletec.bplusc.presenter.model.pay;

public class GetBindBankCardInfoRsp {

	private String isBind;	
	
	private String bankCardNum;	
	
	/**
	 * Capitalized unlike the other fields, so name-based mapping sees "BindURL" while the
	 * accessors use getBindURL/setBindURL.
	 */
	private String BindURL;

	/**获取绑定状态
	 * @return
	 */
	public String getIsBind() {
		return isBind;
	}

	/**设置绑定状态
	 * @param isBind
	 */
	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}

	/**获取银行卡号
	 * @return
	 */
	public String getBankCardNum() {
		return bankCardNum;
	}

	/**设置银行卡号
	 * @param bankCardNum
	 */
	public void setBankCardNum(String bankCardNum) {
		this.bankCardNum = bankCardNum;
	}

	/**获取绑定地址
	 * @return
	 */
	public String getBindURL() {
		return BindURL;
	}

	/**设置绑定地址
	 * @param bindURL
	 */
	public void setBindURL(String bindURL) {
		BindURL = bindURL;
	}

}
