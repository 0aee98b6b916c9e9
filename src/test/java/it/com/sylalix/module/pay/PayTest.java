package it.com.sylalix.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import it.com.sylalix.module.personal.PersonalCenterActivity2;

import kuba.com.it.android_kuba.AppTestBase;
import kuba.com.it.android_kuba.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recharge: the packages, the Alipay check, a payment the Alipay stand-in leaves unpaid, the free row. */
public class PayTest extends AppTestBase {

    @Test
    public void anUnpaidRechargeAddsNoCoins() {
        String uid = loginNewUser("13900000051", "pw1111");
        int coins = api("user/getprofile/uid/" + uid).getIntValue("tb");
        Activity page = start(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity2.class));
        page.findViewById(R.id.text_my_tb).performClick();
        Activity pay = next();
        ListView list = (ListView) pay.findViewById(R.id.pay_list);
        assertEquals(6, list.getCount());
        assertEquals("￥8", texts(list.getAdapter().getView(0, null, list)).trim());
        assertEquals("", texts(list.getAdapter().getView(5, null, list)).trim());

        list.performItemClick(null, 0, 0);
        assertEquals("请先安装支付宝钱包!", ShadowToast.getTextOfLatestToast());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.applicationInfo = new ApplicationInfo();
        alipay.applicationInfo.packageName = alipay.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        list.performItemClick(null, 1, 1);
        assertTrue(settleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(coins, api("user/getprofile/uid/" + uid).getIntValue("tb"));

        list.performItemClick(null, 5, 5);
        assertTrue(next() instanceof FreePayActivity);
    }
}
