/*
 * Binds comment rows of item_comment, showing each one's avatar, masked mobile number, star
 * rating, date, text and a grid of photo thumbnails. Avatars use a loader with corners rounded to
 * 50dp and a shared loading and error drawable, while thumbnails use a default loader. Each row
 * gets a new inner adapter over its thumb list. Tapping any thumbnail passes that comment's full
 * picurl list to onPhotoListener.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallatec.photoview.Info;
import com.gallatec.photoview.PhotoView;
import com.gallatec.user.activity.home.bean.CommentBean;
import com.gallatec.user.untilview.ExpandedGridView;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    Info mInfo;
    PhotoView mPhotoView;
    View mBg;
    View mParent;
    private onPhotoListener onpListener;

    /**
     * Receives the whole picture list of one comment, not the index that was tapped.
     */
    public interface onPhotoListener {
        public void onPhoto(List<String> picurls);
    }

    private Context context;
    private List<CommentBean.Comments> list;
    ImageLoader roundedImageLoader, imageLoader;
    DefaultImageLoadHandler defaultImageLoadHandler;


    public CommentAdapter(Context context, List<CommentBean.Comments> list, onPhotoListener oListener) {
        this.context = context;
        this.list = list;
        this.onpListener = oListener;
        defaultImageLoadHandler = new DefaultImageLoadHandler(context);
        // The same drawable stands in while loading and on error.
        defaultImageLoadHandler.setLoadingResources(R.drawable.dmt_loading);
        defaultImageLoadHandler.setErrorResources(R.drawable.dmt_loading);
        defaultImageLoadHandler.setImageRounded(true, LocalDisplay.dp2px(50));
        roundedImageLoader = ImageLoaderFactory.create(context, defaultImageLoadHandler);
        imageLoader = ImageLoaderFactory.create(context);


    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_comment,
                            parent, false);
        }

        CubeImageView imageview = AbViewHolder.get(convertView, R.id.iv_title);
        imageview.loadImage(roundedImageLoader, list.get(position).headimg);
        TextView tv_name = AbViewHolder.get(convertView, R.id.tv_name);
        // The mobile number is shown after AbStrUtil.subMiddleMobile instead of a name.
        tv_name.setText(AbStrUtil.subMiddleMobile(list.get(position).mobile));
        RatingBar shop_ratingbar = AbViewHolder.get(convertView, R.id.shop_ratingbar);
        // star1total must be a numeric string, or parsing throws.
        shop_ratingbar.setRating(Float.parseFloat(list.get(position).star1total));

        TextView tv_data = AbViewHolder.get(convertView, R.id.tv_data);
        // ctime is formatted as a date by AbStrUtil.dateDateFormat.
        tv_data.setText(AbStrUtil.dateDateFormat(list.get(position).ctime));
        TextView tv_content = AbViewHolder.get(convertView, R.id.tv_content);
        tv_content.setText(list.get(position).content);
        ExpandedGridView gv_photo = AbViewHolder.get(convertView, R.id.gv_photo);
        // thumb feeds the grid and picurl feeds the click; they are separate lists and thumb must
        // not be null.
        final List<String> listThumb = list.get(position).thumb;
        final List<String> listpicurls = list.get(position).picurl;
        // A new adapter is set on each bind, so a reused row drops the grid of its earlier
        // comment.
        gv_photo.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.home_item_recos,
                                    parent, false);
                }

                CubeImageView recos_iv = AbViewHolder.get(convertView, R.id.recos_iv);
                recos_iv.loadImage(imageLoader, listThumb.get(position));

                return convertView;
            }

            @Override
            public long getItemId(int position) {

                return 0;
            }

            @Override
            public Object getItem(int position) {

                return null;
            }

            @Override
            public int getCount() {

                return listThumb.size();
            }
        });

        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not used; the whole list is always sent.
                onpListener.onPhoto(listpicurls);

            }
        });

        return convertView;
    }


}
