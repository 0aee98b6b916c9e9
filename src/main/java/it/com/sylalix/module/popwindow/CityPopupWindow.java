package it.com.sylalix.module.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;

import kuba.com.it.android_kuba.R;

/**
 * List of cities with the current one in red. Picking a city passes it to the item listener and
 * closes the list.
 */
public class CityPopupWindow extends PopupWindow {

    private ListView mListView;

    public CityPopupWindow(Activity activity, PopupWindow.OnDismissListener onDismissListener,
                           String[] cities, final String currentCity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_city, null);
        mListView = (ListView) view.findViewById(R.id.pop_city_list);
        // Items are the city names themselves, so the listener can read them from the adapter.
        mListView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, cities) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTextColor(getItem(position).equals(currentCity) ? 0xFFE40D43 : 0xFF333333);
                return textView;
            }
        });
        mListView.setSelection(Math.max(0, Arrays.asList(cities).indexOf(currentCity)));

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        setContentView(view);
        setWidth(dm.widthPixels * 4 / 5);
        setHeight(dm.heightPixels * 3 / 5);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(onDismissListener);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
    }
}
