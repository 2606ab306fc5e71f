/*
 * Binds each feed post to a post_item card in a RecyclerView and runs the card's actions.
 * onBindViewHolder picks the layout by post version: 3 goes to showAppPost, 1 shows the Listing's
 * images, and any other version shows the Settings video thumbnail. Likes and favorites change the
 * Draft in memory, write it through PostDao, and for likes also call the server. Share, download
 * and wallpaper first store the post in pendingPost and then check the storage permission. When
 * the permission is missing, the work stops, and the request code lets MainActivity resume the
 * same action after the grant. Image saving runs in ImageTask, off the main thread.
 */
package com.AlmeRa.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.AlmeRa.database.PostDao;
import com.AlmeRa.gen.R;
import com.AlmeRa.main.ImagesDetailActivity;
import com.AlmeRa.main.MainActivity;
import com.AlmeRa.model.Draft;
import com.AlmeRa.model.Listing;
import com.AlmeRa.model.Photo;
import com.AlmeRa.model.Post;
import com.AlmeRa.model.Settings;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.ShareUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/* Post cards (image, video and recommended app posts) of the feed lists */

public class PostAdapter extends RecyclerView.Adapter<PostViewHolder> {

    /**
     * Number of description lines shown before the "read more" link appears.
     */
    static final int DESCRIPTION_LINES = 3;

    Activity activity;
    /**
     * The adapter's data set; the list itself is not copied, so changes to its Draft objects show
     * up in the caller's list.
     */
    ArrayList<Draft> posts;
    /**
     * Null when the activity does not implement NavigationCallback, because the constructor
     * catches the failed cast.
     */
    NavigationCallback callback;
    SharedPreferences prefs;
    /**
     * Replaced by a new PostDao on every like or favorite toggle, and released right after that
     * toggle's write.
     */
    PostDao postDao;

    // post waiting for the storage permission: MainActivity resumes the action after the grant
    // (share 460, download 132, wallpaper 567)
    Draft pendingPost;

