/*
 * Lets a doctor browse, add, edit and delete the users registered under them. A horizontal grid of
 * user tiles sits above a form for name, sex, age, height, weight and avatar. initData reads
 * doctorId, type, userId and source from the launching Intent, then either builds a grid holding
 * only the new-user tile or fetches the user list from the server. Every successful add, update or
 * delete reloads the list through loadUserList, which rebuilds the grid, selects a user and
 * refills the form. Grid position 0 is always the new-user tile, and grid position p ≥ 1 maps to
 * userList index p − 1; fillForm, changeUser, findUserListPosition and refreshUserId all rely on
 * this mapping. The fields type, userId, sex and avatar carry the form mode, the selected user,
 * the chosen sex and the picture to upload across the asynchronous callbacks.
 */
package com.health.topway;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.health.topway.adapter.UserListAdapter;
import com.health.topway.dialog.AskDialog;
import com.health.topway.dialog.LoadingDialog;
import com.health.topway.dialog.ToastHelper;
import com.health.topway.base.Abs;
import com.health.topway.base.BaseActivity;
import com.health.topway.beans.http.AddUserBean;
import com.health.topway.beans.http.GetUserList;
import com.health.topway.beans.http.ModifyUserBean;
import com.health.topway.beans.http.UserInfoResult;
import com.health.topway.utils.BitmapCodec;
import com.health.topway.utils.CircleBitmapDrawable;
import com.health.topway.utils.HttpClient;
import com.health.topway.utils.PhotoHelper;
import com.health.topway.utils.ResultCallback;
import com.health.topway.utils.ScaleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Screen that edits the users of one doctor. Its views are bound by ButterKnife, so they can be
 * used only after the base class has bound them, before initData and initView read them.
 */
public class UserInfoActivity extends BaseActivity {

    /*GridView列表*/
    @BindView(R.id.gridView)
    public GridView                  gridView;
    /*接收滑动事件*/
    @BindView(R.id.sv_scroll_view)
    public HorizontalScrollView      sv_scroll_view;
    /*姓名*/
    @BindView(R.id.et_name)
    public EditText                  et_name;
    /*年龄*/
    @BindView(R.id.et_age)
    public EditText                  et_age;
    /*身高*/
    @BindView(R.id.et_height)
    public EditText                  et_height;
    /*体重*/
    @BindView(R.id.et_weight)
    public EditText                  et_weight;
    /*新增用户*/
    @BindView(R.id.bt_add)
    public Button                    bt_add;
    /*修改用户*/
    @BindView(R.id.bt_submit)
    public Button                    bt_submit;
    /*删除用户*/
    @BindView(R.id.bt_del)
    public Button                    bt_del;
    /*头像*/
    @BindView(R.id.iv_head)
    public ImageView                 iv_head;
    /*性别选择*/
    @BindView(R.id.radio_group)
    public RadioGroup                radio_group;
    /**
     * Checking this button sets sex to 0 through onClick. fillForm checks it when the selected
     * user's sex is 0.
     */
    @BindView(R.id.radio_0)
    public RadioButton               radio_0;
    /**
     * Checking this button sets sex to 1 through onClick. fillForm checks it for any stored sex
     * other than 0.
     */
    @BindView(R.id.radio_1)
    public RadioButton               radio_1;
    /*返回按钮*/
    @BindView(R.id.bt_back)
    public RelativeLayout            bt_back;
    /**
     * Doctor whose users are listed, added and deleted. A value of -1 means the extra was absent,
     * and initData then stops after a toast.
     */
    private int                      doctorId;
    /**
     * Form mode. 0 means there are no users and the add button shows. 1 means users exist but the
     * new-user tile is chosen. 2 or more means an existing user is selected, and the submit and
     * delete buttons show. loadUserList selects and scrolls to a user only when type > 1.
     */
    private int                      type;
    /**
     * Built lazily on the first call to showPermissionDialog and reused after that, so its buttons
     * are wired only once.
     */
    private AlertDialog              permissionDialog;
    /**
     * Set by the camera and album result branches. The crop branch reads it as a file path through
     * getEncodedPath.
     */
    private Uri imageUri;
    /**
     * Local copy of the server list. Entry i is drawn at grid position i + 1, behind the new-user
     * tile.
     */
    private List<GetUserList.UserBean> userList;
    private UserListAdapter          adapter;
    /**
     * Picture sent Base64-encoded with add and update requests. It is left out of the request when
     * null. fillForm replaces or clears it each time a tile is chosen.
     */
    private Bitmap                   avatar;
    /**
     * Gates the grid rebuild and reselection in loadUserList. Add and delete set it to true before
     * they reload.
     */
    private boolean                  shouldScroll                = true;
    /**
     * Grid position recorded by refreshUserId after a delete. loadUserList skips the scroll when
     * the reloaded position equals it, and otherwise resets it to -1 before scrolling.
     */
    private int                      position                    = -1;
    private                          String name;
    private                          String age;
    private                          String remark;
    private                          String height;
    private                          String weight;
    /**
     * Id of the selected user, or -1 when the new-user tile is selected or no user has been
     * chosen. It is sent by update and delete, and returned to the caller when source is 2.
     */
    private long                     userId                      = -1;
    private Gson                     gson                        = new Gson();
    /**
     * -1 means no sex has been chosen yet, and submitUser rejects the form in that state. fillForm
     * resets it to -1 for the new-user tile.
     */
    private                          int sex                     = -1;
    /**
     * Starts the camera and the album picker, and turns their results into the Uri kept in
     * imageUri.
     */
    private PhotoHelper photoHelper = new PhotoHelper();

