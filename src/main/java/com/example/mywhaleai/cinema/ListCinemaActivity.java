/*
 * Lists movie categories in a one-column list and the movies of the chosen entry in a three-column
 * grid, and opens VideoPlayingActivity when a movie is tapped. onCreate runs after BaseActivity
 * has set the layout, builds the lists and adapters, then requests the categories. That response
 * refills the category list and loads the first server category. A category tap or a later
 * onResume reloads the grid through loadMyMovies or loadMovieDetail, and both clear and refill the
 * same movieItems, ids and urls lists that the movie adapter holds.
 */
package com.example.mywhaleai.cinema;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.cinema.bean.MovieDetailBean;
import com.example.mywhaleai.cinema.bean.MovieListTopBean;

import app.adapter.MovieAdapter;
import app.adapter.TopAdapter;
import app.api.movie.MovieApi;
import app.callback.IntValueListener;
import app.http.ResultCallback;
import app.speech.TtsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows a category list and a three-column movie grid. Index 0 of topItems is a local entry named
 * from R.string.video_name with no id. Picking it loads the collection, and indexes from 1 on are
 * server categories.
 */
public class ListCinemaActivity extends BaseActivity {
    public Context context;
    public MovieApi cinemaApi;

    /**
     *  影片分类
     */
    public RecyclerView topRecyclerView;
    public List<MovieListTopBean.DataBean> topItems = null;
    public TopAdapter topAdapter = null;

