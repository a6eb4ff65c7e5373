/*
 * Shows a borderless, undimmed dialog whose inflated layout holds a message text and an image that
 * plays a frame animation. The constructor inflates the layout, looks up its views and loads the
 * animation drawable. The animation starts on each window focus change, and show does nothing once
 * the owning activity is finishing.
 */
package app.graphics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mywhaleai.R;

/**
 * Loading dialog with a frame animation.
 */
public class LoadingDialog extends Dialog {

	/**
	 * The main view.
	 */
	public View contentView;

	/**
	 * Text view.
	 */
	public TextView messageText;

	/**
	 * Image view.
	 */
	public ImageView imageLeft;

	/**
	 * Image view.
	 */
	public ImageView imageRight;

	public Context context;

	/**
	 * Animation drawable.
	 */
	public AnimationDrawable animation;

	/**
	 * Image view.
	 */
	public ImageView animImage;

	/**
	 * Constructor.
	 */
	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable of colour 0 is fully transparent, so only the inflated layout shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);
		this.context = context;

		// Gets the content view and initializes the dialog.
		contentView = getLayoutInflater().inflate(R.layout.dlg_loading,
				null);
		messageText = contentView.findViewById(R.id.text);
		imageLeft = contentView.findViewById(R.id.left);
		imageRight = contentView.findViewById(R.id.right);
		animImage = contentView.findViewById(R.id.animation);
		// Every type value falls into the default branch, so 0 loads the same animation as any
		// other value.
		loadAnimation(0);

		// Sets the style.
		getWindow().setDimAmount(0.0f);

		setContentView(contentView);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void loadAnimation(int type) {
		switch (type) {
		default:
			animImage.setImageResource(R.anim.anim1);
			break;
		}

		// Gets the animation drawable.
		animation = (AnimationDrawable) animImage.getDrawable();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Posting defers the start to the image's message queue, after the focus change is
		// handled; it runs on both gaining and losing focus.
		animImage.post(new Runnable() {

			@Override
			public void run() {
				animation.start();

			}
		});
	}

	@Override
	public void show() {
		// The stored context is cast to Activity here, so the dialog must be built with an
		// Activity context.
		if (!((Activity) context).isFinishing()) {
			super.show();
		}
	}
}