    {
        // Android Q 判断，结果未使用
        if (Build.VERSION.SDK_INT <= 28) {
            BuildCompat.isAtLeastQ();
        }
    }
    
    /**
     * 设置布局
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_userinfo);
    }
    /**
     * 跳转过来相应数据
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        // -1 is the default for a missing extra. Nothing else is set up in that case, so the grid
        // and the list stay unbuilt.
        doctorId = intent.getIntExtra("doctorId", -1);
        if (doctorId == -1) {
            showToast("参数传递错误！");
            return;
        }
        // A missing type defaults to 0, which is add mode with an empty list.
        type = intent.getIntExtra("type", 0);
        Log.e("UserInfoActivity-->", "initData:type=" + type);
        // userId is read only when type is non-zero. In add mode it keeps its initial -1.
        if (type != 0) {
            userId = intent.getLongExtra("userId", -1);
            Log.e("UserInfoActivity-->", "initData:userId=" + userId);
        }
        // Only the value 2 matters here: onClick then hands the selected userId back as the
        // activity result.
        source = intent.getIntExtra("source", 0);
        userList = new ArrayList<GetUserList.UserBean>();
        // Any positive type fetches the list. A type above 1 switches the buttons to edit mode
        // before the data arrives, so they already match the user that loadUserList will select.
        if (type > 0) {
            if (type > 1) {
                bt_add.setVisibility(View.INVISIBLE);
                bt_submit.setVisibility(View.VISIBLE);
                bt_del.setVisibility(View.VISIBLE);
            }

            // Both loadUserList callbacks dismiss this dialog, whether the request succeeds or
            // fails.
            LoadingDialog.getInstance().show(this, getString(R.string.health_trying_to_load_data), true);
            loadUserList();
        } else {
            // With no fetch, the list is empty, so the grid holds only the new-user tile (count
            // 1).
            setupGrid();
        }
    }
    /**
     * 初始化View
     */
    @Override
    public void initView() {
        // The display metrics are only logged and do not affect the layout.
        DisplayMetrics display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);
        int screen_width = display.widthPixels;
        int screen_height = display.heightPixels;
        float density = display.density;
        int densityDpi = display.densityDpi;

