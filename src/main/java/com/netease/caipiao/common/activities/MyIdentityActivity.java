/*
 * Shows the signed-in user's identity page: avatar, nickname, an optional duobao id row, and
 * entries to a user-info screen and an address page. The nickname row opens an editor dialog;
 * saving sends an update request, and on success the nickname is stored in the session, the
 * session is saved and the row is redrawn. The avatar and the change-avatar popup come from a
 * circle avatar service looked up through ServiceLocator. After a visit to UserInfoActivity,
 * onResume fetches user info, stores it and broadcasts ACTION_USER_INFO_UPDATED, which
 * UserInfoReceiver turns into a nickname and avatar redraw.
 */
package com.netease.caipiao.common.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.image.loader.ImageLoader;
import com.netease.caipiao.common.R;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.Lottery;
import com.netease.caipiao.common.request.LotteryRequestListener;
import com.netease.caipiao.common.request.PayIdentifyTask;
import com.netease.caipiao.common.request.UserInfoUpdateRequest;
import com.netease.caipiao.common.responses.LotteryResponse;
import com.netease.caipiao.common.responses.UserInfoResponse;
import com.netease.caipiao.common.types.UserInfo;
import com.netease.caipiao.common.types.UserSession;
import com.netease.caipiao.common.util.ActionConstants;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.common.widget.CircleImageView;
import com.netease.plugin.circle.service.CircleAvatarService;
import com.netease.tech.plugin.core.ServiceLocator;

// ///////////////////////////////////////////////////////////
// MyIdentityActivity
// 功能：我的身份信息
// ///////////////////////////////////////////////////////////


public class MyIdentityActivity extends BaseActivity implements OnClickListener, LotteryRequestListener {

    // ///////////////////////////////////////////////////////////
    // 变量定义
    // ///////////////////////////////////////////////////////////

    private PopupWindow picPopup;
    private CircleImageView avatarView;
    /**
     * Last avatar url taken from the service; while signed in, an empty result from the service
     * leaves this earlier url in use.
     */
    private String avatarUrl;
    private UserInfoReceiver userInfoReceiver;
    /**
     * Created along with the nickname dialog on its first open; the save listener reads the edit
     * text and writes errors into the hint.
     */
    EditText nickNameEdit;
    TextView nickNameHint;
    private AlertDialog nickNameDialog;
    /**
     * Shown while a nickname update runs; it isn't cancelable, so it stays up until the response
     * dismisses it.
     */
    AlertDialog progressDialog;
    /**
     * Set when UserInfoActivity is opened, so onResume fetches user info; only a successful fetch
     * clears it, so a failed one is retried on the next resume.
     */
    private boolean needsUserInfoRefresh;
    // ///////////////////////////////////////////////////////////
    // 生成用户昵称更改的页面
    // ///////////////////////////////////////////////////////////
    
    private void showNickNameDialog() {
        View progressLayout;
        // Both dialogs are built once and reused; later opens only reset their contents.
        if (progressDialog == null) {
            progressLayout = LayoutInflater.from(this).inflate(R.layout.dlg_progress, null);
            progressDialog = new AlertDialog.Builder(this).create();
            progressDialog.setView(progressLayout, 30, 30, 30, 30);
            progressDialog.setCancelable(false);
        }
        if (nickNameDialog == null) {
            View layout = LayoutInflater.from(getApplicationContext())
                    .inflate(com.netease.caipiao.common.R.layout.user_nick_name, null);
            nickNameHint = (TextView) layout.findViewById(com.netease.caipiao.common.R.id.nick_name_hint);
            nickNameEdit = (EditText) layout.findViewById(com.netease.caipiao.common.R.id.nick_name_edit);
            // The view with id nick_name_sync gets the cancel listener and closes the editor
            // without saving.
            layout.findViewById(com.netease.caipiao.common.R.id.nick_name_sync)
                    .setOnClickListener(new NickNameCancelListener(this));
            layout.findViewById(com.netease.caipiao.common.R.id.nick_name_save)
                    .setOnClickListener(new NickNameSaveListener(this));
            layout.findViewById(com.netease.caipiao.common.R.id.nick_name_close)
                    .setOnClickListener(new NickNameCloseListener(this));
            nickNameDialog = new AlertDialog.Builder(this).create();
            nickNameDialog.setView(layout, 0, 0, 0, 0);
        }
        // Each open clears the last hint and typed text, so an earlier error or draft doesn't
        // reappear.
        nickNameHint.setText("");
        nickNameHint.setVisibility(View.GONE);
        nickNameEdit.setText("");
        // Asks for the soft keyboard to be visible when the dialog shows.
        nickNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        nickNameDialog.show();
    }

    // ///////////////////////////////////////////////////////////
    // 更新用户昵称
    // ///////////////////////////////////////////////////////////
    

