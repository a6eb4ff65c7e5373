/*
 * Shows picture-book categories in a three-column grid, starting with a local "my books" entry and
 * appending categories fetched through PictureClassApi. initViews creates the grid and its
 * adapter, which initListeners then uses. initListeners seeds the list, installs the click
 * handler, speaks a hint and starts the load. A tapped category whose id is "0" shows a toast; any
 * other category opens ListPictureActivity with its id and name. The same categories list is later
 * handed to the adapter, so list index and grid position match.
 */
package com.example.mywhaleai.pictureclass;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.pictureclass.adapter.PicturesTopAdapter;
import app.api.picture.PictureClassApi;
import app.http.ResultCallback;
import app.speech.TtsUtil;

import java.util.LinkedList;
import java.util.List;

public class ClassPictureActivity extends BaseActivity {
    /**
     * Adapter positions index into this list once it is handed over in onSuccess; the click
     * handler checks bounds because it reads from it directly.
     */
    public List<PictureCategoryBean.Category> categories = null;
    public PictureClassApi presenter;
    public RecyclerView recyclerView;
    public PicturesTopAdapter adapter;
    public Context context;


    @Override
    public int getLayoutId() {
        return R.layout.activity_top;
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PicturesTopAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        immersiveMode = true;
        context = this;
        categories = new LinkedList<>();
        PictureCategoryBean.Category category = new PictureCategoryBean.Category();
        // The seeded entry is added before any fetched ones, so it sits at position 0. Until a
        // non-empty response arrives the adapter never receives the list, so this entry is not
        // shown before then.
        category.setId(ListPictureActivity.MY_BOOKS_ID);
        category.setName(getResources().getString(R.string.my_books));
        categories.add(category);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (categories == null)
                    return;
                // Ignores a position at or beyond the list size, for example position 4 when the
                // list holds 4 entries.
                if (categories.size() <= position)
                    return;
                PictureCategoryBean.Category category = categories.get(position);
                if (category != null) {
                    // An id of exactly "0" means there is nothing to open, so a toast is shown
                    // instead of starting the list screen.
                    if (!TextUtils.isEmpty(category.getId()) && category.getId().equals("0")) {
                        showToast(getResources().getString(R.string.no_book));
                    } else {
                        Intent intent = new Intent(context, ListPictureActivity.class);
                        intent.putExtra("topId", category.getId());
                        intent.putExtra("title", category.getName());
                        startActivity(intent);
                    }
                }
            }
        });
        TtsUtil.speak("picturebookhintstart", getResources().getString(R.string.picturebookhintstart));
        loadCategories();
    }

    public PictureClassApi getPresenter() {
        // Created on first use and reused after that, so loadCategories and any later caller share
        // one PictureClassApi.
        if (presenter == null) {
            presenter = new PictureClassApi(this);
        }
        return presenter;
    }

    public final void loadCategories() {
        // The dialog is dismissed in both callbacks, so it closes whether the request fails or
        // succeeds.
        showLoadingDialog();
        getPresenter().getPictureCategories(new ResultCallback<PictureCategoryBean>() {
            @Override
            public void onError(String errMsg) {
                dismissLoadingDialog();
                showToast(errMsg);
            }

            @Override
            public void onSuccess(PictureCategoryBean response) {
                dismissLoadingDialog();
                // A null reply, null data or an empty list returns with the categories unchanged,
                // and the grid keeps showing nothing.
                if (response == null || response.getData() == null || response.getData().size() <= 0) {
                    return;
                }
                // Fetched entries go after the seeded one: with 3 fetched, the list holds 4 and
                // "my books" stays at index 0.
                categories.addAll(response.getData());
                // The adapter is given this same list object, which is why click positions can be
                // looked up in categories.
                adapter.setNewInstance(categories);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the speech started in initListeners when the screen goes away.
        TtsUtil.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the StatService.onResume call below, so page statistics see each visible
        // period of this screen.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