    public PostAdapter(Activity activity, ArrayList<Draft> posts) {
        this.activity = activity;
        this.posts = posts;
        // Same "pref" file that showAuthor reads the signed-in "ProfileID" from.
        prefs = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        try {
            callback = (NavigationCallback) activity;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public PostAdapter(Activity activity, ArrayList<Draft> posts, ArrayList<Draft> storedPosts) {
        this(activity, posts);
        // liked and favorite state of the posts stored on this device
        for (Draft post : posts) {
            for (Draft storedPost : storedPosts) {
                // Posts are matched by getStatus, the same value sent as "postid" to the server;
                // when several stored posts match, the last one in storedPosts wins.
                if (post.getStatus() == storedPost.getStatus()) {
                    post.setActive(storedPost.getActive());
                    post.setArchived(storedPost.getArchived());
                }
            }
        }
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is recycled across positions, so onBindViewHolder must reset every view and
        // listener it changes.
        View view = LayoutInflater.from(activity).inflate(R.layout.post_item, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public void onBindViewHolder(final PostViewHolder holder, int position) {
        final Draft post = posts.get(position);

        // Set before the version check, so app posts (version 3) also open on a card tap.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost(post);
            }
        });

        if (post.getVersion() == 3) {
            showAppPost(holder, post);
            // The like, favorite, share and more listeners below are skipped for app posts, whose
            // bottom bar showAppPost hides.
            return;
        }

        // Undoes the hidden bottom bar and visible ads layout that showAppPost may have left on a
        // recycled holder.
        holder.adsLayout.setVisibility(View.GONE);
        holder.bottomBar.setVisibility(View.VISIBLE);

        String title, description, profileId, userName, userImage;
        int likes, shares;

        if (post.getVersion() == 1) {
            Listing listing = post.getListing();
            title = listing.getNote();
            description = listing.getUnit();
            likes = listing.getCount();
            shares = listing.getIndex();
            profileId = listing.getName();
            userName = listing.getHeader();
            userImage = listing.getFooter();
            // Only image posts get the more menu, because downloadImage and setAsWallpaper read
            // pendingPost.getListing().
            showImages(holder, post, listing.getItems());
            holder.videoPlayIcon.setVisibility(View.GONE);
            holder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            Settings video = post.getSettings();
            title = video.getLocale();
            description = video.getScheme();
            likes = video.getMaxSize();
            shares = video.getLimit();
            profileId = video.getHost();
            userName = video.getUser();
            userImage = video.getToken();
            // A video shows one thumbnail in urlImage, so the multi-image strip and its arrows are
            // hidden.
            holder.imageScroll.setVisibility(View.GONE);
            holder.leftArrow.setVisibility(View.GONE);
            holder.rightArrow.setVisibility(View.GONE);
            holder.urlImage.setVisibility(View.VISIBLE);
            Glide.with(activity).load(video.getProxy()).placeholder(R.drawable.video_placeholder).into(holder.urlImage);
            holder.videoPlayIcon.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.GONE);
        }

        holder.titleText.setText(title);
        showDescription(holder, description);

        holder.likeCount.setText(String.valueOf(likes));
        holder.shareCount.setText(String.valueOf(shares));
        showLiked(holder, post.getActive());
        holder.favButton.setChecked(post.getArchived());

        // A null profileId hides the author row; see showAuthor.
        showAuthor(holder, profileId, userName, userImage);

        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(holder, post);
            }
        });

        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite(holder, post);
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the permission check so that, after a later grant, MainActivity
                // can call sharePost on this same post.
                pendingPost = post;
                if (askStoragePermission(MainActivity.SHARE_POST_PERMISSION)) {
                    sharePost();
                }
            }
        });

        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(activity, v);
                // The item ids are the same numbers as the permission request codes, so
                // askStoragePermission(item.getItemId()) ties the grant back to the chosen action.
                popupMenu.getMenu().add(0, MainActivity.DOWNLOAD_IMAGE_PERMISSION, 0, R.string.download_image);
                popupMenu.getMenu().add(0, MainActivity.SET_WALLPAPER_PERMISSION, 1, R.string.set_wallpaper);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Set at menu-click time rather than at bind time, so it always holds the
                        // post whose menu was used.
                        pendingPost = post;
                        if (askStoragePermission(item.getItemId())) {
                            if (item.getItemId() == MainActivity.DOWNLOAD_IMAGE_PERMISSION)
                                downloadImage();
                            else
                                setAsWallpaper();
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    // recommended app: its images, description and a button to its store page
    public void showAppPost(PostViewHolder holder, final Draft post) {
        // The app's title, image list and link all come from the Post object; its getVideoUrl
        // value is shown as the description.
        Post app = post.getPost();
        holder.adsLayout.setVisibility(View.VISIBLE);
        holder.bottomBar.setVisibility(View.GONE);
        holder.moreLayout.setVisibility(View.GONE);
        holder.userInfoLayout.setVisibility(View.GONE);
        holder.videoPlayIcon.setVisibility(View.GONE);
        holder.titleText.setText(app.getTitle());
        showDescription(holder, app.getVideoUrl());
        showImages(holder, post, app.getImages());
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost(post);
            }
        });
    }

    // one image in the card, several in a horizontal strip with arrows
    public void showImages(final PostViewHolder holder, final Draft post, ArrayList<Photo> photos) {
        // Clears image views added by an earlier binding of this recycled holder; without it,
        // strips would keep growing.
        holder.imageHolder.removeAllViews();
        // With no photos, all image views are hidden and no click listener is set on the image
        // area.
        if (photos == null || photos.size() == 0) {
            holder.urlImage.setVisibility(View.GONE);
            holder.imageScroll.setVisibility(View.GONE);
            holder.leftArrow.setVisibility(View.GONE);
            holder.rightArrow.setVisibility(View.GONE);
            return;
        }

        // A single listener shared by every image view of this card; each one opens the post.
        View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost(post);
            }
        };

        if (photos.size() == 1) {
            holder.imageScroll.setVisibility(View.GONE);
            holder.leftArrow.setVisibility(View.GONE);
            holder.rightArrow.setVisibility(View.GONE);
            holder.urlImage.setVisibility(View.VISIBLE);
            // Each Photo's image address comes from getCaption.
            Glide.with(activity).load(photos.get(0).getCaption()).placeholder(R.drawable.image_placeholder).into(holder.urlImage);
            holder.urlImage.setOnClickListener(openListener);
            return;
        }

        holder.urlImage.setVisibility(View.GONE);
        holder.imageScroll.setVisibility(View.VISIBLE);
        holder.leftArrow.setVisibility(View.VISIBLE);
        holder.rightArrow.setVisibility(View.VISIBLE);
        // Each strip image is one third of the screen height, with width set by its aspect ratio;
        // for example, a screen height of 1920 gives 640.
        int imageHeight = MainActivity.screenHeight / 3;
        for (Photo photo : photos) {
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imageHeight));
            imageView.setAdjustViewBounds(true);
            Glide.with(activity).load(photo.getCaption()).placeholder(R.drawable.image_placeholder).into(imageView);
            imageView.setOnClickListener(openListener);
            holder.imageHolder.addView(imageView);
        }
        holder.leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back by one visible width of the strip, one "page"; the arrow on the
                // right scrolls forward by the same amount.
                holder.imageScroll.smoothScrollBy(-holder.imageScroll.getWidth(), 0);
            }
        });
        holder.rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imageScroll.smoothScrollBy(holder.imageScroll.getWidth(), 0);
            }
        });
    }

    // a long description is cut to a few lines, "read more" shows all of it
    public void showDescription(final PostViewHolder holder, String description) {
        // Starts uncut with the link hidden, because a recycled holder may still carry the cut
        // state of a longer description.
        holder.description.setText(description);
        holder.description.setMaxLines(Integer.MAX_VALUE);
        holder.readMore.setVisibility(View.GONE);
        // The line count is only known after the text is laid out, so the check runs in a posted
        // Runnable. For example, 5 lines is cut to 3 and shows "read more", while exactly 3 lines
        // stays uncut.
        holder.description.post(new Runnable() {
            @Override
            public void run() {
                if (holder.description.getLineCount() > DESCRIPTION_LINES) {
                    holder.description.setMaxLines(DESCRIPTION_LINES);
                    holder.readMore.setVisibility(View.VISIBLE);
                }
            }
        });
        holder.readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.description.setMaxLines(Integer.MAX_VALUE);
                holder.readMore.setVisibility(View.GONE);
            }
        });
    }

    public void showAuthor(PostViewHolder holder, final String profileId, final String userName, final String userImage) {
        // posts read back from the database carry no author
        if (profileId == null) {
            holder.userInfoLayout.setVisibility(View.GONE);
            return;
        }
        holder.userInfoLayout.setVisibility(View.VISIBLE);
        holder.userName.setText(userName);
        Glide.with(activity).load(userImage).placeholder(R.drawable.fb_placeholder).into(holder.userImage);
        holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored profile id defaults to "0" and is compared with the author's id
                // ignoring case; a match goes to screen 35 with no arguments, and any other author
                // goes to 16 with the id, name and image.
                if (prefs.getString("ProfileID", "0").equalsIgnoreCase(profileId)) {
                    callback.navigateTo(35, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("PROFILE_ID", profileId);
                    bundle.putString("USER_Name", userName);
                    bundle.putString("USER_Image", userImage);
                    callback.navigateTo(16, bundle);
                }
            }
        });
    }

    public void showLiked(PostViewHolder holder, Boolean liked) {
        // The two like images are exclusive: exactly one of them is visible.
        holder.likeOrgImage.setVisibility(liked ? View.VISIBLE : View.GONE);
        holder.likeBlackImage.setVisibility(liked ? View.GONE : View.VISIBLE);
    }

    public void openPost(Draft post) {
        // Version 1 opens ImagesDetailActivity with a one-element list and the favorite flag;
        // version 2 opens the Settings' getRegion value as a URI; any other version opens the
        // Post's getProfileId value as a URI.
        if (post.getVersion() == 1) {
            ArrayList<Draft> list = new ArrayList<Draft>();
            list.add(post);
            Intent intent = new Intent(activity, ImagesDetailActivity.class);
            intent.putExtra("ArrayList", list);
            intent.putExtra("PostId", String.valueOf(post.getStatus()));
            intent.putExtra("isFavorite", post.getArchived().booleanValue());
            activity.startActivity(intent);
        } else if (post.getVersion() == 2) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(post.getSettings().getRegion())));
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(post.getPost().getProfileId())));
        }
    }

    public void toggleLike(PostViewHolder holder, Draft post) {
        // Flips the liked state and moves the count by one. For example, a count of 10 becomes 11
        // on like and goes back to 10 on unlike.
        boolean liked = !post.getActive();
        int likes;
        post.setActive(liked);
        // Image posts keep their like count in the Listing; all other versions keep it in
        // Settings.getMaxSize.
        if (post.getVersion() == 1) {
            likes = post.getListing().getCount() + (liked ? 1 : -1);
            post.getListing().setCount(likes);
        } else {
            likes = post.getSettings().getMaxSize() + (liked ? 1 : -1);
            post.getSettings().setMaxSize(likes);
        }
        holder.likeCount.setText(String.valueOf(likes));
        showLiked(holder, liked);

        postDao = new PostDao(activity);
        // A like saves the whole post locally, while an unlike only updates the liked flag of the
        // stored row.
        if (liked)
            postDao.savePost(post);
        else
            postDao.updateLiked(post);
        postDao.release();

        JSONObject body = new JSONObject();
        try {
            body.put("postid", post.getStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server path carries the brand name, for example "like/<brand>/", and the JSON body
        // is {"postid": status}.
        String path = (liked ? "like/" : "unlike/") + Constants.brandName + "/";
        new MainActivity.SharePostTask(body.toString()).execute(AppUtils.getApiBaseUrl(activity) + path);
    }

    public void toggleFavorite(PostViewHolder holder, Draft post) {
        // Same local-save pattern as toggleLike, with no server call.
        boolean favorite = !post.getArchived();
        post.setArchived(favorite);
        holder.favButton.setChecked(favorite);

        postDao = new PostDao(activity);
        if (favorite)
            postDao.savePost(post);
        else
            postDao.updateFavorite(post);
        postDao.release();
    }

    // true when the storage permission is there, otherwise asks for it with the action's request code
    public boolean askStoragePermission(int requestCode) {
        if (AppUtils.hasStoragePermission(activity))
            return true;
        // The request code is the action id, so the grant result tells MainActivity which action
        // to resume; false tells the caller to wait.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    public void sharePost() {
        // Needs pendingPost to be set first by the share listener.
        Draft post = pendingPost;
        if (post.getVersion() == 1) {
            Listing listing = post.getListing();
            // Image posts are shared as downloaded images with the Listing note; other posts are
            // shared as text made of the title and the getRegion link, separated by a space.
            ShareUtils.downloadImagesThenShare(activity, listing.getItems(), listing.getNote(), post.getStatus());
        } else {
            Settings video = post.getSettings();
            ShareUtils.shareText(activity, video.getLocale() + " " + video.getRegion(), post.getStatus());
        }
    }

    public void downloadImage() {
        // Starts one ImageTask per photo, so a post with 3 photos saves 3 files and shows 3
        // toasts.
        for (Photo photo : pendingPost.getListing().getItems()) {
            new ImageTask(photo.getCaption(), false).execute();
        }
    }

    public void setAsWallpaper() {
        // Only the first photo of the Listing is used for the wallpaper.
        new ImageTask(pendingPost.getListing().getItems().get(0).getCaption(), true).execute();
    }

    // saves an image to the pictures folder; for the wallpaper the saved file goes to the system's "set as"
    private class ImageTask extends AsyncTask<Void, Void, File> {
        String imageUrl;
        Boolean wallpaper;

        public ImageTask(String imageUrl, Boolean wallpaper) {
            this.imageUrl = imageUrl;
            this.wallpaper = wallpaper;
        }

        @Override
        protected File doInBackground(Void... params) {
            try {
                // Glide's get() blocks until the bitmap is loaded, so it must run here on the
                // background thread; SIZE_ORIGINAL keeps the full resolution.
                Bitmap bitmap = Glide.with(activity).load(imageUrl).asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                File folder = new File(Environment.getExternalStorageDirectory(),
                        Environment.DIRECTORY_PICTURES + "/" + activity.getResources().getString(R.string.app_name));
                folder.mkdirs();
                // The file name is the URL text after the last '/', for example "a/b/photo.png"
                // gives "photo.png". The same name overwrites the earlier file, and the content is
                // always written as JPEG at quality 100.
                File file = new File(folder, imageUrl.substring(imageUrl.lastIndexOf('/') + 1));
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure in loading, creating the folder or writing ends up here as null, which
            // onPostExecute reports with the try-again toast.
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.pleaseTryAgain), Toast.LENGTH_LONG).show();
            } else if (wallpaper) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                // The FileProvider authority is the package name plus Constants.providerSuffix;
                // the read-permission flag lets the chosen app open the file.
                intent.setDataAndType(FileProvider.getUriForFile(activity,
                        activity.getApplicationContext().getPackageName() + Constants.providerSuffix, file), "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.set_wallpaper)));
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.image_saved), Toast.LENGTH_LONG).show();
            }
        }
    }
}
