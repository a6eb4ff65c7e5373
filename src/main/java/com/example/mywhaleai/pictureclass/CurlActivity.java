/*
 * Shows a picture book as a page-curling AlbumView. Image URLs from the intent are loaded in the
 * background with Glide; the first and last images become covers, and CurlPageProvider feeds page
 * and power-of-two cover textures to the view. Page changes reported through onPageChanged update
 * the record and play-back buttons and start that page's audio. When the audio finishes while not
 * paused, the view moves one index on, giving an auto-play loop. A hold-to-record button keeps one
 * recording per page under a per-book folder, and a collect toggle sends the favourite state
 * through PictureClassApi.
 */
package com.example.mywhaleai.pictureclass;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.AppContext;
import app.util.LogUtil;
import app.util.RecorderUtil;
import app.graphics.BitmapOverlay;
import app.graphics.PageAnimListener;
import app.graphics.PageIndexListener;
import app.graphics.PageTexture;
import app.graphics.PageTouchListener;
import app.http.ResultCallback;
import app.media.AudioPlayer;
import app.api.picture.PictureClassApi;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.view.AlbumProgressBar;
import com.example.mywhaleai.view.AlbumView;
import com.ysbing.ypermission.PermissionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CurlActivity extends BaseActivity implements PageTouchListener, PageAnimListener, PageIndexListener, View.OnClickListener {
    /**
     * Holds the number of page images, defaulting to 2 without "imgs". pageCount / 2 is treated as
     * the last index, where the buttons hide and auto-advance stops: 10 images make index 5 the
     * last.
     */
    public int pageCount = 2;
    public int currentPage = 0;
    public boolean pageAudioDone = false;
    public PictureClassApi presenter;
    public Context context;

    /**
     * Page index n plays videos[n - 1], so page 3 plays videos[2]. Index 0 or an index past the
     * end pauses the player instead. pageAudioDone is false while the audio plays and true once it
     * finishes. Finishing turns to the next page unless the book is paused.
     */
    public void playPage(int index) {
        if (videos == null || index <= 0 || index > videos.length) {
            AudioPlayer.getInstance(this).pause();
            return;
        }
        {
            // Cleared before playing because releasing the record button and finishing a
            // recording's playback both restart the page audio only while this is false.
            pageAudioDone = false;
            AudioPlayer.getInstance(this).play(videos[index - 1], new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    pageAudioDone = true;
                    // isPaused is read when the audio ends, so pausing mid-page lets the audio
                    // finish but stops the move to the next index.
                    if (!isPaused)
                        albumView.setCurrentIndex(currentPage + 1);
                }
            });
        }
    }

    public boolean isCollection;
    public String collectId;
    public final void startRecording() {
        // Asks for microphone and storage permission each time. Once granted, it records into the
        // book's record folder using the page number as the file name, the same name that
        // fileExists and playback look up as getRecordPath() + page.
        PermissionManager.requestPermission(context, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionGranted() {
                RecorderUtil.getInstance().startRecording(getRecordPath(),currentPage + "");
            }

            @Override
            public void onPermissionDenied(List<PermissionManager.NoPermission> list) {
                super.onPermissionDenied(list);
                Toast.makeText(context,context.getResources().getString(R.string.record_permission),Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onPageChanged(int currentIndex) {
        // A repeat report of the same nonzero index is ignored. Index 0 always passes, so the
        // first report of 0 is handled even though currentPage also starts at 0.
        if (currentPage != 0 && currentPage == currentIndex) {
            return;
        }
        // Set before playPage, which clears it only when this index has audio, so the cover and
        // out-of-range indices count as finished.
        pageAudioDone = true;
        // The cover (index 0) and the last index pageCount / 2 get neither the record button nor
        // the play-back button.
        if (currentIndex == 0 || currentIndex == pageCount / 2) {
            recordButton.setVisibility(View.INVISIBLE);
            playSoundButton.setVisibility(View.INVISIBLE);
        } else {
            recordButton.setVisibility(View.VISIBLE);
            // The play-back button appears only when a recording for this page is already on disk.
            if (RecorderUtil.getInstance().fileExists(getRecordPath() + currentIndex)) {
                playSoundButton.setVisibility(View.VISIBLE);
            } else {
                playSoundButton.setVisibility(View.INVISIBLE);
            }
        }
        currentPage = currentIndex;
        playPage(currentIndex);
    }

    public ImageView bookIcon;
    public ImageView collectButton;
    public ImageView recordButton;
    public ImageView playSoundButton;
    /**
     * Starts paused, so the book does not turn pages on its own until the icon is tapped.
     */
    public boolean isPaused = true;

    @Override
    public void onFlipEnd() {
        // Sets the same icon the toggle shows when pausing and sets the paused state, which stops
        // audio completion from advancing further.
        bookIcon.setImageResource(R.drawable.c9);
        isPaused = true;
    }

    @Override
    public boolean onPageTouched(int currentIndex, boolean isLeftPage) {
        return true;
    }

    @Override
    public void onPageSelected(int leftIndex, boolean isLeftFrontSelected) {
    }

    public View loadingContainer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_book_icon:
                // The icon is chosen from the old state before it flips: c8 is shown when
                // switching to playing and c9 when switching to paused.
                if (isPaused) {
                    bookIcon.setImageResource(R.drawable.c8);
                } else {
                    bookIcon.setImageResource(R.drawable.c9);
                }
                isPaused = !isPaused;
                if (!isPaused) {//暂停时不做处理；开始播放时，目录页直接翻到下一页，其他页在当前页音频未在播放时翻到下一页
                    if (currentPage == 0) {
                        albumView.setCurrentIndex(currentPage + 1);
                    } else if (currentPage < pageCount / 2 && pageAudioDone) {
                        albumView.setCurrentIndex(currentPage + 1);
                    }
                }
                break;
            case R.id.iv_play_sound:
                // Plays this page's recording. When it ends, the page audio starts again through
                // playPage if it had not finished (pageAudioDone still false).
                AudioPlayer.getInstance(this).play(getRecordPath() + currentPage, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (!pageAudioDone) {
                            playPage(currentPage);
                        }
                    }
                });
                break;
            case R.id.iv_collect:
                // Without a collect id nothing is toggled or sent; the same id also names the
                // recording folder.
                if (TextUtils.isEmpty(collectId)) {
                    return;
                }
                // The state and icon change at once. Both callbacks are empty, so the shown state
                // does not depend on the reply.
                isCollection = !isCollection;
                if (isCollection) {
                    collectButton.setImageResource(R.drawable.shoucang2);
                } else {
                    collectButton.setImageResource(R.drawable.shoucang);
                }
                getPresenter().setPictureCollect(collectId, isCollection, new ResultCallback<CommonStringBean>() {
                    @Override
                    public void onError(String errMsg) {

                    }

                    @Override
                    public void onSuccess(CommonStringBean response) {

                    }
                });
                break;
        }
    }

    /**
     * Filled in onPostExecute: [0] is the first page image, [1] the cover_back resource, [2] the
     * cover_front resource and [3] the last page image. Front textures use 0 and 1, back textures
     * use 2 and 3.
     */
    public Bitmap[] coverBitmaps = new Bitmap[4];//封面的四个面
    /**
     * Sized from the "imgs" array in onCreate and filled in the same order as the URLs.
     */
    public Bitmap[] pageBitmaps;//各页图片
    public Bitmap coverBitmap;
    public AlbumView albumView;
    public AlbumProgressBar progressBar;
    /**
     * Passed to setPageProvider. When true, drawPage mirrors each back image horizontally.
     */
    public boolean reverse = false;

    /**
     * Per-page audio sources from the intent: index n plays videos[n - 1].
     */
    public String[] videos;

    public class CurlPageProvider implements AlbumView.PageProvider {
        @Override
        public Bitmap[] getBackBitmaps() {
            LogUtil.log("getBackBitmap");
            // Back-cover textures register their rects as the last front and back rects, because
            // isFirst is false.
            Bitmap frontbitmap = createTexture(coverBitmaps[2], true, false, false);
            Bitmap backbitmap = createTexture(coverBitmaps[3], false, false, false);
            Bitmap[] bp = new Bitmap[2];
            bp[0] = frontbitmap;
            bp[1] = backbitmap;
            return bp;
        }

        @Override
        public int getMiddleIndex() {
            // Reports pageCount / 2 as the middle index, the same value onPageChanged and onClick
            // treat as the last page.
            return pageCount / 2;
        }

        @Override
        public Bitmap[] getFrontBitmaps() {
            LogUtil.log("getFrontBitmap");
            // Front-cover textures register their rects as the first front and back rects.
            Bitmap frontbitmap = createTexture(coverBitmaps[0], true, true, false);
            Bitmap backbitmap = createTexture(coverBitmaps[1], false, true, false);
            Bitmap[] bp = new Bitmap[2];
            bp[0] = frontbitmap;
            bp[1] = backbitmap;
            return bp;
        }

        @Override
        public void drawPage(PageTexture p, int drawW, int drawH, int i) {
            LogUtil.log("updatePage---width:" + drawW + "---height:" + drawH + "---:index:" + i);


            // Each index covers two consecutive images: index 2 reads pageBitmaps[4] as the front
            // and pageBitmaps[5] as the back.
            Bitmap frontbitmap = pageBitmaps[i * 2];
            Bitmap backbitmap = pageBitmaps[i * 2 + 1];
            // The front face is combined with coverBitmap through BitmapOverlay before being set
            // as face 1.
            Bitmap bb = BitmapOverlay.overlayBitmap(frontbitmap, coverBitmap);
            p.setBitmap(bb, 1);
            p.setColor(Color.argb(127, 255, 0, 0), 1);
            p.setColor(Color.rgb(0, 255, 0), 2);
            if (reverse) {
                Matrix matrix = new Matrix();
                // A scale of -1 on x flips the back image horizontally; createBitmap returns a new
                // bitmap, so the stored page image is not changed.
                matrix.postScale(-1, 1);
                Bitmap aa = Bitmap.createBitmap(backbitmap, 0, 0, backbitmap.getWidth(), backbitmap.getHeight(), matrix, true);
                p.setBitmap(aa, 2);
            } else {
                p.setBitmap(backbitmap.copy(Bitmap.Config.ARGB_8888, false), 2); // a copy: the texture recycles what it holds
            }
        }

        //把图片放进宽高为2的幂的纹理中，并把有效纹理区域告诉AlbumView
        public final Bitmap createTexture(Bitmap bitmap, boolean isFront, boolean isFirst, boolean isNeedRect) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int newW = nextPowerOfTwo(w);
            int newH = nextPowerOfTwo(h);

            // The source is drawn at the top-left corner of a larger power-of-two bitmap, and the
            // rest of that bitmap is left unused.
            Bitmap bmp = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(bitmap, 0, 0, null);

            // Gives the used fraction of the texture. A 600x450 image goes into 1024x512, giving
            // texX 600/1024 ≈ 0.586 and texY 450/512 ≈ 0.879.
            float texX = ((float) w) / newW;
            float texY = ((float) h) / newH;
            float[] rect = new float[]{0, 0, texX, texY};


            LogUtil.log("getTexture---w:" + w + "---h:" + h + "---newW:" + newW + "---newH:" + newH + "---texX:" + texX + "---texY:" + texY);
            // This if has no braces, so it governs the whole isFirst branch below. Every shown
            // call passes false, so each call registers a rect.
            if (!isNeedRect)
                if (isFirst) {
                    if (isFront) {
                        albumView.setFirstFrontRect(rect);
                    } else {
                        albumView.setFirstBackRect(rect);
                    }
                } else {
                    if (isFront) {
                        albumView.setLastFrontRect(rect);
                    } else {
                        albumView.setLastBackRect(rect);
                    }
                }
            return bmp;
        }

        /**
         * Fills every bit below the highest set bit, then adds one. For 600, 599 becomes 1023 and
         * then 1024; an exact power such as 512 becomes 511 and returns 512; 0 returns 0.
         */
        public final int nextPowerOfTwo(int i) {
            i--;
            i |= i >> 1;
            i |= i >> 2;
            i |= i >> 4;
            i |= i >> 8;
            i |= i >> 16;
            i |= i >> 32;
            i++;
            return i;
        }
    }

    public class CurlSizeChangedListener implements AlbumView.SizeChangedListener {

        @Override
        public void onSizeChanged(int w, int h) {
            // Resets the view's clear colour each time its size changes.
            albumView.setClearColor(0.1f, 0.1f, 0.1f, 0.2f);
        }

    }

    /**
     * -1 means no index was kept from a configuration change.
     */
    public int savedPageIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersiveMode = true;
        context = this;

        // Without "imgs", pageBitmaps stays null and loading fails inside the task's catch blocks,
        // so the loading view is hidden and the failure is shown.
        String[] imageUrls = getIntent().getStringArrayExtra("imgs");
        isCollection = getIntent().getBooleanExtra("isCollection", false);
        collectId = getIntent().getStringExtra("collectID");
        videos = getIntent().getStringArrayExtra("videos");
        // pageCount and the array size both follow the number of URLs, which drawPage and the
        // last-index checks depend on.
        if (imageUrls != null) {
            pageBitmaps = new Bitmap[imageUrls.length];
            pageCount = imageUrls.length;
        }
        Toast.makeText(this, "", Toast.LENGTH_SHORT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Decoded once and overlaid onto every front face in drawPage.
        coverBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_design_bg);
        loadingView = findViewById(R.id.loading_view_layout);
        loadingContainer = findViewById(R.id.container);
        collectButton = findViewById(R.id.iv_collect);
        collectButton.setOnClickListener(this);
        // The starting icon reflects the collect state passed in the intent.
        if (isCollection) {
            collectButton.setImageResource(R.drawable.shoucang2);
        } else {
            collectButton.setImageResource(R.drawable.shoucang);
        }
        bookIcon = findViewById(R.id.iv_book_icon);
        recordButton = findViewById(R.id.iv_record);
        playSoundButton = findViewById(R.id.iv_play_sound);
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The button is dimmed while held, and page audio is paused before
                        // recording starts.
                        recordButton.setAlpha(0.4f);
                        AudioPlayer.getInstance(CurlActivity.this).pause();
                        startRecording();
                        break;
                    // Release, or a cancelled press, stops recording. The play button shows only if
                    // a file now exists for this page, and unfinished page audio resumes.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        recordButton.setAlpha(1.0f);
                        RecorderUtil.getInstance().stopRecording();
                        if (RecorderUtil.getInstance().fileExists(getRecordPath() + currentPage)) {
                            playSoundButton.setVisibility(View.VISIBLE);
                        } else {
                            playSoundButton.setVisibility(View.INVISIBLE);
                        }
                        if (!pageAudioDone) {
                            playPage(currentPage);
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what lets this listener receive
                // the later UP or CANCEL that stops recording.
                return true;
            }
        });
        bookIcon.setOnClickListener(this);
        playSoundButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progressbar);
        albumView = findViewById(R.id.album);

        albumView.setSizeChangedObserver(new CurlSizeChangedListener());
        albumView.setAlbumProgressBar(progressBar);

        albumView.setOnPageClickListener(this);
        albumView.setOnFlipedLastPageListener(this);
        albumView.setOnFlipedPageListener(this);

        if (getLastCustomNonConfigurationInstance() != null) {
            // Reads the index returned by onRetainCustomNonConfigurationInstance before a
            // configuration change, so the book reopens on that page once the bitmaps load.
            savedPageIndex = (Integer) getLastCustomNonConfigurationInstance();
        }

        new LoadBitmapsTask().execute(imageUrls);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the shared player when the screen is destroyed.
        AudioPlayer.getInstance(this).release();
    }


    public View loadingView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_curl;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        albumView.onPause();
        // Audio is paused here but not restarted in onResume; it starts again on the next page
        // change or a restart through playPage.
        AudioPlayer.getInstance(this).pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        albumView.onResume();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Kept across a configuration change and read back in onCreate as savedPageIndex.
        int index = albumView.getCurrentIndex();
        return index;
    }

    public class LoadBitmapsTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public ArrayList<Bitmap> doInBackground(String... strings) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            // Each image is requested at the x400 by x450 dimension size.
            int width = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.x400);
            int height = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.x450);
            try {
                // A failed load ends the loop. The list is then emptied, so a book with a page
                // missing is not opened.
                for (int i = 0; i < strings.length; i++) {
                    // submit().get() blocks this background thread for one image at a time, so the
                    // list order matches the URL order.
                    bitmaps.add(Glide.with(getApplicationContext()).asBitmap().load(strings[i])
                            .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).submit(width, height).get());
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmaps.clear();
            }
            return bitmaps;
        }

        @Override
        public void onPostExecute(ArrayList<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            try {
                // An empty list throws here, and the catch then hides the loading view and says so.
                coverBitmaps[0] = bitmaps.get(0);
                // For a one-image book, [0] and [3] hold the same bitmap.
                coverBitmaps[3] = bitmaps.get(bitmaps.size() - 1);
                coverBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.cover_back);
                coverBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.cover_front);

                for (int i = 0; i < bitmaps.size(); i++) {
                    // Copies the loaded images into pageBitmaps at the same positions as their
                    // URLs.
                    pageBitmaps[i] = bitmaps.get(i);
                }
                albumView.setPageProvider(new CurlPageProvider(), reverse);
                progressBar.setPageNum(bitmaps.size()); // before the index, which the label is made from

                // A saved index of 0 or none at all starts the book on the cover (index 0).
                if (savedPageIndex != -1 && savedPageIndex != 0) {
                    albumView.setCurrentIndex(savedPageIndex);
                } else {
                    albumView.setCurrentIndex(0);
                }
                albumView.requestRender();
                // The loading view is hidden and the play icon shown only after the pages are set
                // up.
                loadingView.setVisibility(View.GONE);
                bookIcon.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                loadingView.setVisibility(View.GONE);
                Toast.makeText(context, R.string.network_request_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public PictureClassApi getPresenter() {
        if (presenter == null) {
            presenter = new PictureClassApi(this);
        }
        return presenter;
    }

    //录音文件在外部存储上的目录
    public final String getRecordPath() {
        // Recordings for one book go under <app external files>/book/<collectId>/record/, and a
        // page's recording is that folder plus the page number.
        File file = AppContext.getContext().getExternalFilesDir("book");
        return file.getAbsolutePath() + "/" + collectId + "/" + "record" + "/";
    }
}