    private void updateNickName(TextView nickName) {
        String nickString = null;
        // Any exception while reading the session counts as no nickname.
        try {
            // 获取当前session的用户信息
            UserInfo info = AppContext2.getInstance().getSession().getUserInfo();
            if (info != null) {
                // 获取用户昵称
                nickString = info.getNickName();
            }
        } catch (Exception e) {
        }
        // 如果用户昵称不存在的话
        if (TextUtils.isEmpty(nickString)) {
            findViewById(R.id.nick_name_value_img).setVisibility(View.VISIBLE);
            // The row is clickable only while no nickname is set, so once a name exists the editor
            // can no longer be opened from it.
            findViewById(R.id.nick_name_layout).setClickable(true);
            findViewById(R.id.nick_name_value_divider).setVisibility(View.VISIBLE);
            nickName.setTextColor(getResources().getColor(R.color.common_input_label_text));
            nickName.setTextSize(15);
            nickName.setText(R.string.nick_name_not_set);
        } else {
            findViewById(R.id.nick_name_value_img).setVisibility(View.GONE);
            findViewById(R.id.nick_name_layout).setClickable(false);
            findViewById(R.id.nick_name_value_divider).setVisibility(View.GONE);
            nickName.setTextColor(getResources().getColor(R.color.main_block_password_forgotten));
            nickName.setTextSize(17);
            nickName.setText(nickString);
        }

        // The avatar is reloaded on every nickname redraw: on resume, after a save, and on each
        // user-info broadcast.
        loadAvatar();
    }

    // ///////////////////////////////////////////////////////////
    // 关闭昵称对话框，按需刷新昵称显示
    // ///////////////////////////////////////////////////////////
    
    private void finishNickNameEdit(boolean updateNickName) {
        // The dialog is null if the editor was never opened, for example in onDestroy.
        if (nickNameDialog != null) {
            nickNameDialog.dismiss();
        }
        if (updateNickName) {
            updateNickName((TextView) findViewById(R.id.nick_name_value));
        }
    }

    // ///////////////////////////////////////////////////////////
    // 初始化各个view对象并绑定点击事件
    // ///////////////////////////////////////////////////////////
    
