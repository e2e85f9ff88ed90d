/*
 * Shows a vertical feed of full-screen preview videos, one page at a time, where the user can like
 * an item, download it, or pick a photo to make a new image from it. readIntentExtras chooses the
 * data source, initData passes it to SingPicPresenter, and an observer on the presenter model's
 * contents creates or refreshes VideoAdapter. The adapter observes the activity lifecycle and
 * plays the holder at currentPosition only while started; the layout manager's page callbacks move
 * that position. A picked photo comes back through onActivityResult, which either starts an
 * ImageRequestTask at once or waits for a reward ad; an AdEvent on RxBus can also start that
 * request. Downloads go through VideoDownloader, and onDownloaded then saves the file to the
 * gallery and shows a reward dialog.
 */
package com.syrovio.xeffect.effect.singpic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.syrovio.xeffect.App;
import com.syrovio.xeffect.ui.album.SyrovioImageSelectorActivity;
import com.cheesecamera.youtuo.studio.R;
import com.effect.incall.HandlerUtils;
import com.effect.incall.bean.ContentInfoBean;
import com.effect.incall.bean.WallpaperBean;
import com.effect.incall.common.view.RefreshingView;
import com.effect.incall.common.view.SmallVideoView;
import com.effect.incall.common.view.VideoLayoutManager;
import com.effect.incall.framework.CommonActivity;
import com.effect.incall.framework.view.activity.BaseActivity;

import lib.effect.app.feature.singpic.AutoAdRunnable;
import lib.effect.app.feature.singpic.ImageDownloadListener;
import lib.effect.app.feature.singpic.ImageRequestTask;
import lib.effect.app.feature.singpic.ItemVideoStateListener;
import lib.effect.app.feature.singpic.LikeAnimatorListener;
import lib.effect.app.feature.singpic.PreviewTarget;
import lib.effect.app.feature.singpic.VideoDownloadListener;
import lib.effect.app.feature.video.detail.sing.download.VideoDownloader;
import lib.effect.app.feature.video.detail.sing.presenter.SingPicPresenter;
import lib.effect.app.feature.video.detail.sing.util.ContentParser;
import lib.effect.app.stat.StatHelper;
import lib.effect.app.ui.common.EffectTypeManager;
import lib.effect.app.ui.common.LoadingDialog;
import lib.effect.app.ui.dialog.CommonDialog;
import lib.effect.app.ui.dialog.OnDialogListener;
import lib.effect.app.ui.dialog.RewardDialog;
import lib.effect.app.ui.dialog.UnlockDialog;
import lib.effect.app.util.PreviewTransformation;
import lib.frame.core.ad.RewardAdLoader;
import lib.frame.core.base.BaseDialog;
import lib.frame.core.base.StatusBarHelper;
import lib.frame.core.base.mvp.BasePresenter;
import lib.frame.core.base.util.ScreenUtils;
import lib.frame.core.common.log.Logger;
import lib.frame.core.common.page.PageListeners;
import lib.frame.core.common.thread.TaskExecutor;
import lib.frame.core.model.AdEvent;
import lib.frame.core.model.NativeAdData;
import lib.media.util.MediaStoreUtils;
import lib.sdk.ads.manager.core.config.AdConfig;
import lib.sdk.ads.model.type.AdPosition;
import shared.core.base.bus.RxBus;
import lib.tools.android.ui.toast.ToastUtils;
import lib.tools.android.util.log.LogUtils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 打点：
 * sing_a000:
 * 1 set make
 * 2 like
 * 3 download
 */
