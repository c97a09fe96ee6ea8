/*
 * Shows a photo list whose first cell is always an add tile and whose other cells show remote
 * images, each with a close control. Clicks are passed to an OpenPhotoCallBackListener: the add
 * tile calls AdapterCallBack, and a close control calls AdapterDeleteCallBack with the cell index
 * and the photo id as a string. Two view types keep a recycled view reused only for its own
 * layout. The entry at index 0 of photos is never displayed, because that slot is the add tile.
 */
package com.dorraria.nashayiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorraria.nashayiyuan.R;
import com.dorraria.nashayiyuan.bean.MyBean;
import com.dorraria.nashayiyuan.utils.CommonUtil;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyBean.ImageList> photos;
    /**
     * Callbacks for tapping the add tile and for removing the photo at a given index.
     */
    public interface OpenPhotoCallBackListener{
        void AdapterCallBack();
        void AdapterDeleteCallBack(int index,String id);
    }
    /**
     * Null until setOpenPhotoCallBackListener is called; until then, clicks do nothing.
     */
    private OpenPhotoCallBackListener openPhotoCallBackListener;
    public PhotoAdapter(Context context, ArrayList<MyBean.ImageList> photos){
        this.context = context;
        this.photos = photos;
    }
    public void setData(ArrayList<MyBean.ImageList> photos){
        this.photos = photos;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // The count includes the add tile's slot, so a list of n entries shows the add tile plus
        // n-1 photos.
        return photos.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Because getViewTypeCount is 2, a recycled view passed here always comes from the same
        // type, so the cast on its tag matches.
        switch (getItemViewType(i)){
            case 0://第一行
                BaseViewHolder baseViewHolder;
                if (view==null){
                    baseViewHolder = new BaseViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_photo_base,null);
                    baseViewHolder.rl_pic = (RelativeLayout)view.findViewById(R.id.rl_pic);
                    view.setTag(baseViewHolder);
                }else{
                    baseViewHolder = (BaseViewHolder) view.getTag();
                }
                // The listener is attached on every bind, including to recycled views.
                baseViewHolder.rl_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (openPhotoCallBackListener!=null){
                          openPhotoCallBackListener.AdapterCallBack();
                        }
                    }
                });
                break;
            case 1:
                ViewHolder holder;
                if (view==null){
                    holder = new ViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_photo,null);
                    holder.iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
                    holder.ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
                    view.setTag(holder);
                }else{
                    holder = (ViewHolder)view.getTag();
                }
                //显示图片
                ImageLoader.getInstance().displayImage(photos.get(i).getImageUrl(), holder.iv_pic, CommonUtil.getImageLoader());
                holder.ll_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (openPhotoCallBackListener!=null){
                            // Passes the index this cell was bound with, and turns the id into a
                            // string by concatenating it with an empty string.
                            openPhotoCallBackListener.AdapterDeleteCallBack(i,photos.get(i).getId()+"");
                        }
                    }
                });
                break;
        }
        return view;
    }
    class BaseViewHolder{
        private RelativeLayout rl_pic;
    }
    class ViewHolder{
        private ImageView iv_pic;
        private LinearLayout ll_close;
    }
    @Override
    public int getViewTypeCount() {
        // Must stay 2 to match the values getItemViewType returns, 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the add tile, and every other position is a photo.
        return position==0?0:1;
    }

    public void setOpenPhotoCallBackListener(OpenPhotoCallBackListener openPhotoCallBackListener) {
        this.openPhotoCallBackListener = openPhotoCallBackListener;
    }
}
