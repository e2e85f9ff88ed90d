/*
 * Shows content items as a vertically paged list and lets the user turn one into a face-swap
 * result built from a picked photo. Tapping make stores the current item in selectedBean and opens
 * the image selector under request code 1003. onActivityResult then either starts the swap at
 * once, for VIP users, when ads are off, or when autoAdEnabled is set, or it shows a waiting mask
 * and a reward ad. In the ad path, the swap itself is started later by unlockSubscription when a
 * BusEvent of type 21 arrives. FaceSwapTask reports through a callback whose success path hands
 * the result URL to downloadResult. The state shared along this path is selectedBean,
 * lastImageUrl, loadingDialog and lastUnlockTime.
 */
package com.syrovio.xeffect.effect.faceswap.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.effect.incall.common.view.VideoLayoutManager;
import com.effect.incall.framework.CommonActivity;

import lib.app.core.feature.callback.ResultCallback;
import lib.app.core.feature.faceswap.video.AutoAdRunnable;
import lib.app.core.feature.faceswap.video.DownloadListener;
import lib.app.core.feature.faceswap.video.LikeAnimatorListener;
import lib.app.core.feature.faceswap.video.ResultDownloadListener;
import lib.app.core.feature.faceswap.video.task.FaceSwapResult;
import lib.app.core.feature.faceswap.video.task.FaceSwapTask;
import lib.app.core.feature.incall.content.media.data.ContentHelper;
import lib.effect.app.feature.video.detail.sing.download.VideoDownloader;
import lib.app.core.feature.incall.content.media.presenter.VideoContentPresenter;
import lib.effect.app.util.PreviewTransformation;
import lib.app.core.stat.StatHelper;
import lib.app.core.ui.dialog.BaseDialog;
import lib.app.core.ui.dialog.LoadingDialog;
import lib.app.core.ui.dialog.OnDialogClickListener;
import lib.app.core.ui.dialog.TipDialog;
import lib.app.core.ui.widget.DownloadProgressDialog;
import lib.app.core.ui.widget.SelectorConfig;
import lib.framework.base.ad.RewardAdLoader;
import lib.framework.base.event.AdInfo;
import lib.framework.base.event.BusEvent;
import lib.framework.base.mvp.ViewEvent;
import lib.framework.base.mvp.page.PageType;
import lib.frame.core.base.mvp.BasePresenter;
import lib.frame.core.base.util.ScreenUtils;
import lib.framework.base.util.log.Logger;
import lib.framework.base.util.pager.PagerListenerDefaults;
import lib.framework.base.util.thread.ThreadManager;
import lib.media.util.MediaScanHelper;
import lib.support.ads.client.api.core.AdManager;
import lib.sdk.ads.model.type.AdPosition;
import shared.core.base.bus.RxBus;
import lib.logging.core.debug.DebugLog;
import lib.tools.android.ui.toast.ToastUtils;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The presenter comes from createPresenter and is always a VideoContentPresenter, so the casts to
 * it throughout the class rely on that method.
 */
