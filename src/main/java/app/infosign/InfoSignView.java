package app.infosign;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * Display callbacks for the info-sign screen: messages, errors, input focus and avatar.
 */
public interface InfoSignView {

    void showMessage(String message);

    void focusInput(EditText edt);

    void showInfo(String msg);

    void showError(String error);

    void showAvatar(ImageView avatar);
}
