/*
 * Lists the recorded works for one course, taking the course id from the launching intent's
 * "courseId" extra. onCreate binds the views, builds the RecyclerView and adapter in setupList,
 * then calls loadWorks, whose callback hands the returned list to the adapter. setupList must come
 * first because that callback uses worksAdapter. Clicks on a row's play button toggle shared
 * AudioPlayer playback so that at most one row is flagged as playing. Clicks on audio_player reach
 * the player view only for the logged-in user's own works.
 */
package com.example.mywhaleai.school.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.school.SchoolRequest;
import app.http.ResultCallback;
import app.media.AudioPlayer;
import app.util.LogUtil;
import app.util.LoginManager;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.school.adapter.WorksShowListAdapter;
import com.example.mywhaleai.school.bean.WorksBean;
import com.example.mywhaleai.school.view.AudioPlayerView;

import java.util.List;

/**
 * file: WorksShowListActivity
 * <p>
 * 作品展示
 */
public class WorksShowListActivity extends BaseActivity implements OnItemChildClickListener {

    public RecyclerView worksList;
    /**
     * Rows are looked up by adapter position in this list, so it must stay in the order given to
     * the adapter.
     */
    public List<WorksBean.ItemWorksShowBean> works;
    public WorksShowListAdapter worksAdapter;
    public SchoolRequest requestService;
    public View loadingView;



    public SchoolRequest getRequestService() {
        if (requestService == null) {
            requestService = new SchoolRequest(this);
        }
        return requestService;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_works_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        worksList = findViewById(R.id.works_list);
        findViewById(R.id.back).setOnClickListener(v ->
                finish()
        );
        loadingView = findViewById(R.id.loading);
        immersiveMode = true;
        setupList();
        loadWorks();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicks that arrive before a successful load, while works is still null, are ignored.
        if (works == null) {
            return;
        }
        WorksBean.ItemWorksShowBean item = works.get(position);
        if (item == null) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.audio_player:
                if (TextUtils.isEmpty(item.getUid())) {
                    return;
                }

                // Only the owner of a work gets onOwnerClick; for other users' works the click
                // does nothing. The clicked view is the audio_player child itself, so findViewById
                // on it returns that same view.
                if (item.getUid().equals(LoginManager.instance.getUserId())) {
                    AudioPlayerView player = view.findViewById(R.id.audio_player);
                    player.onOwnerClick();
                }
                break;
            case R.id.play:
                if (!TextUtils.isEmpty(item.getAudio())) {
                    // Flips this row's flag and clears every other row's, so after the loop at
                    // most this row is marked playing. Example: with row 2 playing, tapping row 0
                    // sets row 0 to true and row 2 to false, and row 0's audio starts.
                    item.setPlaying(!item.isPlaying());
                    for (int i = 0; i < works.size(); i++) {
                        if (i != position) {
                            works.get(i).setPlaying(false);
                        }
                    }
                    if (item.isPlaying()) {
                        // When the clip finishes, the row's flag is reset and only that row is
                        // redrawn.
                        AudioPlayer.getInstance(this).play(item.getAudio(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                item.setPlaying(false);
                                adapter.notifyItemChanged(position);
                            }
                        });
                    } else {
                        AudioPlayer.getInstance(this).pause();
                    }
                }
                // Redraws every row, since the loop may have switched other rows off; this also
                // runs when the item has no audio.
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Shows the loading view, requests works for the logged-in user and the intent's course id,
     * and hides the loading view in both callbacks. A null response or a null or empty list shows
     * the works_empty_tips toast and leaves the adapter unchanged. Only a non-empty list is handed
     * to the adapter.
     */
    public final void loadWorks() {
        loadingView.setVisibility(View.VISIBLE);
        getRequestService().requestWorks(LoginManager.instance.getUserId(), getIntent().getStringExtra("courseId"), new ResultCallback<WorksBean>() {
            @Override
            public void onSuccess(WorksBean response) {
                if (response != null) {
                    works = response.getData();
                    if (works == null || works.size() <= 0) {
                        showToast(getString(R.string.works_empty_tips));
                    } else {
                        worksAdapter.setNewInstance(works);
                    }
                } else {
                    showToast(getString(R.string.works_empty_tips));
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message) {
                LogUtil.log("onFailure");
                loadingView.setVisibility(View.GONE);
            }

        });
    }

    public void setupList() {
        worksList.setLayoutManager(new LinearLayoutManager(this));
        worksAdapter = new WorksShowListAdapter(this);
        worksList.setAdapter(worksAdapter);
        worksAdapter.setOnItemChildClickListener(this);
        // Registers the two child ids that onItemChildClick handles; clicks on other child views
        // do not reach it.
        worksAdapter.addChildClickViewIds(R.id.play);
        worksAdapter.addChildClickViewIds(R.id.audio_player);

    }


}
