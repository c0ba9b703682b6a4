/*
 * Shows one picture of a LivePicCharacter in a RecyclerView row, sized to the screen width minus
 * 30dp, and opens a full-screen gallery at that picture on tap. bind must run before a click,
 * because onClick copies the stored character into a FigTxt and passes the stored position to
 * PhotoScrollGalleryActivity. When the picture URL yields its dimensions, the view is sized first
 * and Glide loads a cropped bitmap of that size. Otherwise the file is downloaded and decoded to
 * read its real size, and only then sized and shown.
 */
package com.meldadex.code.holder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.meldadex.code.R;
import com.meldadex.code.activity.PhotoScrollGalleryActivity;
import com.meldadex.code.entity.live.FigTxt;
import com.meldadex.code.entity.live.LivePicCharacter;
import com.meldadex.code.util.StringUtils;

import java.io.File;
import java.util.Arrays;

public class PicCharacterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private LivePicCharacter character;
    private int position;
    private ImageView picView;
    final int itemWidth;

    public PicCharacterHolder(View itemView) {
        super(itemView);
        // The row width leaves 30dp out of the screen width, matching the half-of-30dp side
        // margins that setImageSize applies on each side.
        itemWidth = StringUtils.getScreenWidth(itemView.getContext()) - StringUtils.dpToPx(itemView.getContext(), 30f);
        picView = (ImageView) itemView.findViewById(R.id.item_live_pic_character_img_src);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        FigTxt figTxt = new FigTxt();
        figTxt.id = character.id;
        figTxt.commentNum = character.commentNum;
        figTxt.isFollow = character.isLike;
        figTxt.likeUserNum = character.likeUserNum;
        figTxt.description = character.description;
        figTxt.picUrls = character.picUrls;
        // smallPicUrls is set only when the array has entries; otherwise the FigTxt field is left
        // as constructed.
        if (character.smallPicUrls != null && character.smallPicUrls.length > 0) {
            figTxt.smallPicUrls = Arrays.asList(character.smallPicUrls);
        }
        Intent actPhotoScroll = new Intent(v.getContext(), PhotoScrollGalleryActivity.class);
        bundle.putInt("position", position);
        bundle.putParcelable("FigTxt", figTxt);
        actPhotoScroll.putExtras(bundle);
        v.getContext().startActivity(actPhotoScroll);
        StringUtils.showPressEffect(v.getContext(), itemView);
    }

    public void bind(LivePicCharacter pic, int position) {
        this.character = pic;
        this.position = position;
        // position indexes picUrls, so it must be within that list.
        int[] size = StringUtils.getImageSize(pic.picUrls.get(position));
        // The reported size is used only when it has at least a width and a height and the height
        // is nonzero.
        if (size != null && size.length >= 2 && size[1] != 0) {
            // The returned width and height become the Glide override, so the bitmap is produced
            // at the exact laid-out size.
            int[] imgSize = setImageSize(picView, size[0], size[1], itemWidth);
            Glide
                    .with(itemView.getContext())
                    .load(StringUtils.normalizeUrl(pic.picUrls.get(position)))
                    .asBitmap()
                    .dontAnimate()
                    .error(R.drawable.bg_information_default0036)
                    .centerCrop()
                    .override(imgSize[0], imgSize[1])
                    .into(picView);
        } else {
            picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final LivePicCharacter boundPic = pic;
            final int boundPosition = position;
            Glide
                    .with(itemView.getContext())
                    .load(StringUtils.normalizeUrl(pic.picUrls.get(position)))
                    .downloadOnly(new com.bumptech.glide.request.target.SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> glideAnimation) {
                            // The holder may have been rebound to another item while the download
                            // ran; comparing against the current character and position drops
                            // results for the old item so they don't overwrite the new one.
                            if (boundPic != character || boundPosition != PicCharacterHolder.this.position) {
                                return;
                            }
                            // A file that can't be decoded gets the default background and no size
                            // change.
                            Bitmap bitmap = BitmapFactory.decodeFile(Uri.fromFile(resource).getPath());
                            if (bitmap != null) {
                                setImageSize(picView, bitmap.getWidth(), bitmap.getHeight(), itemWidth);
                                picView.setImageBitmap(bitmap);
                            } else {
                                picView.setBackgroundResource(R.drawable.bg_information_default0036);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (boundPic != character || boundPosition != PicCharacterHolder.this.position) {
                                return;
                            }
                            picView.setBackgroundResource(R.drawable.bg_information_default0036);
                        }
                    });
        }
    }

    /**
     * Sets the view's layout params so the view fills itemWidth and keeps the picture's aspect
     * ratio, and returns the chosen width and height. For example, itemWidth 1000 and a 500x800
     * picture give a scale of 2.0 and a height of 1600.
     */
    private int[] setImageSize(ImageView imgViev, int picWidth, int picHeigth, int itemWidth) {
        //强制图片缩放
        LinearLayout.LayoutParams paramsSrc = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsSrc.width = itemWidth;
        float amulti = itemWidth / (float) picWidth;
        // Pictures more than twice as tall as wide are capped at height itemWidth * 2, scaled to
        // the row width.
        if (picWidth * 2 < picHeigth) {
            // For example, itemWidth 1000 and a 500x1200 picture: 1000 is less than 1200, so the
            // height is 2000 rather than 2400.
            paramsSrc.height = itemWidth * 2;
        } else {
            paramsSrc.height = (int) (amulti * picHeigth);
        }
        int margin = StringUtils.dpToPx(itemView.getContext(), 30f) / 2;
        paramsSrc.setMargins(margin, StringUtils.dpToPx(imgViev.getContext(), 10f), margin, 0);
        imgViev.setLayoutParams(paramsSrc);
        return new int[]{paramsSrc.width, paramsSrc.height};
    }
}
