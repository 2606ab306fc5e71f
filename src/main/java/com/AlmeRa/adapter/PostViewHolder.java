/*
 * Holds the views of one post_item card, looked up once when the holder is created, so PostAdapter
 * can bind a recycled card without calling findViewById again. The fields are package-private and
 * are read and written directly by PostAdapter, which alone sets their visibility, text and
 * listeners.
 */
package com.AlmeRa.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AlmeRa.gen.R;
import com.likeanimation.FavButtonView;

public class PostViewHolder extends RecyclerView.ViewHolder {
    /**
     * urlImage shows a single image or a video thumbnail; cardView takes the tap that opens the
     * post.
     */
    TextView titleText;
    CardView cardView;
    ImageView urlImage;
    ImageView shareImage;

    /**
     * likeOrgImage and likeBlackImage form a pair: PostAdapter.showLiked keeps exactly one of them
     * visible.
     */
    TextView likeCount;
    TextView shareCount;
    ImageView likeOrgImage;
    ImageView likeBlackImage;
    FavButtonView favButton;

    ImageView shareIcon;
    View loadingView;
    LinearLayout favLayout;
    /**
     * likeLayout is the tap target for a like; moreLayout opens the download and wallpaper menu
     * and is shown only for image posts.
     */
    FrameLayout likeLayout;
    LinearLayout moreLayout;

    /**
     * readMore appears only when description runs past PostAdapter.DESCRIPTION_LINES.
     */
    TextView readMore;
    TextView description;
    RelativeLayout shareLayout;
    RelativeLayout userInfoLayout;
    ImageView userImage;
    TextView userName;

    TextView singleImageText;
    ImageView videoPlayIcon;
    /**
     * imageScroll wraps imageHolder, the row that PostAdapter fills with one ImageView per photo
     * when a post has several images.
     */
    HorizontalScrollView imageScroll;
    LinearLayout imageHolder;
    TextView shadowText;
    LinearLayout bottomBar;
    TextView profileBorderText;

    /**
     * adsLayout and bottomBar swap visibility: app posts show adsLayout with actionButton, and all
     * other posts show bottomBar.
     */
    RelativeLayout adsLayout;
    TextView actionButton;
    /**
     * The arrows scroll imageScroll by one visible width and are shown only for posts with several
     * images.
     */
    ImageView rightArrow;
    ImageView leftArrow;
    TextView recommendText;

    PostViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.uPostTitleText);
        shareImage = (ImageView) itemView.findViewById(R.id.uShareImg);
        shareCount = (TextView) itemView.findViewById(R.id.uShareCountText);
        likeCount = (TextView) itemView.findViewById(R.id.uLikeCountText);
        readMore = (TextView) itemView.findViewById(R.id.uReadMore);
        description = (TextView) itemView.findViewById(R.id.uDescriptionTextView);
        urlImage = (ImageView) itemView.findViewById(R.id.uUrlImgView);
        likeBlackImage = (ImageView) itemView.findViewById(R.id.uLikeBlackImg);
        likeOrgImage = (ImageView) itemView.findViewById(R.id.uLikeOrgImg);
        singleImageText = (TextView) itemView.findViewById(R.id.singleImageTextView);
        favButton = (FavButtonView) itemView.findViewById(R.id.uFavAnimImg);
        userInfoLayout = (RelativeLayout) itemView.findViewById(R.id.uUserInfoLayout);
        shareLayout = (RelativeLayout) itemView.findViewById(R.id.uShareLayout);
        userName = (TextView) itemView.findViewById(R.id.uUserNameTxt);
        profileBorderText = (TextView) itemView.findViewById(R.id.uProfileBorderLineText);
        loadingView = itemView.findViewById(R.id.uLoadingView);
        userImage = (ImageView) itemView.findViewById(R.id.uUserImage);
        cardView = (CardView) itemView.findViewById(R.id.uCardview);
        videoPlayIcon = (ImageView) itemView.findViewById(R.id.uVideoPlayIcon);
        imageScroll = (HorizontalScrollView) itemView.findViewById(R.id.uHorizontallScrollView);
        imageHolder = (LinearLayout) itemView.findViewById(R.id.uImageHolder);
        likeLayout = (FrameLayout) itemView.findViewById(R.id.ulikelayout);
        favLayout = (LinearLayout) itemView.findViewById(R.id.uFavLayout);
        shadowText = (TextView) itemView.findViewById(R.id.uShadowTextView);
        bottomBar = (LinearLayout) itemView.findViewById(R.id.uBottomBarLayout);
        adsLayout = (RelativeLayout) itemView.findViewById(R.id.uAdsTopLayout);
        actionButton = (TextView) itemView.findViewById(R.id.uActionBtn);
        rightArrow = (ImageView) itemView.findViewById(R.id.uRightArrowIcon);
        leftArrow = (ImageView) itemView.findViewById(R.id.uLeftArrowIcon);
        recommendText = (TextView) itemView.findViewById(R.id.recommend_textview);
        shareIcon = (ImageView) itemView.findViewById(R.id.shareiconImageview);
        moreLayout = (LinearLayout) itemView.findViewById(R.id.uMoreLayout);

    }


}