    private void initViews() {
        findViewById(R.id.personal_category).setOnClickListener(this);
        findViewById(R.id.nick_name_layout).setOnClickListener(this);
        findViewById(R.id.user_info_card_layout).setOnClickListener(this);
        findViewById(R.id.hyg_address).setOnClickListener(this);
        avatarView = (CircleImageView) findViewById(R.id.avatar);

        String duobaoUid = AppContext2.getInstance().getSession().getDuobaoInfo().getDuobaoUid();
        // 多宝号为空时隐藏该栏，否则显示多宝号
        if (StringUtils.isEmpty((CharSequence) duobaoUid)) {
            findViewById(R.id.duobao_uid_layout).setVisibility(View.GONE);

        }
        else {
            findViewById(R.id.duobao_uid_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.duobao_uid_value)).setText(duobaoUid);
        }

    }
    
    
    // ///////////////////////////////////////////////////////////
    // 加载用户头像
    // ///////////////////////////////////////////////////////////
    
    // ////////////////////////////////////////////////////////////
    // 加载圈子头像
    // ////////////////////////////////////////////////////////////


    final void loadAvatar() {
        if (avatarView == null) {
            return;
        }

        UserSession session = AppContext2.getInstance().getSession();
        // The avatar service is asked only when the session state is 1; otherwise the url is
        // cleared and the default image is shown.
        if (session != null && session.getState() == 1) {
            // 判断插件com.netease.plugin.circle是否已经获取，如果读不到插件内容的话给出提醒
            if (ServiceLocator.getPlugin("com.netease.plugin.circle", false) == null) {
                ToastUtil.show(this, R.string.get_plugin_failed);
            }
            CircleAvatarService circleAvatarService = (CircleAvatarService) ServiceLocator.getService(
                    CircleAvatarService.class.getName());
            if (circleAvatarService != null && !TextUtils.isEmpty(circleAvatarService.getCircleAvatar()))
                avatarUrl = circleAvatarService.getCircleAvatar();
        } else {
            avatarUrl = null;
        }

        // A non-empty url here means the signed-in branch ran with a non-null session, since every
        // other path clears it. The url is copied into the session's circle info and, when
        // present, its duobao info.
        if (!TextUtils.isEmpty(avatarUrl)) {
            session.getCircleInfo().setAvatarUrl(avatarUrl);
            if (session.getDuobaoInfo() != null) {
                session.getDuobaoInfo().setDbPhotoUrl(avatarUrl);
            }
            ImageLoader.with(this).load(avatarUrl).placeholder(R.drawable.default_avatar_icon)
                    .into(avatarView);
        } else {
            ImageLoader.with(this).load(R.drawable.default_avatar_icon)
                    .into(avatarView);
        }
    }

    // ///////////////////////////////////////////////////////////
    // 显示更换头像的弹窗
    // ////////////////////////////////////////////////////////////
    

    private void showPicPopup() {
        // The popup is built once from the service and reused; if the service is missing it stays
        // null, and a later tap tries again.
        if (picPopup == null) {
            if (ServiceLocator.getPlugin("com.netease.plugin.circle", false) == null) {
                ToastUtil.show(this, R.string.get_plugin_failed);
            }
            CircleAvatarService circleAvatarService = (CircleAvatarService) ServiceLocator.getService(
                    CircleAvatarService.class.getName());
            if (circleAvatarService != null) {

                picPopup = circleAvatarService.getPicPopupWindow(this);
            }
        }
        if (picPopup != null) {
            if (!picPopup.isShowing()) {
                // showAtLocation uses the anchor view only for its window, placing the popup at
                // the bottom centre of the screen.
                picPopup.showAtLocation((View) findViewById(R.id.hyg_address), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }
    
    // ///////////////////////////////////////////////////////////
    // 请求用户信息
    // ////////////////////////////////////////////////////////////
    
    private void requestUserInfo() {
            // Progress and error tips are turned off; the result reaches onLotteryRequestCompleted
            // on this activity.
            PayIdentifyTask request = new PayIdentifyTask();
            request.setShowProgress(false);
            request.setShowErrorTip(false);
            request.setListener(this);
            request.start();
    }

    // ///////////////////////////////////////////////////////////
    // 点击动作：各种style的点击触发
    // 选择了相应的button style，则响应并跳转到相应的页面
    // ////////////////////////////////////////////////////////////

    @Override
    public void onClick(View clickView) {
        switch (clickView.getId()) {
        case R.id.nick_name_layout:
            showNickNameDialog();
            break;
        case R.id.personal_category:
            showPicPopup();
            break;
        case R.id.user_info_card_layout:
            startActivity(new Intent(this, UserInfoActivity.class));
            // The flag makes the return from UserInfoActivity fetch fresh user info in onResume.
            needsUserInfoRefresh = true;
            break;
        case R.id.hyg_address:
            // The address page is opened by uri through the app router.
            AppContext2.getInstance().getRouter().openUri("ntescaipiao://hyg_address", null);
            break;
        }
    }

    // ///////////////////////////////////////////////////////////
    // 页面创建模块
    // ////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_category);
        // 初始化所有的view对象
        initViews();
        showBackButton();
        setTitle(getString(R.string.identity_page_title));
        userInfoReceiver = new UserInfoReceiver(this);
        userInfoReceiver.register();
    }

    // ///////////////////////////////////////////////////////////
    // 页面销毁模块：注销userInfoReceiver，关闭对话框
    // ////////////////////////////////////////////////////////////
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered and both dialogs are dismissed so none outlives the
        // activity.
        unregisterReceiver(userInfoReceiver);
        finishNickNameEdit(false);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // ///////////////////////////////////////////////////////////
    // 用户信息请求完成后的处理
    // ////////////////////////////////////////////////////////////
    
    @Override
    public void onLotteryRequestCompleted(LotteryResponse response) {
        
        if (response != null) {
            UserSession session = AppContext2.getInstance().getSession();
            // Responses are handled only while the session state is 1.
            if (session != null && session.getState() == 1) {
                if (response.isSuccessful()) {
                    needsUserInfoRefresh = false;
                    session.setUserInfo(((UserInfoResponse) response).getUserInfo());
                    ((Lottery) getApplication()).saveSession();
                    Intent intent = new Intent();
                    intent.setAction(ActionConstants.ACTION_USER_INFO_UPDATED);
                    intent.putExtra("isGetUserInfo", true);
                    intent.setPackage(getPackageName());
                    // The broadcast is limited to this package; UserInfoReceiver here picks it up
                    // and redraws the nickname and avatar.
                    sendBroadcast(intent);
                } else if (response.isSessionExpired()) {
                    // The shared static flag lets this handler set state 0 and send the expiry
                    // broadcast only while the flag is still false.
                    if (!AppContext2.sessionExpiredNotified) {
                        AppContext2.sessionExpiredNotified = true;
                        UserSession curSession = AppContext2.getInstance().getSession();
                        if (curSession != null) {
                            curSession.setState(0);
                        }
                        Intent intent = new Intent(ActionConstants.ACTION_SESSION_EXPIRED);
                        intent.setPackage(getPackageName());
                        AppContext2.getInstance().getAppContext().sendBroadcast(intent);
                    }
                }
                if (session != null) {
                    UserInfo userInfo = session.getUserInfo();
                    // The tip shows when stored user info exists but isn't complete; it is hidden
                    // when info is missing or complete.
                    if (userInfo != null && !userInfo.isUserInfoComplete()) {
                        findViewById(R.id.tips).setVisibility(View.VISIBLE);
                        findViewById(R.id.tips_arrow).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tips).setVisibility(View.GONE);
                        findViewById(R.id.tips_arrow).setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    
    

    // ///////////////////////////////////////////////////////////
    // 页面回复模块
    // ////////////////////////////////////////////////////////////
    
    @Override
    protected void onResume() {
        super.onResume();
        // After a UserInfoActivity visit the tip is updated in the fetch callback; otherwise it is
        // updated here from the stored session.
        if (needsUserInfoRefresh) {
            requestUserInfo();
        } else {
            UserSession session = AppContext2.getInstance().getSession();
            if (session != null) {
                UserInfo userInfo = session.getUserInfo();
                if (userInfo != null && !userInfo.isUserInfoComplete()) {
                    findViewById(R.id.tips).setVisibility(View.VISIBLE);
                    findViewById(R.id.tips_arrow).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tips).setVisibility(View.GONE);
                    findViewById(R.id.tips_arrow).setVisibility(View.GONE);
                }
            }
        }
        // The nickname row and avatar are redrawn on every resume, whichever branch ran.
        updateNickName((TextView) findViewById(R.id.nick_name_value));
    }

    // ///////////////////////////////////////////////////////////
    // 页面停止显示的对应操作
    // ////////////////////////////////////////////////////////////

    @Override
    protected void onStop() {
        super.onStop();      
        // An open change-avatar popup is closed when the page leaves the screen.
        if (picPopup != null && picPopup.isShowing())
            picPopup.dismiss();
    }

    /** A user-info change (this page's own fetch or UserInfoActivity's submit) refreshes the nickname row. */
    private static class UserInfoReceiver extends BroadcastReceiver {
        private final MyIdentityActivity activity;

        UserInfoReceiver(MyIdentityActivity activity) {
            this.activity = activity;
        }

        void register() {
            // Registered in onCreate; onDestroy unregisters it.
            activity.registerReceiver(this, new IntentFilter(ActionConstants.ACTION_USER_INFO_UPDATED));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.updateNickName((TextView) activity.findViewById(R.id.nick_name_value));
        }
    }

    /** Leaves the nickname editor without a change. */
    private static class NickNameCancelListener implements OnClickListener {
        private final MyIdentityActivity activity;

        NickNameCancelListener(MyIdentityActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.finishNickNameEdit(false);
        }
    }

    /** Closes the nickname editor. */
    private static class NickNameCloseListener extends NickNameCancelListener {
        /**
         * Behaves the same as the cancel listener: closes without redrawing.
         */
        NickNameCloseListener(MyIdentityActivity activity) {
            super(activity);
        }
    }

    /** Sends the typed nickname; the server's refusal shows in the editor's hint. */
    private static class NickNameSaveListener implements OnClickListener, LotteryRequestListener {
        private final MyIdentityActivity activity;
        private String nickName;

        NickNameSaveListener(MyIdentityActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // The text is trimmed, so a nickname of only spaces counts as empty and is refused
            // locally.
            nickName = activity.nickNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                activity.nickNameHint.setText("昵称不能为空");
                activity.nickNameHint.setVisibility(View.VISIBLE);
                return;
            }
            // progressDialog was created in showNickNameDialog before this button could be tapped.
            activity.progressDialog.show();
            UserInfoUpdateRequest request = new UserInfoUpdateRequest();
            request.setShowProgress(false);
            request.setListener(this);
            // Only the nickname argument is filled; the other fields are sent as null.
            request.updateUserInfo(null, nickName, null, null, true);
        }

        public void onLotteryRequestCompleted(LotteryResponse response) {
            activity.progressDialog.dismiss();
            if (response.isSuccessful()) {
                UserSession session = AppContext2.getInstance().getSession();
                // Creates user info when the session has none, so the new nickname can be stored.
                if (session.getUserInfo() == null) {
                    session.setUserInfo(new UserInfo());
                }
                session.getUserInfo().setNickName(nickName);
                ((Lottery) activity.getApplication()).saveSession();
                // Closes the editor and redraws the row; with a nickname now set, the row hides
                // its arrow and divider and stops being clickable.
                activity.finishNickNameEdit(true);
            } else {
                // Uses the server's description, or a default message when it is empty; the dialog
                // stays open for another try.
                activity.nickNameHint.setText(TextUtils.isEmpty(response.getResultDesc()) ? "修改昵称失败" : response.getResultDesc());
                activity.nickNameHint.setVisibility(View.VISIBLE);
            }
        }
    }
}
