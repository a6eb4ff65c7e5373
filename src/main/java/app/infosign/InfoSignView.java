package app.infosign;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * Callbacks from the info-sign steps to their host: sex, birthday, name input, avatar, photo popup.
 */
public interface InfoSignView {

    void setSex(String sex);

    void setNameInput(EditText nameInput);

    void setBirthday(String birthday);

    void showPhotoPopup(String state);

    void setAvatarView(ImageView avatarView);
}
