package it.com.sylalix.module.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import kuba.com.it.android_kuba.R;

/**
 * Grid of category icons, the selected one shown with its selected icon. A tap selects that
 * category, tells the listener its index and closes the grid.
 */
public class VideoPopupWindow extends PopupWindow {

    private int[] mIconIds;
    private int[] mSelectedIconIds;
    private int mCount;
    private int mSelected;
    private BaseAdapter mAdapter;
    private OnSelectedListener mOnSelectedListener;

    public VideoPopupWindow(Activity activity, int[] iconIds, int[] selectedIconIds) {
        super(activity);
        mIconIds = iconIds;
        mSelectedIconIds = selectedIconIds;
        // The arrays have spare slots holding 0 after the last category.
        while (mCount < iconIds.length && iconIds[mCount] != 0) {
            mCount++;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.pop_video, null);
        GridView gridView = (GridView) view.findViewById(R.id.pop_video_grid);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mCount;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(parent.getContext());
                    imageView.setAdjustViewBounds(true);
                }
                imageView.setImageResource(position == mSelected ? mSelectedIconIds[position] : mIconIds[position]);
                return imageView;
            }
        };
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelected(position);
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelect(position);
                }
                dismiss();
            }
        });

        setContentView(view);
        setWidth(activity.getResources().getDisplayMetrics().widthPixels * 9 / 10);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setSelected(int index) {
        mSelected = index;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    public static interface OnSelectedListener {
        void onSelect(int position);
    }
}