    /**
     *  影片
     */
    public RecyclerView movieRecyclerView;
    /**
     * ids and urls keep only movies that have both a non-empty url and a non-empty id, so their
     * positions can differ from movieItems. For data [A with url and id, B without url],
     * movieItems has 2 entries and ids has 1.
     */
    public ArrayList<String> ids;
    public ArrayList<String> urls;
    public List<MovieDetailBean.DataBean> movieItems = null;
    public MovieAdapter movieAdapter = null;
    /**
     * Starts at 1 because loadTopList loads the first server category, at index 1.
     */
    public int currentIndex = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_movies;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, but BaseActivity only reads it in onResume and on focus
        // change, so the bars are still hidden.
        immersiveMode = true;
        // context must be set before initMovieLists, which hands it to both adapters.
        context = this;
        initMovieLists();
        loadTopList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // On the first resume only the local entry exists, so this returns and loadTopList does
        // the first load. After that, returning from the player reloads the entry being shown.
        if(topItems.size()<2) return;
        if(currentIndex==0){
            loadMyMovies();
        }  else{
            loadMovieDetail(topItems.get(currentIndex).getId());
        }
    }

    public final void loadMyMovies(){
        showLoadingDialog();
        getCinemaApi().fetchMyMovies(new ResultCallback<MovieDetailBean>() {
            @Override
            public void onSuccess(MovieDetailBean result) {
                dismissLoadingDialog();
                if(result!=null&&result.getData()!=null){
                    // The whole server list is shown, while ids and urls get only entries that
                    // have both url and id. A null result or null data leaves the grid unchanged.
                    movieItems.clear();
                    ids.clear();
                    urls.clear();
                    for(MovieDetailBean.DataBean dataBean : result.getData()){
                        if(!TextUtils.isEmpty(dataBean.getUrl())&&!TextUtils.isEmpty(dataBean.getId())){
                            ids.add(dataBean.getId());
                            urls.add(dataBean.getUrl());
                        }
                    }
                    movieItems.addAll(result.getData());
                    movieAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Same refill as loadMyMovies, but limited to one category id. The shared lists are cleared
     * and refilled in place.
     */
    public final void loadMovieDetail(String id){
        showLoadingDialog();
        getCinemaApi().fetchMovieDetailByTop(id, new ResultCallback<MovieDetailBean>() {
            @Override
            public void onSuccess(MovieDetailBean result) {
                dismissLoadingDialog();
                if(result!=null&&result.getData()!=null){
                    urls.clear();
                    ids.clear();
                    movieItems.clear();
                    movieItems.addAll(result.getData());
                    for(MovieDetailBean.DataBean dataBean:result.getData()){
                        if(!TextUtils.isEmpty(dataBean.getUrl())&&!TextUtils.isEmpty(dataBean.getId())){
                            urls.add(dataBean.getUrl());
                            ids.add(dataBean.getId());
                        }
                    }
                    movieAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Created on first use and then reused by every load on this screen.
     */
    public MovieApi getCinemaApi() {
        if (cinemaApi==null){
            cinemaApi =new MovieApi(this);
        }
        return cinemaApi;
    }

    public final void loadTopList(){
        showLoadingDialog();
        getCinemaApi().fetchMovieListTop(new ResultCallback<MovieListTopBean>() {
            @Override
            public void onSuccess(MovieListTopBean result) {
                dismissLoadingDialog();
                if(result!=null&&result.getData()!=null){
                    topItems.clear();
                    // clear() removed the local first entry added in initMovieLists, so it is rebuilt
                    // here at index 0.
                    MovieListTopBean.DataBean dataBean = new MovieListTopBean.DataBean();
                    dataBean.setName(getResources().getString(R.string.video_name));
                    // add(0, …) on the emptied list puts the local entry first, so server
                    // categories start at index 1.
                    topItems.add(0,dataBean);
                    topItems.addAll(result.getData());
                    topAdapter.notifyDataSetChanged();
                    // Index 1 is the first server category, if the server sent any. It loads at
                    // start, which matches currentIndex starting at 1.
                    if(topItems.size()>1&&!TextUtils.isEmpty(topItems.get(1).getId())){
                        loadMovieDetail(topItems.get(1).getId());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }

    public final void initMovieLists(){
        /**
         *  影片列表的分类
         */
        this.topRecyclerView = findViewById(R.id.topRecycleView);
        /**
         * 影片列表
         */
        movieRecyclerView = findViewById(R.id.recyclerMovie);
        // A one-column GridLayoutManager lays the categories out as a vertical list.
        topRecyclerView.setLayoutManager(new GridLayoutManager(this,1));
        movieRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        topItems = new LinkedList<MovieListTopBean.DataBean>();
        movieItems = new ArrayList<MovieDetailBean.DataBean>();
        urls = new ArrayList<>();
        ids = new ArrayList<String>();
        // Both adapters hold these same list objects, so later loads must change them in place and
        // then notify the adapter, not replace them.
        movieAdapter = new MovieAdapter(movieItems, context);
        movieRecyclerView.setAdapter(movieAdapter);
        topAdapter = new TopAdapter(topItems, context);
        topRecyclerView.setAdapter(topAdapter);
        // Index 0 loads the collection and any other index loads that category. Speech in progress is
        // stopped before the category name is spoken.
        topAdapter.setOnItemClickListener(new IntValueListener() {
            @Override
            public void onValue(int index) {
                // The index is kept so onResume can reload the same entry.
                currentIndex = index;
                if (currentIndex==0){
                    loadMyMovies();
                }else{
                    loadMovieDetail(topItems.get(index).getId());
                }
                if (TtsUtil.isNotPaused()){
                    TtsUtil.stop();
                }
                // The first argument joins the prefix with the entry's id, and the second is the
                // entry's name.
                TtsUtil.speak("videoliststart" + topItems.get(index).getId(), topItems.get(index).getName());
            }
        });
        movieAdapter.setOnItemClickListener(new IntValueListener() {
            @Override
            public void onValue(int index) {
                if (TtsUtil.isNotPaused()) {
                    TtsUtil.stop();
                }
                Intent intent=new Intent(ListCinemaActivity.this, VideoPlayingActivity.class);
                // The whole current movie list and the tapped position go to the player, which
                // reads them as list_detail and position to step to the next and previous movie.
                intent.putExtra("list_detail", (Serializable) movieItems);
                intent.putExtra("position",index);
                startActivity(intent);
            }
        });
        MovieListTopBean.DataBean topBean = new MovieListTopBean.DataBean();
        topBean.setName(this.getResources().getString(R.string.video_name));
        // Added after the adapter is attached; the adapter shares the list, so it sees this entry.
        topItems.add(0,topBean);
        // Spoken once, when the screen is built.
        TtsUtil.speak("videoliststart", getResources().getString(R.string.videoliststart_hint));
    }

}
