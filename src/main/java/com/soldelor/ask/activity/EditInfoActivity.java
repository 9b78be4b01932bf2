/*
 * Edits the logged-in user's profile by combining two independent loads with later user choices,
 * held in three fields: roleList from the role request, and roleId and avatarPath, which only user
 * actions set. Both loads start in init and may answer in either order. setInfo leaves the avatar
 * and role label alone once the user has set them, so a late profile reply cannot undo a choice.
 * The save button reads etUserName plus those two fields, builds the form in submit, and closes
 * the screen only on code 200.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import butterknife.ButterKnife;

import com.soldelor.ask.R;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.RoleInfoBean;
import com.soldelor.ask.bean.UpdateUserInfoEvent;
import com.soldelor.ask.bean.UserInfoBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ImageUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.ChooseItemDialog;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.GlideCircleTransform;
import com.maning.mndialoglibrary.MProgressDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑个人资料
 * Opened from MyFragment for a logged-in user. Loads the editable profile (userEditInfo.php) and
 * the roles a user may take (role.php); lets the user pick a new avatar with Matisse, change the
 * nickname and choose a role; and submits them to userEdit.php as a multipart form whose avatar
 * part is sent only when a new picture was picked. On success MyFragment and MyMoneyActivity reload
 * through UpdateUserInfoEvent (MyFragment also copies the new name and avatar into App's user
 * info), and the screen closes.
 */
public class EditInfoActivity extends BaseActivity {

    private static final String TAG = "zhp.EditInfo";
    /**
     * Request code passed to Matisse in openAlbum; onActivityResult ignores any result that does
     * not carry it.
     */
    private static final int REQUEST_AVATAR = 2;

    private ImageView ivUserIcon;
    private EditText etUserName;
    private TextView tvUserRole;
    private TextView tvPhone;

