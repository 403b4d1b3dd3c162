/*
 * Edits the current user's profile. initViews fills the form from the cached user and seeds the
 * date picker from the stored birthday. The avatar row opens the camera or the gallery, and
 * onActivityResult hands the chosen image to uploadAvatar, which writes a square jpg to the cache
 * and posts it to the singleton UploadManager. onProgress follows the upload and at 100% calls
 * saveInfo with the new file name; the save button calls saveInfo without one. onSuccess copies
 * the server's returned fields into the cached user, saves it and posts ProfileRefreshEvent.
 */
package com.taldavio.shoppingguide.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.camera.media.BaseImageList;
import com.taldavio.shoppingguide.camera.media.Image;
import com.taldavio.shoppingguide.event.ProfileRefreshEvent;
import com.taldavio.shoppingguide.model.UpdatePointEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.net.SmbUploadRunnable;
import com.taldavio.shoppingguide.net.UploadManager;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.JsonUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

/**
 * 个人信息：头像（拍照或相册，上传到共享目录）、昵称、性别、生日，保存到服务器
 */
public class PersonalInformationActivity extends BaseViewActivity implements View.OnClickListener,
        UploadManager.ProgressListener {

    /**
     * REQUEST_CAMERA and REQUEST_GALLERY are activity result codes, while UPDATE_REQUEST is a
     * sendRequest code matched in onSuccess, so it can share the value 1 with REQUEST_CAMERA.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int UPDATE_REQUEST = 1;
    /** 头像解码后的最短边 */
    private static final int AVATAR_SIZE = 300;

    /**
     * Birthday parts with a 0-based month, as DatePickerDialog uses. They start at today's date
     * and are replaced by the stored birthday when it parses.
     */
    int birthYear;
    int birthMonth;
    int birthDay;

    private SimpleDraweeView avatarView;
    private TextView mobileText, birthdayText, uploadText;
    private EditText nickNameEdit;
    private RadioButton maleButton, femaleButton;
    /**
     * Kept because the camera writes to this file, and onActivityResult reads the photo from it
     * rather than from the result intent.
     */
    private File cameraFile;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_information;
    }

    @Override
    protected void initViews() {
        setTitleText("个人信息");
        avatarView = (SimpleDraweeView) findViewById(R.id.info_avatar_iv);
        nickNameEdit = (EditText) findViewById(R.id.info_nick_name_et);
        mobileText = (TextView) findViewById(R.id.info_mobile_tv);
        birthdayText = (TextView) findViewById(R.id.info_birthday_tv);
        uploadText = (TextView) findViewById(R.id.info_upload_tv);
        maleButton = (RadioButton) findViewById(R.id.info_male_rb);
        femaleButton = (RadioButton) findViewById(R.id.info_female_rb);
        Button saveButton = (Button) findViewById(R.id.info_save_btn);
        findViewById(R.id.info_avatar_layout).setOnClickListener(this);
        findViewById(R.id.info_birthday_layout).setOnClickListener(this);
        saveButton.setOnClickListener(this);

        UserInfo user = FoodApplication.getInstance().getUserInfo();
        ImageLoader.loadImage(avatarView, user.avatar);
        nickNameEdit.setText(user.nick_name);
        mobileText.setText(user.mobile);
        maleButton.setChecked("男".equals(user.sex));
        femaleButton.setChecked("女".equals(user.sex));
        birthdayText.setText(user.birthday);
        Calendar calendar = Calendar.getInstance();
        birthYear = calendar.get(Calendar.YEAR);
        birthMonth = calendar.get(Calendar.MONTH);
        birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        // 已有生日 "yyyy-MM-dd" 时，日期选择从它开始
        String[] parts = user.birthday == null ? new String[0] : user.birthday.split("-");
        if (parts.length == 3) {
            try {
                birthYear = Integer.parseInt(parts[0]);
                birthMonth = Integer.parseInt(parts[1]) - 1;
                birthDay = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_avatar_layout:
                new AlertDialog.Builder(this).setTitle("更换头像")
                        .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    takePhoto();
                                } else {
                                    pickFromGallery();
                                }
                            }
                        }).show();
                break;
            case R.id.info_birthday_layout:
                new DatePickerDialog(this, new PersonalInfoDateSetListener(this), birthYear, birthMonth,
                        birthDay).show();
                break;
            case R.id.info_save_btn:
                saveInfo(null);
                break;
            default:
                break;
        }
    }

    private void takePhoto() {
        // Uses the external cache when there is one and the internal cache otherwise; the time in
        // milliseconds gives each photo a distinct name.
        cameraFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 生日（月份从 0 起）写成 yyyy-MM-dd 显示
     */
    void formatBirthday() {
        // Adds 1 back to the month, so birthMonth 4 in 1990 with day 7 prints as 1990-05-07.
        birthdayText.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", birthYear, birthMonth + 1, birthDay));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // A camera result is read from cameraFile, whose Uri was given as EXTRA_OUTPUT; a gallery
        // pick is read from the returned Uri.
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            uploadAvatar(Uri.fromFile(cameraFile));
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            uploadAvatar(data.getData());
        }
    }

    /**
     * 把选中的图片裁成正方形存为 jpg，再上传到共享目录；上传完（onProgress 100）才把文件名存到服务器
     */
    private void uploadAvatar(Uri uri) {
        Image image = new BaseImageList(getContentResolver(), uri).getImage(0);
        Bitmap bitmap = image.decodeBitmap(AVATAR_SIZE, AVATAR_SIZE * AVATAR_SIZE * 4, true, true);
        // When decoding fails, nothing is written or uploaded.
        if (bitmap == null) {
            FoodApplication.showToast("无法读取这张图片");
            return;
        }
        // For user id 42 the name is avatar_42_<millis>.jpg. The same name is used for the cache
        // file, for the upload target and for the avatar value later sent to the server.
        String fileName = "avatar_" + FoodApplication.getInstance().getUserInfo().id + "_"
                + System.currentTimeMillis() + ".jpg";
        File file = new File(getCacheDir(), fileName);
        FileOutputStream out = null;
        // If the file cannot be opened, the same toast is shown and the upload is skipped; the
        // finally block still closes the stream if it was opened.
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            FoodApplication.showToast("无法读取这张图片");
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Shows the local copy right away, before the upload finishes.
        avatarView.setImageURI(Uri.fromFile(file));
        // Must be set before the upload is posted, because onProgress reads it when the upload
        // reaches 100.
        uploadFileName = fileName;
        uploadText.setText("头像上传中 0%");
        UploadManager manager = UploadManager.getInstance(this);
        // The listener is set on the shared manager instance, so this activity receives the
        // progress of the upload it posts next.
        manager.setProgressListener(this);
        manager.post(new SmbUploadRunnable(this, file.getAbsolutePath(), fileName));
    }

    private String uploadFileName;

    @Override
    public void onProgress(int percent) {
        uploadText.setText("头像上传中 " + percent + "%");
        // Clearing uploadFileName after saving means a further report of 100 or more does not save
        // a second time.
        if (percent >= 100 && uploadFileName != null) {
            uploadText.setText("头像上传完成");
            saveInfo(uploadFileName);
            uploadFileName = null;
        }
    }

    /**
     * 保存昵称、性别、生日；avatar 不为 null 时连同已上传的头像文件名
     */
    private void saveInfo(String avatar) {
        String nickName = nickNameEdit.getText().toString().trim();
        // Male is checked first; with neither button checked, sex is sent as an empty value.
        String sex = maleButton.isChecked() ? "男" : femaleButton.isChecked() ? "女" : "";
        String req;
        try {
            // Nick name and sex are URL-encoded as UTF-8; the birthday text and the avatar file
            // name are appended as they are.
            req = "UpdateUserInfo&userId=" + FoodApplication.getInstance().getUserInfo().id
                    + "&nick_name=" + URLEncoder.encode(nickName, "utf-8")
                    + "&sex=" + URLEncoder.encode(sex, "utf-8")
                    + "&birthday=" + birthdayText.getText().toString()
                    + (avatar == null ? "" : "&avatar=" + avatar);
        } catch (UnsupportedEncodingException e) {
            return;
        }
        sendRequest(req, null, UPDATE_REQUEST);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        if (requestCode == UPDATE_REQUEST) {
            // The local user takes the values returned by the server, not the form's. The toast
            // shows the server's context message whether or not the update succeeded.
            UpdatePointEntity entity = JsonUtil.fromJson(result, UpdatePointEntity.class);
            if (entity.issuccess) {
                UserInfo user = FoodApplication.getInstance().getUserInfo();
                user.nick_name = entity.nick_name;
                user.sex = entity.sex;
                user.birthday = entity.birthday;
                user.avatar = entity.avatar;
                FoodApplication.getInstance().saveUserInfo(user);
                ImageLoader.loadImage(avatarView, user.avatar);
                EventBus.getDefault().post(new ProfileRefreshEvent());
            }
            FoodApplication.showToast(entity.context);
        }
    }
}
