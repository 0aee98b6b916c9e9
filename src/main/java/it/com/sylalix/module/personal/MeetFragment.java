package it.com.sylalix.module.personal;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydefen.framework.share.ShareSDK;
import com.sydefen.framework.share.domain.ShareData;
import com.sydefen.framework.share.sina.SinaUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.com.sylalix.R;
import it.com.sylalix.base.AppSetting;
import it.com.sylalix.base.BaseBaseFragment;
import it.com.sylalix.bean.MeetBean;
import it.com.sylalix.module.adapter.MeetAdapter;

import java.util.ArrayList;
import java.util.List;

public class MeetFragment extends BaseBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private MeetAdapter mAdapter;
    @ViewInject(R.id.fans_listview)
    private ListView mFansListView;
    private ArrayList<MeetBean> mDataList;
    private String type;
    @ViewInject(R.id.empty_tv)
    private TextView emptyTv;


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(users.size()==0){
                        emptyTv.setVisibility(View.VISIBLE);
                        break;
                    }
                    String methodStr=sina_method+getSinaStr(users);
                    loadDatas(methodStr);
                    break;
                case 1:
                    mAdapter.notifyDataSetChanged();
                    break;
            }

        }
    };
    List<SinaUser> users=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mDataList = savedInstanceState.getParcelableArrayList("Data");
        }
        if (mDataList == null) {
            mDataList = new ArrayList<MeetBean>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kuba_fragment_meet,
                null);
        type=getArguments().getString("type");
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new MeetAdapter(getActivity(), mDataList, type);
        mFansListView.setAdapter(mAdapter);
        mFansListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Toast.makeText(getActivity(),
                                "用户点击了" + position,
                                Toast.LENGTH_SHORT).show();
                    }
                });
        initDatas();
    }

    private String phone_method="user/youMayKnow/mobile/";
    private String sina_method="user/youMayKnow/mobile/";

    private void initDatas() {
        if ("sina".equals(type)) {
            ShareSDK.getBilateralShip(getActivity(), new ShareData(), new SimpleListener() {
                @Override
                public void onUserInfos(List<SinaUser> infos) {
                    for (SinaUser su : infos) {
                        users.add(su);
                    }
                    mHandler.sendEmptyMessage(0);
                }
            });

        }else{
            List<MeetBean> list=getContact();

            if(list==null || list.size()==0){
                return;
            }

            String content=getPhoneStr(list);

            loadDatas(phone_method+content);
        }
    }

    private void loadDatas(String method){
        String url = "https://a.service-host.example/index.php?s=/api/" +method+
                "&session_id=" + AppSetting.getInstance().readSessionId();
        HttpUtils mHttp = new HttpUtils(10000);
        mHttp.configCurrentHttpCacheExpiry(5000L);
        mHttp.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        List<MeetBean> tempDatas = MeetBean.getList(responseInfo.result);
                        if (tempDatas != null && tempDatas.size() >0) {
                            mDataList.addAll(tempDatas);
                            mHandler.sendEmptyMessage(1);
                            emptyTv.setVisibility(View.GONE);
                        } else {
                            emptyTv.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        emptyTv.setVisibility(View.VISIBLE);
                    }
                });
    }

    private String getSinaStr(List<SinaUser> users) {
        StringBuilder stringBuilder=new StringBuilder();
        for(int i=0;i<users.size();i++){
            if(i!= 0){
                stringBuilder.append(",");
            }
            stringBuilder.append(users.get(i).idstr);
        }
        return stringBuilder.toString();
    }

    private String getPhoneStr(List<MeetBean> users) {
        StringBuilder stringBuilder=new StringBuilder();
        for(int i=0;i<users.size();i++){
            if(i!= 0){
                stringBuilder.append(",");
            }
            stringBuilder.append(users.get(i).getMobile());
        }
        return stringBuilder.toString();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDataList != null) {
            outState.putParcelableArrayList("Data", mDataList);
        }
    }


    public ArrayList<MeetBean> getContact() {
        ArrayList<MeetBean> listMembers=new ArrayList<MeetBean>();
        try{
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            ContentResolver cr = getActivity().getContentResolver();    // 得到ContentResolver对象
            Cursor cursor = cr.query(uri,
                    new String[] {
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME ,
                            "sort_key" ,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID ,
                            ContactsContract.CommonDataKinds.Phone.NUMBER} , null , null ,
                            "sort_key");
            if(cursor.moveToFirst()){
                do{
                    MeetBean contact=new MeetBean();
                    String contact_phone = cursor.getString(
                            cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cursor.getString(0);
                    contact.setName(name);

                    contact.setMobile(contact_phone.replaceAll(" ", "").replaceAll("-",""));
                    if (name != null) {
                        listMembers.add(contact);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e){e.printStackTrace();}
        return listMembers;
    }
}
