/*
 * Lists picture books in a three-column grid and opens a chosen book in the page-curl reader. On
 * each resume, loadBooks asks the server for either one category's books or, for the "my books"
 * id, the user's collected rows, which it turns into book items; both paths end in showBooks,
 * which fills the adapter or shows the error. A tap passes the book's id to openBook, which
 * fetches the book's details and starts CurlActivity with them. The loading dialog opened by each
 * request is dismissed on every success and error path.
 */
package com.example.mywhaleai.pictureclass;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.base.BaseCommonBean;
import com.example.mywhaleai.pictureclass.adapter.PictureListAdapter;
import app.api.picture.PictureClassApi;
import app.http.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Books of one picture-book category ("topId"), or with topId "0x" the user's collected books
 * ("my books"). Tapping a book fetches its pages and page audio and opens the page-curl reader.
 */
public class ListPictureActivity extends BaseActivity {
    /**
     * Compared with the "topId" extra to choose the collection request instead of a category's
     * list.
     */
    public static final String MY_BOOKS_ID = "0x";
    /**
     * Set in initListeners and read on every loadBooks; a missing extra leaves it null, which
     * takes the category path with a null id.
     */
    public String topId;
    public RecyclerView recyclerView;
    public PictureListAdapter adapter;
    /**
     * Created lazily by getPresenter, so read it through that method because this field may still
     * be null.
     */
    public PictureClassApi presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_list;
    }

    @Override
    public void initViews() {
        super.initViews();
        ((TextView) findViewById(R.id.class_title)).setText(getIntent().getStringExtra("title"));
        recyclerView = findViewById(R.id.rlv_picture_class);
        // Three books per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PictureListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        immersiveMode = true;
        topId = getIntent().getStringExtra("topId");
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> a, View view, int position) {
                // getItem gives the DataBean bound at the tapped position, and its id is the book
                // id the detail request needs.
                openBook(adapter.getItem(position).getId());
            }
        });
    }

    public PictureClassApi getPresenter() {
        if (presenter == null) {
            presenter = new PictureClassApi(this);
        }
        return presenter;
    }

    /**
     * Loaded on every resume, so a book collected or uncollected in the reader shows at once.
     */
    public void loadBooks() {
        showLoadingDialog();
        if (MY_BOOKS_ID.equals(topId)) {
            getPresenter().getPictureCollects(new ResultCallback<PictureCollectBean>() {
                @Override
                public void onSuccess(PictureCollectBean response) {
                    // A collected row names its book by p_id; the book is collected by definition
                    List<PictureClassListBean.DataBean> books = new ArrayList<>();
                    // A failed answer, or a successful one with no data, leaves books empty;
                    // showBooks then shows the error or clears the grid.
                    if (response.isSuccess() && response.getData() != null) {
                        for (PictureCollectBean.DataBean row : response.getData()) {
                            PictureClassListBean.DataBean book = new PictureClassListBean.DataBean();
                            book.setId(row.getP_id());
                            book.setName(row.getName());
                            book.setImg(row.getImg());
                            // "1" is the collected value; openBook checks the same literal, but on
                            // the detail response's own status.
                            book.setStatus("1");
                            books.add(book);
                        }
                    }
                    showBooks(response, books);
                }

                @Override
                public void onError(String message) {
                    // showBooks is not reached on error, so the dialog must be dismissed here.
                    dismissLoadingDialog();
                    showToast(message);
                }
            });
        } else {
            getPresenter().getPictureClassList(topId, new ResultCallback<PictureClassListBean>() {
                @Override
                public void onSuccess(PictureClassListBean response) {
                    // The data is passed straight through, so a successful answer with no data
                    // hands null to the adapter.
                    showBooks(response, response.getData());
                }

                @Override
                public void onError(String message) {
                    dismissLoadingDialog();
                    showToast(message);
                }
            });
        }
    }

    /**
     * Both request paths share this method. It always dismisses the dialog first; on failure it
     * shows the server's message and keeps the current list, and on success it replaces the list.
     */
    public final void showBooks(BaseCommonBean response, List<PictureClassListBean.DataBean> books) {
        dismissLoadingDialog();
        if (!response.isSuccess()) {
            showToast(response.getError_message());
            return;
        }
        adapter.setList(books);
    }

    /**
     * The reader gets the book's page images and page audio (comma-separated lists), whether the
     * user has collected it, and its id, which is also the folder of its recordings.
     */
    public void openBook(String id) {
        showLoadingDialog();
        getPresenter().getPictureClassDetail(id, new ResultCallback<PictureClassDetailBean>() {
            @Override
            public void onSuccess(PictureClassDetailBean response) {
                dismissLoadingDialog();
                // A successful answer with no detail rows counts as a failure and shows the
                // response's message, which may be empty.
                if (!response.isSuccess() || response.getData() == null || response.getData().isEmpty()) {
                    showToast(response.getError_message());
                    return;
                }
                // Only the first detail row is used, and any others are ignored.
                PictureClassDetailBean.DataBean book = response.getData().get(0);
                Intent intent = new Intent(ListPictureActivity.this, CurlActivity.class);
                intent.putExtra("imgs", split(book.getImg_list()));
                intent.putExtra("videos", split(book.getVideo_list()));
                // Only the exact string "1" counts as collected; null or any other value passes
                // false.
                intent.putExtra("isCollection", "1".equals(book.getStatus()));
                intent.putExtra("collectID", book.getId());
                startActivity(intent);
            }

            @Override
            public void onError(String message) {
                dismissLoadingDialog();
                showToast(message);
            }
        });
    }

    /**
     * Null or empty input gives an empty array. Otherwise the string is split on commas:
     * "a.jpg,b.jpg" gives two entries, and "a.jpg," gives one, because split drops trailing empty
     * strings.
     */
    public static String[] split(String list) {
        return TextUtils.isEmpty(list) ? new String[0] : list.split(",");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the page's pause to StatService's page statistics, paired with the onResume call
        // below.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Each resume starts a new request and loading dialog, so resuming before an earlier
        // answer arrives sends a second request.
        loadBooks();
    }
}