public class FaceSwapVideoEditorActivity extends CommonActivity implements OnDialogClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static String sDeveloperTag;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public View waitingMask;
    public ImageView backButton;
    /**
     * Holds the latest non-empty list delivered to contentObserver. It is the same list object
     * given to adapter.items, so onRefresh's in-place changes also reach the adapter.
     */
    public List<ContentInfoBean> contentList;
    public ArrayList<WallpaperBean> collectData;
    public ArrayList<ContentInfoBean> incallData;
    public boolean collectMode = false;
    /**
     * Starts as the page index from the "integer" extra. The first content delivery replaces it
     * with the index of the first item whose mapid equals selectMapid.
     */
    public int selectedIndex = 0;
    public int selectMapid = -1;
    public boolean wallpaperMode = false;
    public ArrayList<ContentInfoBean> collectVideos;
    public int homeTab;
    public VideoAdapter adapter;
    /**
     * Read from the INCALL_AUTO_AD extra. While it is true, every content delivery posts an
     * AutoAdRunnable. The first image pick clears it, so only that pick skips the reward ad.
     */
    public boolean autoAdEnabled;
    public RewardAdLoader rewardAd;
    public Observer<List<ContentInfoBean>> contentObserver;

    public LoadingDialog loadingDialog;

    /**
     * Set when make is tapped and read once the picked image returns. startFaceSwap dereferences
     * it, so it must be set before any swap starts.
     */
    public ContentInfoBean selectedBean = null;
    public String lastImageUrl;
    public FaceSwapTask faceSwapTask;

    /**
     * Posted for 10000 ms whenever the waiting mask is shown. If it fires, the mask is hidden with
     * proceed false, which shows the failure toast.
     */
    public final Runnable unlockTimeout = () -> {
        hideUnlockLoading(false);
    };

    /**
     * Shared by every holder's like animation, so no interpolator is created per click.
     */
    public final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

    /**
     * The list travels under "collect_video_url" and ends up in collectVideos. From an Activity
     * the screen is started for a result with request code 0; any other Context gets a plain
     * start, because only an Activity can receive a result.
     */
    public static void startWithList(final Context context, int index, ArrayList<ContentInfoBean> data) {
        final Intent intent = new Intent(context, FaceSwapVideoEditorActivity.class);
        intent.putExtra("integer", index);
        intent.putParcelableArrayListExtra("collect_video_url", data);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * No list is attached here, so setupContent falls through to presenter.loadContents(homeTab,
     * collectData), with collectData null unless the intent also carries INCALL_COLLECT_DATA.
     */
    public static void startWithOptions(final Context context, int index, int mapid, int homeTab, boolean autoAd) {
        final Intent intent = new Intent(context, FaceSwapVideoEditorActivity.class);
        intent.putExtra("integer", index);
        intent.putExtra("home_tab", homeTab);
        intent.putExtra("INCALL_AUTO_AD", autoAd);
        intent.putExtra("select_mapid", mapid);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void initViews() {
        refreshLayout = findViewById(R.id.msl_container);
        // The listener is registered now, but the gesture is disabled at the end of this method,
        // so onRefresh only runs once refreshLayout is enabled again.
        refreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.rv_container);
        backButton = findViewById(R.id.iv_back);


        waitingMask = findViewById(R.id.cl_mask_waiting_ad);

        final View
                maskTitle = findViewById(R.id.fl_title_mask);

        // The screen is immersive, so the status bar height is added to the back button's top
        // padding and to the title mask's height. For example, a 24 px bar and a 48 px mask give a
        // 72 px mask.
        final int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        backButton.setPadding(backButton.getPaddingLeft(),
                backButton.getPaddingTop() + statusBarHeight, backButton.getPaddingRight(),
                backButton.getPaddingBottom());
        ViewGroup.LayoutParams layoutParams = maskTitle.getLayoutParams();
        layoutParams.height += statusBarHeight;
        maskTitle.setLayoutParams(layoutParams);

        // Change animations are switched off so that notifyDataSetChanged swaps page contents in
        // place, without a cross-fade.
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setChangeDuration(0);
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
        }
        refreshLayout.setEnabled(false);
    }

    @Override
    public void onDialogClick(BaseDialog dialog, View view, final int position) {

    }

    /**
     * Request code 1003 is the one onActivityResult checks; 12 matches the source set in
     * SelectorConfig during initData.
     */
    public static void pickImage(FaceSwapVideoEditorActivity activity) {
        activity.startActivityForResult(SyrovioImageSelectorActivity.Companion.newIntent(activity, 12), 1003);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003: an image was picked in the selector
        if (requestCode == 1003 && data != null) {
            // The picked image's URL arrives under "key_img_url" and is stored for startFaceSwap.
            // Nothing else happens when selectedBean is still null.
            lastImageUrl = data.getStringExtra("key_img_url");
            if (selectedBean != null) {
                if (AdManager.isVip()) {
                    // vip
                    showLoading();
                    startFaceSwap();
                } else {
                    // The flag is consumed here, so a second pick in the same session goes through
                    // the reward ad.
                    if (!AdManager.isAdEnabled() || autoAdEnabled) {
                        autoAdEnabled = false;
                        showLoading();
                        startFaceSwap();

                    } else {
                        // The mask and the timeout are set up only while the activity is alive,
                        // but the ad is requested in either case.
                        if (!isFinishing()) {
                            waitingMask.setVisibility(View.VISIBLE);
                            final LottieAnimationView loadingView = waitingMask.findViewById(R.id.video_unlock_loading);
                            loadingView.playAnimation();
                            HandlerUtils.removeCallbacks(unlockTimeout);
                            // If no ad callback hides the mask within 10000 ms, unlockTimeout
                            // hides it with proceed false, which shows the failure toast.
                            HandlerUtils.postDelayed(unlockTimeout, 10000);
                        }
                        // Resetting lastUnlockTime to 0 lets the next type 21 bus event pass the
                        // 2000 ms check at once.
                        lastUnlockTime = 0;
                        // The first two callbacks hide the mask normally and the third hides it
                        // with the failure toast. None of them starts the swap; that happens in
                        // unlockSubscription.
                        rewardAd.show(this, 21, () -> {
                            hideUnlockLoading(true);
                        }, () -> {
                            hideUnlockLoading(true);
                        }, () -> {
                            hideUnlockLoading(false);
                        });
                    }
                }
            }
        }
    }

    /**
     * Time in milliseconds of the last accepted unlock event; 0 means none has been accepted since
     * the last ad was shown.
     */
    public long lastUnlockTime = 0;

    /**
     * proceed true means the flow continues normally and no toast is shown. False shows the
     * network failure toast, but only while a presenter exists. Nothing is done once the activity
     * is finishing.
     */
    public final void hideUnlockLoading(boolean proceed) {
        if (isFinishing()) {
            return;
        }
        waitingMask.setVisibility(View.GONE);
        final LottieAnimationView loadingView = waitingMask.findViewById(R.id.video_unlock_loading);
        loadingView.cancelAnimation();
        // Removing the pending timeout keeps it from firing later and hiding the mask a second
        // time with a failure toast.
        HandlerUtils.removeCallbacks(unlockTimeout);
        if (!proceed && presenter != null) {
            ToastUtils.show(getString(R.string.network_failed), 2000);
        }
    }

    /**
     * Subscribes while the activity object is being constructed and receives events on the main
     * thread until onDestroy disposes it. Only type 21 events act. For example, events at 10000 ms
     * and 11500 ms start one swap, because the gap of 1500 is not over 2000; an event at 12500 ms
     * then starts another.
     */
    public final io.reactivex.disposables.Disposable unlockSubscription = RxBus.getInstance()
            .toObservable(BusEvent.class)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(event -> {
                if (event.type == 21) {
                    if (System.currentTimeMillis() - lastUnlockTime > 2000) {
                        lastUnlockTime = System.currentTimeMillis();
                        showLoading();
                        startFaceSwap();
                        ToastUtils.show(getString(R.string.toast_unlock_success), 2000);
                    }
                }
            });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing ends the bus subscription, so no swap can start on a destroyed activity.
        unlockSubscription.dispose();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_head_layout;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void setupContent() {
        VideoContentPresenter contentPresenter = (VideoContentPresenter) presenter;
        // The mode flags are copied into the presenter before any content is set or loaded, so the
        // presenter sees them from the first request on.
        contentPresenter.collectMode = collectMode;
        contentPresenter.wallpaperMode = wallpaperMode;
        backButton.setOnClickListener(view -> finish());
        LinearLayoutManager manager = new VideoLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Keeps four off-screen pages bound, so paging back and forth nearby does not rebind them.
        recyclerView.setItemViewCacheSize(4);
        // Priority of sources: INCALL_DATA unless in collect mode, then the list from
        // startWithList, otherwise the presenter loads by homeTab.
        if (incallData != null && !collectMode) {
            contentPresenter.setContents(incallData);
        } else if (collectVideos != null) {
            contentPresenter.setContents(collectVideos);
        } else {
            contentPresenter.loadContents(homeTab, collectData);
        }
        // Null or empty lists are ignored, so the previous content stays visible. Like and
        // download counts are prepared before binding, because bind displays them.
        contentObserver = (data) -> {
            if (data == null || data.isEmpty()) {
                return;
            }
            contentList = data;
            for (ContentInfoBean info : data) {
                ContentHelper.prepareLikeCount(info);
                ContentHelper.prepareDownloadCount(info);
            }
            // The first delivery creates the adapter, picks the start page and logs one detail
            // event. Later deliveries only replace the items and rebind.
            if (adapter == null) {
                adapter = new VideoAdapter(getLifecycle(), null);
                recyclerView.setAdapter(adapter);
                adapter.items = data;
                adapter.notifyDataSetChanged();
                // For example, mapids [7, 9, 12] with selectMapid 9 give selectedIndex 1. With no
                // match, the index from the intent stays.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getMapid() == selectMapid) {
                        selectedIndex = i;
                        break;
                    }
                }
                adapter.selectedPosition = selectedIndex;
                if (selectedIndex != 0) {
                    // The index is clamped to the last item: selectedIndex 5 with three items
                    // scrolls to 2 and selects it.
                    int target = Math.min(selectedIndex, data.size() - 1);
                    recyclerView.scrollToPosition(target);
                    adapter.selectedPosition = target;
                }
                // Uses the same clamp, so the logged mapid is that of the page actually shown;
                // index 0 logs the first item.
                int clickId = data.get(Math.min(selectedIndex, data.size() - 1)).getMapid();
                AdManager.logEvent("callshow_detail_f000", clickId);
            } else {
                adapter.items = data;
                adapter.notifyDataSetChanged();
            }

            if (autoAdEnabled) {
                ThreadManager.getInstance().mainHandler.post(new AutoAdRunnable(this));
            }
        };
        // Observes with the activity as owner. VideoAdapter.onDestroy also removes this observer
        // explicitly.
        contentPresenter.repository.contentData.
                observe(this, contentObserver
                );
    }

    @Override
    public PageType getPageType() {
        return PageType.NONE;
    }

    @Override
    public void onViewEvent(ViewEvent info) {

    }

    @Override
    public boolean isCollectMode() {
        return collectMode;
    }

    @Override
    public void onRefresh() {
        // After 1500 ms the spinner stops and the first item is removed. The rest are shuffled in
        // place and the removed item is appended last. For example, [A, B, C] may become [C, B,
        // A]. The new list goes back through the presenter, which feeds contentObserver.
        HandlerUtils.postDelayed(() -> {
            refreshLayout.setRefreshing(false);
            final ContentInfoBean topBean = contentList.remove(0);
            if (contentList != null && contentList.size() != 0) {
                Collections.shuffle(contentList);
                final ArrayList<ContentInfoBean> newList = new ArrayList<>();
                for (ContentInfoBean bean : contentList) {
                    newList.add(bean);
                }
                if (topBean != null) {
                    newList.add(topBean);
                }
                ((VideoContentPresenter) presenter).setContents(newList);
            }
        }, 1500);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        return new VideoContentPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initData(Bundle bundle) {
        selectedIndex = getIntent().getIntExtra("integer", 0);
        selectMapid = getIntent().getIntExtra("select_mapid", -1);
        collectMode = getIntent().getBooleanExtra("INCALL_COLLECT", false);
        collectData = getIntent().getParcelableArrayListExtra("INCALL_COLLECT_DATA");
        wallpaperMode = getIntent().getBooleanExtra("WALLPAPER", false);
        autoAdEnabled = getIntent().getBooleanExtra("INCALL_AUTO_AD", false);
        homeTab = getIntent().getIntExtra("home_tab", 0);
        // One reward ad loader is created per activity instance and reused for every unlock.
        rewardAd = RewardAdLoader.create(this, 55556, AdManager.getAdId(AdPosition.INDEX_REWARD_AD));
        collectVideos = getIntent().getParcelableArrayListExtra("collect_video_url");
        incallData = getIntent().getParcelableArrayListExtra("INCALL_DATA");
        // Sets the selector's source globally before any pick, matching the 12 passed in
        // pickImage.
        SelectorConfig.INSTANCE.setSource(12);
    }

    /**
     * Static entry points that let outside listeners such as DownloadListener reach the activity's
     * download handler and presenter.
     */
    public static void notifyDownloaded(FaceSwapVideoEditorActivity activity, String path) {
        activity.onDownloaded(path);
    }

    public static BasePresenter getPresenter(FaceSwapVideoEditorActivity activity) {
        return activity.presenter;
    }

    /**
     * The download URL is the item's getDeveloper() value. A file that is already downloaded goes
     * straight to onDownloaded. Otherwise a non-cancelable progress dialog is shown and passed to
     * DownloadListener along with the activity.
     */
    public static void downloadVideo(FaceSwapVideoEditorActivity activity, final ContentInfoBean currentBean) {
        Logger.debug("Video_FaceSwap_VideoEditorActivity", "开始下载");

        final String url = currentBean.getDeveloper();

        if (VideoDownloader.isDownloaded(url)) {
            activity.onDownloaded(url);
        } else {
            DownloadProgressDialog loading = new DownloadProgressDialog();
            loading.cancelable = false;
            loading.show(activity);
            VideoDownloader.getInstance(App.instance.getContext()).download(url,
                    new DownloadListener(activity, url, loading));
        }

    }

    /**
     * Maps the URL to its local file and registers it with the media scanner; a path ending in
     * "gif" is scanned with the image/gif type. Tip dialog 2 is then shown without waiting for the
     * scan to finish.
     */
    public final void onDownloaded(final String url) {
        Logger.debug("Video_FaceSwap_VideoEditorActivity", "下载成功");
        String path = VideoDownloader.getLocalPath(url);

        final File file = new File(path);

        if (path.endsWith("gif")) {
            MediaScanHelper.scanWithMimeType(FaceSwapVideoEditorActivity.this, file,
                    "image/gif", null, (path1, uri, code) -> {
                        DebugLog.log("onScanCompleted", "yes");
                    });
        } else {
            MediaScanHelper.scan(FaceSwapVideoEditorActivity.this, file,
                    null, (path1, uri, code) -> {
                        DebugLog.log("onScanCompleted", "yes");
                    });
        }
        TipDialog dialog = new TipDialog();
        dialog.setup(this, 2);
        dialog.show(this);
    }


    /**
     * Tracks the bound holder for each position in holders and the ad state per position in
     * adLoaded. It registers itself with the activity lifecycle so that its onDestroy can release
     * the content observer.
     */
    public class VideoAdapter extends RecyclerView.Adapter implements LifecycleObserver {
        public int selectedPosition = 0;
        public List<ContentInfoBean> items;
        public HashMap<Integer, VideoViewHolder> holders = new HashMap<>();
        public HashMap<Integer, AdInfo> adLoaded = new HashMap<>();

        private FaceSwapVideoEditorActivity getActivity() {
            return FaceSwapVideoEditorActivity.this;
        }

        public VideoAdapter(Lifecycle lifecycle, AutoAdRunnable eventListener) {
            lifecycle.addObserver(this);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // create a new view
            Context context = parent.getContext();
            VideoViewHolder vh;
            if (viewType == 0) {
                View dataView = LayoutInflater.from(context).inflate(R.layout.item_face_swap_video_editor, parent, false);
                // Each item fills the whole list, so one item makes one page.
                dataView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                vh = new VideoViewHolder(dataView, true);
            } else {
                View adView = LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false);
                adView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                vh = new VideoViewHolder(adView, false);
            }

            return vh;

        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The pager listener is installed only on a VideoLayoutManager, which setupContent
            // provides. onPageSelected keeps selectedPosition in step with the page on screen.
            if (layoutManager instanceof VideoLayoutManager) {
                ((VideoLayoutManager) layoutManager).pagerListener = new VideoLayoutManager.OnPagerListener() {
                    public int currentPage = -1;
                    public int pageChanges = 0;

                    @Override
                    public void onPageDeselected(int position, boolean isAuto) {
                        currentPage = position;
                    }


                    @Override
                    public void onPageSelected(int i) {
                        Logger.debug("Video_FaceSwap_VideoEditorActivity", "position " + i);

                        // Click handlers read selectedPosition, not the holder's own position, so
                        // they always act on the page currently on screen.
                        selectedPosition = i;
                        if (getItemViewType(i) == 0) {
                            final VideoViewHolder holder = holders.get(selectedPosition);
                        }
                        pageChanges++;
                    }

                    @Override
                    public void onLayoutReady() {
                        PagerListenerDefaults.onLayoutReady(this);
                    }
                };
            }
        }

        @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
        public void onStart() {
        }

        @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
        public void onStop() {
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

            if (getItemViewType(position) == 0) {
                holders.put(position, videoViewHolder);
                final ContentInfoBean bean = items.get(position);
                videoViewHolder.bind(position, bean);
            } else {
                videoViewHolder.position = position;
                if (!videoViewHolder.isVideoItem) {
                    videoViewHolder.refreshingView.setRefreshAnimate(true);
                    videoViewHolder.refreshingView.setVisibility(View.VISIBLE);
                    if (adLoaded.containsKey(videoViewHolder.position)) {
                        AdInfo imageNativeAdInfo = adLoaded.get(videoViewHolder.position);
                        if (imageNativeAdInfo != null) {
                            videoViewHolder.refreshingView.setRefreshAnimate(false);
                            videoViewHolder.refreshingView.setVisibility(View.GONE);
                        } else {
                            videoViewHolder.refreshingView.setRefreshAnimate(true);
                            videoViewHolder.refreshingView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adLoaded.put(position, null);
                        VideoContentPresenter contentPresenter = (VideoContentPresenter) getPresenter(getActivity());
                        contentPresenter.loadAd();
                    }
                }
            }
        }


        @Override
        public int getItemCount() {
            // Before the first content delivery items is null, and the list shows nothing.
            if (items == null) return 0;
            return items.size();
        }

        /**
         * Removes contentObserver from the repository and clears the activity's adapter field when
         * the lifecycle is destroyed.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            if (contentObserver != null) {
                ((VideoContentPresenter) presenter).repository.contentData.removeObserver(contentObserver);
            }
            try {
                for (VideoViewHolder holder : holders.values()) {
                }
                for (AdInfo info : adLoaded.values()) {
                }
                adapter = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView previewImage;
            public ImageView likeIcon;
            public ImageView downloadIcon;
            public TextView likeCountText;
            public TextView downCountText;
            public boolean liked;
            public boolean likeAnimating = false;
            public int position;

            public boolean isVideoItem;

            public FrameLayout adContainer;
            public RefreshingView refreshingView;

            public VideoViewHolder(@NonNull View itemView, boolean isVideoItem) {
                super(itemView);
                this.isVideoItem = isVideoItem;
                // Video items bind the preview, counts and click targets; ad items look up only
                // the refreshing view and the ad container.
                if (isVideoItem) {
                    likeIcon = itemView.findViewById(R.id.iv_like);
                    downCountText = itemView.findViewById(R.id.tv_down_count);
                    downloadIcon = itemView.findViewById(R.id.iv_download);
                    previewImage = itemView.findViewById(R.id.iv_preview);
                    likeCountText = itemView.findViewById(R.id.tv_like_count);

                    itemView.findViewById(R.id.tv_set_make).setOnClickListener(this::onClick);
                    likeIcon.setOnClickListener(this);
                    downloadIcon.setOnClickListener(this);
                } else {
                    refreshingView = itemView.findViewById(R.id.rv_refresh);
                    adContainer = itemView.findViewById(R.id.fl_ad_container);
                }
            }

            /**
             * Like state comes from the presenter under key 3, and the like and download counts
             * come from the bean's random count texts. GIF URLs load through Glide with
             * PreviewTransformation; anything else is center-cropped. The presenter is told each
             * time a position is bound.
             */
            private void bind(int position, ContentInfoBean bean) {
                StatHelper.INSTANCE.logEvent("face_f000", bean.getMapid());
                this.position = position;
                this.liked = isLiked(getActivity(), bean);
                likeCountText.setText(bean.getRandomCountText());
                likeIcon.setImageResource(liked
                        ? R.drawable.ic_btn_like_like : R.drawable.ic_btn_like_default);
                if (isVideoItem) {
                    downCountText.setText(bean.getRandomCountTextDownload());
                    likeAnimating = false;
                    final String url = bean.getDeveloper();
                    // Clears the image a recycled holder may still show from an earlier item while
                    // Glide loads the new one.
                    previewImage.setImageBitmap(null);

                    if (url != null && url.endsWith(".gif")) {
                        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide.with(previewImage.getContext()).asDrawable();
                        request = request.load(url);
                        request.transform(new PreviewTransformation()).into(previewImage);
                    } else {


                        com.bumptech.glide.Glide.with(previewImage.getContext())
                                .load(url)
                                .centerCrop().into(previewImage);
                    }
                }
                ((VideoContentPresenter) presenter).onItemBound(position);
            }

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.iv_like:
                        // Taps are ignored while the like animation runs; LikeAnimatorListener
                        // receives this holder when the animation is started.
                        if (likeAnimating) {
                            return;
                        }
                        final int realPosition = selectedPosition;

                        ContentInfoBean currentBean = items.get(realPosition);
                        ((VideoContentPresenter) presenter).toggleLike(currentBean,
                                wallpaperMode, 3);
                        StatHelper.INSTANCE.logEvent("face_a000", 2);
                        liked = !liked;
                        // Becoming liked shrinks the icon to zero over 250 ms and shows tip dialog
                        // 1. Unliking resets the icon at once, with no animation.
                        if (liked) {
                            likeAnimating = true;
                            likeIcon.animate().scaleX(0).scaleY(0).setDuration(250)
                                    .setInterpolator(linearInterpolator)
                                    .setListener(new LikeAnimatorListener(this)
                                    ).start();
                            final TipDialog dialog = new TipDialog();
                            dialog.setup(FaceSwapVideoEditorActivity.this, 1);
                            dialog.show(FaceSwapVideoEditorActivity.this);
                        } else {
                            likeIcon.setImageResource(R.drawable.ic_btn_like_default);

                        }

                        break;
                    case R.id.iv_download:
                        StatHelper.INSTANCE.logEvent("face_a000", 3);
                        // Downloads the item on the page currently on screen.
                        downloadVideo(getActivity(), items.get(selectedPosition));

                        break;
                    case R.id.tv_set_make:
                        final ContentInfoBean bean = items.get(selectedPosition);
                        StatHelper.INSTANCE.logEvent("face_a000", 1);
                        // The selector's result comes back through onActivityResult later, so
                        // selectedBean is set before it is read even though it is assigned after
                        // the launch.
                        pickImage(FaceSwapVideoEditorActivity.this);
                        selectedBean = bean;
                        break;
                    case R.id.svv_video:
                        return;
                }
            }
        }
    }

    /**
     * Asks the presenter for the like state under key 3, the same key toggleLike receives in
     * onClick.
     */
    public static boolean isLiked(FaceSwapVideoEditorActivity activity, ContentInfoBean bean) {

        return ((VideoContentPresenter) activity.presenter).isLiked(bean, 3);
    }

    /**
     * Needs selectedBean and lastImageUrl to be set. Each call replaces faceSwapTask with a new
     * task. On success the result URL is downloaded. On error the loading dialog is dismissed and
     * a failure toast is shown.
     */
    public void startFaceSwap() {

        // Builds the task from the picked image URL and the item's getVersionName(). The callback
        // is attached before start, so no result can be missed.
        faceSwapTask = new
                FaceSwapTask
                (this, lastImageUrl, selectedBean.getVersionName());
        faceSwapTask.callback = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                FaceSwapResult data = (FaceSwapResult) o;
                // Success does not dismiss the loading dialog here; the downloaded result is
                // handled by ResultDownloadListener.
                downloadResult(FaceSwapVideoEditorActivity.this, data.url);
            }

            @Override
            public void onError(@Nullable Throwable e) {
                dismissLoading(FaceSwapVideoEditorActivity.this);
                ToastUtils.show(FaceSwapVideoEditorActivity.this.getString(R.string.network_failed), 2000);
            }

            @Override
            public void onStart() {

            }
        };


        faceSwapTask.start(true);
    }

    /**
     * The field is cleared even if dismissal throws, so the next showLoading builds a fresh
     * dialog.
     */
    public static void dismissLoading(FaceSwapVideoEditorActivity activity) {
        DialogFragment dialog = activity.loadingDialog;
        if (dialog != null) {
            try {
                dialog.dismissAllowingStateLoss();
            } catch (Throwable ignored) {

            }
        }
        activity.loadingDialog = null;
    }

    /**
     * Reuses one dialog instance. It returns false without logging or showing when the dialog is
     * already up, and true after showing it and logging the page event.
     */
    public final boolean showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }

        if (loadingDialog.isShowing) {
            return false;
        }
        StatHelper.INSTANCE.logPageEvent("face_setting_f000");
        loadingDialog.show(this);
        return true;
    }

    /**
     * Downloads the face-swap result URL with a ResultDownloadListener bound to this activity and
     * URL.
     */
    public static void downloadResult(FaceSwapVideoEditorActivity activity, String videoUrl) {

        VideoDownloader.getInstance(App.instance.getContext()).download
                (videoUrl, new ResultDownloadListener(activity, videoUrl));
    }

}
