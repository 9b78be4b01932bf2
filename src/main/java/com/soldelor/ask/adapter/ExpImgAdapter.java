/*
 * Shows a row of experience picture thumbnails, three to a screen width, in one of four modes
 * chosen by the type string given at construction. getItemCount uses the mode to decide whether a
 * trailing "add" cell follows the pictures and how many pictures are allowed. onBindViewHolder
 * uses it to choose the image source, the left margin and whether the delete icon shows. Row taps
 * and delete taps go to the single OnItemClickListener. A delete also removes the ImgBean from the
 * shared list and refreshes the grid.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldelor.ask.R;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.Glide.GlideRequest;

import java.util.ArrayList;
import java.util.List;

public class ExpImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ExpImgAdapter";
    /**
     * Expected to be "ADD_EXP", "ADD_MANY_EXP", "EDIT_EXP" or "SHOW_EXP"; any other value gets an
     * extra cell in getItemCount but matches no case in the bind switch, so only the width is
     * applied.
     */
    private String type;
    private int imgWidth;
    // 图片列表
    private List<ImgBean> list=new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;

    public ExpImgAdapter(Context context, String type) {
        this.context = context;
        this.type=type;
        // Splits the screen width minus 48dp of margins into three cells; for a 1080px screen
        // where dp2px(48) gives 144px, each cell is (1080 - 144) / 3 = 312px wide.
        this.imgWidth=(Utils.getDisplayWidth(context)- Utils.dp2px(48))/3;
    }
    public void setOnClickCallBack(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<ImgBean> list) {

        Log.i(TAG, "setDataList: "+list.size());
        // Keeps the caller's list object itself, so removals made by the delete icon also change
        // the list the caller and getList see.
        this.list = list;
        notifyDataSetChanged();
    }

    public List<ImgBean> getList() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_exp_img, parent, false);
        return new ImgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImgViewHolder) {
            final ImageView imageView = ((ImgViewHolder) holder).ivExpImg;
            final ImageView ivDelete = ((ImgViewHolder) holder).ivDelete;
            // The width and margin written into these params take effect only when they are set
            // back on the item view after the switch.
            RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());
            layoutParams.width=imgWidth;
            switch (type){
                case "ADD_EXP"://首次上传
                case "ADD_MANY_EXP"://多选上传经验
                    layoutParams.leftMargin= Utils.dp2px(12);
                    // The position equal to list.size() is the extra add cell that getItemCount
                    // appends below the cap; with an empty list getItemCount reports 1, so
                    // position 0 becomes the add cell.
                    if (list.size() == 0 || list.size() == position) {
                        GlideApp.with(context).load(R.drawable.add_img).centerCrop().into(imageView);
                        ivDelete.setVisibility(View.GONE);
                    } else {
                        //显示图片
                        GlideApp.with(context).load(list.get(position).getSmall()).centerCrop().into(imageView);
                        ivDelete.setVisibility(View.VISIBLE);
                    }

                    break;
                case "EDIT_EXP"://编辑
                    layoutParams.leftMargin= Utils.dp2px(12);
                    if (list.size() != 0 && list.size() != position) {
                        // Uses the same three-step chain as SHOW_EXP: the cached big image first,
                        // then the small image, then the big image loaded normally. Unlike the add
                        // cell, no centerCrop is applied here.
                        GlideRequest<Drawable> bigRequest = GlideApp.with(context)
                                .load(list.get(position).getBig());
                        GlideRequest<Drawable> smallRequest = GlideApp.with(context)
                                .load(list.get(position).getSmall()).error(bigRequest);
                        GlideApp.with(context)
                                .load(list.get(position).getBig())
                                .onlyRetrieveFromCache(true)
                                .error(smallRequest)
                                .into(imageView);

                        ivDelete.setVisibility(View.VISIBLE);
                    } else {
                        GlideApp.with(context).load(R.drawable.add_img).centerCrop().into(imageView);
                        ivDelete.setVisibility(View.GONE);
                    }

                    break;
                case "SHOW_EXP":
                    //展示图片列表
                    if (list.size()==0){
                        // getItemCount still reports one row for an empty list, so this return
                        // leaves that row without an image, size change or click handlers.
                        return;
                    }
                    //请求原图
                    GlideRequest<Drawable> bigRequest = GlideApp.with(context)
                            .load(list.get(position).getBig());
                    //请求缩略图
                    GlideRequest<Drawable> smallRequest = GlideApp.with(context)
                            .load(list.get(position).getSmall()).error(bigRequest);
                    GlideApp.with(context)
                            .load(list.get(position).getBig())
                            //查询缓存
                            .onlyRetrieveFromCache(true)
                            //先查缓存大图，失败再加载缩略图，再失败加载原图
                            .error(smallRequest)
                            .into(imageView);
                    // Shown pictures sit 8dp apart, while the upload and edit modes use 12dp.
                    layoutParams.leftMargin= Utils.dp2px(8);
                    break;
            }

            holder.itemView.setLayoutParams(layoutParams);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The add cell is reported with a null ImgBean, so the listener can tell
                        // it from a real picture at the same index.
                        if(position==list.size()){
                            listener.onClickCallBack(position, null, imageView);
                        }else {
                            listener.onClickCallBack(position, list.get(position), imageView);
                        }
                    }
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        Log.i(TAG, "onClick: "+list.size());
                        // 大图与缩略图不同时才回调删除
                        if(!list.get(position).getBig().equals(list.get(position).getSmall())){
                            // The id is passed before the item is removed, and the removal below
                            // runs whether or not this callback fires.
                            listener.onDeleteCallBack(list.get(position).getId());
                        }
                        //删除
                        list.remove(position);
                        notifyItemRemoved(position);
                        notifyDataSetChanged();
                        Log.i(TAG, "onClick: "+list.size());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list always yields one row. Example for ADD_MANY_EXP: 4 pictures give 5
        // rows (4 plus the add cell), and 6 pictures give 6 rows with no add cell; ADD_EXP and
        // EDIT_EXP stop adding the cell at 5.
        if (list == null || list.size() == 0) {
            return 1;
        } else if(type.equals("SHOW_EXP")){
            return list.size();
        }else if(type.equals("ADD_MANY_EXP")){
            //最多6张
              if(list.size()<6){
                  return list.size()+1;
              }else {
                  return list.size();
              }
        }else if(type.equals("ADD_EXP")||type.equals("EDIT_EXP")){
            //编辑/新增最多5张
            if(list.size()<5){
                return list.size()+1;
            }else {
                return list.size();
            }
        }
        else {
            // Types other than the four known ones always get one extra row.
            return list.size() + 1;
        }
    }

    /**
     * onClickCallBack receives a null img for the add cell; onDeleteCallBack receives the id of a
     * picture whose big and small URLs differ.
     */
    public interface OnItemClickListener {
        void onClickCallBack(int position, ImgBean img, View view);
        void onDeleteCallBack(String  id);
    }

    /**
     * The constructor's ButterKnife.bind call fills ivExpImg and ivDelete through
     * ExpImgAdapter$ImgViewHolder_ViewBinding.
     */
    static class ImgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_exp_img)
        public ImageView ivExpImg;
        @BindView(R.id.iv_delete)
        public ImageView ivDelete;

        public View view;

        ImgViewHolder(View view) {
            super(view);
            this.view = view;
            ButterKnife.bind(this, view);
        }
    }
}
