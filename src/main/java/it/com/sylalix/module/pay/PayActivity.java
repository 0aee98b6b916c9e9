/*
 * Lists recharge options and runs a wallet payment for the chosen one, then reports the trade to
 * the server. onCreate builds one PayItemBean per entry of the pay_gold string array, pairing it
 * with the icon and gold drawables at the same index; the last row opens FreePayActivity instead
 * of paying. pay checks that the wallet package is installed, stores the chosen option in mBean
 * and passes mHandler to PayUtil. mHandler turns a result message into a toast and, on success,
 * calls callbackServer, which shows waitingView while it reports the trade number and mBean's
 * amount. isShowLoading lets the back key hide that view instead of leaving the screen.
 */
package it.com.sylalix.module.pay;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alipay.mobilesecuritysdk.datainfo.AppInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.base.AppSetting;
import it.com.sylalix.bean.CampaignBean;
import it.com.sylalix.bean.PayItemBean;
import it.com.sylalix.module.adapter.PayListAdapter;
import it.com.sylalix.ui.WaitingView;
import it.com.sylalix.utils.UmengStatistics;
import it.com.sylalix.utils.pay.PayResult;
import it.com.sylalix.utils.pay.PayUtil;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends ActionBarActivity{
	
	private List<CampaignBean> mPays = new ArrayList<CampaignBean>();
	
	@ViewInject(R.id.pay_list)
	private ListView mListView;
	
	private PayListAdapter mAdapter;
	
	/**
	 * Parallel drawable arrays indexed by position in the pay_gold string array; that array may
	 * have at most six entries, or ICON_IDS[i] throws ArrayIndexOutOfBoundsException.
	 */
	private static int[] ICON_IDS =  new int[]{R.drawable.pay_8_icon,R.drawable.pay_38_icon,  R.drawable.pay_88_icon,  R.drawable.pay_288_icon,  R.drawable.pay_688_icon,  R.drawable.pay_free_icon};
	private static int[] GOLD_IDS = new int[] {R.drawable.pay_8_gold, R.drawable.pay_38_gold, R.drawable.pay_88_gold, R.drawable.pay_288_gold, R.drawable.pay_688_gold, R.drawable.pay_free_gold};
	
	/**
	 * Option of the payment in progress; callbackServer reads its amount, so it must be set before
	 * a success message arrives.
	 */
	private PayItemBean mBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pay);
		
		ViewUtils.inject(this);
		
		
		findViewById(R.id.kuba_activity_left_ib).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String[] pays = getResources().getStringArray(R.array.pay_gold);
		for (int i = 0; i < pays.length; i++) {
			PayItemBean bean = new PayItemBean(ICON_IDS[i], GOLD_IDS[i], pays[i]);
			mPays.add(bean);
		}
		
		mAdapter = new PayListAdapter(this,mPays);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The last row is the free option, matching the pay_free drawables at the last
				// index of both arrays.
				if (position == mPays.size() -1) {
					startActivity(new Intent(PayActivity.this, FreePayActivity.class));
				} else {
					pay((PayItemBean)mPays.get(position));
				}
			}
		});
		
	}
	
	private void pay(PayItemBean payItemBean) {
		
		// Without the wallet package installed, only a toast is shown and no payment starts.
		if (!isAliPayExist()) {
			showToast("请先安装支付宝钱包!");
		} else {
			mBean = payItemBean;
			PayUtil pay = new PayUtil(mHandler, this);
			pay.pay(mBean.getRich());
		}
		
	}
	

	private  boolean isAliPayExist(){
		String alipayPackage = "com.eg.android.AlipayGphone";
		
        boolean result = false;
        // Scans every installed package and skips those flagged FLAG_SYSTEM; the result is true
        // only on an exact package-name match with a non-system package.
        List<PackageInfo> pInfo = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pInfo.size(); i++) {
            PackageInfo pInfo0 = pInfo.get(i);
            new AppInfo();
            // 跳过系统应用
            if ((pInfo0.applicationInfo.flags & pInfo0.applicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (pInfo0.packageName.equals(alipayPackage)) {
                result = true;
                break;
            }
        }
        
        
        return result;
		
	}
	
	/**
	 * True while callbackServer's request is running; onBackPressed reads it.
	 */
	private boolean isShowLoading = false;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what == 1 is handled; any other message is ignored.
			switch (msg.what) {
			case 1: {
				// 获取交易状态码，具体状态代码请参考文档
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// 到此，已经支付成功，通知服务器改状态
					callbackServer(msg.getData().getString("tradeNo"));
					Toast.makeText(PayActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(PayActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					Toast.makeText(PayActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	@ViewInject(R.id.waiting_view)
	private WaitingView waitingView;
	
	/**
	 * Builds the URL from the trade number, mBean.getRich() with "00" appended and the stored
	 * session id; e.g. rich "8" gives "/tb/800".
	 */
	private void callbackServer(String tradeNo){
		waitingView.show();
		isShowLoading = true;
		waitingView.setLlTitle("正在充值...");
		String url = "http://www.app-server.example/index.php?s=/api/" + "user/zfbcallback/trade_no/" + tradeNo
				+ "/tb/" + mBean.getRich() + "00" + "&session_id=" + AppSetting.getInstance().readSessionId();
		HttpUtils mHttp = new HttpUtils(10000);
		mHttp.configCurrentHttpCacheExpiry(5000L);
		mHttp.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						waitingView.hide();
						isShowLoading = false;
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Success is accepted either as the string "1" or as a boolean true;
							// otherwise the server's message is shown, or a default failure text
							// when it is empty.
							if ("1".equals(jsonObject.optString("success")) || jsonObject.optBoolean("success")) {
								showToast("充值成功");
							} else {
								String msg = jsonObject.optString("message");
								if (TextUtils.isEmpty(msg)) {
									msg = "充值失败";
								}
								showToast(msg);
							}
						} catch (JSONException e) {
							// An unparsable reply only prints the stack trace; the waiting view is
							// already hidden and no toast is shown.
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure hides the waiting view without any message to the
						// user.
						waitingView.hide();
						isShowLoading = false;
					}
				});
	}

	@Override
	public void onBackPressed() {
		// While the server is being notified, back only hides the waiting view; the request keeps
		// running and its callback still shows the result.
		if (isShowLoading) {
			isShowLoading = false;
			waitingView.hide();
		} else {
			super.onBackPressed();
		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		onStatisticsResume();
	}

	protected void onStatisticsResume() {
		UmengStatistics.onPageStart(getClass().getSimpleName());
		UmengStatistics.onResume(this);
	}

	protected void onStatisticsPause() {
		UmengStatistics.onPageEnd(getClass().getSimpleName());
		UmengStatistics.onPause(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		onStatisticsPause();
	}
	
	
	/**
	 * Short toast helper, used for the missing-wallet notice and the recharge result.
	 */
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