    /**
     * Filled by getRoleList and read by chooseRole; the name shown in the dialog is the only link
     * back to a role's id.
     */
    private List<RoleInfoBean> roleList;
    /**
     * Id of the role picked on this screen; null until a role is chosen, so an unchanged role is not
     * sent.
     */
    private String roleId;
    /**
     * Local path of a newly picked avatar; null keeps the current one.
     */
    private String avatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        // Binds the title bar views of BaseActivity; this screen's own views are looked up below.
        ButterKnife.bind(this);
        // init must run after setContentView, since every findViewById in it searches that layout.
        init();
    }

    private void init() {
        tvTitle.setText("编辑资料");
        tvAction.setText("保存");
        tvAction.setVisibility(View.VISIBLE);
        ivUserIcon = findViewById(R.id.iv_user_icon);
        etUserName = findViewById(R.id.et_user_name);
        tvUserRole = findViewById(R.id.tv_user_role);
        tvPhone = findViewById(R.id.tv_phone);
        findViewById(R.id.iv_back).setOnClickListener(this::onViewClicked);
        findViewById(R.id.tv_action).setOnClickListener(this::onViewClicked);
        findViewById(R.id.view_edit_icon_click).setOnClickListener(this::onViewClicked);
        findViewById(R.id.view_choose_role_click).setOnClickListener(this::onViewClicked);
        roleList = new ArrayList<>();
        // Shows the bundled default icon at once, so the view is not blank while the profile
        // loads.
        showAvatar(null);
        // The progress dialog is tied to the profile request only: getUserInfo dismisses it on
        // success, on error and on non-200 codes, while getRoleList never touches it.
        MProgressDialog.showProgress(this, "加载中···");
        getUserInfo();
        getRoleList();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_action:
                // URLEncoder.encode in submit declares this exception, but the Java platform must
                // support UTF-8, so the catch is reached only in theory.
                try {
                    submit();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.view_edit_icon_click:
                openAlbum();
                break;
            case R.id.view_choose_role_click:
                chooseRole();
                break;
            default:
                break;
        }
    }

    private void getUserInfo() {
        RetrofitManager.getInstance().getMyService()
                .getUserDetailedInfo(App.getUserInfo().getToken(), App.getUserInfo().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {
                        // setInfo returns early on null data, so a 200 reply with no body leaves
                        // the default fields in place.
                        setInfo(model.getData());
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    Log.i(TAG, "getUserInfo: " + throwable.getMessage());
                });
    }

    private void setInfo(UserInfoBean bean) {
        if (bean == null) return;
        // A picture picked before the reply arrived is not replaced by the old avatar.
        if (avatarPath == null) {
            showAvatar(bean.getUserIcon());
        }
        // A null name becomes an empty field rather than the text "null".
        etUserName.setText(bean.getName() == null ? "" : bean.getName());
        // Puts the cursor after the loaded name so typing appends to it.
        etUserName.setSelection(etUserName.getText().length());
        if (roleId == null) {
            tvUserRole.setText(bean.getUserRole());
        }
        tvPhone.setText(bean.getPhone());
    }

    private void showAvatar(Object model) {
        // A null model means the bundled icon resource; otherwise Glide loads the server URL or a
        // local path, both cropped to a circle.
        GlideApp.with(this)
                .load(model == null ? R.mipmap.user_icon : model)
                .placeholder(R.mipmap.user_icon)
                .transform(new GlideCircleTransform())
                .into(ivUserIcon);
    }

    private void getRoleList() {
        RetrofitManager.getInstance().getMyService()
                .getRoleInfo(App.getUserInfo().getToken(), App.getUserInfo().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200 && model.getData() != null) {
                        // Clearing first makes a refetch replace the list rather than append
                        // duplicates.
                        roleList.clear();
                        roleList.addAll(model.getData());
                    }
                }, throwable -> Log.i(TAG, "getRoleList: " + throwable.getMessage()));
    }

    private void chooseRole() {
        // The refetch runs in the background and reopens nothing; the user taps again once the
        // roles have arrived.
        if (roleList.isEmpty()) {
            ToastUtils.showShort("暂无可选角色");
            getRoleList();
            return;
        }
        List<String> names = new ArrayList<>();
        for (RoleInfoBean roleInfoBean : roleList) {
            names.add(roleInfoBean.getName());
        }
        ChooseItemDialog.create(this)
                .setList(names)
                .setTitle("选择角色")
                .setOnItemClickListener((dialog, item) -> {
                    for (RoleInfoBean roleInfoBean : roleList) {
                        // Matching is by display name, so when two roles share a name the first
                        // one in roleList wins.
                        if (roleInfoBean.getName().equals(item)) {
                            roleId = roleInfoBean.getId();
                            tvUserRole.setText(item);
                            break;
                        }
                    }
                })
                .show();
    }

    /**
     * 打开相册选择头像
     */
    private void openAlbum() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.soldelor.ask.fileprovider"))
                .theme(R.style.Matisse_Dracula)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .autoHideToolbarOnSingleTap(true)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.8f)
                .imageEngine(new GlideEngine())
                .showPreview(true)
                .forResult(REQUEST_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, so an avatar picked earlier stays.
        if (resultCode == RESULT_OK && requestCode == REQUEST_AVATAR) {
            // maxSelectable(1) in openAlbum means at most one path comes back; only the first is
            // used.
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths != null && !paths.isEmpty()) {
                avatarPath = paths.get(0);
                showAvatar(avatarPath);
            }
        }
    }

    private void submit() throws UnsupportedEncodingException {
        // Trimming means a name of only spaces, such as "  ", becomes empty and is refused before
        // any request is made.
        String name = etUserName.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtils.showShort("昵称不能为空");
            return;
        }
        MProgressDialog.showProgress(this, "提交中···");
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        // Plain text parts are created with a null media type.
        map.put("token", RequestBody.create(null, App.getUserInfo().getToken()));
        map.put("userId", RequestBody.create(null, App.getUserInfo().getUserId()));
        map.put("name", RequestBody.create(null, name));
        if (roleId != null) {
            map.put("role", RequestBody.create(null, roleId));
        }
        // Retrofit leaves a null part out, so the current avatar stays when none was picked.
        MultipartBody.Part avatar = null;
        if (avatarPath != null) {
            File avatarFile = new File(avatarPath);
            //超过2MB时压缩处理
            if (avatarFile.length() > 2 * 1024 * 1024) {
                // Every save writes the same file name, so a later compression overwrites the
                // previous temp copy.
                String compressPath = getExternalFilesDir(null).getPath() + "/avatar_temp.jpg";
                // If compression reports failure, avatarFile still points to the original picture,
                // and that is uploaded instead.
                if (ImageUtils.compressBitmap(avatarFile.getPath(), 2048, compressPath)) {
                    avatarFile = new File(compressPath);
                }
            }
            // The file name is URL-encoded, so characters outside ASCII reach the server as
            // percent escapes.
            avatar = MultipartBody.Part.createFormData("userIcon", URLEncoder.encode(avatarFile.getName(), "UTF-8"),
                    RequestBody.create(MediaType.parse("image/*"), avatarFile));
        }
        RetrofitManager.getInstance().getMyService()
                .submitUserInfo(map, avatar)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    ToastUtils.showShort(model.getMessage());
                    // On any other code the message is shown and the screen stays open with its
                    // fields, so the user can change them and save again.
                    if (model.getCode() == 200) {
                        EventBus.getDefault().post(new UpdateUserInfoEvent());//更新用户信息
                        finish();
                    }
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    Log.i(TAG, "submit: " + throwable.getMessage());
                });
    }
}
