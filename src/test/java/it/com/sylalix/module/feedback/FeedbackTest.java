package it.com.sylalix.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kuba.com.it.android_kuba.AppTestBase;
import kuba.com.it.android_kuba.R;
import kuba.com.it.android_kuba.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, opened from the settings. */
public class FeedbackTest extends AppTestBase {

    private Activity openFeedback() {
        Activity settings = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.activity_setting_feedback_tv).performClick();
        return next();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackIsSentAndThanked() throws Exception {
        loginNewUser("13900000061", "pw1111");
        Activity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.voice_info_feedback_et)).setText("声音对不上");
        ((EditText) feedback.findViewById(R.id.voice_info_feedback_contacts)).setText("me+kuba@mail.example");
        feedback.findViewById(R.id.kuba_feedback_btn).performClick();
        assertTrue(settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("非常感谢您的反馈，祝您生活愉快！", shadowOf(thanks).getMessage().toString());
        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(feedback.isFinishing());

        JSONObject sent = ((List<JSONObject>) serverState("mFeedback")).get(0);
        assertEquals("me+kuba@mail.example", sent.getString("email"));

        // sent again and left before the answer: it arrives, and no thanks show on the closed screen
        Activity again = openFeedback();
        ((EditText) again.findViewById(R.id.voice_info_feedback_et)).setText("再说一次");
        again.findViewById(R.id.kuba_feedback_btn).performClick();
        again.onBackPressed();
        assertTrue(settleUntil(() -> ((List<JSONObject>) serverState("mFeedback")).size() == 2));
        settle(300);
        assertSame(thanks, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anEmptyFeedbackIsRefusedBeforeAnyRequest() {
        Activity feedback = openFeedback();
        feedback.findViewById(R.id.kuba_feedback_btn).performClick();
        assertEquals("请输入您要反馈的信息", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(feedback.isFinishing());
    }
}
