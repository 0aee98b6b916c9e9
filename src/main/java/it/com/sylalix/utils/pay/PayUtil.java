package it.com.sylalix.utils.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.sydefen.framework.pay.IPayConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝充值：拼订单、RSA签名，在子线程里调起支付，结果发给handler（what=1，obj=结果串，
 * data里的"tradeNo"=订单号）。
 */
public class PayUtil {

	private static final int SDK_PAY_FLAG = 1;

	// 商户信息和密钥没有配置在项目里；没有私钥时订单不签名
	private static final IPayConfig CONFIG = new IPayConfig() {
		public String getPartner() {
			return "";
		}

		public String getSeller() {
			return "";
		}

		public String getRsaPrivate() {
			return "";
		}

		public String getRsaPublic() {
			return "";
		}

		public String getCallbackUrl() {
			return "";
		}

		public String getSubject() {
			return "驼币充值";
		}

		public String getBody() {
			return "充值驼币";
		}
	};

	private Handler mHandler;
	private Activity mActivity;

	public PayUtil(Handler handler, Activity activity) {
		mHandler = handler;
		mActivity = activity;
	}

	/**
	 * @param rich 充值金额（元）
	 */
	public void pay(String rich) {
		final String tradeNo = getOutTradeNo();
		String orderInfo = getOrderInfo(tradeNo, rich);
		String sign = sign(orderInfo, CONFIG.getRsaPrivate());
		if (sign != null) {
			try {
				orderInfo += "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		final String payInfo = orderInfo;
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(mActivity);
				String result = payTask.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				Bundle data = new Bundle();
				data.putString("tradeNo", tradeNo);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private String getOrderInfo(String tradeNo, String rich) {
		return "partner=\"" + CONFIG.getPartner() + "\""
				+ "&seller_id=\"" + CONFIG.getSeller() + "\""
				+ "&out_trade_no=\"" + tradeNo + "\""
				+ "&subject=\"" + CONFIG.getSubject() + "\""
				+ "&body=\"" + CONFIG.getBody() + "\""
				+ "&total_fee=\"" + rich + "\""
				+ "&notify_url=\"" + CONFIG.getCallbackUrl() + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}

	/**
	 * 订单号：时间加随机数
	 */
	private String getOutTradeNo() {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		return time + (1000 + new Random().nextInt(9000));
	}

	/**
	 * RSA/SHA1签名，私钥为空时不签名，返回null
	 */
	private static String sign(String content, String privateKey) {
		if (TextUtils.isEmpty(privateKey)) {
			return null;
		}
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
