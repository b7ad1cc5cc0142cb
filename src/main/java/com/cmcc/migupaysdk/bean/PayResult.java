/*
 * Parses a semicolon-separated payment result of key={value} parts into status, result and memo,
 * and verifies the RSA signature inside the result part once, in the constructor, caching the
 * outcome for getCheckSign. Two static tables translate status codes into messages and into short
 * pay-status codes. Their lookup methods take the code as an argument rather than reading the
 * parsed field.
 */
package com.cmcc.migupaysdk.bean;

import android.text.TextUtils;

import com.cmcc.migupaysdk.util.Rsa;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description 阿里支付结果封装实体
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;
	private boolean checkSign;

	private static final Map sResultStatus = new HashMap();
	private static final Map sPayStatus= new HashMap();
	
	static {
		sResultStatus.put("9000", "支付成功");
		sResultStatus.put("8000", "正在处理中");
		sResultStatus.put("4000", "订单支付失败");
		sResultStatus.put("4001", "订单参数错误");
		sResultStatus.put("6001", "中途取消支付");
		sResultStatus.put("6002", "网络连接错误");
		sPayStatus.put("9000", "1");
		sPayStatus.put("4000", "0");
		sPayStatus.put("6001", "2");
	}

	public PayResult(String rawResult) {

		// Null or empty input leaves every field null and checkSign false.
		if (TextUtils.isEmpty(rawResult))
			return;

		String[] resultParams = rawResult.split(";");
		for (String resultParam:resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");//支付结果（9000--支付成功，4000--订单支付失败，6001--中途取消等）
			}
			// The '=' in the prefix keeps this from also matching parts that merely begin with
			// 'result', such as resultStatus.
			if (resultParam.startsWith("result=")) {
				result = gatValue(resultParam, "result");//同步通知返回参数
			}
			if (resultParam.startsWith("memo")) {
				memo = gatValue(resultParam, "memo");//提示
			}
		}

		checkSign = result != null && checkSign(result);//验证同步通知result的签名
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo
				+ "};result={" + result + "}";
	}

	/**
	 * Takes the text between the first 'key={' and the last '}' of the part; for 'memo={ok}' the
	 * 6-character prefix starts at index 0 and the last brace is at 8, giving 'ok'.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

	private boolean checkSign(String result) {
		StringBuffer data = new StringBuffer();
		String[] params = result.split("&");
           
		String rsaSignValue = "";
		String signType = "";
		// 是否已写入过待验签参数，用于决定是否需要"&"分隔
		boolean appended = false;

		for(int i = 0; i < params.length; i ++) {
			// sign_type must be tested before sign because it also starts with 'sign'; both values
			// are cut from after the first double quote up to the last character, so
			// sign_type="RSA" yields RSA.
			if (params[i].startsWith("sign_type")) {
				signType = params[i].substring(params[i].indexOf("\"") + 1, params[i].length() - 1);
			} else if (params[i].startsWith("sign")) {
				rsaSignValue   = params[i].substring(params[i].indexOf("\"") + 1, params[i].length() - 1);
			}else{
				if(appended){
					data.append("&");
				}
				appended = true;
				data.append(params[i]);
			}
		}
		
		String value = data.toString();
		boolean checkResult = false;
		// Any sign type other than RSA, including none, leaves the check false.
		if(signType.equalsIgnoreCase("RSA")){
			checkResult = Rsa.doCheck(value, rsaSignValue, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB");
		}
		
		return checkResult;
	}
	public String getResultStatus() {
		return resultStatus;
	}
	public String getResultStatusMsg(String status) {
		return (String) sResultStatus.get(status);
	}
	/**
	 * Maps 9000 to 1, 4000 to 0 and 6001 to 2; every other code, including null, gives -1.
	 */
	public String getPayStatus(String status){
	    String payStatus= (String) sPayStatus.get(status);
	    if(payStatus==null){
	        payStatus="-1";
	    }
	    return payStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
	public boolean getCheckSign() {
		return checkSign;
	}
}
