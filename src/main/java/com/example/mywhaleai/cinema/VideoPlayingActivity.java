/*
 * Plays movies handed over by the list screen, or a single scanned video, with previous, next,
 * auto-advance, favouriting and sharing. onCreate leads to initPlayerViews, which binds the
 * buttons and then calls readIntentExtras. That call must come first, because setupPlayer branches
 * on isScanning and playCurrentMovie reads movieItems and currentIndex. In list mode each played
 * item goes through playCurrentMovie, which sets currentId and currentTitle, asks the server for
 * the favourite state and starts the player. Favourite toggles, status answers and sharing all key
 * on currentId.
 */
package com.example.mywhaleai.cinema;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.api.movie.MovieApi;
import app.api.social.MedalShareApi;
import app.http.ResultCallback;
import app.speech.TtsUtil;
import app.util.ToastUtil;
import app.util.WeChatShare;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.cinema.bean.MovieDetailBean;
import com.example.mywhaleai.cinema.bean.PersonCollectSetBean;
import com.example.mywhaleai.cinema.bean.PersonColletStatuBean;
import com.example.mywhaleai.home.bean.ShareCommonBean;
import com.example.mywhaleai.library.player.VideoPlayGSY;
import com.example.mywhaleai.library.player.VideoPlayer;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.List;

public class VideoPlayingActivity extends BaseActivity implements View.OnClickListener {
    public ImageView previousButton;
    public ImageView nextButton;
    public VideoPlayGSY videoPlayer;
    public ImageView favoriteButton;
    /**
     * Id of the item now playing. checkFavoriteStatus compares answers against it to drop stale
     * ones.
     */
    public String currentId;
    public String currentTitle;
    /**
     * Mirrors the server's favourite state for currentId and decides whether a tap on the
     * favourite button adds or removes the movie.
     */
    public boolean isFavorite=false;
    public boolean isLastItem = false;
    /**
     * Stays null in scanning mode. In list mode it is the list passed as list_detail.
     */
    public List<MovieDetailBean.DataBean> movieItems = null;
    public int currentIndex;
    public MovieApi cinemaApi;
    public MedalShareApi shareApi;
    /**
     * Set from the url extra when is_scanning is true, and played with no list around it.
     */
    public String scanUrl;
    public boolean isScanning = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_videoplaying;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersiveMode = true;
        initPlayerViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy, which has already stopped speech and cancelled requests.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When GSYVideoManager consumes the back press, the activity stays open.
        if(GSYVideoManager.backFromWindowFull(this)) return;
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback follows the activity: it is paused here and resumed in onResume.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_previous://上一个
                // At index 0 there is nothing before, so only a toast is shown and the index stays
                // unchanged.
                if(currentIndex==0){
                    ToastUtil.showShortToast(getResources().getString(R.string.last_prompt_message));
                    return;
                }
                currentIndex--;
                playCurrentMovie();
                break;
            case R.id.iv_next://下一个

                // Example: with 4 items and currentIndex 3, next shows a toast; at index 2 it
                // moves to 3 and plays that movie.
                if(currentIndex==movieItems.size()-1){
                    ToastUtil.showShortToast(getResources().getString(R.string.first_prompt_message));
                    return;
                }
                currentIndex++;
                playCurrentMovie();
                break;
            case R.id.collect_img://收藏/取消收藏
                // The choice follows isFavorite, which is last set by a status answer, not by the
                // icon.
                if(isFavorite){
                    removeFavorite(currentId);
                }else{
                    addFavorite(currentId);
                }
                break;
            case R.id.start_img:
                // When isLastItem is set, the tap shows a toast instead of starting playback.
                if(isLastItem){
                    ToastUtil.showShortToast(getResources().getString(R.string.first_prompt_message));
                    return;
                }
                videoPlayer.clickStart();
                break;
            case R.id.scan_btn:
                // Same view switch as the scanning branch of setupPlayer: the share image is shown
                // and the custom view is hidden.
                findViewById(R.id.share_img).setVisibility(View.VISIBLE);
                findViewById(R.id.custom).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 收藏
     * @param id 视频id
     */
    public final void addFavorite(final String id){
        // The icon changes before the request. On success, checkFavoriteStatus sets the icon and
        // isFavorite from the server. On failure only a toast appears, so the icon can differ from
        // isFavorite.
        favoriteButton.setBackground(getResources().getDrawable(R.drawable.ic_collected));
        getCinemaApi().initiateCollect(id, new ResultCallback<PersonCollectSetBean>() {
            @Override
            public void onSuccess(PersonCollectSetBean result) {
                checkFavoriteStatus(id);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showShortToast("收藏失败，请稍后再试");
            }
        });
    }

