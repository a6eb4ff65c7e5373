/*
 * Runs a coloring screen: a picture is loaded into a ColourImageView, and the player picks colors
 * to fill areas through an AreaFillHelper built when each load finishes. Colors come from a
 * picker, four swatches or a table of preset color buttons. The intent decides the source: a
 * "detail" extra loads a network image with Glide on a background task, a "bigpic_user" extra
 * takes the user-picture path, and any other intent ends the activity. The selected swatch in
 * curr_color is shared state: picking a color writes it into that swatch, and all four swatch
 * colors are saved to preferences on pause and restored at setup. A bitmap kept in instance state
 * is drawn over the picture once a load completes, and the undo/redo buttons follow the counts the
 * paint view reports.
 */
package com.example.mywhaleai.puzzlegames;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.api.game.FileUtils;
import app.prefs.CacheUtils;
import core.graphics.app.area.fill.AreaFillHelper;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.puzzlegames.view.ColorPicker;
import com.example.mywhaleai.puzzlegames.view.ImageButton_define;
import com.misavio.common.ui.photoview.ColourImageView;

public class ColoringActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Canvas the player colors. Its bitmap is saved in instance state, and it is released in
     * onDestroy.
     */
    public ColourImageView paintView;
    /**
     * Rebuilt each time a load finishes: over the downloaded bitmap on the network path, with null
     * on the user-picture path.
     */
    public AreaFillHelper drawHelper;
    public TableLayout pen_width_tabs;
    /**
     * Points at whichever of the four swatches is selected. It starts as curr_color_one, and
     * setPaintColor writes each picked color into it.
     */
    public ImageView curr_color;
    public ImageView curr_color_one;
    public ImageView curr_color_two;
    public ImageView curr_color_three;
    public ImageView curr_color_four;
    public ColorPicker colorPicker;
    /**
     * Preview that mirrors the picker's color inside ll_currcolor while the picker is being
     * touched.
     */
    public ColorPicker currcolor;
    public ImageButton_define resetButton;
    public ImageButton_define clearButton;
    public ImageButton_define doneButton;
    public ImageButton_define undoButton;
    public ImageButton_define redoButton;
    /**
     * A network URL in detail mode, or a path that submitPicture passes to FileUtils.deleteFile in
     * user-picture mode.
     */
    public String imageUrl;
    public LinearLayout ll_colorbar;
    public LinearLayout ll_currcolor;
    /**
     * Bitmap restored from instance state. It is painted on top of the picture when a load
     * finishes.
     */
    public Bitmap savedBitmap;
    /**
     * Set in initListeners from the intent extras, and read by submitPicture to choose between
     * deleting the file and reloading the picture.
     */
    public boolean bigPicMode = false;

    // Selects the tapped swatch, resets the other three and applies its color
    public View.OnClickListener swatchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The four cases differ only in which ids they reset; each passes the other three.
            // Tapping curr_color_three, for example, resets two, one and four. The color applied
            // comes from the swatch's own drawable, not from the picker.
            switch (view.getId()) {
                case R.id.curr_color_one:
                    view.setBackgroundResource(R.drawable.circle_selected);
                    ColoringActivity.this.resetSwatchBackgrounds(R.id.curr_color_two, R.id.curr_color_three, R.id.curr_color_four);
                    ColoringActivity.this.curr_color = (ImageView) view;
                    ColoringActivity.this.pickColorFromSwatch(ColoringActivity.this.curr_color);
                    break;
                case R.id.curr_color_two:
                    view.setBackgroundResource(R.drawable.circle_selected);
                    ColoringActivity.this.resetSwatchBackgrounds(R.id.curr_color_one, R.id.curr_color_three, R.id.curr_color_four);
                    ColoringActivity.this.curr_color = (ImageView) view;
                    ColoringActivity.this.pickColorFromSwatch(ColoringActivity.this.curr_color);
                    break;
                case R.id.curr_color_three:
                    view.setBackgroundResource(R.drawable.circle_selected);
                    ColoringActivity.this.resetSwatchBackgrounds(R.id.curr_color_two, R.id.curr_color_one, R.id.curr_color_four);
                    ColoringActivity.this.curr_color = (ImageView) view;
                    ColoringActivity.this.pickColorFromSwatch(ColoringActivity.this.curr_color);
                    break;
                case R.id.curr_color_four:
                    view.setBackgroundResource(R.drawable.circle_selected);
                    ColoringActivity.this.resetSwatchBackgrounds(R.id.curr_color_two, R.id.curr_color_three, R.id.curr_color_one);
                    ColoringActivity.this.curr_color = (ImageView) view;
                    ColoringActivity.this.pickColorFromSwatch(ColoringActivity.this.curr_color);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coloring;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        setupListeners();
        // If both extras are present, "detail" wins.
        if (getIntent().hasExtra("detail")) {
            bigPicMode = false;
            GameListBean.GameInfo detail = (GameListBean.GameInfo) getIntent().getExtras().getSerializable("detail");
            // A null detail or an empty image URL loads nothing, and the activity stays open with
            // an empty canvas.
            if (detail != null && !TextUtils.isEmpty(detail.getImg())) {
                this.imageUrl = detail.getImg();
                loadNetworkImage();
            }
        } else if (getIntent().hasExtra("bigpic_user")) {
            bigPicMode = true;
            this.imageUrl = getIntent().getExtras().getString("bigpic_user");
            loadUserPicture();
        } else {
            finish();
        }
    }

    @Override
    public void initViews() {
        this.ll_colorbar = findViewById(R.id.ll_colorbar);
        this.paintView = findViewById(R.id.paint_view);
        this.curr_color_one = findViewById(R.id.curr_color_one);
        this.curr_color_two = findViewById(R.id.curr_color_two);
        this.curr_color_three = findViewById(R.id.curr_color_three);
        this.curr_color_four = findViewById(R.id.curr_color_four);
        this.pen_width_tabs = findViewById(R.id.pen_width_tabs);
        this.colorPicker = findViewById(R.id.colorpicker);
        this.currcolor = findViewById(R.id.currcolor);
        this.ll_currcolor = findViewById(R.id.ll_currcolor);
        // undoButton is bound to the view with id redobutton and redoButton to redobutton_two.
        // setupListeners gives undo to the first and redo to the second.
        this.undoButton = findViewById(R.id.redobutton);
        this.redoButton = findViewById(R.id.redobutton_two);
        this.resetButton = findViewById(R.id.resetbutton);
        this.clearButton = findViewById(R.id.clearbutton);
        this.doneButton = findViewById(R.id.donebutton);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.paintView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Each swatch must still hold a ColorDrawable here, or the casts in saveSwatchColors
        // throw. restoreSwatchColors and setPaintColor only ever set ColorDrawables.
        saveSwatchColors(this.curr_color_one, this.curr_color_two, this.curr_color_three, this.curr_color_four);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle instate) {
        // The bitmap is only stored here; it is drawn when the picture load completes.
        if (instate.getParcelable("bitmap") != null) {
            this.savedBitmap = instate.getParcelable("bitmap");
        }
        super.onRestoreInstanceState(instate);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        if (this.paintView != null) {
            // Stores the canvas bitmap as a Parcelable so that a recreated activity can paint the
            // player's work back over the reloaded picture.
            outstate.putParcelable("bitmap", this.paintView.getmBitmap());
        }
        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keys saved_color1 to saved_color4 must match the ones read in restoreSwatchColors.
     */
    private void saveSwatchColors(ImageView one, ImageView two, ImageView three, ImageView four) {
        CacheUtils.putInt(this, "saved_color1", ((ColorDrawable) one.getDrawable()).getColor());
        CacheUtils.putInt(this, "saved_color2", ((ColorDrawable) two.getDrawable()).getColor());
        CacheUtils.putInt(this, "saved_color3", ((ColorDrawable) three.getDrawable()).getColor());
        CacheUtils.putInt(this, "saved_color4", ((ColorDrawable) four.getDrawable()).getColor());
    }

    private void setupListeners() {
        this.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // undoButton drives undo and redoButton drives redo, matching the icons set in the
                // undo/redo listener.
                ColoringActivity.this.paintView.undo();
            }
        });
        this.redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColoringActivity.this.paintView.redo();
            }
        });
        // curr_color must be set before pickColorFromSwatch at the end of the swatch setup, and
        // restoreSwatchColors must run before it so that the swatch holds a ColorDrawable to read.
        this.curr_color = this.curr_color_one;
        restoreSwatchColors(this.curr_color_one, this.curr_color_two, this.curr_color_three, this.curr_color_four);
        this.curr_color_one.setOnClickListener(this.swatchListener);
        this.curr_color_two.setOnClickListener(this.swatchListener);
        this.curr_color_three.setOnClickListener(this.swatchListener);
        this.curr_color_four.setOnClickListener(this.swatchListener);
        // Syncs the picker and the paint color to swatch one, which starts out selected.
        pickColorFromSwatch(this.curr_color);
        this.colorPicker.setOnChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                // setPaintColor also recolors the selected swatch, so dragging the picker changes
                // that swatch's color too.
                ColoringActivity.this.setPaintColor(color);
            }
        });
        // Shows the current-color preview while the picker is touched
        this.colorPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Down and move refresh the preview with the picker's color. Returning false
                    // keeps the picker's own touch handling running.
                    case MotionEvent.ACTION_DOWN:
                        ColoringActivity.this.ll_currcolor.setVisibility(View.VISIBLE);
                        ColoringActivity.this.ll_currcolor.startAnimation(AnimationUtils.loadAnimation(ColoringActivity.this, R.anim.coloractivity));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ColoringActivity.this.ll_currcolor.setVisibility(View.GONE);
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        return false;
                }
                // Only ACTION_DOWN and ACTION_MOVE reach this line; up, cancel and other actions
                // return earlier.
                ColoringActivity.this.currcolor.setColor(ColoringActivity.this.colorPicker.getColor());
                return false;
            }
        });
        this.colorPicker.setColor(getResources().getColor(R.color.red));
        this.paintView.setOnRedoUndoListener(new ColourImageView.OnRedoUndoListener() {
            @Override
            public void onUndoListener(int undosize, int redosize) {
                // Each button is enabled only when its stack is non-empty. For example, undosize 3
                // and redosize 0 give an enabled undo icon and a disabled empty_redo icon.
                if (undosize != 0) {
                    ColoringActivity.this.undoButton.setEnabled(true);
                    ColoringActivity.this.undoButton.setImageSrc(R.drawable.undo);
                } else {
                    ColoringActivity.this.undoButton.setEnabled(false);
                    ColoringActivity.this.undoButton.setImageSrc(R.drawable.empty_undo);
                }
                if (redosize != 0) {
                    ColoringActivity.this.redoButton.setEnabled(true);
                    ColoringActivity.this.redoButton.setImageSrc(R.drawable.redo);
                    // Returning here skips the disabled redo state below.
                    return;
                }
                ColoringActivity.this.redoButton.setEnabled(false);
                ColoringActivity.this.redoButton.setImageSrc(R.drawable.empty_redo);
            }
        });
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColoringActivity.this.resetCanvas();
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColoringActivity.this.clearCanvas();
            }
        });
        // Walks every row of pen_width_tabs and registers the activity as click listener on each
        // Button child; other views are skipped. Every direct child of the table must be a
        // TableRow, or the cast throws. Two rows of five buttons, for example, register ten
        // listeners.
        for (int i = 0; i < this.pen_width_tabs.getChildCount(); i++) {
            int j = 0;
            while (j < ((TableRow) this.pen_width_tabs.getChildAt(i)).getChildCount()) {
                if (((TableRow) this.pen_width_tabs.getChildAt(i)).getChildAt(j) instanceof Button) {
                    ((TableRow) this.pen_width_tabs.getChildAt(i)).getChildAt(j).setOnClickListener(this);
                }
                j++;
            }
        }
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColoringActivity.this.submitPicture();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.immersiveMode = true;
    }

    public void prepareCanvas() {
    }

    public void clearCanvas() {
    }

    public void resetCanvas() {
        // Delegates to the paint view; the color and the swatches are left unchanged.
        this.paintView.reset();
    }

    public void setPaintColor(int color) {
        prepareCanvas();
        // Updates both the brush and the selected swatch, so the swatch keeps the last color
        // picked and onPause saves it.
        this.paintView.setColor(color);
        this.curr_color.setImageDrawable(new ColorDrawable(color));
    }

    private void pickColorFromSwatch(ImageView swatch) {
        prepareCanvas();
        // Reads the swatch's ColorDrawable color and pushes it to both the picker and the paint
        // view. The swatch itself is not modified.
        this.colorPicker.setColor(((ColorDrawable) swatch.getDrawable()).getColor());
        this.paintView.setColor(((ColorDrawable) swatch.getDrawable()).getColor());
    }

    private void restoreSwatchColors(ImageView one, ImageView two, ImageView three, ImageView four) {
        Context context = this;
        // Falls back to green, purple, orange and black when no color has been saved yet.
        one.setImageDrawable(new ColorDrawable(CacheUtils.getInt(context, "saved_color1", getResources().getColor(R.color.green))));
        two.setImageDrawable(new ColorDrawable(CacheUtils.getInt(context, "saved_color2", getResources().getColor(R.color.purple))));
        three.setImageDrawable(new ColorDrawable(CacheUtils.getInt(context, "saved_color3", getResources().getColor(R.color.orange))));
        four.setImageDrawable(new ColorDrawable(CacheUtils.getInt(context, "saved_color4", getResources().getColor(R.color.black))));
    }

    private void loadNetworkImage() {
        // The dialog shown here is dismissed in ImageLoadTask.onPostExecute, whether or not the
        // download succeeded.
        showLoadingDialog();
        new ImageLoadTask().execute(this.imageUrl);
    }

    private void loadUserPicture() {
        showLoadingDialog();
        // The background step waits about two seconds and yields null. The post step clears the
        // image, builds drawHelper without a bitmap and paints savedBitmap if one exists. Unlike
        // the network path, it does not clear savedBitmap.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... voids) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                ColoringActivity.this.paintView.setImageBitmap(null);
                ColoringActivity.this.drawHelper = new AreaFillHelper(ColoringActivity.this.paintView, null);
                if (ColoringActivity.this.savedBitmap != null) {
                    ColoringActivity.this.paintView.setImageBT(ColoringActivity.this.savedBitmap);
                }
                ColoringActivity.this.dismissLoadingDialog();
            }
        }.execute();
    }

    public void submitPicture() {
        // In user-picture mode the activity finishes only if FileUtils.deleteFile reports success;
        // otherwise it stays open. In detail mode the canvas is reset and the same URL is loaded
        // again.
        if (this.bigPicMode) {
            if (FileUtils.deleteFile(this.imageUrl)) {
                finish();
            }
        } else {
            this.paintView.reset();
            loadNetworkImage();
        }
    }

    /**
     * Click handler for the preset color buttons in pen_width_tabs. It takes the color from the
     * button's background.
     */
    @Override
    public void onClick(View v) {
        int initColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and later the background must be a ColorDrawable, or the cast throws.
            initColor = ((ColorDrawable) v.getBackground()).getColor();
        } else {
            // Read the color by drawing the background into a single pixel
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
            v.getBackground().draw(new Canvas(bitmap));
            initColor = bitmap.getPixel(0, 0);
            // Frees the one-pixel scratch bitmap at once, since only the pixel value is needed.
            bitmap.recycle();
        }
        // The picker is updated first, then setPaintColor sets the brush and recolors the selected
        // swatch.
        this.colorPicker.setColor(initColor);
        setPaintColor(initColor);
    }

    /**
     * Marks the three given swatches as unselected; callers pass every swatch except the tapped
     * one.
     */
    private void resetSwatchBackgrounds(int exceptA, int exceptB, int exceptC) {
        findViewById(exceptA).setBackgroundResource(R.drawable.circle_notselected);
        findViewById(exceptB).setBackgroundResource(R.drawable.circle_notselected);
        findViewById(exceptC).setBackgroundResource(R.drawable.circle_notselected);
    }

    /**
     * Downloads imageUrl off the main thread and installs it on the canvas. The request is started
     * by loadNetworkImage.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(String... urls) {
            // Both sides of the requested size use this one dimension, so Glide decodes the image
            // toward a square target.
            int size = ColoringActivity.this.getResources().getDimensionPixelSize(R.dimen.coloring_picture_size);
            Bitmap bitmap;
            try {
                // get() blocks this background thread until Glide finishes. The ARGB_8888 option
                // asks for full 8-bit channels for the fill helper to work on.
                bitmap = Glide.with(ColoringActivity.this.getApplicationContext()).asBitmap()
                        .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).load(urls[0])
                        .submit(size, size).get();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in the request or the decode leaves the bitmap null, so
                // onPostExecute keeps the current image.
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Only a non-null bitmap replaces the image and rebuilds drawHelper. The loading
            // dialog is dismissed either way.
            if (bitmap != null) {
                ColoringActivity.this.paintView.setImageBitmap(bitmap);
                ColoringActivity.this.drawHelper = new AreaFillHelper(ColoringActivity.this.paintView, bitmap);
                // savedBitmap is drawn once, so a reload started by submitPicture shows the
                // picture as it came.
                if (ColoringActivity.this.savedBitmap != null) {
                    ColoringActivity.this.paintView.setImageBT(ColoringActivity.this.savedBitmap);
                    ColoringActivity.this.savedBitmap = null;
                }
            }
            ColoringActivity.this.dismissLoadingDialog();
        }
    }
}
