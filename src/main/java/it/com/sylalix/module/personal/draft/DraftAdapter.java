/*
 * Feeds a list of draft records to a list view, one row per entry, and shows each row's cover as a
 * frame taken from that draft's MP4 file. Rows are recycled through a holder kept in the view's
 * tag, so child views are looked up by id only when a row is first inflated.
 */
package it.com.sylalix.module.personal.draft;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.com.sylalix.R;

import java.util.List;

public class DraftAdapter extends BaseAdapter {
    private Context context;
    private List<DraftBean> beans;

    /**
     * The list is kept by reference, not copied. Changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public DraftAdapter(Context context, List<DraftBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached in a holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_draft, null);
            holder = new ViewHolder();
            holder.cover_iv = (ImageView) convertView
                    .findViewById(R.id.item_draft_cover_iv);
            holder.play_iv = (ImageView) convertView
                    .findViewById(R.id.item_draft_play_iv);
            holder.upload_tv = (TextView) convertView
                    .findViewById(R.id.item_draft_upload_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DraftBean bean = beans.get(position);

        // The video frame is decoded on every bind, including for recycled rows. It is then scaled
        // and centre-cropped to 260 by 160 pixels.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(bean.getMp4Path(),
                MediaStore.Video.Thumbnails.MINI_KIND);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 260, 160);
        holder.cover_iv.setImageBitmap(bitmap);
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover_iv;
        ImageView play_iv;
        TextView upload_tv;
    }
}
