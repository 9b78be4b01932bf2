/*
 * Shows a grid of card pictures followed by an "add" tile, using ExpImgAdapter's image holder and
 * the item_exp_img layout. getItemCount adds a trailing slot while fewer than two pictures are
 * present, and onBindViewHolder draws that slot as add_img with the delete icon hidden. Every tile
 * is sized to one third of the screen width left after 48dp. A tile tap reports its position and
 * picture to the listener, with null for the add slot. A delete tap removes the picture from the
 * list.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.bean.UserAuthenticationBean;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.Glide.GlideRequest;

import java.util.List;

public class UserAuthenticationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;

    private List<UserAuthenticationBean.CardPictureBean> list;
    private Context context;
    /**
     * For example, a 1080px-wide display at density 3 gives (1080 − 144) / 3 = 312px per tile.
     */
    private int imgWidth;

    /**
     * Applied only to picture tiles, never to the add slot.
     */
    private int visibility = View.VISIBLE;


    public UserAuthenticationAdapter(Context context) {
        this.context = context;
        imgWidth = (Utils.getDisplayWidth(context) - Utils.dp2px(48)) / 3;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<UserAuthenticationBean.CardPictureBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify, so the new value only shows on tiles bound afterwards.
     */
    public void setDeleteVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpImgAdapter.ImgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exp_img, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ExpImgAdapter.ImgViewHolder) {
            final ImageView imageView = ((ExpImgAdapter.ImgViewHolder) holder).ivExpImg;
            final ImageView ivDelete = ((ExpImgAdapter.ImgViewHolder) holder).ivDelete;
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Width and margins are set on every bind, so recycled views always end up with the
            // same size.
            layoutParams.width = imgWidth;
            layoutParams.leftMargin = Utils.dp2px(12);
            layoutParams.bottomMargin = Utils.dp2px(12);
            // The add slot is any position equal to the list size. With one picture, for example,
            // the count is 2 and position 1 draws add_img.
            if (list == null || list.size() == 0 || list.size() == position) {
                GlideApp.with(context).load(R.drawable.add_img).centerCrop().into(imageView);
                ivDelete.setVisibility(View.GONE);
            } else {
                // Try the cached big image first, then the small one, then the big one from the network
                GlideRequest<Drawable> requestBuilder = GlideApp.with(context).load(list.get(position).getBig());
                // The chain is built backwards, because each fallback request must exist before it
                // can be passed to error().
                requestBuilder = GlideApp.with(context).load(list.get(position).getSmall()).error(requestBuilder);
                // onlyRetrieveFromCache(true) makes this request fail instead of downloading,
                // which hands over to the small image and then the network request.
                GlideApp.with(context).load(list.get(position).getBig()).onlyRetrieveFromCache(true).error(requestBuilder).into(imageView);
                ivDelete.setVisibility(visibility);
            }

            holder.itemView.setLayoutParams(layoutParams);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A null list or the trailing position means the add tile, so the item
                        // passed is null.
                        if (list == null || position == list.size()) {
                            listener.onClickCallBack(position, null, imageView);
                        } else {
                            listener.onClickCallBack(position, list.get(position), imageView);
                        }
                    }
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Only pictures whose small path begins with "http" are reported through
                        // onDeleteCallBack. Others are just dropped from the list.
                        if (list.get(position).getSmall().substring(0, 4).equals("http")) {
                            listener.onDeleteCallBack(position);
                        }
                        // Removes the item from the same list object given to setDataList, so the
                        // caller's list shrinks too.
                        list.remove(position);
                        notifyItemRemoved(position);
                        notifyDataSetChanged();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the "add" image while fewer than two pictures are present
        if (list == null || list.size() == 0) return 1;
        // For example, sizes 0, 1, 2 and 3 give counts of 1, 2, 2 and 3.
        return list.size() < 2 ? list.size() + 1 : list.size();
    }

    public interface OnItemClickListener {

        /**
         * The item is null when the add slot was tapped. The view passed is the tile's ImageView.
         */
        void onClickCallBack(int position, UserAuthenticationBean.CardPictureBean item, View view);

        void onDeleteCallBack(int position);
    }
}
