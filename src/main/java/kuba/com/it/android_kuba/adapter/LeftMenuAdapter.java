package kuba.com.it.android_kuba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import kuba.com.it.android_kuba.R;

/**
 * 侧滑菜单的行：标题取R.array.left_menu_items，第i行的文字颜色是left_menu_item(i+1)。
 */
public class LeftMenuAdapter extends BaseAdapter {

    private static final int[] COLORS = {R.color.left_menu_item1, R.color.left_menu_item2,
            R.color.left_menu_item3, R.color.left_menu_item4, R.color.left_menu_item5};

    private Context context;
    private String[] titles;

    public LeftMenuAdapter(Context context) {
        this.context = context;
        this.titles = context.getResources().getStringArray(R.array.left_menu_items);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.left_menu_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.row_title);
        title.setText(titles[position]);
        title.setTextColor(context.getResources().getColor(COLORS[position]));
        return convertView;
    }
}
