/*
 * Lists saved drafts from DraftManager, reopens a draft in the matching editing screen on tap, and
 * deletes one after confirmation on long press. The shared mBeans list is both the adapter's data
 * and the source for click positions, so loadData refills it in place on the main thread and then
 * notifies the adapter. loadData runs once at creation and again whenever an ACTION_UPDATE_DRAFT
 * broadcast arrives. DraftManager.insert sends that broadcast after it updates an existing row.
 * The receiver is registered at the end of onCreateImpl and unregistered in onDestroy.
 */
package it.com.sylalix.module.personal.draft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.base.BaseActivity;
import it.com.sylalix.module.video.LocalVideoScanActivity;
import it.com.sylalix.module.video.VideoScanActivity;
import it.com.sylalix.module.voice.VoiceScanActivity;
import it.com.sylalix.ui.MaterialProgressImageView;
import it.com.sylalix.utils.UiUtils;
import it.com.sylalix.utils.UmengStatistics;

import java.util.ArrayList;
import java.util.List;

import kuba.com.it.android_kuba.R;

public class DraftActivity extends BaseActivity {

    /**
     * Progress indicator shown while loadData queries the database; onPreExecute attaches it to
     * the list view.
     */
    @ViewInject(R.id.activity_draft_progress_mpiv)
    private MaterialProgressImageView mProgressView;
    @ViewInject(R.id.activity_draft_back_ib)
    private ImageButton mBackIb;
    @ViewInject(R.id.activity_draft_content_lv)
    private ListView mContentLv;

    private DraftManager draftManager;
    private DraftAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. It is cleared and refilled rather than replaced, so the
     * adapter keeps the same reference and list positions stay in step with clicks.
     */
    private List<DraftBean> mBeans = new ArrayList<>();
    /**
     * Created on the first long press and reused afterwards; only its listener changes for each
     * draft.
     */
    private DraftPopupWindow deletePop;
    /**
     * Broadcast action that triggers a reload; DraftManager.insert sends it when it updates an
     * existing draft row.
     */
    public static final String ACTION_UPDATE_DRAFT = "action_update_draft";
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the whole list from the database on each broadcast.
            loadData();
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_draft);
        // Injection runs right after setContentView so the @ViewInject fields are bound before the
        // listeners and the adapter use them.
        ViewUtils.inject(this);

        draftManager = new DraftManager(this);
        mBackIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter receives mBeans itself, so later changes to that list show after
        // notifyDataSetChanged.
        mAdapter = new DraftAdapter(mContext, mBeans);
        mContentLv.setAdapter(mAdapter);
        mContentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击继续编辑
                DraftBean bean = mBeans.get(position);
                // A differ of "0" opens VoiceScanActivity, and only this screen also gets the
                // audio path and the source mp3 path. The return keeps it from falling through to
                // the video branches.
                if ("0".equals(bean.getDiffer())) {
                    Intent intent = new Intent(mContext, VoiceScanActivity.class);
                    intent.putExtra("mp4_path", bean.getMp4Path());
                    intent.putExtra("is_draft", true);
                    intent.putExtra("audio_path", bean.getMp3Path());
                    intent.putExtra("file_vid", bean.getVid());
                    intent.putExtra("intent_key_eventid", bean.getEventid());
                    intent.putExtra("category", bean.getCategory());
                    intent.putExtra("file_name", bean.getFilename());
                    intent.putExtra("source_mp3path", bean.getMp3PathSource());
                    startActivity(intent);
                    return;
                }

                // For example, a vid of 11 or more characters opens LocalVideoScanActivity, and
                // one of 10 or fewer opens VideoScanActivity; only the second also receives the
                // event id.
                if (bean.getVid().length() > 10) {// 根据vid的长度进行区分，进入本地视频编辑或拍摄视频编辑界面
                    Intent intent = new Intent(mContext, LocalVideoScanActivity.class);
                    intent.putExtra("is_draft", true);
                    intent.putExtra("mp4_path", bean.getMp4Path());
                    intent.putExtra("file_vid", bean.getVid());
                    intent.putExtra("category", bean.getCategory());
                    intent.putExtra("file_name", bean.getFilename());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, VideoScanActivity.class);
                    intent.putExtra("is_draft", true);
                    intent.putExtra("mp4_path", bean.getMp4Path());
                    intent.putExtra("file_vid", bean.getVid());
                    intent.putExtra("intent_key_eventid", bean.getEventid());
                    intent.putExtra("category", bean.getCategory());
                    intent.putExtra("file_name", bean.getFilename());
                    startActivity(intent);
                }
            }
        });
        mContentLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(mBeans.get(position));
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });

        // First load; later loads come from the broadcast receiver.
        loadData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_DRAFT);
        UiUtils.registerPrivateReceiver(this, mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreateImpl.
        unregisterReceiver(mReceiver);
    }

    private void showDeleteDialog(final DraftBean bean) {
        if (deletePop == null) {
            deletePop = new DraftPopupWindow(this);
            deletePop.setText("确认删除这个草稿吗？", "取消", "确定");
        }
        // The listener is replaced on every call, so the confirm button deletes the draft that was
        // long-pressed last, not the one from the first time the dialog was shown.
        deletePop.setDraftPopupListener(new DraftPopupWindow.IDraftPopupListener() {
            // The cancel button needs no action here, because the dialog already dismisses itself
            // before calling back.
            @Override
            public void onSave() {

            }

            @Override
            public void onOk() {
                deleteDraft(bean);
            }
        });
        deletePop.show();
    }

    /**
     * Removes the row by vid and differ, then drops the same object from mBeans, so the list
     * updates without reloading from the database.
     */
    private void deleteDraft(DraftBean bean) {
        draftManager.delete(bean.getVid(), bean.getDiffer());
        mBeans.remove(bean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Queries all drafts on a background thread and puts the result into mBeans on the main
     * thread. Each call starts a new task, and each task refills the list when it finishes.
     */
    private void loadData() {
        new AsyncTask<Void, Void, List<DraftBean>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressView.setVisibility(View.VISIBLE);
                mProgressView.createProgressView(DraftActivity.this, mContentLv);
                mProgressView.setRefreshing(true);
            }

            @Override
            protected void onPostExecute(List<DraftBean> temp) {
                super.onPostExecute(temp);
                mProgressView.setRefreshing(false);
                // Clearing before adding replaces the old content; a null or empty result leaves
                // the list with no rows.
                if (!mBeans.isEmpty()) {
                    mBeans.clear();
                }
                if (temp != null && temp.size() > 0) {
                    mBeans.addAll(temp);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected List<DraftBean> doInBackground(Void... params) {
                return draftManager.query();
            }
        }.execute();
    }

    @Override
    public void onDestroyImpl() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        onStatisticsResume();
    }

    /**
     * Reports the page start under the simple class name, and onStatisticsPause reports the
     * matching end under the same name.
     */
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
}