        Log.e("UserInfoActivity", "----->screen_width=" + screen_width);
        Log.e("UserInfoActivity", "----->screen_height=" + screen_height);
        Log.e("UserInfoActivity", "----->density=" + density);
        Log.e("UserInfoActivity", "----->densityDpi=" + densityDpi);
        Log.e("UserInfoActivity", "----->Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        Log.e("UserInfoActivity", "----->appVer=1.0.5");
        LayoutInflater mInflater = LayoutInflater.from(this);
        initListeners();

        // Runtime permissions exist only from API 23 (M), and requestPermissionsIfNeeded is
        // annotated to require that level.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissionsIfNeeded();
        }
    }

    /*设置用户列表的滚动与点击监听*/
    public void initListeners() {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (gridView.getLastVisiblePosition() == gridView.getCount() - 1) {
                        }
                        break;
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        /*点击事件*/
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new-user tile keeps add mode. type becomes 1 when users exist and 0
                // otherwise, and both cases show only the add button.
                if (position == 0) {
                    if (userList.size() > 0) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                    bt_add.setVisibility(View.VISIBLE);
                    bt_submit.setVisibility(View.INVISIBLE);
                    bt_del.setVisibility(View.INVISIBLE);
                } else {
                    // Only taps on user tiles are throttled. Returning early leaves the type, the
                    // selection and the form unchanged.
                    if (ScaleUtils.isRapidRepeat()) {
                        return;
                    }
                    type = 2;
                    bt_add.setVisibility(View.INVISIBLE);
                    bt_submit.setVisibility(View.VISIBLE);
                    bt_del.setVisibility(View.VISIBLE);
                }
                // changeUser updates the highlight and userId first. fillForm then loads the
                // fields from userList[position - 1], or blanks the form when position is 0.
                changeUser(position);
                fillForm(position);
            }
        });
    }

    /**
     * With the permission already granted, the camera opens directly. Otherwise request code 18 is
     * answered in onRequestPermissionsResult, which opens the camera only when the first result is
     * granted.
     */
    private void checkCameraPermission(){
    	if (ContextCompat.checkSelfPermission(getApplication(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				//有权限
				Log.e("UserInfoActivity", "有权限");
                openPhotoPicker();
			} else {
				//没有权限
				Log.e("UserInfoActivity", "没有权限");
				ActivityCompat.requestPermissions(this, new String[]{
	                    Manifest.permission.CAMERA}, 18);
			}
    }

    /**
     * Opens the camera through photoHelper. Its result arrives in onActivityResult under request
     * code 8, as the comment there marks it.
     */
    private void openPhotoPicker() {
        photoHelper.openCamera(this);
	}

    /**
     * The set requested at startup by requestPermissionsIfNeeded. The whole array is requested
     * when any one of its entries is missing.
     */
    String[] permissions       = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Rebuilt on every check. Only its size is read, to decide whether to request.
     */
    List<String> missingPermissions = new ArrayList<String>();

    private void showPhotoDialog() {
        // Closes any AskDialog that is already open, so only one photo-source dialog shows at a
        // time.
        AskDialog.dismissCurrent();
        AskDialog.Builder builder = new AskDialog.Builder(this, true);
        builder.setTexts(getString(R.string.health_ask_title), getString(R.string.health_tips1),
                getString(R.string.health_album),getString(R.string.health_shooting));
        // The left button opens the album. The right button goes through checkCameraPermission
        // before the camera opens.
        builder.setLeftListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //打开相册
                photoHelper.openAlbum(UserInfoActivity.this);
            }
        });

        builder.setRightListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //打开拍照界面
                Log.e("UserInfoActivity", "----->checkPermissionAndCamera");
                checkCameraPermission();
            }
        });
        builder.create().show();
    }

    /**
     * 处理相册选图、拍照与裁剪的返回结果
     */
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request codes 8, 7 and 10 are the camera, album and crop results, as the case comments
        // mark them. Any other request code is ignored.
        switch (requestCode) {
            // 拍照返回
            case 8:
                Log.e("UserInfoActivity", "----->TAKE_CAMERA,resultCode=" + resultCode);
                if (resultCode == RESULT_OK) {
                    // The camera result is read from a fixed file named head.jpg at the root of
                    // external storage. The Uri is resolved from that file rather than from the
                    // returned Intent.
                    File pictureFile = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    imageUri = photoHelper.getImageUri(this, pictureFile);
                }
                break;
            // 相册选图返回
            case 7:
                Log.e("UserInfoActivity", "----->TAKE_PHOTO,resultCode=" + resultCode);
                // An album result is handled only when data is non-null. A NullPointerException
                // raised while resolving its Uri is logged and leaves imageUri unchanged.
                if (data != null) {
                    try {
                        imageUri = photoHelper.getImageUri(this, data.getData());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // 裁剪返回
            case 10:
                Log.e("UserInfoActivity", "----->PHOTO_REQUEST_CUT,resultCode=" + resultCode);

                // The cropped image is read back from the file at imageUri's encoded path. It is
                // decoded twice: once into avatar for upload, and once into a separate bitmap that
                // is wrapped for display.
                if (resultCode == RESULT_OK) {
                    // 将裁剪后的图片取出并显示在界面上
                            Log.e("UserInfoActivity", "----->mImageUri=" + imageUri.getEncodedPath());

                            avatar = BitmapFactory.decodeFile(imageUri.getEncodedPath());

                            Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getEncodedPath());
                            // When decoding returns null, avatar is also null and the head view
                            // keeps its previous image.
                            if (bitmap != null) {
                                /*根据原Bitmap图片创建一个新的圆角BitmapDrawable*/
                                CircleBitmapDrawable drawable = new CircleBitmapDrawable(bitmap);
                                iv_head.setImageDrawable(drawable);
                            }
                } else if (resultCode == RESULT_CANCELED) {
                    showToast(getString(R.string.health_cancel_tailoring));
                } else {
                    showToast(getString(R.string.health_tailoring_fail));
                }
                break;
            default:
                break;
        }
    }

    /**
     * One column per tile: count = users + 1, for the new-user tile. The width is 211 × count, so
     * 3 users give 4 columns and 844 px, which keeps every tile in a single row inside the
     * HorizontalScrollView. Each call installs a new adapter.
     */
    private void setupGrid() {
        int count = userList.size() + 1;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                (int)(211*(count)),
                ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(param);
        gridView.setColumnWidth((int)(141));
        gridView.setNumColumns(count);
        adapter = new UserListAdapter(this, true);
        gridView.setAdapter(adapter);
        adapter.setUsers(userList);
    }
    
    /**
     * Returns the grid position of the given id, which is its list index + 1. The -1 check reads
     * the field this.userId, while the match uses the parameter; every caller passes the field, so
     * both are the same value. Example: an id at index 2 gives 3. An id that is not found leaves
     * pos at 0 and gives 1, the first user tile.
     */
    private int findUserListPosition(long userId) {
        Log.e("UserInfoActivity-->","getUserListPosition");
        Log.e("UserInfoActivity-->","userId="+this.userId);
        if (this.userId == -1) {
            Log.e("UserInfoActivity-->","getUserListPosition return 0");
            return 0;
        } else {
            int pos = 0;
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).getId() == userId) {
                    pos = i;
                    break;
                }
            }
            Log.e("UserInfoActivity-->","getUserListPosition return "+(pos+1));
            return pos + 1;
        }
    }

    /**
     * 获取医生名下的用户列表并刷新界面
     */
    private void loadUserList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Fetches page 1 with up to 100 users whose status is 1. Users beyond the first 100 are
        // not loaded.
        params.put("doctor_id", "" + doctorId);
        params.put("page", "1");
        params.put("pageSize", "100");
        params.put("status", "1");
        String url = ScaleUtils.buildUrl(params, "health/get_doctor_user_list");
        Log.e("getUserList-->", "获取用户列表参数:" + url);
        HttpClient.getInstance().sendGet(this, url, null, new ResultCallback() {
            @Override
            public void onError(int code, String result) {
                LoadingDialog.getInstance().dismiss();
                ToastHelper.show(UserInfoActivity.this,getString(R.string.get_user_list_fail));
                Log.e("getUserList-->", "获取用户失败:" + result);
            }
            
            @Override
            public void onSuccess(int code, String result) {
                LoadingDialog.getInstance().dismiss();
                // The response is parsed twice: first as Abs, to read the status code, then as
                // GetUserList for the data, and only when the code is 200.
                Abs abs = gson.fromJson(result, Abs.class);
                Log.e("getUserList-->", "abs.getCode():" + abs.getCode());
                if (abs.getCode() == 200) {
                    // clear and addAll refill the same list object that setupGrid hands to the
                    // adapter, instead of replacing the reference.
                    userList.clear();
                    userList.addAll(gson.fromJson(result, GetUserList.class).getData());
                    Log.e("getUserList-->", "userList.size()=" + userList.size());
                    int position;
                    // An empty list forces add mode, a grid holding only the new-user tile, and a
                    // blank form.
                    if (userList.size() == 0) {
                        showToast("用户列表为空！");
                        type = 0;
                        bt_add.setVisibility(View.VISIBLE);
                        bt_submit.setVisibility(View.INVISIBLE);
                        bt_del.setVisibility(View.INVISIBLE);
                        position = 0;
                        setupGrid();
                        fillForm(position);
                    } else {
                        // A user is reselected only in edit mode (type > 1). Its position is
                        // recomputed from userId, because the list order may have changed.
                        if (type > 1) {
                            position = findUserListPosition(userId);
                            Log.e("getUserList-->", "position=" + position);
                            // Rebuilding the grid replaces the adapter, so changeUser must run
                            // after setupGrid for the highlight to land on the new adapter.
                            if (shouldScroll) {
                                setupGrid();
                                // Positions 1 to 4 are not scrolled to. For position 6 the view
                                // scrolls to 6 × 211 = 1266 px.
                                if (position > 4) {
                                    if (UserInfoActivity.this.position != position) {
                                        UserInfoActivity.this.position = -1;
                                        final int pos = position;
                                        // 延迟滚动，等待列表布局完成
                                        sv_scroll_view.postDelayed(new Runnable() {
                                            public void run() {
                                                sv_scroll_view.scrollTo(pos * (int)(211), 0);
                                            }
                                        }, 50L);
                                    }
                                }
                                changeUser(position);
                            }
                            // The form is refilled even when shouldScroll is false, so it matches
                            // the reloaded data.
                            fillForm(position);
                        } else {
                            setupGrid();
                        }
                    }
                } else {
                    ToastHelper.show(UserInfoActivity.this,getString(R.string.get_user_list_fail) + abs.getMsg());
                    Log.e("getUserList==>>>", "获取用户失败信息:" + abs.getMsg());
                }
            }
            
        });
    }
    /**
     * 点击提交按键
     *
     * @param submitType  提交类型 新增用户/修改用户
     */
    private void submitUser(int submitType) {
        // The trimmed form values are stored in fields. remark is always a single space.
        name = et_name.getText().toString().trim();
        age = et_age.getText().toString().trim();
        remark = " ";
        height = et_height.getText().toString().trim();
        weight = et_weight.getText().toString().trim();
        // The first failing check wins, in this order: name, sex, age, height, weight, age above
        // 120, height above 250. One toast then shows and nothing is sent.
        int error = -1;
        if (TextUtils.isEmpty(name)) {
            error = R.string.health_name_no_null;
        } else if (sex == -1) {
            error = R.string.health_select_sex;
        } else if (TextUtils.isEmpty(age)) {
            error = R.string.health_age_no_null;
        } else if (TextUtils.isEmpty(height)) {
            error = R.string.health_height_no_null;
        } else if (TextUtils.isEmpty(weight)) {
            error = R.string.health_weight_no_null;
        } else if (Integer.valueOf(age) > 120) {
            error = R.string.health_age_no_right;
        } else if (Integer.valueOf(height) > 250) {
            error = R.string.health_height_no_right;
        }
        if (error != -1) {
            ToastHelper.show(UserInfoActivity.this,getString(error));
            return;
        }
        // These checks only warn and do not stop the submission. An age outside 18..80 or a height
        // outside 100..220 shows a tip. For example, age 85 with height 170 shows only the age
        // tip, and age 85 with height 90 shows the combined tip.
        boolean ageTipsDialog = Integer.valueOf(age) > 80 || Integer.valueOf(age) < 18;
        boolean heightTipsDialog = Integer.valueOf(height) < 100 || Integer.valueOf(height) > 220;
        if (ageTipsDialog && heightTipsDialog) {
            showToast(getString(R.string.health_age_height_tips));
        } else if (ageTipsDialog) {
            showToast(getString(R.string.health_age_tips));
        } else if (heightTipsDialog) {
            showToast(getString(R.string.health_height_tips));
        }
        // 0 adds a new user and 1 updates the selected one. Each request callback dismisses the
        // loading dialog.
        if (submitType == 0) {
            LoadingDialog.getInstance().show(this, getString(R.string.health_add_user), true);
            addUser(name, sex, Integer.valueOf(age), Integer.valueOf(height), Float.valueOf(weight), remark);
        } else if (submitType == 1) {
            LoadingDialog.getInstance().show(this, getString(R.string.health_modify_user), true);
            updateUser(name, sex, Integer.valueOf(age), Integer.valueOf(height), Float.valueOf(weight), remark);
        }
    }
    
    /**
     * Returns January 1 of the current year minus age; age 30 gives (current year − 30)-01-01. A
     * result below zero falls back to the current year, but submitUser already caps age at 120.
     */
    private String birthdayFromAge(int age) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        year = year - age;
        if (year < 0) {
            year = calendar.get(Calendar.YEAR);
        }
        String year_str = "" + year;
        return year_str + "-01-01";
    }
    
    private void addUser(String name, int sex, int age, int height, float weight, String remark) {
        AddUserBean addUserBean = new AddUserBean();
        addUserBean.setDoctor_id(doctorId);
        addUserBean.setName(name);
        addUserBean.setSex(sex);
        addUserBean.setAge(age);
        addUserBean.setHeight(height);
        addUserBean.setWeight(weight);
        addUserBean.setRemark(remark);
        addUserBean.setBirthday(birthdayFromAge(age));
        // The avatar field is set only when a picture has been chosen or loaded. Otherwise it is
        // left out of the request.
        if (avatar != null) {
            addUserBean.setAvatar(BitmapCodec.encodeBase64(avatar));
        }
        String post = new Gson().toJson(addUserBean);
        Log.e("UserInfoActivity-->", "新增用户参数:" + post);
        HttpClient.getInstance()
                  .sendPost(this, "https://health-api.example:8887/api/health/user_register", post, new ResultCallback() {
                      @Override
                      public void onError(int code, String result) {
                          LoadingDialog.getInstance().dismiss();
                          ToastHelper.show(UserInfoActivity.this,getString(R.string.health_add_user_fail));
                          Log.e("UserInfoActivity-->", "新增用户失败:" + result);
                      }
                      
                      @Override
                      public void onSuccess(int code, String result) {
                          LoadingDialog.getInstance().dismiss();
                          Log.e("UserInfoActivity-->", "新增用户返回:" + result);
                          Abs abs = gson.fromJson(result, Abs.class);
                          if (abs.getCode() == 200) {
                              // data is round-tripped through JSON to turn the generic value held
                              // by Abs into a UserInfoResult.
                              UserInfoResult user = gson.fromJson(gson.toJson(abs.getData()),
                                      UserInfoResult.class);
                              if (user != null) {
                                  // The new user becomes the selection in edit mode. With type 2,
                                  // the reload that follows locates its position, highlights it
                                  // and fills the form from the server copy.
                                  userId = user.getId();
                                  type = 2;
                                  bt_add.setVisibility(View.INVISIBLE);
                                  bt_submit.setVisibility(View.VISIBLE);
                                  bt_del.setVisibility(View.VISIBLE);
                                  LoadingDialog.getInstance().show(UserInfoActivity.this, getString(R.string.health_trying_to_updata_data), true);
                                  shouldScroll = true;
                                  loadUserList();
                              } else {
                                  showToast("获取新增用户信息失败！");
                              }
                          } else {
                              ToastHelper.show(UserInfoActivity.this,getString(R.string.health_add_user_fail));
                              Log.e("UserInfoActivity-->", "新增用户失败信息:" + abs.getMsg());
                          }
                      }
                  });
    }
    
    private void updateUser(String name, int sex, int age, int height, float weight, String remark) {
        // Updates the user currently selected in the grid, read from the field at the time of the
        // click.
        long userId = this.userId;
        ModifyUserBean modifyUserBean = new ModifyUserBean();
        modifyUserBean.setUserId(userId);
        modifyUserBean.setName(name);
        modifyUserBean.setSex(sex);
        modifyUserBean.setAge(age);
        modifyUserBean.setHeight(height);
        modifyUserBean.setWeight(weight);
        modifyUserBean.setRemark(remark);
        modifyUserBean.setBirthday(birthdayFromAge(age));
        if (avatar != null) {
            modifyUserBean.setAvatar(BitmapCodec.encodeBase64(avatar));
        }
        String post = new Gson().toJson(modifyUserBean);
        Log.e("UserInfoActivity-->", "修改用户信息参数:" + post);
        HttpClient.getInstance()
                .sendPost(this, "https://health-api.example:8887/api/health/update_user_info", post, new ResultCallback() {
                    @Override
                    public void onError(int code, String result) {
                        LoadingDialog.getInstance().dismiss();
                        ToastHelper.show(UserInfoActivity.this,getString(R.string.health_user_modify_fail));
                        Log.e("UserInfoActivity-->", "修改用户信息失败:" + result);
                    }
                    
                    @Override
                    public void onSuccess(int code, String result) {
                        LoadingDialog.getInstance().dismiss();
                        Log.e("UserInfoActivity-->", "修改用户信息返回:" + result);
                        Abs abs = gson.fromJson(result, Abs.class);
                        // On success the list is reloaded. shouldScroll is not changed here, so
                        // the previous selection handling carries over.
                        if (abs.getCode() == 200) {
                        	LoadingDialog.getInstance().show(UserInfoActivity.this, getString(R.string.health_trying_to_updata_data), true);
                            loadUserList();
                        } else {
                            ToastHelper.show(UserInfoActivity.this,getString(R.string.health_user_modify_fail));
                            Log.e("UserInfoActivity-->", "修改用户信息失败信息:" + abs.getMsg());
                        }
                    }
                });
    }
    /**
     *  根据传过来当前position填充信息
     * @param position 当前点击的position
     */
    private void fillForm(int position) {
        // Position 0 blanks the form and clears both sex and avatar. Any other position reads
        // userList[position - 1].
        if (position == 0) {
            iv_head.setImageResource(R.drawable.normal_face);
            et_name.setText("");
            radio_group.clearCheck();
            this.sex = -1;
            et_age.setText("");
            et_height.setText("");
            et_weight.setText("");
            avatar = null;
        } else {
            Bitmap bitmap = null;
            // An empty avatar string restores the default face. Otherwise the Base64 string is
            // decoded twice: once for upload and once for display. If that decode gives null, the
            // head view keeps whatever image it showed before.
            if (TextUtils.isEmpty(userList.get(position - 1).getAvatar())) {
                avatar = null;
                iv_head.setImageResource(R.drawable.normal_face);
            } else {
                bitmap = BitmapCodec.decodeBase64(userList.get(position - 1).getAvatar());
                avatar = BitmapCodec.decodeBase64(userList.get(position - 1).getAvatar());
            }
            if (bitmap != null) {
            /*根据原Bitmap图片创建一个新的圆角BitmapDrawable*/

                CircleBitmapDrawable drawable = new CircleBitmapDrawable(bitmap);

                iv_head.setImageDrawable(drawable);
            }

            et_name.setText(userList.get(position - 1).getName());
            Log.e("UserInfoActivity", "----->getBirthday=" + userList.get(position - 1).getBirthday());

            // The age field prefers the stored birthday, converted by calculateAge. It falls back
            // to the stored age when no birthday is present.
            if (userList.get(position - 1).getBirthday()==null){
            	 et_age.setText("" + userList.get(position - 1).getAge());
            }else{
            	 et_age.setText("" + calculateAge(userList.get(position - 1).getBirthday()));
            }

            et_height.setText("" + userList.get(position - 1).getHeight());
            et_weight.setText("" + userList.get(position - 1).getWeight());
            this.sex = userList.get(position - 1).getSex();
            // Only a sex value of 0 selects radio_0. Every other value selects radio_1.
            if (this.sex == 0) {
                radio_0.setChecked(true);
            } else {
                radio_1.setChecked(true);
            }
        }

    }
    /**
     * Uses only the year part of a yyyy-MM-dd string, so month and day are ignored. "1990-06-15"
     * gives the current year − 1990. A wrong length or a future year gives 0.
     */
    private int calculateAge(String birthdayValue) {
        // 只处理 yyyy-MM-dd 格式的日期
        if (birthdayValue == null || birthdayValue.length() != 10) {
            return 0;
        }
        // 获取输入日期
        String americeTime = birthdayValue;
        // 分辨日期
        int year = Integer.parseInt(americeTime.substring(0, 4));
        // 当前日期
        Calendar nowTime = Calendar.getInstance();
        int nowyear = nowTime.get(Calendar.YEAR);

        int age = nowyear - year;

        if (age < 0) {
            age = 0;
        }
        return age;
    }
    /**
     * 删除对应的userId
     *
     * @param userId
     */
    private void deleteUser(long userId) {
        // Sends doctor_id and userId as query parameters of a GET request. The response's Abs code
        // decides success.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("doctor_id", "" + doctorId);
        params.put("userId", "" + userId);
        String url = ScaleUtils.buildUrl(params, "health/del_user");
        Log.e("UserInfoActivity-->", "删除用户参数:" + url);
        HttpClient.getInstance().sendGet(this, url, null, new ResultCallback() {
            @Override
            public void onError(int code, String result) {
                LoadingDialog.getInstance().dismiss();
                ToastHelper.show(UserInfoActivity.this,getString(R.string.health_del_user_fail));
                Log.e("UserInfoActivity-->", "删除用户失败:" + result);
            }

            @Override
            public void onSuccess(int code, String result) {
                LoadingDialog.getInstance().dismiss();
                Log.e("UserInfoActivity-->", "删除用户返回:" + result);
                Abs abs = gson.fromJson(result, Abs.class);
                if (abs.getCode() == 200) {
                    // The next selection is chosen while userList still holds the deleted user.
                    // Only after that is the list reloaded with shouldScroll set, so the new
                    // choice is highlighted.
                    refreshUserId();
                    shouldScroll = true;
                    LoadingDialog.getInstance().show(UserInfoActivity.this, getString(R.string.health_trying_to_updata_data), true);
                    loadUserList();
                } else {
                    ToastHelper.show(UserInfoActivity.this,getString(R.string.health_del_user_fail));
                    Log.e("UserInfoActivity-->", "删除用户失败信息:" + abs.getMsg());
                }
            }

        });
    }
    /**
     * 删除后
     *
     * 确定当前的position
     */
    private void refreshUserId() {
        // Because findUserListPosition returns index + 1, get(pos) is the user after the deleted
        // one. Example: for [A, B, C], deleting B gives pos 2 and selects C. Deleting C gives pos
        // 3 ≥ size, so index 3 − 2 = 1 selects B. A list of one user leaves -1. pos is also stored
        // in this.position, which makes loadUserList skip the scroll when the new position
        // matches.
        Log.e("UserInfoActivity-->","refreshUserId");
        Log.e("UserInfoActivity-->","userId="+this.userId);
        int pos = findUserListPosition(userId);
        this.position = pos;
        Log.e("UserInfoActivity-->","pos=" + pos);
        Log.e("UserInfoActivity-->","userList.size()=" + userList.size());
        long userId;
        if (pos >= userList.size()) {
            if (userList.size() <= 1) {
                userId = -1;
            } else {
                userId = userList.get(userList.size() - 1 - 1).getId();
            }
        } else {
            userId = userList.get(pos).getId();
        }
        this.userId = userId;
        Log.e("UserInfoActivity-->","new userId=" + this.userId);
    }

    /**
     * Requires the adapter to exist, so setupGrid must have run. Position 0 clears userId. Any
     * other position takes the id of userList[position - 1].
     */
    private void changeUser(int position) {
        Log.e("UserInfoActivity-->","changeUser position="+position);
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        if (position == 0) {
            this.userId = -1;
        } else {
            this.userId = userList.get(position - 1).getId();
            Log.e("UserInfoActivity-->","changeUser userId=" + this.userId);
        }
    }
    /**
     * Read from the launching Intent in initData. Only the value 2 makes the back button return a
     * result.
     */
    private int source = 0;
    @OnClick({R.id.bt_back, R.id.iv_head, R.id.bt_add,R.id.bt_submit,R.id.bt_del,R.id.radio_0,R.id.radio_1})
    public void onClick(View view) {
        Log.e("UserInfoActivity", "----->onClick");
        // The radio clicks only record sex in the field. The group's checked state itself is
        // managed by the widgets.
        switch (view.getId()) {
            // 选中第一个性别选项
            case R.id.radio_0:
                sex = 0;
                break;

            // 选中第二个性别选项
            case R.id.radio_1:
                sex = 1;
                break;

            // 点击头像触发事件
            case R.id.iv_head:
                showPhotoDialog();
                break;

            // 点击添加按键事件
            case R.id.bt_add:
                submitUser(0);
                break;

            // 点击修改按键事件
            case R.id.bt_submit:
                submitUser(1);
                break;

            // 点击删除按键
            case R.id.bt_del:
                // Deletes the currently selected userId. Success reselects through refreshUserId
                // and then reloads the list.
                deleteUser(userId);
                break;

            // 点击返回按键
            case R.id.bt_back:
                if (ScaleUtils.isRapidRepeat()) {
                    return;
                } else {
                    // With source 2, the launching Intent is reused as the result, carrying the
                    // selected userId, or -1 when the new-user tile is selected.
                    if (source == 2) {
                        Intent intent = getIntent();
                        intent.putExtra("userId", userId);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                break;
        }
    }

    /**
     * Request code 100 is answered in onRequestPermissionsResult. The full permissions array is
     * requested, not only the missing ones.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissionsIfNeeded() {
        missingPermissions.clear();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        if (missingPermissions.size() > 0) {
            requestPermissions(permissions, 100);
        }
    }

    /**
     * Filled in by showPermissionDialog and read by its settings button to build the package: Uri.
     */
    String packageName = "";
    /**
     * Both buttons cancel the dialog and finish the activity. The positive button first opens this
     * app's system details settings, so the permissions can be granted there.
     */
    private void showPermissionDialog() {
        packageName = this.getPackageName();
        if (permissionDialog==null) {
            permissionDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.health_manually))
                    .setPositiveButton(getString(R.string.health_set_up), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            Uri packageURI = Uri.parse("package:" + packageName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                            permissionDialog.cancel();
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.health_cancel_and_exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionDialog.cancel();
                            finish();
                        }
                    }).create();
        }
        permissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 18 comes from checkCameraPermission. Only the first result is checked, since that
        // request asks for the camera permission alone.
        if (requestCode == 18) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //获取到权限
                openPhotoPicker();
            } else {
                //没获取到权限
                Toast.makeText(this, getString(R.string.health_pictures_ban), Toast.LENGTH_LONG).show();
            }
        } else if (100 == requestCode) {
            // The flag is set when any result in the batch is PERMISSION_DENIED. In that case the
            // settings-or-exit dialog is shown.
            boolean granted = false;
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    granted = true;
                }
            }
            if (granted) {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