    //取消收藏
    public final void removeFavorite(final String id){
        // Same flow as addFavorite in reverse: the icon shows the uncollected state at once, and
        // the server answer settles it.
        favoriteButton.setBackground(getResources().getDrawable(R.drawable.ic_collect_selector));
        getCinemaApi().cancelCollect(id, new ResultCallback<PersonCollectSetBean>() {
            @Override
            public void onSuccess(PersonCollectSetBean result) {
                checkFavoriteStatus(id);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showShortToast("取消收藏失败，请稍后再试");
            }
        });
    }

    public final void checkFavoriteStatus(final String id){
        // The request takes no id: it returns the user's whole favourite list, which is then
        // searched for id. Example: list ids 5 and 9 with id 9 give isFavorite true and the
        // collected icon.
        getCinemaApi().fetchCollectStatus(new ResultCallback<PersonColletStatuBean>() {
            @Override
            public void onSuccess(PersonColletStatuBean result) {
                dismissLoadingDialog();
                // An answer about a movie no longer playing (after next/previous) is dropped.
                if (!id.equals(currentId)) return;
                // A null list changes neither isFavorite nor the icon; an empty one means not collected.
                if (result!=null&&result.getData()!=null){
                    for(PersonColletStatuBean.DataBean dataBean: result.getData()){
                        if(id.equals(dataBean.getId())){
                            favoriteButton.setBackground(getResources().getDrawable(R.drawable.ic_collected));
                            isFavorite = true;
                            return ;
                        }
                    }
                    isFavorite = false;
                    favoriteButton.setBackground(getResources().getDrawable(R.drawable.ic_collect_selector));
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showShortToast("获取收藏信息失败");
            }
        });
    }

    //**当前播放的视频信息****************************************************************************

    /**
     * 读取上个页面的id列表-->视频列表+索引id+索引标题
     */
    public final void readIntentExtras() {
        try {
            // Scanning mode needs only the url extra, so the list, index and speech steps are
            // skipped.
            isScanning = getIntent().getBooleanExtra("is_scanning",false);
            if (isScanning){
                scanUrl = getIntent().getStringExtra("url");
                return;
            }
            movieItems = (List<MovieDetailBean.DataBean>) getIntent().getSerializableExtra("list_detail");
            if (movieItems == null || movieItems.size() == 0) {
                // finish() does not stop onCreate. setupPlayer still runs, and playCurrentMovie
                // returns at once because the list is null or empty.
                finish();
                return;
            }
            currentIndex = getIntent().getIntExtra("position", 0);
            // An index past the end only gets a toast, and playCurrentMovie then makes the same
            // check and plays nothing. Example: 3 items with position 3 land here.
            if (movieItems.size() <= 0 || currentIndex >= movieItems.size() || movieItems.get(currentIndex) == null) {
                ToastUtil.showShortToast(getResources().getString(R.string.loadIntent_error));
                return;
            }
            currentId =movieItems.get(currentIndex).getId();
            currentTitle = movieItems.get(currentIndex).getName();
            if (!TextUtils.isEmpty(currentTitle)) {
                // The first argument is the prefix joined with the item id.
                TtsUtil.speak("videoplayinghint" + movieItems.get(currentIndex).getId(), currentTitle);
            }
            // The favourite state is fetched by playCurrentMovie, for each item played.
        } catch (Exception e) {
            // An extra of the wrong type fails the cast and ends up here as an error toast.
            e.printStackTrace();
            ToastUtil.showShortToast(getResources().getString(R.string.loadIntent_error));
        }
    }

    public final void setupPlayer() {
        // SCREEN_TYPE_DEFAULT keeps the player's default display type.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        videoPlayer.setOnCallBackListerner(new VideoPlayer.OnCallBackListener() {
            @Override
            public void onComplete() {
                // Auto-advance stops at the last item; a scanned video has no list to go on in.
                if(movieItems!=null&&currentIndex<movieItems.size()-1){
                    currentIndex++;
                    playCurrentMovie();
                }
            }

            @Override
            public void onBack() {
                finish();
            }
        });
        // Sharing is wired only in list mode, where shareCurrentMovie has a currentId taken from
        // the list.
        if (!isScanning){
            videoPlayer.setOnSharedListerner(new VideoPlayer.OnShareListener() {
                @Override
                public void onShare() {//点击播放器分享
                    shareCurrentMovie();
                }
            });
            playCurrentMovie();
        }else{
            View scanButton = findViewById(R.id.scan_btn);
            scanButton.setOnTouchListener(null);
            scanButton.setOnClickListener(this);
            findViewById(R.id.share_img).setVisibility(View.VISIBLE);
            findViewById(R.id.custom).setVisibility(View.GONE);
            // The second argument, true, asks GSYVideoPlayer to cache while playing. The scanned
            // video gets an empty title.
            videoPlayer.setUp(scanUrl,true,"");
            videoPlayer.startPlayLogic();
        }
    }

    public final void initPlayerViews(){
        videoPlayer = findViewById(R.id.videoPlayer3);
        previousButton = findViewById(R.id.iv_previous);
        nextButton = findViewById(R.id.iv_next);
        favoriteButton = findViewById(R.id.collect_img);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        readIntentExtras();
        setupPlayer();
    }

    /*
    播放当前视频
     */
    public final void playCurrentMovie() {
        // Both checks let callers invoke this freely. An empty list, or an index at or past the
        // end, plays nothing and leaves currentId unchanged.
        if (movieItems==null||movieItems.size()==0) return;
        if(currentIndex>=movieItems.size()||movieItems.get(currentIndex)==null)
            return;
        MovieDetailBean.DataBean item = movieItems.get(currentIndex);
        currentId = item.getId();
        currentTitle = item.getName();
        // The status request runs alongside playback, and its answer is dropped if currentId has
        // moved on by then.
        checkFavoriteStatus(currentId);
        videoPlayer.setUp(item.getUrl(),true,currentTitle);
        videoPlayer.startPlayLogic();
    }

    public MovieApi getCinemaApi() {
        if (cinemaApi==null){
            cinemaApi=new MovieApi(this);
        }
        return cinemaApi;
    }

    public MedalShareApi getShareApi() {
        if (shareApi==null) shareApi=new MedalShareApi(this);
        return shareApi;
    }

    public final void shareCurrentMovie() {
        showLoadingDialog();
        // currentId is sent to the server, which returns the share details; only the first entry
        // is used.
        getShareApi().shareCinema(currentId, new ResultCallback<ShareCommonBean>() {
            @Override
            public void onSuccess(ShareCommonBean result) {
                dismissLoadingDialog();
                if(result==null||result.getData().size()<=0){
                    return;
                }
                String videoUrl = result.getData().get(0).getUrl();
                String shareTitle = result.getData().get(0).getTitle();
                String content =  result.getData().get(0).getMessage();
                String imageUrl = result.getData().get(0).getImages();
                String scene = result.getData().get(0).getStatus();
                // Content may be empty, while url, title, image and the scene taken from getStatus
                // are all required. If any of them is empty, an error toast is shown.
                if(TextUtils.isEmpty(videoUrl)||TextUtils.isEmpty(shareTitle)||TextUtils.isEmpty(imageUrl)||TextUtils.isEmpty(scene)){
                    ToastUtil.showLongToast(getResources().getString(R.string.share_error));
                    return;
                }
                WeChatShare.shareImageAsync(scene, videoUrl, shareTitle, content, imageUrl);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showLongToast(getResources().getString(R.string.share_error));
                dismissLoadingDialog();
            }
        });


    }
}
