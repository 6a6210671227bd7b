/*
 * Supplies thumbnail rows for an image grid or list, backed by a static image list that every
 * ScanAdapter instance shares. getView reuses row views through a ScanHolder tag, loads each photo
 * via ScanActivity.imageLoader, shows a flag icon for items with a video path, and shows a check
 * icon for selected positions. Selection is held separately as position strings: addNumber,
 * delNumber and clear change it and refresh the view. deleteFiles removes items and drops every
 * selection, since the remaining items change position.
 */
package com.kd.gt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kd.gt.R;
import com.kd.gt.activity.ScanActivity;
import com.kd.gt.bean.ScanImage;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class ScanAdapter extends BaseAdapter {

    /**
     * Static, so every adapter and any other class reads the same list; creating a new adapter
     * empties it.
     */
    public static List<ScanImage> picList = new ArrayList<>();// 文件夹下的所有图片文件
    private LayoutInflater inflater;
    /**
     * Selected positions stored as decimal strings, such as "3", matched against "" + position in
     * getView.
     */
    private List<String> picNumber = new ArrayList<>();

    public ScanAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        picList.clear();
        picNumber.clear();
    }

    /**
     * Appends without calling notifyDataSetChanged, so the new item appears at the next refresh.
     */
    public void addFiles(ScanImage loadImage) {
        picList.add(loadImage);
    }

    @Override
    public int getCount() {
        return picList == null ? 0 : picList.size();
    }

    @Override
    public ScanImage getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addNumber(String position) {
        picNumber.add(position);
        notifyDataSetChanged();
    }

    public void delNumber(String position) {
        // Removes the first equal string rather than an index; a position that is not present
        // changes nothing.
        picNumber.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        picNumber.clear();
        notifyDataSetChanged();
    }

    /**
     * Matches items with ScanImage equality; an item not in the list is skipped.
     */
    public void deleteFiles(List<ScanImage> loadimg) {
        for (ScanImage img : loadimg) {
            if (picList.contains(img))
                picList.remove(img);
        }
        picNumber.clear();
        notifyDataSetChanged();
    }

    @SuppressLint({"InflateParams", "ResourceAsColor"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ScanHolder holder;
        // Inflates and caches child views only for a new row; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            holder = new ScanHolder();
            convertView = inflater.inflate(R.layout.imagelayout, null);
            holder.image1 = convertView.findViewById(R.id.snapshot_image);
            holder.selecticon = convertView.findViewById(R.id.check_image);
            holder.image3 = convertView.findViewById(R.id.flag_image);
            convertView.setTag(holder);
        }
        else {
            holder = (ScanHolder) convertView.getTag();
        }

        ScanImage imageBean = getItem(position);
        // Adds the file scheme to the local path so the image loader reads it from disk.
        String imageUrl = ImageDownloader.Scheme.FILE.wrap(imageBean.getPhotoPath());
        ScanActivity.imageLoader.displayImage(imageUrl, holder.image1);
        if (imageBean.getVideoPath() != null)
            holder.image3.setVisibility(View.VISIBLE);
        else
            holder.image3.setVisibility(View.GONE);
        // Every bound row sets the icon to VISIBLE or INVISIBLE, so a recycled view never keeps an
        // old row's check mark.
        if (picNumber.contains("" + position)) {
            holder.selecticon.setVisibility(View.VISIBLE);
        }
        else
            holder.selecticon.setVisibility(View.INVISIBLE);
        return convertView;
    }

    public static class ScanHolder {
        public ImageView image1;
        public ImageView image3;
        public ImageView selecticon;
    }

}
