package com.example.mywhaleai.puzzlegames;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.api.game.PuzzleDragListener;
import app.util.DisplayUtil;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 拼图游戏. The picture of the game in "detail" is cut into ROWS x COLUMNS pieces scattered over the
 * full-screen board (a RelativeLayout at 0,0, pieces placed by their margins). PuzzleDragListener
 * snaps a piece dropped near its place and reports it through onPiecePlaced.
 */
public class JigsawPuzzleActivity extends BaseActivity {
    public static final int ROWS = 3;
    public static final int COLUMNS = 3;
    public RelativeLayout board;
    // The whole picture, faint, under the board where the pieces belong
    public ImageView outline;
    public GameListBean.GameInfo detail;
    public List<PuzzlePiece> pieces = new ArrayList<>();
    public int placedCount = 0;
    public Random random = new Random();

    @Override
    public int getLayoutId() {
        return R.layout.activity_jigsaw_puzzle;
    }

    @Override
    public void initViews() {
        board = findViewById(R.id.puzzle_board);
        outline = findViewById(R.id.puzzle_outline);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        immersiveMode = true;
        detail = (GameListBean.GameInfo) getIntent().getSerializableExtra("detail");
        if (detail == null || TextUtils.isEmpty(detail.getImg())) {
            finish();
            return;
        }
        showLoadingDialog();
        new PictureLoadTask().execute(detail.getImg());
    }

    /**
     * The picture takes three fifths of the shorter screen side, centred; each piece's correct
     * margins are its cell in that area, and it starts at a random place on the screen.
     */
    public void cutPieces(Bitmap picture) {
        int screenWidth = DisplayUtil.getRealWidth(this);
        int screenHeight = DisplayUtil.getRealHeight(this);
        float scale = Math.min(screenWidth, screenHeight) * 3f / 5f / Math.max(picture.getWidth(), picture.getHeight());
        int pieceWidth = Math.max(1, (int) (picture.getWidth() * scale) / COLUMNS);
        int pieceHeight = Math.max(1, (int) (picture.getHeight() * scale) / ROWS);
        Bitmap scaled = Bitmap.createScaledBitmap(picture, pieceWidth * COLUMNS, pieceHeight * ROWS, true);
        int left = (screenWidth - scaled.getWidth()) / 2;
        int top = (screenHeight - scaled.getHeight()) / 2;
        FrameLayout.LayoutParams outlineParams = new FrameLayout.LayoutParams(scaled.getWidth(), scaled.getHeight());
        outlineParams.leftMargin = left;
        outlineParams.topMargin = top;
        outline.setLayoutParams(outlineParams);
        outline.setImageBitmap(scaled);
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                PuzzlePiece piece = new PuzzlePiece(this);
                piece.setImageBitmap(Bitmap.createBitmap(scaled, column * pieceWidth, row * pieceHeight, pieceWidth, pieceHeight));
                piece.rowIndex = row;
                piece.columnIndex = column;
                piece.pieceWidth = pieceWidth;
                piece.pieceHeight = pieceHeight;
                piece.correctX = left + column * pieceWidth;
                piece.correctY = top + row * pieceHeight;
                piece.movable = true;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pieceWidth, pieceHeight);
                params.leftMargin = random.nextInt(screenWidth - pieceWidth + 1);
                params.topMargin = random.nextInt(screenHeight - pieceHeight + 1);
                piece.setOnTouchListener(new PuzzleDragListener(this));
                board.addView(piece, params);
                pieces.add(piece);
            }
        }
    }

    /**
     * Called by PuzzleDragListener when a piece locks into its place; the last one completes the
     * puzzle.
     */
    public void onPiecePlaced() {
        placedCount++;
        if (placedCount == pieces.size()) {
            showToast(getString(R.string.jigsaw_success));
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

    public class PictureLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(String... urls) {
            try {
                // get() blocks, so the picture is fetched here, off the main thread
                return Glide.with(getApplicationContext()).asBitmap()
                        .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).load(urls[0])
                        .submit().get();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            dismissLoadingDialog();
            if (bitmap != null) {
                cutPieces(bitmap);
            } else {
                showToast(getString(R.string.network_request_failed));
            }
        }
    }
}
