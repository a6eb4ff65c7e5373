/*
 * Collects the user's name, sex and age over three steps shown as fragments in one container, lets
 * the user pick an avatar from the camera or gallery, and submits the result before moving to the
 * home or sign-in screen. The InfoSignView callbacks store the name field, avatar view, sex and
 * birthday here. showTab keeps the current step in the container's tag. The next button reads that
 * tag to advance or, after the last step, to upload the avatar and submit. Camera and gallery
 * results, under request codes 1 and 2, set imagePath.
 */
package com.example.mywhaleai.infosetting;

import androidx.fragment.app.FragmentManager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.infosign.InfoSignUploadCallback;
import app.infosign.InfoSignView;

import app.api.account.AccountSettingsApi;
import app.http.ResultCallback;
import app.util.FilePathUtil;
import app.util.FullScreenUtil;
import app.util.ImageLoader;
import app.util.LoginManager;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.home.PageHomeActivity;
import com.example.mywhaleai.infosetting.fragment.SignAgeFragment;
import com.example.mywhaleai.infosetting.fragment.SignNameFragment;
import com.example.mywhaleai.infosetting.fragment.SignSexFragment;
import com.example.mywhaleai.login.SignActivity;
import com.example.mywhaleai.login.bean.GetUserInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InfoSignActivity extends BaseActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks, InfoSignView {

    /**
     * Both are requested together, and goCamera opens the camera only when every permission in
     * this array is already granted.
     */
    public String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public FrameLayout fragmentContainer;
    public RelativeLayout popupLayout;
    /**
     * Output URI handed to the camera: a file URI before Android N and a FileProvider content URI
     * from N on. onActivityResult reads a path from it only in the older case.
     */
    public Uri photoUri;

    /**
     * 图片保存的路径
     */
    public File photoFile;

    /**
     * 所选的图片路径
     */
    public String imagePath;

    public FragmentManager fragmentManager;

    public ImageButton nextButton;

    public Context context;

    /**
     * "0" means no choice was made. The next button treats it, together with an empty name,
     * birthday and image path, as nothing entered and skips the server call.
     */
    public String sex = "0";

    /**
     * Set only through setBirthday. It stays null until that is called.
     */
    public String birthday;

    /**
     * Read once in onCreate; when it is empty, submitInfo skips the update and goes straight to
     * enterApp.
     */
    public String userId;

    /**
     * Created on first use by getAccountApi, so read it through that getter.
     */
    public AccountSettingsApi accountApi;

    /**
     * Set only through setNameInput. The name fragment must call it before the next button or
     * submitInfo runs.
     */
    public EditText nameEdit;

    /**
     * showTab creates each step fragment on its first visit and afterwards only hides or shows it,
     * so entered values survive switching steps.
     */
    public SignNameFragment nameFragment = null;
    public SignSexFragment sexFragment = null;
    public SignAgeFragment ageFragment = null;

    /**
     * Set only through setAvatarView, and needed before any image result arrives.
     */
    public ImageView avatarImage;


    @Override
    public void setNameInput(EditText nameEdit) {
        this.nameEdit = nameEdit;
    }

    @Override
    public void setAvatarView(final ImageView avatarImage) {
        this.avatarImage = avatarImage;
    }

    /**
     * The argument is ignored. The popup is hidden again by onCancel or by a successful image
     * result.
     */
    @Override
    public void showPhotoPopup(String s) {
        popupLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBirthday(String s) {
        birthday = s;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtil.setFullScreen(getWindow());
        userId = LoginManager.INSTANCE.getUserId();
        context = this;

        // 获取屏幕宽度
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;

        RelativeLayout popupParent = findViewById(R.id.popup_parent);
        RelativeLayout.LayoutParams popupParentParams = (RelativeLayout.LayoutParams)popupParent.getLayoutParams();
        // Sizes the popup as fixed fractions of the screen: width*966/1334 and height*631/750. On
        // a 1080x1920 screen that gives 782 by 1615 px. Multiplying before dividing keeps integer
        // division from truncating the ratio to 0.
        popupParentParams.width = width * 966/1334;
        popupParentParams.height = height * 631/750;
        popupParent.setLayoutParams(popupParentParams);

        // 设置可以确保图片路径不重复
        photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
        LinearLayout bottomTabLayout = findViewById(R.id.image_label);
        fragmentContainer = findViewById(R.id.fragment_container);
        fragmentManager = getSupportFragmentManager();
        ImageView nameImage = findViewById(R.id.image_name);
        nameImage.setImageResource(R.drawable.sign_b_nname);

        // Sets the container tag to 0 before any click can happen; the next button unboxes that
        // tag, so it must already hold a step index.
        showTab(0);

        View backBtn = findViewById(R.id.topBarBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        popupLayout = findViewById(R.id.popupLayout);

        // Maps the tab images to showTab indices: name is 0, sex is 1 and age is 2.
        View.OnClickListener tabOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                switch (source.getId()) {
                    case R.id.image_name:
                        showTab(0);
                        break;
                    case R.id.image_age:
                        showTab(2);
                        break;
                    case R.id.image_sex:
                        showTab(1);
                        break;
                }
            }
        };

        // Every child gets the same listener; ids outside the three cases fall through the switch
        // and do nothing.
        for (int i = 0; i < bottomTabLayout.getChildCount(); i++) {
            bottomTabLayout.getChildAt(i).setOnClickListener(tabOnClickListener);
        }

        nextButton = findViewById(R.id.nextBtn);
        nextButton.setOnClickListener(view -> {

            // The tag plus one is the next step. On the sex step (1) this shows age (2); on the
            // age step (2) it gives 3 and submits.
            int index = (int) fragmentContainer.getTag() + 1;
            if (index > 2) {

                List<File> files = new ArrayList<>();
                // Nothing was entered at all, so leave for the app without contacting the server.
                if (TextUtils.isEmpty(nameEdit.getText().toString()) && sex.equals("0")
                        && TextUtils.isEmpty(birthday) && TextUtils.isEmpty(imagePath)
                        ){
                    enterApp();
                    return;
                }
                // No image was chosen, so submit the profile with an empty icon.
                if (TextUtils.isEmpty(imagePath)){
                    submitInfo("");
                    return;
                }
                File file = new File(imagePath);
                files.add(file);

                // The upload result goes to InfoSignUploadCallback, which receives this activity;
                // nothing further happens here.
                getAccountApi().uploadAvatar("path", files, new InfoSignUploadCallback(InfoSignActivity.this));


            } else {
                showTab(index);
            }
        });
    }

    /**
     * Creates the API on the first call and reuses it for both the avatar upload and the profile
     * update.
     */
    public AccountSettingsApi getAccountApi() {
        if (accountApi == null) {
            accountApi = new AccountSettingsApi(this);
        }
        return accountApi;
    }

    @Override
    public int getLayoutId() {
        return R.layout.info_sign_activity;
    }

    public void goCamera(View view) {
        // Without every permission it only requests them, under code 1, and returns.
        // onPermissionsGranted just shows a toast, so the user must tap again to open the camera.
        if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, permissions)) {
            Toast.makeText(this, "已经申请相关权限", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // From Android N, handing a file URI to another app can throw FileUriExposedException,
            // so a FileProvider URI is used instead; its authority must match a provider declared
            // in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(InfoSignActivity.this, "com.example.hxd.pictest.fileprovider", photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 1);
        } else {
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, permissions);
            return;
        }
    }

    /**
     * Opens an image picker under request code 2; no permission check is made before it.
     */
    public void goPhotoAlbum(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }


    public void onCancel(View view) {
        popupLayout.setVisibility(View.GONE);
    }

    @Override
    public void setSex(String s) {
        this.sex = s;
    }

    /**
     * Forwarding to EasyPermissions routes the result to onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, "相关权限获取成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //权限申请失败
        Toast.makeText(this, "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // On N and later, photoUri is a content URI without a usable file path, so the path
            // comes from photoFile itself; on earlier versions it is the file URI's path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imagePath = String.valueOf(photoFile);
            } else {
                imagePath = photoUri.getEncodedPath();
            }
            popupLayout.setVisibility(View.GONE);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // FilePathUtil turns the picked content URI into a file path.
            imagePath = FilePathUtil.getPath(this, data.getData());
            popupLayout.setVisibility(View.GONE);
        }
        // Runs for every result, including a cancel, so an earlier choice is reloaded. The corner
        // radius is half the view's width, for example 60 for a 120 px view, which turns a square
        // view into a circle. avatarImage must already be set.
        if (!TextUtils.isEmpty(imagePath)) {
            ImageLoader.loadRoundedImage(avatarImage, R.mipmap.loading_header, imagePath, avatarImage.getWidth() / 2);
        }
        // Passes imagePath on even when it is still null.
        if (null != nameFragment) {
            nameFragment.setHeadPortrait(imagePath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides every created fragment, then adds the chosen one on its first visit or shows it again.
     * It also swaps the tab images to highlight the chosen step and stores its index in the
     * container tag.
     */
    public final void showTab(int index) {
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideFragments(fragmentTransaction);

        ImageView nameImage = findViewById(R.id.image_name);
        ImageView sexImage = findViewById(R.id.image_sex);
        ImageView ageImage = findViewById(R.id.image_age);

        switch (index) {
            case 0:
                fragmentContainer.setTag(0);

                nameImage.setImageResource(R.drawable.sign_b_nname);
                sexImage.setImageResource(R.drawable.sign_sex);
                ageImage.setImageResource(R.drawable.sign_age);
                if (nameFragment == null) {
                    nameFragment = new SignNameFragment();
                    fragmentTransaction.add(R.id.fragment_container, nameFragment);
                } else {
                    fragmentTransaction.show(nameFragment);
                }
                break;
            case 1:
                fragmentContainer.setTag(1);

                nameImage.setImageResource(R.drawable.sign_nname);
                sexImage.setImageResource(R.drawable.sign_b_sex);
                ageImage.setImageResource(R.drawable.sign_age);
                if (sexFragment == null) {
                    sexFragment = new SignSexFragment();
                    fragmentTransaction.add(R.id.fragment_container, sexFragment);
                } else {
                    fragmentTransaction.show(sexFragment);
                }
                break;
            // Any index other than 0 or 1 opens the age step and stores 2.
            default:
                fragmentContainer.setTag(2);

                nameImage.setImageResource(R.drawable.sign_nname);
                sexImage.setImageResource(R.drawable.sign_sex);
                ageImage.setImageResource(R.drawable.sign_b_age);
                if (ageFragment == null) {
                    ageFragment = new SignAgeFragment();
                    fragmentTransaction.add(R.id.fragment_container, ageFragment);
                } else {
                    fragmentTransaction.show(ageFragment);
                }
        }
        fragmentTransaction.commit();
    }

    /**
     * Fragments that have not been created yet are skipped.
     */
    public final void hideFragments(androidx.fragment.app.FragmentTransaction transaction) {
        if (null != nameFragment)
            transaction.hide(nameFragment);
        if (null != sexFragment)
            transaction.hide(sexFragment);
        if (null != ageFragment)
            transaction.hide(ageFragment);
    }


    /**
     * Sends the name, birthday, sex and the given icon for userId, then enters the app whatever
     * the outcome. Local user info is updated only when error_code equals the string "0"; an error
     * or any other code leaves it unchanged. The name is read from nameEdit both when sending and
     * again when saving.
     */
    public final void submitInfo(String icon) {
        if (!TextUtils.isEmpty(userId)) {
            getAccountApi().updateUserInfo(userId, nameEdit.getText().toString(), birthday, sex, icon, new ResultCallback<CommonStringBean>() {
                @Override
                public void onError(String error) {
                    enterApp();
                }

                @Override
                public void onSuccess(CommonStringBean response) {
                    if (response != null && "0".equals(response.getError_code())) {
                        GetUserInfoBean.UserInfoBean userInfo = LoginManager.INSTANCE.getUserInfo();
                        userInfo.setId(userId);
                        userInfo.setUser_name(nameEdit.getText().toString());
                        userInfo.setSex(sex);
                        userInfo.setBirthday(birthday);
                        LoginManager.INSTANCE.saveUserInfo(userInfo);
                    }
                    enterApp();
                }
            });
        } else {
            enterApp();
        }
    }

    /**
     * Opens the home screen when logged in and the sign-in screen otherwise, then finishes so that
     * back does not return to this flow.
     */
    public final void enterApp() {
        Intent intent;
        if (LoginManager.INSTANCE.isLogin()) {
            intent = new Intent(context, PageHomeActivity.class);
        } else {
            intent = new Intent(context, SignActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
