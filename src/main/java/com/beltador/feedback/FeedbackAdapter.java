/*
 * Backs a grid of screenshots that the user picks for feedback, each wrapped in a PictureBean that
 * tracks its upload state, with one trailing "add picture" slot. setData rebuilds the list from a
 * picker selection, updateData marks a bean as uploaded and redraws its row, and getDataUrl turns
 * the URLs of successful uploads into a JSON array. User actions in the rows go back to the host
 * through onPicOperate, except deletion, which the adapter does itself. Each row shows a loading,
 * retry or delete overlay chosen from the bean's flags.
 */
package com.beltador.feedback;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Never null; setData replaces it as a whole.
     */
    private List<PictureBean> mData = new ArrayList<>();
    private onPicOperate mPicOperate;

    public List<LocalMedia> getMediaData() {
        List<LocalMedia> list = new ArrayList<>();
        for (PictureBean bean : mData) {
            list.add(bean.getMedia());
        }
        return list;
    }

    public String getDataUrl() {
        List<String> list = new ArrayList<>();
        for (PictureBean bean : mData) {
            if (bean.isSuccess()) {
                list.add(bean.getUrl());
            }
        }
        // With no successful uploads this gives "[]"; beans that failed or are still uploading are
        // left out.
        return JSON.toJSONString(list);
    }

    /**
     * Returns the live list, so changing it changes what the adapter shows.
     */
    public List<PictureBean> getData() {
        return mData;
    }

    /**
     * The order follows the new selection. A bean whose media id is already present is reused, so
     * its upload flags survive. Ids that are gone are dropped. Example: mData [A(id 1, uploaded)]
     * and data [id 1, id 2] give [A, new bean for id 2].
     */
    public void setData(List<LocalMedia> data) {
        List<PictureBean> list = new ArrayList<>();
        for (LocalMedia media : data) {
            boolean isHave = false;
            for (PictureBean bean : mData) {
                if (bean.getMedia().getId() == media.getId()) {
                    list.add(bean);
                    isHave = true;
                }
            }
            if (isHave) {
                continue;
            }
            PictureBean bean = new PictureBean();
            bean.setMedia(media);
            list.add(bean);
        }
        this.mData = list;
        notifyDataSetChanged();
    }

    public void updateData(PictureBean data) {
        data.setUpload(true);
        // The bean must be in mData for its row to be redrawn.
        notifyItemChanged(mData.indexOf(data));
    }

    public void setPicOperate(onPicOperate picOperate) {
        mPicOperate = picOperate;
    }

    public void delete(int position) {
        if (position < mData.size()) {
            // Refreshes every row, not just one, because each row's listeners hold the position
            // they were bound with.
            mData.remove(position);
            notifyDataSetChanged();
        }
    }


    public interface onPicOperate {
        void addPic();

        void preview(int position);

        void retry(PictureBean pictureBean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PicVH(LayoutInflater.from(viewGroup.getContext()).inflate(ResourceHelper.getLayout(viewGroup.getContext(), "item_feedback_screenshot"), viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PicVH) {
            ((PicVH) viewHolder).setData(position);
        }
    }

    // One extra slot for the "add picture" item, up to 8 items in total
    @Override
    public int getItemCount() {
        // Example: 3 pictures give 4 rows; 8 or more give 8 rows, with no add slot and only the
        // first 8 pictures shown.
        return mData.size() < 8 ? mData.size() + 1 : 8;
    }

    class PicVH extends RecyclerView.ViewHolder {
        private ImageView mPic;
        private ConstraintLayout mDeleteCons;
        private ConstraintLayout mLoadingCons;
        private ConstraintLayout mRetryCons;
        private TextView mAddPicTv;

        private PicVH(View itemView) {
            super(itemView);
            mPic = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "screenshot_iv"));
            mDeleteCons = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "delete_cons"));
            mLoadingCons = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "loading_cons"));
            mRetryCons = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "retry_cons"));
            mAddPicTv = itemView.findViewById(ResourceHelper.getId(itemView.getContext(), "add_pic_tv"));
        }

        /**
         * Views are recycled, so all three overlays are hidden first, and a kept collapse cleared,
         * before the state of this row is applied.
         */
        private void setData(int position) {
            mDeleteCons.setVisibility(View.GONE);
            mAddPicTv.setVisibility(View.GONE);
            mRetryCons.setVisibility(View.GONE);
            mLoadingCons.setVisibility(View.GONE);
            mLoadingCons.clearAnimation();
            // Positions past the data show the "add picture" item
            if (position > mData.size() - 1) {
                mLoadingCons.setVisibility(View.GONE);
                mPic.setImageResource(R.mipmap.feedback_add_pic);
                mAddPicTv.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPicOperate != null) {
                            mPicOperate.addPic();
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Not consumed, so a long press on the add slot does nothing more.
                        return false;
                    }
                });
            } else {
                final PictureBean bean = mData.get(position);
                // Memory cache is skipped, and the thumbnail is cropped to fill the view with
                // corners rounded by 6 pixels.
                Glide.with(itemView.getContext())
                        .load(bean.getMedia().getCompressPath())
                        .skipMemoryCache(true)
                        .transform(new CenterCrop(), new RoundedCorners(6))
                        .into(mPic);
                // Not uploaded shows the loading overlay; uploaded but failed shows retry. The
                // first bind after a success collapses the loading overlay once. setLoad(true)
                // stops later binds from playing it again.
                if (!bean.isUpload()) {
                    mLoadingCons.setVisibility(View.VISIBLE);
                } else if (!bean.isSuccess()) {
                    mRetryCons.setVisibility(View.VISIBLE);
                } else if (!bean.isLoad()) {
                    mLoadingCons.setVisibility(View.VISIBLE);
                    bean.setLoad(true);
                    // Scales height from full to zero, pivoting on the bottom-right corner, so the
                    // overlay shrinks downward.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                    // Fill-after keeps the overlay collapsed once the animation ends, since its
                    // visibility stays VISIBLE.
                    scaleAnimation.setFillAfter(true);
                    // Duration is 500 to 999 ms, so rows finishing together do not collapse in
                    // step.
                    scaleAnimation.setDuration(new Random().nextInt(500) + 500);
                    mLoadingCons.startAnimation(scaleAnimation);
                }
                // The position is captured at bind time, which stays correct only because changes
                // to the list refresh the rows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPicOperate != null) {
                            mPicOperate.preview(position);
                        }
                    }
                });
                mDeleteCons.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPicOperate != null) {
                            // The row is removed only when a callback is set, though the callback
                            // itself is not called.
                            delete(position);
                        }
                    }
                });
                mRetryCons.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRetryCons.setVisibility(View.GONE);
                        mLoadingCons.setVisibility(View.VISIBLE);
                        // Clearing the load flag lets the collapse animation play again once a
                        // retried upload succeeds.
                        bean.setLoad(false);
                        if (mPicOperate != null) {
                            mPicOperate.retry(bean);
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so no click preview follows it.
                        if (position < mData.size()) {
                            mDeleteCons.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                });
            }
        }
    }
}
