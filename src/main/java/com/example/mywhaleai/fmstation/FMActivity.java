/*
 * Shows radio categories, their items or the user's collection side by side, and plays one of
 * those lists through AudioPlayer while keeping the title, highlights and seek bar in step. Data
 * flows from loadOuterList to either loadMyCollection or loadInnerList for the restored category;
 * item clicks copy the shown list into playlist and startPlaybackAt hands its URLs to the player.
 * Three shared indices tie the screens together: outerPosition is the category being browsed,
 * playingOuterPosition is the category whose items fill playlist (-1 meaning the collection), and
 * innerPosition is the current track in playlist. Player callbacks drive the seek bar, the volume,
 * track advance on completion and the 30-minute sleep timer. saveAndExit stores the playing
 * category, track and position, and initFmViews reads them back on the next start.
 */
package com.example.mywhaleai.fmstation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import app.http.ResultCallback;
import app.speech.TtsUtil;
import app.api.radio.RadioApi;
import app.player.AudioPlayer;
import app.player.AudioPlayerListener;
import com.example.mywhaleai.fmstation.bean.CancelCollectionBean;
import com.example.mywhaleai.fmstation.bean.RadioInnerBean;
import com.example.mywhaleai.fmstation.bean.RadioOuterBean;
import com.example.mywhaleai.fmstation.fmAdapter.FmSettingAdapter;
import com.example.mywhaleai.fmstation.fmAdapter.HeaderAdapter;
import com.example.mywhaleai.fmstation.fmAdapter.InnerAdapter;
import com.example.mywhaleai.fmstation.fmAdapter.OuterAdapter;
import com.example.mywhaleai.fmstation.ijkMusic.AudioPlayerEnum;
import com.example.mywhaleai.fmstation.util.AudioPlayerModeEnum;
import com.example.mywhaleai.home.bean.ShareCommonBean;
import com.example.mywhaleai.home.bean.ShareCommonDataBean;
import app.api.social.MedalShareApi;
import app.util.FullScreenUtil;
import app.util.LogUtil;
import app.util.SpUtil;
import app.util.ToastUtil;
import app.util.WeChatShare;
import com.example.mywhaleai.view.TopLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FMActivity extends BaseActivity {
    /**
     * Set to the activity in initViews; used to inflate the settings popup layout.
     */
    private Context context;

    private TopLayout topLayout;

    private RelativeLayout speedSettingButton, collectLayout, timeSettingButton;
    private LinearLayout myCollectionLayout;
    private RecyclerView outerRecycler, innerRecycler;

    /**
     * Backing list of outerAdapter, created in initFmViews and refilled in place so the adapter
     * keeps the same instance.
     */
    private List<RadioOuterBean.RadioOuterItem> outerItems = null;

    /**
     * List shown in the inner recycler, holding either a category's items or the collection.
     * innerAdapter and headerAdapter are built over this same instance, so it is cleared and
     * refilled rather than replaced.
     */
    private List<RadioInnerBean.RadioInnerItem> innerItems = null;
    /**
     * Items whose URLs were last given to the player, in the same order, so innerPosition indexes
     * both. It is only rebuilt from innerItems when the user picks an item, not while merely
     * browsing.
     */
    private List<RadioInnerBean.RadioInnerItem> playlist = null;

    private TextView titleText, currentTimeText, totalTimeText;
    private ImageView collectIcon;
    private ImageView shareButton;
    private SeekBar seekBar;

    private ImageView  playButton;
    private ImageButton previousButton, nextButton;

    /**
     * Stays true until the first user action (item click, play, previous/next, collection row).
     * While true, startPlaybackAt stops before giving the player a playlist, so restoring the
     * saved state on launch does not start playback.
     */
    private boolean initialLoad = true;

    private OuterAdapter outerAdapter;
    private InnerAdapter innerAdapter;
    private HeaderAdapter headerAdapter;
    /**
     * Index in outerItems of the category being browsed, or -1 while the collection row is
     * selected.
     */
    private int outerPosition = 0;
    /**
     * Starts at -2 so it matches neither a category index nor -1. stepPlaylist compares it with
     * outerPosition to decide whether the playing category still has to be reloaded.
     */
    private int lastOuterPosition = -2;
    private int	innerPosition	= 0;

    /**
     * Category whose items make up playlist, -1 for the collection; this value, not outerPosition,
     * is what saveAndExit stores.
     */
    private int	playingOuterPosition =	0;
    /**
     * Static, so the value is shared by every instance of the activity; it is reassigned by each
     * list choice and by initFmViews.
     */
    private static boolean isMyCollection;
    /**
     * Kept as text and parsed with Float.parseFloat on every progress callback, e.g. "1.5" gives
     * speed 1.5f.
     */
    private String playbackSpeed = "1";

    /**
     * Sleep mode picked in the time popup; PLAYER_SETTING_NULL means no timer.
     */
    private AudioPlayerModeEnum timerMode;
    /**
     * Milliseconds summed from the full durations of tracks started while the 30-minute timer is
     * on.
     */
    private long totalListenTime = 0;
    private boolean timerActive = false;
    private View settingPopupView;
    private PopupWindow settingPopup = null;
    private List<String> settingItems;
    private FmSettingAdapter settingAdapter;
    /**
     * Player index reported with the last PLAYER_PLAYING state; the timer code compares it with
     * countedIndex to spot a new track.
     */
    private int currentIndex = -1;
    /**
     * Index whose duration was last added to totalListenTime; starting at -1 makes the first
     * progress tick count.
     */
    private int countedIndex = -1;
    private boolean thirtyMinReached = false;

    /**
     * Item whose collect state the star icon shows; the collect button sends this item's id.
     */
    private RadioInnerBean.RadioInnerItem currentItem = null;

    private AudioPlayer player;

    /**
     * Created on the thread that builds the activity, so posted tasks run there.
     */
    private Handler handler = new Handler();
    private boolean isSeekBarInitialization = true;

    /**
     * Once posted, reposts itself every 3000 ms; the PLAYER_COMPLETE branch removes it.
     */
    private Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * Starts the data chain: categories first, then the items of the restored category or the
     * collection.
     */
    @Override
    public void initListeners() {
        super.initListeners();

        loadOuterList();
    }

    /**
     * Enabled when the category list loads and disabled when that request fails, so the player
     * buttons only work once data has arrived.
     */
    private void setControlsClickable(boolean isClickable) {
        playButton.setClickable(isClickable);
        previousButton.setClickable(isClickable);
        nextButton.setClickable(isClickable);
    }
    /**
     * Builds all views, adapters and the player before speaking the screen's voice guide under a
     * fixed key.
     */
    @Override
    public void initViews() {
        super.initViews();
        context	= this;

        initFmViews();

        String content =	getResources().getString(R.string.fm_voice_guid);
        speak("fmvoiceguid", content);
    }

    private void loadOuterList() {
        // Dismissed on success with data or on error; an empty category response hides the list
        // without dismissing it.
        showLoadingDialog();
        getRadioApi().fetchRadioTop(new ResultCallback<RadioOuterBean>() {
            @Override
            public void onSuccess(RadioOuterBean data) {
                try {
                    setControlsClickable(true);
                    // Null or empty data hides the category list; anything thrown while filling it
                    // is only printed.
                    if (data != null && data.getData().size() != 0) {
                        if (outerRecycler.getVisibility() != View.VISIBLE) {
                            outerRecycler.setVisibility(View.VISIBLE);
                        }

                        LogUtil.log("bean:" + data.getError_message());
                        // Refilled in place because outerAdapter holds this same list object.
                        if (outerItems.size() != 0) outerItems.clear();
                        outerItems.addAll(data.getData());
                        outerAdapter.notifyDataSetChanged();
                        dismissLoadingDialog();

                        // The branch follows the restored outerPosition, e.g. -1 reloads the
                        // collection and 2 loads the items of the third category.
                        if (-1 == outerPosition) {
                            loadMyCollection();
                            // headerAdapter exists here because loadMyCollection creates it
                            // synchronously before sending its request.
                            headerAdapter.setSelectedPosition(innerPosition);
                            headerAdapter.notifyDataSetChanged();
                        } else {
                            // A saved position past the end of the new category list throws here
                            // and is caught below.
                            loadInnerList(data.getData().get(outerPosition).getId());
                        }
                    } else {
                        outerRecycler.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.showShortToast(message);
                dismissLoadingDialog();
                setControlsClickable(false);
                LogUtil.log("GetOuterData请求失败:" + message);
            }
        });
    }
    /**
     * Empties innerItems, builds a fresh HeaderAdapter over it and swaps it into the inner
     * recycler before requesting the collection. Because innerAdapter shares innerItems, the
     * category items disappear from that adapter too until loadInnerList refills them.
     */
    private void	loadMyCollection() {
        if (null != innerItems) {
            innerItems.clear();
        } else {
            innerItems = new ArrayList<RadioInnerBean.RadioInnerItem>();
        }
        headerAdapter = new HeaderAdapter(R.layout.recyclerview_item_inner, innerItems, this);
        innerRecycler.setAdapter(headerAdapter);
        headerAdapter.setOnItemClickListener(headerItemListener);
        getRadioApi().fetchRadioCollectStatus(new ResultCallback<RadioInnerBean>() {
            @Override
            public void onSuccess(RadioInnerBean data) {
                // A null response, or an empty collection, leaves innerItems empty and only logs.
                if (data != null) {
                    if (data.getData() != null && data.getData().size() != 0) {
                        if (innerItems == null) {
                            innerItems = new ArrayList<RadioInnerBean.RadioInnerItem>();
                        } else {
                            innerItems.clear();
                        }
                        innerItems.addAll(data.getData());
                        innerRecycler.setVisibility(View.VISIBLE);
                        headerAdapter.notifyDataSetChanged();
                        // Fills the playlist only when the collection is the list restored as
                        // playing. A position past the end of the collection starts again at 0.
                        if (-1 == playingOuterPosition) {
                            // playlist is created in initFmViews, so it is non-null here; the
                            // clear keeps other lists' tracks out.
                            playlist.clear(); playlist.addAll(innerItems);
                            if (innerPosition >= innerItems.size()) innerPosition = 0;
                            String title = getResources().getString(R.string.fm_mycollection) + "-" + innerItems.get(innerPosition).getName();
                            titleText.setText(title);
                            collectIcon.setImageResource(R.drawable.icon_collect_press);
                        }
                    }
                    LogUtil.log("获取收藏列表:" + data.getData());
                }
            }

            @Override
            public void onError(String message) {
                LogUtil.log("获取收藏列表失败:" + message);
                ToastUtil.showShortToast(message);
            }
        });
    }

    private RadioApi radioApi;

    /**
     * Created on first use and reused for every radio request of this activity.
     */
    public RadioApi getRadioApi() {
        if (radioApi == null) {
            radioApi = new RadioApi(this);
        }
        return radioApi;
    }

    /**
     * Sizes the layout to the screen, finds the views, creates every adapter and the popup list,
     * restores the saved positions, wires the list listeners and creates the player. It must run
     * before loadOuterList's callback, which uses the adapters and lists made here.
     */
    private void initFmViews() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Collect panel width is 262/667 of the screen width, e.g. 1334 px gives 1334 * 262 / 667
        // = 524 px.
        int ImageViewWidth = width * 262 / 667;

        RelativeLayout	   rl_collect = findViewById(R.id.rl_collect);
        rl_collect.getLayoutParams().width = ImageViewWidth;
        rl_collect.setLayoutParams(rl_collect.getLayoutParams());

        RelativeLayout	 rl_btn = findViewById(R.id.rl_btn);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_btn.getLayoutParams();
        // Centres the button row with a fixed 530 px offset, e.g. width 1334 gives 667 - 530 =
        // 137; screens under 1060 px give a negative margin.
        lp.leftMargin = width/2 - 530;
        rl_btn.setLayoutParams(lp);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        topLayout = findViewById(R.id.topLayout);

        speedSettingButton = findViewById(R.id.layout_speedSetting);
        collectLayout = findViewById(R.id.layout_collect);
        collectIcon = findViewById(R.id.img_collection);
        // The tag holds whether the item counts as collected; the collect click reads it to choose
        // between cancel and add.
        collectIcon.setTag(true);
        titleText = findViewById(R.id.tv_title);
        timeSettingButton = findViewById(R.id.layout_timeSetting);

        seekBar = findViewById(R.id.sb_progress);
        currentTimeText = findViewById(R.id.tv_current_time);
        totalTimeText = findViewById(R.id.tv_total_time);

        playButton = findViewById(R.id.img_play);
        playButton.setImageResource(R.drawable.play);
        previousButton = findViewById(R.id.img_pre);
        nextButton = findViewById(R.id.img_next);
        shareButton = findViewById(R.id.img_share);

        speedSettingButton.setOnClickListener(clickListener);
        collectLayout.setOnClickListener(clickListener);
        timeSettingButton.setOnClickListener(clickListener);

        playButton.setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        RelativeLayout	 rl_bg = findViewById(R.id.rl_bg);
        rl_bg.setOnClickListener(clickListener);

        // settingItems is shared with settingAdapter and refilled by showSettingPopup for either
        // speed or time choices.
        settingItems = new ArrayList<>();
        settingPopupView = LayoutInflater.from(context).inflate(R.layout.layout_setting_popupwindow, null);
        RecyclerView settingRecyclerView = settingPopupView.findViewById(R.id.rcv);
        LinearLayoutManager settingLayoutManager = new LinearLayoutManager(this);
        settingLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        settingRecyclerView.setLayoutManager(settingLayoutManager);
        settingAdapter = new FmSettingAdapter(R.layout.recyclerview_item_setting, settingItems, this);
        settingRecyclerView.setAdapter(settingAdapter);
        outerItems = new ArrayList<>();
        outerRecycler = findViewById(R.id.rcv_outter);
        outerRecycler.setLayoutManager(layoutManager);
        outerAdapter = new OuterAdapter(R.layout.recyclerview_item, outerItems, this);
        outerRecycler.setAdapter(outerAdapter);

        // Adds the collection row above the categories; its click goes through clickListener, not
        // the category item listener.
        View headerView = getLayoutInflater().inflate(R.layout.recyclerview_item_head_myclection, null);
        outerAdapter.addHeaderView(headerView);
        myCollectionLayout = headerView.findViewById(R.id.layout_my_collection);
        myCollectionLayout.setOnClickListener(clickListener);

        innerItems = new ArrayList<>();
        playlist = new ArrayList<>();
        innerRecycler = findViewById(R.id.rcv_inner);
        LinearLayoutManager innerLayoutManager = new LinearLayoutManager(this);
        innerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        innerRecycler.setLayoutManager(innerLayoutManager);
        innerAdapter	= new InnerAdapter(R.layout.recyclerview_item_inner, innerItems, this);
        innerRecycler.setAdapter(innerAdapter);

        timerMode = AudioPlayerModeEnum.PLAYER_SETTING_NULL;

        // Both default to 0 when nothing was saved, which selects the first category and its first
        // item.
        outerPosition =  SpUtil.getInt("FM-OUTER-POSITION", 0);
        innerPosition = SpUtil.getInt("FM-INNER-POSITION", 0);

        // The stored outer value is the playing category, so the browsed and playing categories
        // start equal.
        playingOuterPosition = outerPosition;
        if (-1 == playingOuterPosition) {
            isMyCollection = true;
            if(myCollectionLayout != null) myCollectionLayout.setBackgroundResource(R.color.blue_light_30);
            // 999 selects no row
            outerAdapter.setSelectedPosition(999);

        } else {
            isMyCollection = false;
            outerAdapter.setSelectedPosition(outerPosition);
        }
        innerAdapter.setSelectedPosition(innerPosition);

        // Browsing a category only changes the highlight and the inner list, not playlist. The
        // item highlight is kept only when this category is the one playing; otherwise 999 leaves
        // no row selected.
        outerAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                initialLoad = false;

                isMyCollection = false;
                lastOuterPosition	= outerPosition;

                RadioOuterBean.RadioOuterItem item = (RadioOuterBean.RadioOuterItem)adapter.getItem(position);
                // The upper-cased name serves as the speech key and the plain name as the spoken
                // text.
                String tab = item.getName().toUpperCase();
                String content = item.getName();
                speak(tab, content);
                if(myCollectionLayout != null) myCollectionLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                outerRecycler.smoothScrollToPosition(position);
                outerAdapter.setSelectedPosition(position);
                outerAdapter.notifyDataSetChanged();
                // Switches back from headerAdapter in case the collection was showing.
                innerRecycler.setAdapter(innerAdapter);

                int selectedPosition;
                if (playingOuterPosition != position) {
                    selectedPosition = 999;
                } else {
                    selectedPosition = innerPosition;
                }
                innerAdapter.setSelectedPosition(selectedPosition);

                outerPosition = position;

                loadInnerList(item.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Picking an item makes the browsed category the playing one, copies its items into
        // playlist and starts the clicked index.
        innerAdapter.setOnItemClickListener((adapter, view, position) -> {
            initialLoad = false;

            innerAdapter.setSelectedPosition(position);
            innerAdapter.notifyDataSetChanged();

            RadioInnerBean.RadioInnerItem radioInnerItem = (RadioInnerBean.RadioInnerItem) adapter.getItem(position);
            innerPosition = position;
            playingOuterPosition = outerPosition;
            lastOuterPosition	   = playingOuterPosition;
            // Returns when categories are missing or the browsed one has no name, after the
            // positions above were already changed but before playlist is rebuilt.
            if (null == outerItems || 0 == outerItems.size() ||
                    TextUtils.isEmpty(outerItems.get(outerPosition).getName())) {
                return;
            }
            if (null != innerItems && 0 != innerItems.size()) {
                if (null != playlist) {
                    playlist.clear();
                }
                playlist.addAll(innerItems);
                isMyCollection = false;
            }

            String title = outerItems.get(outerPosition).getName();
            showCurrentItem(radioInnerItem, title);

            startPlaybackAt(position);

        });

        // Must follow the seekBar lookup, since initPlayer attaches its listener to it.
        initPlayer();

        // Back saves the playback state before finishing.
        topLayout.setOnBackClickListener(view -> {
            saveAndExit();
        });
    }

    /**
     * Pauses any current track, then builds the URL list in playlist order so index keeps pointing
     * at the same item. With an empty playlist it only shows a toast, and while initialLoad is
     * true it returns before giving the player anything.
     */
    private void startPlaybackAt(int index) {
        if (null != player) {
            if (player.isPlaying()) {
                player.pause();
                playButton.setImageResource(R.drawable.play);
            }
            if (null == playlist || 0 == playlist.size()) {
                ToastUtil.showShortToast("播放列表为空！");
            } else {
                ArrayList<String> playUrls = new ArrayList<>();
                for (RadioInnerBean.RadioInnerItem item : playlist) {
                    playUrls.add(item.getUrl());
                }
                if (initialLoad) {
                    return;
                }
                // Looping is set on every start, so a previously finished completion-mode timer no
                // longer applies.
                player.setLoopPlaylist(true);
                player.setPlaylist(playUrls, index);
            }
        }
    }

    /**
     * Creates the player and routes its callbacks: state changes set the play icon and track
     * index, progress drives the seek bar, speed, volume and sleep timer, and buffering sets the
     * secondary progress and total time. It also wires the seek bar to seek the player.
     */
    private void initPlayer() {
        player = new AudioPlayer(this);
        player.setListener(new AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayerEnum state, int currentIndex) {
                // View updates are posted to the UI thread because the listener may be called from
                // another thread.
                runOnUiThread(() -> {
                    try {
                        // This test reads the player's own current state, while the later branches
                        // test the state passed in.
                        if (player.getPlayerState() == AudioPlayerEnum.PLAYER_PLAYING) {
                            FMActivity.this.currentIndex = currentIndex;
                            playButton.setImageResource(R.drawable.stop);
                        } else if (state == AudioPlayerEnum.PLAYER_PAUSE) {
                            playButton.setImageResource(R.drawable.play);
                        } else if (state == AudioPlayerEnum.PLAYER_COMPLETE) {
                            // Completion-mode timer pauses and turns off looping so playback ends
                            // after this track; no timer or the 30-minute timer calls advanceTrack
                            // to move the highlight and title to the next track.
                            handler.removeCallbacks(keepAliveTask);
                            playButton.setImageResource(R.drawable.play);
                            if (timerMode == AudioPlayerModeEnum.PLAYER_SETTING_COMPLETE) {
                                player.pause();
                                player.setLoopPlaylist(false);
                            } else if (timerMode == AudioPlayerModeEnum.PLAYER_SETTING_NULL || timerMode == AudioPlayerModeEnum.PLAYER_SETTING_THIRTY){
                                advanceTrack();
                            }
                        }
                        // Once a track plays, keeps innerPosition in step with the player's index
                        // (other states still carry the previous track's). A stored position
                        // past the end, or an index of -1, resets it to 0. An index inside the
                        // list is copied, and anything else leaves innerPosition unchanged.
                        if (null != playlist && 0 != playlist.size() && state == AudioPlayerEnum.PLAYER_PLAYING) {
                            if (innerPosition > playlist.size() - 1) {
                                innerPosition = 0;
                            } else if (currentIndex == -1) {
                                innerPosition = 0;
                            } else if (currentIndex <= playlist.size() - 1) {
                                innerPosition = currentIndex;
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                });
            }

            // Position in ms at the last volume change; a position lower than this, as after a
            // seek back or a new track, forces an update.
            long lastVolumeUpdate = 0;

            @Override
            public void onProgress(long total_duration, long current_position) {
                // Re-applies playbackSpeed whenever the player's speed differs, so a change in the
                // popup takes effect on the next progress tick.
                if (player!=null && player.ensureMediaPlayer() != null
                        && player.ensureMediaPlayer().getSpeed(0.0f) != Float.parseFloat(playbackSpeed)) {
                    player.setSpeed(Float.parseFloat(playbackSpeed));
                }
                runOnUiThread(() -> {
                    seekBar.setMax((int) total_duration);
                    seekBar.setProgress((int) current_position);

                    currentTimeText.setText(formatTime(seekBar.getProgress()));

                    // volume falls with the share of the track already played, checked once per second
                    if (player.getPlayerState() == AudioPlayerEnum.PLAYER_PLAYING && (current_position - lastVolumeUpdate >= 1000 || current_position < lastVolumeUpdate)) {
                        lastVolumeUpdate = current_position;
                        // Volume equals the share of the track still to play, e.g. 15000 ms into a
                        // 60000 ms track gives 1 - 0.25 = 0.75.
                        float volumePercentage = 1.0f * (1 - 1.0f * current_position / total_duration);
                        player.ensureMediaPlayer().setVolume(volumePercentage, volumePercentage);
                        LogUtil.log("设置音量：" + volumePercentage);
                    }
                });
                try {
                    // 30-minute sleep timer: add up track lengths and stop once 30 minutes of playback are reached
                    if (timerActive) {
                        if (countedIndex != currentIndex) {
                            countedIndex = currentIndex;
                            totalListenTime += total_duration;

                            LogUtil.log("totalTime:" + totalListenTime);
                            if (totalListenTime >= 30 * 60 * 1000 && !thirtyMinReached) {
                                thirtyMinReached = true;
                            }

                            LogUtil.log("总时间：==" + totalListenTime + "||" + "当前文件大小：==" + total_duration + "==标记：" + thirtyMinReached);
                        }
                        if (thirtyMinReached && current_position >= (30 * 60 * 1000) - (totalListenTime - total_duration) && null != player) {
                            player.pause();
                            player.setLoopPlaylist(false);
                            LogUtil.log("30分钟停止位");
                            thirtyMinReached = false;
                            totalListenTime = total_duration - current_position;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            // Secondary progress is the buffered share in ms, e.g. 200000 ms at 50 percent gives
            // 100000.
            @Override
            public void onBufferingUpdate(int percent) {
                runOnUiThread(() -> {
                    int duration = (int) player.getDuration();
                    if (duration>0) {
                        seekBar.setMax(duration);
                        seekBar.setSecondaryProgress(duration * percent / 100);
                    }
                    totalTimeText.setText(formatTime((int) player.getDuration()));
                });
            }
        });
        // Non-user progress restores the saved position once; a user drag pauses the player and
        // seeks to the released position before resuming.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // restore the saved position once, on the first progress update
                if (!fromUser && isSeekBarInitialization	== true) {
                    // Saved in ms by saveAndExit; 0 when nothing was saved.
                    long predefinedPlayPosition = SpUtil.getLong("FM-PRE-CURRENT", 0L);
                    LogUtil.log("playPosition-cur:" + predefinedPlayPosition);

                    player.seekTo(predefinedPlayPosition);
                    isSeekBarInitialization = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(player!=null) {
                    player.beginSeek();
                    player.pause();
                }
                LogUtil.log("onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress uses the same ms scale as the max set from the track duration, so it
                // passes straight to seekTo.
                long cur = seekBar.getProgress();
                player.seekTo(cur);
                player.resume();
                currentTimeText.setText(formatTime((int) cur));
            }
        });
    }

    /**
     * Title is "category-item". An item whose status equals the fm_collect_canal string shows the
     * not-collected icon with tag false; any other status, including empty, shows the collected
     * icon with tag true.
     */
    private void showCurrentItem(final RadioInnerBean.RadioInnerItem radioInnerItem, final String title) {
        try {
            titleText.setText(title + "-" + radioInnerItem.getName());

            String iconStatus = getResources().getString(R.string.fm_collect_canal);
            if (TextUtils.isEmpty(radioInnerItem.getStatus()) || !radioInnerItem.getStatus().equals(iconStatus)) {
                collectIcon.setImageResource(R.drawable.icon_collect_press);
                collectIcon.setTag(true);
            } else {
                collectIcon.setImageResource(R.drawable.img_collection);
                collectIcon.setTag(false);
            }
            currentItem = radioInnerItem;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Formats ms as minutes and two-digit seconds, truncating parts of a second: 125000 gives
     * "2:05" and 600000 gives "10:00"; minutes are not split into hours.
     */
    public static String formatTime(int milliseconds) {
        int seconds = milliseconds / 1000;
        if (seconds%60 < 10) {
            return (seconds/60) + ":" + "0" + seconds%60;
        }
        return (seconds/60) + ":" + seconds%60;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves the settings buttons, background, player controls, collect,
            // share and the collection row.
            switch (view.getId()) {
                case R.id.layout_speedSetting:

                    showSettingPopup(speedSettingButton, "speedSetting");

                    break;
                case R.id.rl_bg:
                    // Tapping the background only closes the song list when it is open.
                    if (listShown) {
                        onListHideStatus(null);
                    }
                    break;

                case R.id.layout_timeSetting:
                    showSettingPopup(timeSettingButton, "timeSetting");
                    break;

                case R.id.img_pre:
                    // stepPlaylist moves innerPosition and the highlight; the player call then
                    // moves the player itself, so both change once.
                    stepPlaylist(0);
                    if (null != player) {
                        player.playPrevious();
                    }
                    break;

                case R.id.img_next:
                    stepPlaylist(1);
                    if (null != player) {
                        player.playNext();
                    }
                    break;

                case R.id.img_play:
                    initialLoad = false;

                    // Stops any voice prompt before playback starts or pauses.
                    stopSpeaking();
                    if (null != player) {
                        if (player.isPlaying()) {
                            player.pause();
                            playButton.setImageResource(R.drawable.play);
                        } else {
                            playButton.setImageResource(R.drawable.stop);
                            // Completion mode leaves looping off so the single-track stop still
                            // holds after a resume.
                            if (timerMode == AudioPlayerModeEnum.PLAYER_SETTING_NULL || timerMode == AudioPlayerModeEnum.PLAYER_SETTING_THIRTY) {
                                player.setLoopPlaylist(true);
                            }
                            // A paused player resumes in place; a finished one moves to the next
                            // track first; any other state starts the list at innerPosition.
                            if (player.getPlayerState() == AudioPlayerEnum.PLAYER_PAUSE) {
                                player.resume();
                            } else if (player.getPlayerState() == AudioPlayerEnum.PLAYER_COMPLETE) {
                                advanceTrack();
                                startPlaybackAt(innerPosition);
                            } else {
                                startPlaybackAt(innerPosition);
                            }
                        }
                    }
                    break;

                case R.id.layout_collect:
                    // The icon and tag flip at once, even when there is no current item or the
                    // request later fails.
                    boolean checkCollect = (Boolean) collectIcon.getTag();
                    LogUtil.log("imgCollection：===" + checkCollect);
                    if (checkCollect) {
                        if ((null != currentItem) && !TextUtils.isEmpty(currentItem.getId())) {
                            cancelCollectionRequest(currentItem.getId());
                        }
                        collectIcon.setImageResource(R.drawable.img_collection);
                        collectIcon.setTag(false);

                    } else {
                        if ((null != currentItem) && !TextUtils.isEmpty(currentItem.getId())) {
                            addCollectionRequest(currentItem.getId());
                        }
                        collectIcon.setImageResource(R.drawable.icon_collect_press);
                        collectIcon.setTag(true);
                    }
                    break;

                case R.id.img_share:
                    try {
                        // The playing track: innerPosition indexes the playing list. An
                        // out-of-range index is caught below.
                        RadioInnerBean.RadioInnerItem target = playlist.get(innerPosition);
                        if (null != target && !TextUtils.isEmpty(target.getId())) {
                            shareRadioRequest(target.getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.layout_my_collection:
                    // Selecting the collection row moves outerPosition to -1; isMyCollection is
                    // set only if the collection is already the list playing.
                    try {
                        initialLoad = false;

                        String content = getResources().getString(R.string.fm_mycollection);
                        speak("fmmycollection", content);
                        if (-1 == playingOuterPosition) {
                            isMyCollection = true;
                        }
                        if(myCollectionLayout != null) myCollectionLayout.setBackgroundResource(R.color.blue_light_30);
                        if(null != outerAdapter) {
                            outerPosition = -1;
                            outerAdapter.setSelectedPosition(outerPosition);
                            outerAdapter.notifyDataSetChanged();
                        }

                        loadMyCollection();
                        // outerPosition is now -1, so the playing track is highlighted only when
                        // playingOuterPosition is -1 as well.
                        if (playingOuterPosition != outerPosition) {
                            headerAdapter.setSelectedPosition(999);
                        } else {
                            headerAdapter.setSelectedPosition(innerPosition);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Tracks whether the song list is slid in; onListShowStatus sets it and onListHideStatus
     * clears it.
     */
    private boolean listShown = false;

    /**
     * Slides the song list right by the width of its container and fades the share button in over
     * 500 ms.
     */
    public void onListHideStatus(View view) {
        RelativeLayout left_song_layout = findViewById(R.id.left_song_layout);
        LinearLayout left_song_list = findViewById(R.id.left_song_list);

        int sonListWidth = left_song_layout.getWidth();
        AnimatorSet animatorSet	= new AnimatorSet();
        ObjectAnimator animTranslate = ObjectAnimator.ofFloat(left_song_list, "translationX", sonListWidth);
        ObjectAnimator animAlpha	 = ObjectAnimator.ofFloat(shareButton, "alpha", 0f, 1f);

        animatorSet.play(animTranslate).with(animAlpha);
        animatorSet.setDuration(500);
        animatorSet.start();
        listShown = false;
    }

    /**
     * Slides the song list back to its laid-out position with the same 500 ms share-button fade.
     */
    public void onListShowStatus(View view) {
        LinearLayout left_song_list = findViewById(R.id.left_song_list);
        AnimatorSet animatorSet	= new AnimatorSet();
        final ObjectAnimator animTranslate = ObjectAnimator.ofFloat(left_song_list, "translationX", 0);
        final ObjectAnimator animAlpha = ObjectAnimator.ofFloat(shareButton, "alpha", 0f, 1f);
        animatorSet.setDuration(500);
        animatorSet.play(animTranslate).with(animAlpha);
        animatorSet.start();
        listShown = true;
    }

    /**
     * Picking a collection item makes the collection the playing list (-1), copies its items into
     * playlist and starts the clicked index.
     */
    private OnItemClickListener headerItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            initialLoad = false;

            headerAdapter.setSelectedPosition(position);
            headerAdapter.notifyDataSetChanged();
            innerPosition = position;
            outerPosition = -1;
            playingOuterPosition = outerPosition;
            // The playlist is rebuilt only when the collection has items; otherwise the earlier
            // playlist stays.
            if (null != innerItems && 0 != innerItems.size()) {
                if (null != playlist && 0 != playlist.size()){
                    playlist.clear();
                }
                isMyCollection = true;
                playlist.addAll(innerItems);

                String title = getResources().getString(R.string.fm_mycollection);
                showCurrentItem(playlist.get(innerPosition), title);
            }
            startPlaybackAt(position);
        }
    };

    /**
     * Fetches a category's items, refills innerItems in place and puts innerAdapter back if the
     * collection adapter was shown. Only when playlist is still empty, as on first launch, does it
     * seed playlist and show the restored item.
     */
    private void loadInnerList(String parent) {
        showLoadingDialog();
        getRadioApi().fetchRadioSon(parent,new ResultCallback<RadioInnerBean>() {
            @Override
            public void onSuccess(RadioInnerBean data) {
                try {
                    // An empty or missing result closes the loading dialog, and the
                    // current list stays as it is.
                    if (data == null || data.getData().size() == 0) {
                        dismissLoadingDialog();
                        return;
                    }

                    innerRecycler.setVisibility(View.VISIBLE);
                    if (innerItems.size() != 0) {
                        innerItems.clear();
                    }

                    // The header adapter shares innerItems, so the swap back is what shows the
                    // category rows again.
                    if (null != innerAdapter && innerRecycler.getAdapter() != innerAdapter) {
                        innerRecycler.setAdapter(innerAdapter);
                    }

                    innerItems.addAll(data.getData());
                    innerAdapter.notifyDataSetChanged();
                    dismissLoadingDialog();

                    if (0 == playlist.size()) {
                        playlist.addAll(innerItems);
                        if (playingOuterPosition == outerPosition) {
                            // An innerPosition past the end of the new data throws here and is
                            // caught below.
                            showCurrentItem(data.getData().get(innerPosition), outerItems.get(playingOuterPosition).getName());
                        }
                        if (initialLoad) {
                            // At this point initialLoad is true, so startPlaybackAt builds the
                            // URLs but returns before playing.
                            startPlaybackAt(innerPosition);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.showShortToast(message);
                dismissLoadingDialog();
                LogUtil.log("GetInnerData请求失败:" + message);
            }
        });
    }
    /**
     * Fills the shared list with the speed or time choices, creates the 300 by 300 px popup once
     * and shows it above and left of the button, then highlights the stored choice. The item click
     * listener is replaced on every opening, so it always acts on the latest fromMark.
     */
    private void showSettingPopup(View anchorButton, String fromMark) {
        try {
            if (null != settingItems) {
                settingItems.clear();
            } else {
                settingItems = new ArrayList<String>();
            }
            if (fromMark.equals("timeSetting")) {
                settingItems.addAll(Arrays.asList(getResources().getStringArray(R.array.fm_device_time_setting)));

            } else if (fromMark.equals("speedSetting")) {
                settingItems.addAll(Arrays.asList(getResources().getStringArray(R.array.fm_device_speed_setting)));
            }
            settingAdapter.notifyDataSetChanged();
            if (null == settingPopup) {
                settingPopup = new PopupWindow (settingPopupView, 300, 300);

            }
            settingPopup.setFocusable(false);
            settingPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            settingPopup.setTouchable(true);
            settingPopup.setOutsideTouchable(true);
            settingPopup.setBackgroundDrawable(new BitmapDrawable());

            int[] location = new int[2];
            anchorButton.getLocationOnScreen(location);

            // Position is offset from the button's screen location, e.g. a button at (800, 600)
            // shows the popup at (800 - 300 + 100, 600 - 300 - 20) = (600, 280).
            settingPopup.showAtLocation(anchorButton, Gravity.NO_GRAVITY, location[0] - settingPopup.getWidth() + 100, location[1] - settingPopup.getHeight() - 20);

            if(fromMark.equals("timeSetting")) {
                settingAdapter.setSelectedPosition(timeSettingIndex);
                settingAdapter.notifyDataSetChanged();
            } else if (fromMark.equals("speedSetting")) {
                settingAdapter.setSelectedPosition(speedSettingIndex);
                settingAdapter.notifyDataSetChanged();
            }
            settingAdapter.setOnItemClickListener(((adapter, view, position) -> {
                String item = settingItems.get(position);
                if (!TextUtils.isEmpty(item)) {
                    String minuteMarker = getResources().getString(R.string.fm_time_minute);
                    if (fromMark.equals("speedSetting")) {
                        // Speed is the text before the first occurrence of the fm_time_minute
                        // string in the chosen entry.
                        playbackSpeed = item.substring(0, item.indexOf(minuteMarker));
                        speedSettingIndex = position;
                    } else if (fromMark.equals("timeSetting")) {
                        timeSettingIndex = position;

                        // The plan entry selects completion mode; the thirty-minute entry starts
                        // the timer with cleared counters; any other entry clears the timer and
                        // restores looping.
                        if (item.equals(getResources().getString(R.string.fm_settimer_plan))) {
                            timerMode = AudioPlayerModeEnum.PLAYER_SETTING_COMPLETE;
                            timerActive = false;
                        } else if (item.equals(getResources().getString(R.string.fm_settimer_thirthy))) {
                            String text = getResources().getString(R.string.fm_settimer_thirthy_toast);
                            ToastUtil.showShortToast(text);
                            timerMode = AudioPlayerModeEnum.PLAYER_SETTING_THIRTY;
                            if (player!=null) {
                                player.setLoopPlaylist(true);
                            }
                            timerActive = true;
                            currentIndex = 0;
                            totalListenTime = 0;
                        } else {
                            timerMode = AudioPlayerModeEnum.PLAYER_SETTING_NULL;
                            timerActive = false;
                            if (player!=null) {
                                player.setLoopPlaylist(true);
                            }
                        }

                    }

                    // Closes the popup only after a non-empty entry was applied.
                    if (null != settingPopup && settingPopup.isShowing()) {
                        settingPopup.dismiss();
                    }
                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Indices of the last chosen time and speed entries, highlighted when the popup reopens.
     */
    private int timeSettingIndex = 0;
    private int speedSettingIndex = 1;
    /**
     * Stops any current prompt first, then speaks only when both key and text are non-empty.
     */
    private void speak(String key, String text) {
        stopSpeaking();

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(text)) {
            TtsUtil.speak(key, text);
        }
    }
    private void stopSpeaking() {
        if (TtsUtil.isNotPaused()) {
            TtsUtil.stop();
        }
    }
    /**
     * Stores the playing category, the playlist index and the player's position in ms, which
     * initFmViews and the seek bar listener read back next time.
     */
    public void saveAndExit() {
        if (outerPosition < -1) {
            outerPosition = 0;
        }
        SpUtil.putInt("FM-OUTER-POSITION", playingOuterPosition);
        SpUtil.putInt("FM-INNER-POSITION", innerPosition);
        SpUtil.putLong("FM-PRE-CURRENT", player.getCurrentPosition());

        LogUtil.log("save-playPosition-PreferencesUtil：" + playingOuterPosition);
        LogUtil.log("save-innerPosition：" + innerPosition);
        LogUtil.log("save-myAudioManager.getCurrentPosition：" + player.getCurrentPosition());

        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fm;
    }

    private MedalShareApi shareApi;

    /**
     * Created on first use and reused for every share request of this activity.
     */
    public MedalShareApi getShareApi() {
        if (shareApi == null) {
            shareApi = new MedalShareApi(this);
        }
        return shareApi;
    }

    /**
     * Shares the first returned entry only when url, title, images and status are all non-empty; a
     * missing message is still passed on.
     */
    private void shareRadioRequest(String id) {
        getShareApi().shareRadio(id,new ResultCallback<ShareCommonBean>() {
            @Override
            public void onSuccess(ShareCommonBean bean) {
                if (bean!=null && bean.getData()!=null && bean.getData().size() != 0) {
                    ShareCommonDataBean dataBean = bean.getData().get(0);
                    if (null != dataBean && !TextUtils.isEmpty(dataBean.getUrl()) && !TextUtils.isEmpty(dataBean.getTitle())
                            &&!TextUtils.isEmpty(dataBean.getImages()) &&!TextUtils.isEmpty(dataBean.getStatus())) {
                        WeChatShare.shareImageAsync(dataBean.getStatus(), dataBean.getUrl(), dataBean.getTitle(), dataBean.getMessage(), dataBean.getImages());
                    } else {
                        String toastText = getResources().getString(R.string.activity_whale_bar_share_failed);
                        ToastUtil.showShortToast(toastText);
                    }
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.showShortToast(message);
                LogUtil.log("fmShareRadio请求失败:" + message);
            }
        });
    }

    /**
     * An error code of "0" shows the success toast; other codes are only logged.
     */
    private void addCollectionRequest(String id) {
        getRadioApi().initiateRadioCollect(id,new ResultCallback<CancelCollectionBean>() {
            @Override
            public void onSuccess(CancelCollectionBean bean) {
                if (bean != null) {
                    if ("0".equals(bean.getError_code())) {
                        String content = getResources().getString(R.string.fm_media_collect);
                        ToastUtil.showShortToast(content);
                    }

                    LogUtil.log("添加收藏:" + bean.getError_message());
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.showShortToast(message);
                LogUtil.log("添加收藏失败:" + message);
            }
        });
    }

    /**
     * Like addCollectionRequest, only an error code of "0" shows the toast.
     */
    private void cancelCollectionRequest(String id) {
        getRadioApi().cancelRadioCollect(id,new ResultCallback<CancelCollectionBean>() {
            @Override
            public void onSuccess(CancelCollectionBean bean) {
                if (bean != null) {
                    if ("0".equals(bean.getError_code())) {
                        String content = getResources().getString(R.string.fm_media_cancle);
                        ToastUtil.showShortToast(content);
                    }
                    LogUtil.log("取消收藏:" + bean.getError_message());
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.showShortToast(message);
                LogUtil.log("取消收藏失败:" + message);
            }
        });
    }

    // i == 0 steps back, anything else steps forward
    private void stepPlaylist(int i) {
        // Wraps at both ends, e.g. with 5 tracks stepping back from 0 gives 4 and forward from 4
        // gives 0. An innerPosition outside playlist resets to 0 with no title or highlight
        // update.
        try {
            initialLoad = false;

            if (innerPosition < playlist.size() && innerPosition >= 0) {
                if (i == 0) {
                    innerPosition -= 1;
                    if (innerPosition < 0) {
                        innerPosition = playlist.size() - 1;
                    }
                } else {
                    innerPosition += 1;
                    if (innerPosition == playlist.size()) {
                        innerPosition = 0;
                    }
                }
                String pName = "";
                // In collection mode, or while the collection plays under a category, the header
                // list is updated only when the collection is the list playing; otherwise pName
                // stays empty.
                if (isMyCollection || -1 == playingOuterPosition) {
                    if (playingOuterPosition == -1) {
                        headerAdapter.setSelectedPosition(innerPosition);
                        headerAdapter.notifyDataSetChanged();
                        pName = "我的收藏";
                    }
                } else {
                    // When the user is browsing a different category from the one playing, the
                    // playing category is selected again. Its list is reloaded, and becomes the
                    // browsed one, only if lastOuterPosition shows it has not been reloaded yet.
                    if (playingOuterPosition != outerPosition) {

                        if (-1 == outerPosition && null != myCollectionLayout) {
                            myCollectionLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        }
                        outerAdapter.setSelectedPosition(playingOuterPosition);
                        outerAdapter.notifyDataSetChanged();

                        LogUtil.log("切换列表：" + innerItems.size());
                        if (lastOuterPosition != outerPosition) {
                            loadInnerList(outerItems.get(playingOuterPosition).getId());
                            outerPosition = playingOuterPosition;
                            lastOuterPosition = outerPosition;
                        }
                    }
                    // Highlights the new index in the category list that is now showing.
                    innerAdapter.setSelectedPosition(innerPosition);
                    innerAdapter.notifyDataSetChanged();
                    pName = outerItems.get(playingOuterPosition).getName();
                }
                // With an empty pName the title starts with "-" before the item name.
                showCurrentItem(playlist.get(innerPosition), pName);
            } else {
                innerPosition	= 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Moves innerPosition one track forward, wrapping from the last to 0 (e.g. 3 tracks: 2 becomes
     * 0), then updates the title and the highlight in the collection or category list.
     */
    private void advanceTrack() {
        if (innerPosition < playlist.size() - 1) {
            innerPosition += 1;
        } else if (innerPosition == playlist.size() - 1) {
            innerPosition	= 0;
        }
        if (-1 == playingOuterPosition) {
            String title = getResources().getString(R.string.fm_mycollection);
            showCurrentItem(playlist.get(innerPosition), title);
            headerAdapter.setSelectedPosition(innerPosition);
            headerAdapter.notifyDataSetChanged();
        } else {
            String pName = outerItems.get(playingOuterPosition).getName();
            showCurrentItem(playlist.get(innerPosition), pName);
            innerAdapter.setSelectedPosition(innerPosition);
            innerAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Releases the player once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player!= null) {
            player.release();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate so the window already exists.
        FullScreenUtil.setFullScreen(getWindow());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Closes any loading dialog still open when the screen leaves the foreground.
        dismissLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    private AudioManager audioManager;
    /**
     * Volume keys change the music stream with a sound and the system volume bar; mute and
     * headset-hook keys are consumed with only a log; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode){
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                LogUtil.log("KEYCODE_VOLUME_UP-音量键增加声音："
                        + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
                LogUtil.log("KEYCODE_VOLUME_DOWN-音量键减小声音:"
                        + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                LogUtil.log("KEYCODE_VOLUME_MUTE-音量键静音:"
                        + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                return true;
            case KeyEvent.KEYCODE_HEADSETHOOK:
                LogUtil.log("KEYCODE_HEADSETHOOK-耳机线按键");
                return true;
            default: return super.onKeyDown(keyCode,event);
        }

    }


}