public class SingPicEditorActivity extends CommonActivity implements OnDialogListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "Video_SingPicEditorActivity";

    /**
     * Content URI string returned by the image selector in onActivityResult; startImageRequest
     * uses its path as the source image, so it must be set before that call.
     */
    public String imageUrl;
    /**
     * Item whose make button was tapped. onActivityResult goes on only when this is non-null, and
     * startImageRequest uses its version name as the task key.
     */
    public ContentInfoBean selectedBean = null;
    /**
     * ImageRequestTask from the latest startImageRequest call; each call replaces it.
     */
    public ImageRequestTask downloadTask;
    /**
     * Created lazily by showUnlockDialog and set back to null by dismissDialog, so the next show
     * builds a new dialog.
     */
    public UnlockDialog unlockDialog;
    public int homeTab;
    public static String sLastTag;
    /**
     * Posted 10 s after the waiting mask appears. If no reward-ad callback arrives first, it hides
     * the mask as a failed unlock, with the network toast; onUnlockFinished removes it.
     */
    public Runnable hideMaskTask = () -> onUnlockFinished(false);
    /**
     * Shared by every item holder; the like icon's shrink animation uses the linear one.
     */
    public LinearInterpolator linearInterpolator = new LinearInterpolator();
    public OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
    /**
     * 我的收藏模式
     */
    public boolean collectMode = false;

    /**
     * Copied into the presenter in initData and passed to collect when an item is liked.
     */
    public boolean wallpaperMode = false;
    /**
     * Passed to loadContents only when neither inCallData (outside collect mode) nor collectVideos
     * was supplied.
     */
    public ArrayList<WallpaperBean> collectWallpapers;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ImageView backButton;
    /**
     * Overlay with a Lottie loading view, shown while a reward ad is awaited after a photo pick.
     */
    public View waitingMask;

    /**
     * Built once in readIntentExtras, before initData, so onActivityResult can show it.
     */
    public RewardAdLoader rewardAd;
    /**
     * When true, each non-empty content update posts an AutoAdRunnable. onActivityResult then
     * skips the ad-waiting branch and clears this flag.
     */
    public boolean autoAd;
    public ArrayList<ContentInfoBean> inCallData;
    public ArrayList<ContentInfoBean> collectVideos;
    public VideoAdapter adapter;
    /**
     * Last non-empty list from the observer. This is the same list object that is assigned to
     * adapter.items, and onRefresh removes from and shuffles it in place.
     */
    public List<ContentInfoBean> contentList;
    public Observer<List<ContentInfoBean>> contentObserver;
    /**
     * Starts as the intent's "integer" extra and is replaced by the index of the item matching
     * selectMapId when one is found.
     */
    public int startIndex = 0;
    /**
     * Mapid of the item to open on; the default is -1.
     */
    public int selectMapId = -1;

    @Override
    @SuppressLint("WrongConstant")
    public void initData() {
        // The mode flags are copied into the presenter before any show or load call below, so that
        // call uses them.
        SingPicPresenter p = (SingPicPresenter) presenter;
        p.collectMode = collectMode;
        p.wallpaperMode = wallpaperMode;
        backButton.setOnClickListener(v -> finish());
        // VideoLayoutManager reports page scrolls and page selection to the listener that the
        // adapter installs in onAttachedToRecyclerView.
        LinearLayoutManager manager = new VideoLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemViewCacheSize(4);
        // Source order: inCallData wins unless in collect mode, then collectVideos, then a
        // presenter load for homeTab. For example, in collect mode with both lists present,
        // collectVideos is shown.
        if (inCallData != null && !collectMode) {
            ((SingPicPresenter) presenter).showContents(inCallData);
        } else {
            if (collectVideos != null) {
                ((SingPicPresenter) presenter).showContents(collectVideos);
            } else {
                ((SingPicPresenter) presenter).loadContents(homeTab, collectWallpapers);
            }
        }
        // Receives each new content list from the presenter model. It is registered after the show
        // or load call above and is removed again in the adapter's onDestroy.
        contentObserver = (List<ContentInfoBean> contentInfoBeans) -> {
            // Null or empty updates are ignored, so the list already on screen stays.
            if (contentInfoBeans == null || contentInfoBeans.isEmpty()) {
                return;
            }
            contentList = contentInfoBeans;
            // Every item is passed through ContentParser for video and preview before any holder
            // binds it.
            for (ContentInfoBean contentInfoBean : contentInfoBeans) {
                ContentParser.parseVideo(contentInfoBean);
                ContentParser.parsePreview(contentInfoBean);
            }
            // The first non-empty list creates the adapter and chooses the start page. Later lists
            // only swap the items and keep currentPosition.
            if (adapter == null) {
                adapter = new VideoAdapter(getLifecycle());
                recyclerView.setAdapter(adapter);
                adapter.items = contentInfoBeans;
                adapter.notifyDataSetChanged();
                // The first item whose mapid equals selectMapId replaces the intent index. If none
                // matches, startIndex keeps the intent value.
                for (int i = 0; i < contentInfoBeans.size(); i++) {
                    ContentInfoBean contentInfoBean = contentInfoBeans.get(i);
                    if (contentInfoBean.getMapid() == selectMapId) {
                        startIndex = i;
                        break;
                    }
                }
                adapter.currentPosition = startIndex;
                if (startIndex != 0) {
                    // Clamps to the last index. For example, startIndex 7 with 5 items scrolls to
                    // 4 and sets currentPosition to 4, while startIndex stays 7.
                    int position = Math.min(startIndex, contentInfoBeans.size() - 1);
                    recyclerView.scrollToPosition(position);
                    adapter.currentPosition = position;
                }
                // Reports the mapid of the start item, using the same clamp as the scroll above.
                int mapid = contentInfoBeans.get(Math.min(startIndex, contentInfoBeans.size() - 1)).getMapid();
                AdConfig.report("callshow_detail_f000", mapid);
            } else {
                adapter.items = contentInfoBeans;
                adapter.notifyDataSetChanged();
            }

            // Posted to the main handler after every non-empty update, so it runs once the adapter
            // and items are in place.
            if (autoAd) {
                TaskExecutor.getInstance().mainHandler.post(new AutoAdRunnable(this));
            }
        };
        ((SingPicPresenter) presenter).model.contents.observe(this, contentObserver);
    }

    @Override
    public boolean isCollectMode() {
        return collectMode;
    }

    @Override
    public StatusBarHelper.BarMode getBarMode() {
        return StatusBarHelper.BarMode.NONE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_head_layout;
    }

    @Override
    public boolean isTransparentBar() {
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        return new SingPicPresenter(this);
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.msl_container);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.rv_container);
        backButton = findViewById(R.id.iv_back);
        waitingMask = findViewById(R.id.cl_mask_waiting_ad);
        View titleMask = findViewById(R.id.fl_title_mask);
        // The bar is transparent, so content is drawn under it. The back button's top padding and
        // the title mask's height both grow by the status bar height; for example, a 24 px bar
        // adds 24 px to each.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        backButton.setPadding(backButton.getPaddingLeft(), backButton.getPaddingTop() + statusBarHeight,
                backButton.getPaddingRight(), backButton.getPaddingBottom());
        ViewGroup.LayoutParams layoutParams = titleMask.getLayoutParams();
        layoutParams.height += statusBarHeight;
        titleMask.setLayoutParams(layoutParams);

        // Change animations are turned off so notifyDataSetChanged swaps full-screen pages without
        // a cross-fade.
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
            }
        }
    }

    @Override
    public void onDialogClick(CommonDialog dialog, View view, int position) {

    }

    @Override
    public void onDialogDismiss(BaseDialog dialog) {

    }

    /**
     * Pager adapter whose playback follows the activity lifecycle through the annotated start,
     * stop and destroy methods. holders maps each bound position to the holder bound there last; a
     * recycled holder can stay mapped to an old position until that position is bound again.
     */
    public class VideoAdapter extends RecyclerView.Adapter implements LifecycleObserver {

        /**
         * Item List
         */
        public List<ContentInfoBean> items;

        /**
         * 当前选中位置
         */
        public int currentPosition = 0;

        /**
         * 是否处于启动状态
         */
        public boolean isStarted = false;

        /**
         * 已绑定的holder
         */
        public HashMap<Integer, VideoAdapter.ItemHolder> holders = new HashMap<>();

        public HashMap<Integer, WeakReference<RewardAdLoader>> rewardAds = new HashMap<>();
        /**
         * A key mapped to null means an ad load was requested for that position and no ad has been
         * stored yet.
         */
        public HashMap<Integer, NativeAdData> adCache = new HashMap<>();

        public VideoAdapter(Lifecycle lifecycle) {
            // When the activity is already started, adding the observer brings it up to the
            // current state, so onStart runs and sets isStarted.
            lifecycle.addObserver(this);
        }

        /**
         * Plays the video of the holder at currentPosition. This needs the adapter started, a
         * non-empty item list, and a holder with a video view registered at that position; if the
         * holder or its view is missing, the current video is stopped instead.
         */
        public final void playCurrent() {
            if (!isStarted) {
                return;
            }
            if (items == null || items.size() == 0) {
                return;
            }
            int adapterPosition = currentPosition;

            ItemHolder holder = holders.get(currentPosition);
            if (holder == null) {
                stopVideo();// 没创建出来，可能整合复用了
                return;
            }
            SmallVideoView videoView = holder.videoView;
            if (videoView == null) {
                stopVideo();
                return;
            }
            if (adapterPosition < 0) {
                return;
            }
            ContentInfoBean bean = items.get(adapterPosition);
            String path = getLocalVideoPath(SingPicEditorActivity.this, bean);
            // When no local path is resolved for the item, playback is left as it is.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            try {
                // Whatever SmallVideoView is playing is released before this view becomes current,
                // so at most one page plays through this call.
                SmallVideoView.releaseCurrent();
                SmallVideoView.currentView = videoView;
                SmallVideoView.playUrl(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Exceptions from releasing are printed and swallowed, so stopping never interrupts the
         * lifecycle callbacks that call it.
         */
        public final void stopVideo() {
            try {
                SmallVideoView.releaseCurrent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports type 0, the video layout.
            return 0;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The page listener is installed only when the layout manager is a VideoLayoutManager;
            // otherwise currentPosition keeps its initial value.
            if (layoutManager instanceof VideoLayoutManager) {
                ((VideoLayoutManager) layoutManager).pageListener = new VideoLayoutManager.OnPageListener() {
                    public int lastPage = -1;
                    public int selectCount = 0;
                    @Override
                    public void onPageScrolled(int position, boolean isNext) {
                        // Records the position from the latest scroll callback.
                        lastPage = position;
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Logger.d(TAG, "position " + position);
                        // currentPosition is set before playCurrent so the newly selected page
                        // plays and the previous one is released inside playCurrent.
                        currentPosition = position;
                        int itemViewType = getItemViewType(position);
                        if (itemViewType == 0) { // 视频
                            ItemHolder itemHolder = holders.get(currentPosition);
                        }
                        selectCount++;
                        playCurrent();
                    }

                    @Override
                    public void onPageIdle() {
                        // Idle callbacks are forwarded to PageListeners.
                        PageListeners.notifyIdle(this);
                    }
                };
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if (viewType == 0) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_head_video, parent, false);
                // MATCH_PARENT on both axes makes each item fill the RecyclerView, so one item
                // makes one page.
                ViewGroup.LayoutParams layoutParams
                        = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                itemView.setLayoutParams(layoutParams);
                return new ItemHolder(itemView, true);
            } else {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false);
                ViewGroup.LayoutParams layoutParams
                        = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                itemView.setLayoutParams(layoutParams);
                return new ItemHolder(itemView, false);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            int itemViewType = getItemViewType(position);
            if (itemViewType == 0) {
                // Registers the holder under its position so playCurrent and onDestroy can reach
                // it. The presenter is then told about each bound position.
                holders.put(position, itemHolder);
                ContentInfoBean bean = items.get(position);
                itemHolder.bind(bean, position);
                ((SingPicPresenter) presenter).onBindPosition(position);
            } else {
                itemHolder.bind(position);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // Stops this activity's observer from receiving further content lists.
            if (contentObserver != null) {
                ((SingPicPresenter) presenter).model.contents.removeObserver(contentObserver);
            }
            // Every registered video view is released, and the activity's reference to this
            // adapter is cleared. Exceptions are printed so the rest of destruction still runs.
            try {
                for (ItemHolder viewHolder : holders.values()) {
                    if (viewHolder.videoView != null) {
                        viewHolder.videoView.release();
                    }
                }
                for (NativeAdData am : adCache.values()) {
                }
                adapter = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            // Set before playCurrent, which returns early while this is false.
            isStarted = true;
            playCurrent();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            // Cleared first so a page selection during the stopped period does not start playback.
            isStarted = false;
            stopVideo();
        }

        /**
         * One page of the feed. isVideo chooses which set of views the constructor looks up; only
         * the matching set is non-null.
         */
        public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public boolean isVideo;

            /** 喜欢按钮 */
            public ImageView likeIcon;

            /**
             *  次数文本
             */
            public TextView downloadCount;

            /**
             * 视频播放容器
             */
            public SmallVideoView videoView;

            /**
             * 下载按钮
             */
            public ImageView downloadButton;

            /**
             * 预览图片
             */
            public ImageView previewImage;

            /**
             * 喜欢次数
             */
            public TextView likeCount;

            /**
             * 是否已经喜欢
             */
            public boolean liked;

            /**
             * True while the like animation runs, and like taps are ignored meanwhile. bind resets
             * it, because a holder can be rebound in the middle of an animation.
             */
            public boolean likeBusy = false;

            public int position;
            public RefreshingView adRefresh;
            public FrameLayout adContainer;

            public ItemHolder(@NonNull View itemView, boolean isVideo) {
                super(itemView);
                this.isVideo = isVideo;
                if (isVideo) {
                    likeIcon = itemView.findViewById(R.id.iv_like);
                    videoView = itemView.findViewById(R.id.svv_video);
                    downloadCount = itemView.findViewById(R.id.tv_down_count);
                    downloadButton = itemView.findViewById(R.id.iv_download);
                    previewImage = itemView.findViewById(R.id.iv_preview);
                    likeCount = itemView.findViewById(R.id.tv_like_count);
                    // The make-image button uses this holder's onClick, like the other clickable
                    // views.
                    itemView.findViewById(R.id.tv_set_make).setOnClickListener(this::onClick);
                    likeIcon.setOnClickListener(this);
                    downloadButton.setOnClickListener(this);
                    videoView.setOnClickListener(this);
                    // Looping keeps the page's video repeating while it stays selected.
                    videoView.setLooping(true);
                } else {
                    adRefresh = itemView.findViewById(R.id.rv_refresh);
                    adContainer = itemView.findViewById(R.id.fl_ad_container);
                }
            }

            void bind(int position) {
                this.position = position;
                if (!isVideo) {
                    adRefresh.setRefreshAnimate(true);
                    adRefresh.setVisibility(View.VISIBLE);

                    // Absent key: a null entry is stored and the presenter loads an ad. Key with
                    // null: the spinner stays. Key with an ad: the spinner is hidden.
                    if (adCache.containsKey(this.position)) {
                        NativeAdData ad = adCache.get(this.position);
                        if (ad != null) {
                            adRefresh.setRefreshAnimate(false);
                            adRefresh.setVisibility(View.GONE);
                            ViewGroup container = (ViewGroup) itemView;
                        } else {
                            adRefresh.setRefreshAnimate(true);
                            adRefresh.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The null entry marks the load as requested, so rebinding this position
                        // does not request again.
                        adCache.put(position, null);
                        SingPicPresenter presenter = (SingPicPresenter) SingPicEditorActivity.getPresenter(getActivity());
                        presenter.loadAd();
                    }
                }

            }

            void bind(ContentInfoBean bean, int position) {
                // This event is logged on every bind, so rebinding the same item counts it again.
                StatHelper.INSTANCE.onEvent("sing_f000", bean.getMapid());
                this.position = position;
                // The liked state comes from the presenter's collected check for type 2, the same
                // type that the like tap collects with.
                liked = isLiked(getActivity(), bean);
                likeCount.setText(bean.getRandomCountText());
                likeIcon.setImageResource(liked ? R.drawable.ic_btn_like_like : R.drawable.ic_btn_like_default);
                if (isVideo) {
                    downloadCount.setText(bean.getRandomCountTextDownload());
                    likeBusy = false;
                    String preview = bean.getDpreview();

                    // The old bitmap is cleared before the asynchronous load so a recycled holder
                    // does not show the previous item's preview.
                    previewImage.setImageBitmap(null);
                    // Without a video URL, the image from getDeveloper is loaded through
                    // PreviewTransformation and no video is set. Otherwise the preview bitmap goes
                    // to a PreviewTarget sized to the RecyclerView's current size, and the video
                    // view gets a state listener and a local path.
                    if (TextUtils.isEmpty(bean.getVideoUrl())) {
                        RequestBuilder<Drawable> request = Glide.with(previewImage.getContext()).asDrawable();
                        request.load(bean.getDeveloper());
                        request.transform(new PreviewTransformation()).into(previewImage);
                    } else {
                        RequestBuilder<Bitmap> request = Glide.with(previewImage.getContext()).asBitmap();
                        request.load(bean.getPreview());
                        request.centerCrop()
                                .into(new PreviewTarget(this,
                                        getActivity().recyclerView.getWidth(),
                                        getActivity().recyclerView.getHeight(),
                                        bean));

                        videoView.setVideoStateListener(new ItemVideoStateListener(this));
                        // The path can be null when getLocalVideoPath finds no local file.
                        videoView.setVideoUrl(getLocalVideoPath(getActivity(), bean));
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Every action uses the item at currentPosition, the page last selected, not this
                // holder's position field.
                int id = v.getId();
                if (id == R.id.iv_like) {
                    if (likeBusy) {
                        return;
                    }
                    int current = currentPosition;
                    BaseActivity activity = getActivity();
                    ContentInfoBean bean = items.get(current);
                    boolean wallpaperMode = SingPicEditorActivity.this.wallpaperMode;
                    SingPicPresenter p = (SingPicPresenter) activity.presenter;
                    // Type 2 is the same type that isLiked checks with isCollected.
                    p.collect(bean, wallpaperMode, 2);
                    StatHelper.INSTANCE.onEvent("sing_a000", 2);
                    // The local state flips after the collect call. Liking shrinks the icon, with
                    // LikeAnimatorListener taking over from there, and shows a RewardDialog
                    // initialised with 1; unliking resets the icon at once.
                    liked = !liked;
                    if (liked) {
                        likeBusy = true;
                        likeIcon.animate().scaleX(0).scaleY(0).setDuration(250L).setInterpolator(linearInterpolator)
                                .setListener(new LikeAnimatorListener(this)).start();
                        RewardDialog rewardDialog = new RewardDialog();
                        rewardDialog.init(SingPicEditorActivity.this, 1);
                        rewardDialog.showDialog(SingPicEditorActivity.this);
                    } else {
                        likeIcon.setImageResource(R.drawable.ic_btn_like_default);
                    }
                } else if (id == R.id.iv_download) {
                    StatHelper.INSTANCE.onEvent("sing_a000", 3);
                    startDownload(getActivity(), items.get(currentPosition));
                } else if (id == R.id.svv_video) {
                    // Taps on the video itself do nothing.
                    return;
                } else if (id == R.id.tv_set_make) {
                    ContentInfoBean bean = items.get(currentPosition);
                    StatHelper.INSTANCE.onEvent("sing_a000", 1);
                    openImageSelector(SingPicEditorActivity.this);
                    // Recorded right after launching the selector; the selector's result arrives
                    // later in onActivityResult, which needs this value.
                    selectedBean = bean;
                }
            }

            SingPicEditorActivity getActivity() {
                return SingPicEditorActivity.this;
            }
        }
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState) {
        // "integer" is the start index written by both launch methods; "select_mapid" is written
        // only by launchWithSelection.
        startIndex = getIntent().getIntExtra("integer", 0);
        selectMapId = getIntent().getIntExtra("select_mapid", -1);
        Logger.d(TAG, "index" + startIndex);
        collectMode = getIntent().getBooleanExtra("INCALL_COLLECT", false);
        collectWallpapers = getIntent().getParcelableArrayListExtra("INCALL_COLLECT_DATA");
        wallpaperMode = getIntent().getBooleanExtra("WALLPAPER", false);
        autoAd = getIntent().getBooleanExtra("INCALL_AUTO_AD", false);
        homeTab = getIntent().getIntExtra("home_tab", 0);
        rewardAd = RewardAdLoader.create(this, 55556, AdConfig.getAdId(AdPosition.INDEX_REWARD_AD));
        collectVideos = getIntent().getParcelableArrayListExtra("collect_video_url");
        inCallData = getIntent().getParcelableArrayListExtra("INCALL_DATA");
        // The same value is passed to the image selector in openImageSelector.
        EffectTypeManager.INSTANCE.setType(12);
    }


    /**
     * Opens the feed on a given list at an index. From an Activity it is started for a result with
     * request code 0; any other context uses a plain start.
     */
    public static void launch(Context context, int index, ArrayList<ContentInfoBean> videos) {
        Intent intent = new Intent(context, SingPicEditorActivity.class);
        intent.putExtra("integer", index);
        intent.putParcelableArrayListExtra("collect_video_url", videos);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Passes no list, so initData loads homeTab contents; selectMapId picks the start page once
     * they arrive, and autoAd enables the automatic ad path.
     */
    public static void launchWithSelection(Context context, int index, int selectMapId, int homeTab, boolean autoAd) {
        Intent intent = new Intent(context, SingPicEditorActivity.class);
        intent.putExtra("integer", index);
        intent.putExtra("home_tab", homeTab);
        intent.putExtra("select_mapid", selectMapId);
        intent.putExtra("INCALL_AUTO_AD", autoAd);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Returns null when the bean has no video URL. With a presenter, the presenter resolves the
     * path, called with true. Without one, an empty URL is returned as is, a cached URL maps to
     * its local file, and an uncached URL gives null.
     */
    public static String getLocalVideoPath(SingPicEditorActivity activity, ContentInfoBean bean) {
        String path = null;
        if (bean.getVideoUrl() != null) {
            BasePresenter presenter = activity.presenter;
            if (presenter != null) {
                path = ((SingPicPresenter) presenter).getVideoPath(bean.getVideoUrl(), true);
            } else {
                String videoUrl = bean.getVideoUrl();
                if (TextUtils.isEmpty(videoUrl)) {
                    path = videoUrl;
                } else if (VideoDownloader.isCached(videoUrl)) {
                    path = VideoDownloader.getLocalPath(videoUrl);
                }
            }
        }
        return path;
    }

    /**
     * Takes the local path from VideoDownloader for the same URL. A path ending in "gif" is saved
     * with the image/gif MIME type, and any other path through the overload without a MIME
     * argument. A RewardDialog initialised with 2 is shown afterwards.
     */
    public final void onDownloaded(String videoUrl) {
        Logger.d(TAG, "下载成功");
        String localPath = VideoDownloader.getLocalPath(videoUrl);
        File file = new File(localPath);
        if (localPath.endsWith("gif")) {
            MediaStoreUtils.saveToGallery(SingPicEditorActivity.this, file, "image/gif", null,
                    (s, uri, i) -> LogUtils.d("onScanCompleted", "yes"));
        } else {
            MediaStoreUtils.saveToGallery(SingPicEditorActivity.this, file, null,
                    (s, uri, i) -> LogUtils.d("onScanCompleted", "yes"));
        }
        RewardDialog rewardDialog = new RewardDialog();
        rewardDialog.init(SingPicEditorActivity.this, 2);
        rewardDialog.showDialog(SingPicEditorActivity.this);
    }

    /**
     * Reads the collected state for type 2.
     */
    public static boolean isLiked(SingPicEditorActivity activity, ContentInfoBean bean) {
        SingPicPresenter p = (SingPicPresenter) activity.presenter;
        // The presenter must already exist, because the cast result is used without a null check.
        return p.isCollected(bean, 2);
    }

    public static void openImageSelector(SingPicEditorActivity act) {
        // Request code 1003 is the one that onActivityResult handles.
        act.startActivityForResult(SyrovioImageSelectorActivity.Companion.newIntent(act, 12), 1003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the image selector with data and a selected item go on. Ad-free users
        // unlock at once; with ads enabled and no autoAd, the user waits for a reward ad;
        // otherwise the unlock happens directly.
        if (requestCode == 1003) {
            if (data != null) {
                imageUrl = data.getStringExtra("key_img_url");
                if (selectedBean != null) {
                    if (AdConfig.isAdFree()) {
                        showUnlockDialog();
                        startImageRequest();
                    } else if (AdConfig.isAdEnabled() && !autoAd) {// 请求广告
                        if (!isFinishing()) {
                            // The mask and its animation are shown only while the activity is not
                            // finishing, and a 10 s timeout is armed to hide them.
                            waitingMask.setVisibility(View.VISIBLE);
                            ((LottieAnimationView) waitingMask.findViewById(R.id.video_unlock_loading)).playAnimation();
                            HandlerUtils.removeCallbacks(hideMaskTask);
                            HandlerUtils.postDelayed(hideMaskTask, 10_000);
                        }
                        // Resetting to 0 makes the next AdEvent of type 20 pass the 2000 ms check
                        // in unlockSubscription.
                        lastUnlockTime = 0;// 强制恢复
                        // The first two callbacks end the wait quietly and the third ends it with
                        // the network toast. onUnlockFinished only hides the mask; in this branch
                        // the unlock dialog and image request come from the AdEvent subscription.
                        rewardAd.show(SingPicEditorActivity.this, 20,
                                () -> onUnlockFinished(true),
                                () -> onUnlockFinished(true),
                                () -> onUnlockFinished(false));
                    } else {
                        // The flag is cleared so that, with ads enabled, later photo picks go
                        // through the ad branch.
                        autoAd = false;
                        showUnlockDialog();
                        startImageRequest();
                    }
                }
            }
        }
    }

    /**
     * Time of the last accepted unlock event. Events within 2000 ms of it are dropped.
     */
    public long lastUnlockTime = 0;

    /**
     * 广告激励完成
     */
    public final void onUnlockFinished(boolean isSuccess) {
        // Does nothing once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        waitingMask.setVisibility(View.GONE);
        ((LottieAnimationView) waitingMask.findViewById(R.id.video_unlock_loading)).cancelAnimation();
        // Removes the pending timeout so it cannot hide the mask again later with a failure toast.
        HandlerUtils.removeCallbacks(hideMaskTask);
        if (!isSuccess && presenter != null) {
            ToastUtils.show(getString(R.string.network_failed), 2000);
        }

    }

    public static void finishDownload(SingPicEditorActivity singPicEditorActivity, String videoUrl) {
        // Static bridge used by download listeners to return to onDownloaded.
        singPicEditorActivity.onDownloaded(videoUrl);
    }

    public static BasePresenter getPresenter(SingPicEditorActivity activity) {
        return activity.presenter;
    }

    public static void startDownload(SingPicEditorActivity activity, ContentInfoBean videoBean) {
        Logger.d(TAG, "开始下载");
        // The URL from getDeveloper is both the download key and the argument passed to
        // onDownloaded.
        final String videoUrl = videoBean.getDeveloper();
        // An already downloaded file goes straight to onDownloaded. Otherwise a non-cancelable
        // loading dialog is shown and VideoDownloadListener, which gets that dialog, handles the
        // result.
        if (VideoDownloader.isDownloaded(videoUrl)) {
            activity.onDownloaded(videoUrl);
        } else {
            final LoadingDialog progressDialog = new LoadingDialog();
            progressDialog.cancelable = false;
            progressDialog.showDialog(activity);
            VideoDownloader.getInstance(App.Companion.getContext())
                    .download(videoUrl, new VideoDownloadListener(activity, videoUrl, progressDialog));
        }
    }

    /**
     * Needs selectedBean and imageUrl to be set. On success the result is cast to a String URL and
     * downloaded through loadImage; on error the unlock dialog is dismissed and a network toast is
     * shown.
     */
    public void startImageRequest() {
        downloadTask = new ImageRequestTask(this) {
            @Override
            public void onSuccess(Object result) {
                String resultUrl = (String) result;
                loadImage(SingPicEditorActivity.this, resultUrl);
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog(SingPicEditorActivity.this);
                ToastUtils.show(SingPicEditorActivity.this.getString(R.string.network_failed), 2000);
            }
        };
        String versionName = selectedBean.getVersionName();
        // Only the path part of the selector's URI is used as the source image.
        downloadTask.srcImagePath = Uri.parse(imageUrl).getPath();
        downloadTask.key = versionName;
        downloadTask.start(true);
    }

    public static void dismissDialog(SingPicEditorActivity singPicEditorActivity) {
        DialogFragment dialog = singPicEditorActivity.unlockDialog;
        if (dialog != null) {
            try {
                // dismissAllowingStateLoss lets the dialog close even after the activity's state
                // was saved; any Throwable is ignored.
                dialog.dismissAllowingStateLoss();
            } catch (Throwable e) {
                // ignore
            }
        }
        // The field is cleared in every case, so showUnlockDialog builds a new dialog next time.
        singPicEditorActivity.unlockDialog = null;
    }

    public static void loadImage(SingPicEditorActivity activity, String filePath) {
        // The downloader also fetches the result image, and ImageDownloadListener handles its
        // completion.
        VideoDownloader.getInstance(App.Companion.getContext())
                .download(filePath, new ImageDownloadListener(activity, filePath));
    }

    @Override
    public void onRefresh() {
        // Stops the spinner after 1.5 s. It then removes the first item, shuffles the rest and
        // appends the removed item at the end. For example, [A, B, C, D] becomes B, C, D in random
        // order, followed by A. A one-item list is left as it is.
        HandlerUtils.postDelayed(() -> {
            // The spinner is stopped before the size check, so it also stops for empty or one-item
            // lists.
            refreshLayout.setRefreshing(false);
            if (contentList == null || contentList.size() < 2) {
                return;
            }
            // This mutates the list the observer stored. A new list is built and sent through
            // showContents, which comes back through the observer.
            ContentInfoBean firstItem = contentList.remove(0);
            Collections.shuffle(contentList);
            ArrayList<ContentInfoBean> items = new ArrayList<>();
            for (ContentInfoBean c : contentList) {
                items.add(c);
            }
            if (firstItem != null) {
                items.add(firstItem);
            }
            ((SingPicPresenter) presenter).showContents(items);
        }, 1500);
    }

    /**
     * Subscribed when the activity object is constructed and disposed in onDestroy. For example,
     * with lastUnlockTime at 10000, an event at 11500 is dropped (1500 ms) and one at 12500 is
     * accepted.
     */
    public Disposable unlockSubscription = RxBus.getInstance().toObservable(AdEvent.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(event -> {
                if (event.type == 20) {
                    if (System.currentTimeMillis() - lastUnlockTime > 2000) {
                        lastUnlockTime = System.currentTimeMillis();
                        // The dialog is shown before the request starts, so it is up while the
                        // request runs; the request's error path dismisses it.
                        showUnlockDialog();
                        startImageRequest();
                        ToastUtils.show(getString(R.string.toast_unlock_success), 2000);
                    }
                }
            });

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns false without logging when the dialog is already showing. The show event is logged
     * only when the dialog is actually shown.
     */
    public final boolean showUnlockDialog() {
        if (unlockDialog == null)
            unlockDialog = new UnlockDialog();
        // 防止重复弹出
        if (unlockDialog.isShowing)
            return false;
        StatHelper.INSTANCE.onShowEvent("sing_setting_f000");
        unlockDialog.showDialog(SingPicEditorActivity.this);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops later unlock events from reaching this destroyed activity's views.
        unlockSubscription.dispose();
    }
}
