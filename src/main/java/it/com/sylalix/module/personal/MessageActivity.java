package it.com.sylalix.module.personal;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import it.com.sylalix.R;
import it.com.sylalix.module.popwindow.CityPopupWindow;
import it.com.sylalix.utils.UmengStatistics;

public class MessageActivity extends FragmentActivity {

    public static final String MESSAGE_PERSONAL = "message_personal";
    public static final String MESSAGE_SYSTEM = "message_system";
    private MessagePersonalFragment mMessagePersonalFragment;
    private MessageSystemFragment mMessageSystemFragment;
    private CityPopupWindow mCityPop;
    private FragmentManager mManager;
    private FragmentTransaction mTransaction;
    private RadioGroup mRadioGroup;
    private RadioButton mShapeButton;
    private RadioButton mVoiceButton;
    private int mHomeTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mManager = getSupportFragmentManager();
        mManager.beginTransaction().replace(R.id.message_content_frame,
                MessagePersonalFragment.newInstance()).commit();
        initView();
        setListener();
    }

    private void initView() {
        findViewById(R.id.kuba_activity_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRadioGroup = (RadioGroup) findViewById(R.id.kuba_toolbar_radiogroup);
        mShapeButton = (RadioButton) findViewById(R.id.kuba_toolbar_radio_shape);
        mVoiceButton = (RadioButton) findViewById(R.id.kuba_toolbar_radio_voice);
        mVoiceButton.setChecked(true);
    }


    /**
     * 设置对应的监听方法
     */
    private void setListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            /**
             * @param group     RadioGroup对象
             * @param checkedId 切换的RadioButton的id
             */
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.kuba_toolbar_radio_shape:
                        mHomeTag = 1;
                        mManager.beginTransaction().replace(R.id.message_content_frame,
                                MessageSystemFragment.newInstance()).commit();
                        break;
                    case R.id.kuba_toolbar_radio_voice:
                        mHomeTag = 0;
                        mManager.beginTransaction().replace(R.id.message_content_frame,
                                MessagePersonalFragment.newInstance()).commit();
                        break;

                }
            }
        });
        // 推送打开时 EXTRA_BOOLEAN_PERSONAL_TYPE 为 false 显示系统消息
        mShapeButton.setChecked(!getIntent().getBooleanExtra("EXTRA_BOOLEAN_PERSONAL_TYPE", true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
    }

    protected void onStatisticsResume() {
        UmengStatistics.onResume(this);
    }

    protected void onStatisticsPause() {
        UmengStatistics.onPause(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onStatisticsPause();
    }
}
