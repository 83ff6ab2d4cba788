/*
 * Shows a sheet of share targets for a share model sent as JSON in the intent, then sends the
 * chosen share through the wx, yx or qq helper, ShareUtils, an SMS, the circle plugin service or a
 * QR code dialog. onCreate reads the show flags and the model, creates the helpers, builds the
 * item maps and inflates the grid, and only after that can onItemClick turn a tapped position into
 * shareMode and dispatch it in onShareItemSelected. The static shareType chooses, for each
 * channel, between a web page, a text or a picture share. shareMode is appended to share URLs and
 * also picks the event name to record. Logo thumbnails load asynchronously through the nested load
 * tasks, which read the activity's helpers and model when the bitmap arrives.
 */
package com.netease.caipiao.common.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.image.loader.ImageLoadTask;
import com.netease.image.loader.ImageLoader;
import com.netease.caipiao.qqapi.QQShareHelper;
import com.netease.caipiao.common.adapter.ShareGridAdapter;
import com.netease.caipiao.common.context.AppContext2;
import com.netease.caipiao.common.context.AppLogger;
import com.netease.caipiao.common.stat.EventTracker;
import com.netease.caipiao.common.json.JsonParser;
import com.netease.caipiao.common.share.ShareUtils;
import com.netease.caipiao.common.types.Constants;
import com.netease.caipiao.common.util.BitmapUtils;
import com.netease.caipiao.common.util.QRCodeUtils;
import com.netease.caipiao.common.util.StringUtils;
import com.netease.caipiao.common.util.ToastUtil;
import com.netease.caipiao.publicservice.BaseShareModel;
import com.netease.caipiao.publicservice.WXShareModel;
import com.netease.caipiao.wxapi.WXShareHelper;
import com.netease.caipiao.yxapi.YXShareHelper;
import com.netease.plugin.circle.service.CircleShareService;
import com.netease.plugin.circle.service.ShareData;
import com.netease.tech.plugin.service.ServiceLocator;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener, grid item listener and QQ UI listener, so the result of a QQ
 * share comes back to onComplete, onError or onCancel here.
 */
public class ShareCommonActivity extends BaseActivity implements OnClickListener, OnItemClickListener, IUiListener{
	LinearLayout container;
	WXShareHelper wxHelper = null;
	YXShareHelper yxHelper = null;
	QQShareHelper qqHelper = null;

	private ArrayList<HashMap<String, Object>> shareItems = new ArrayList<HashMap<String, Object>>();
	/**
	 * Each pending logo load task stays in this list until its bitmap callback runs, where thumb
	 * removes it.
	 */
	ArrayList<ImageLoadTask> imageTargets = new ArrayList<ImageLoadTask>();

	/**
	 * Static, so it holds the value set by the latest onCreate of any instance; onNewIntent leaves
	 * it unchanged.
	 */
	public static int shareType;
	/**
	 * Channel switches are read from intent extras in onCreate; there circle, SMS and QR code
	 * default to off and the other four to on.
	 */
	private boolean showCircle = false;
	private boolean showSMS = false;
	private boolean showQRCode = false;
	private boolean showWeixin = true;
	private boolean showQQ = true;
	private boolean showWeibo = true;
	private boolean showYixin = true;
	/**
	 * Mode of the last tapped grid item, set in onItemClick before the dispatch; the values 1 to
	 * 10 are the share_mode keys put in buildShareItems.
	 */
	private int shareMode;
	private BaseShareModel shareModel;
	WXShareModel wxShareModel;
	private EventTracker eventTracker;
	/**
	 * Indexed by shareMode in recordShareEvent, so the array needs an entry for every mode up to
	 * 10.
	 */
	private CharSequence[] shareTypeNames;
	/**
	 * Set only after a QQ picture share and read only in onCancel.
	 */
	private boolean picShareSent = false;

	/**
	 * For example, type 1 and mode 2 give "shareType:1&shareMode:2", which the wx and yx paths
	 * store as the transaction tag.
	 */
	public static String buildShareTag(int shareType, int shareMode) {
		return "shareType:" + shareType + "&shareMode:" + shareMode;
	}

	/**
	 * Uses "&" when the URL already has a query: "a?b=1" with mode 2 becomes "a?b=1&shareMode=2",
	 * and "a" becomes "a?shareMode=2". An empty URL returns "", which callers treat as having no
	 * link.
	 */
	public static String appendShareMode(String url, int shareMode) {
		if (StringUtils.isEmpty((CharSequence) url)) {
			return "";
		}

		String initStr;
		if (url.indexOf("?") < 0) {
			initStr = url + "?";
		} else {
			initStr = url + "&";
		}
		return initStr + "shareMode=" + shareMode;
	}

	/**
	 * The event name depends on shareType (3 and 6 have their own names, all others share one),
	 * and the value is the name at index shareMode.
	 */
	private void recordShareEvent(int shareMode) {
		if (shareType == 3) {
			eventTracker.addEvent("share_order", shareTypeNames[shareMode]);
		} else if (shareType == 6) {
			eventTracker.addEvent("share_client", shareTypeNames[shareMode]);
		} else {
			eventTracker.addEvent("share_mode", shareTypeNames[shareMode]);
		}
	}

	/**
	 * With a logo URL, the share happens later in ShareWxLogoTarget.onProcessBitmap, after this
	 * method has returned and onShareItemSelected has already called finish. Without one, it
	 * shares at once with the default icon.
	 */
	private void shareViaWx(String content, boolean isFriend) {
		if (!StringUtils.isEmpty((CharSequence) wxShareModel.getLogoUrl())) {
			ShareWxLogoTarget target = new ShareWxLogoTarget(this, wxShareModel.getLogoUrl(), content, isFriend);
			imageTargets.add(target);
			ImageLoader.load(AppContext2.getInstance().getAppContext(), wxShareModel.getLogoUrl(), R.drawable.ic_share_default).into(target);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_share_default);
			wxHelper.shareWebPage(content, bitmap, wxShareModel.getTitle(), wxShareModel.getContent(), isFriend, wxShareModel.getTransaction());
		}
	}

	/**
	 * Follows the same steps as shareWx, but through yxHelper; it does nothing when the share
	 * model has no nested wx model.
	 */
	private void shareYx(boolean isFriend) {
		if (wxShareModel == null) {
			return;
		}

		// Share types 3, 5 and 11 skip the link path and share the model's picture file.
		if (shareType != 3 && shareType != 5 && shareType != 11) {
			// The tag is set before every share below, so the delayed logo task also reads it from
			// the model.
			wxShareModel.setTransaction(buildShareTag(shareType, shareMode));

			String url = wxShareModel.getUrl();
			// A non-empty wap URL takes precedence over the plain URL.
			if (!TextUtils.isEmpty(wxShareModel.getWapUrl())) {
				url = wxShareModel.getWapUrl();
			}

			String shareUrl = appendShareMode(url, shareMode);

			// An empty result from appendShareMode means there was no URL, so only the text
			// content is shared.
			if (!StringUtils.isEmpty((CharSequence) shareUrl)) {
				// A local icon id of -1 means none is set; any other id is decoded at once, and
				// the logo URL is not used.
				if (wxShareModel.getLocalIconId() != -1) {
					Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), wxShareModel.getLocalIconId());
					yxHelper.shareWebPage(shareUrl, bitmap, wxShareModel.getTitle(), wxShareModel.getContent(), isFriend, wxShareModel.getTransaction());
				} else {
					shareViaYx(shareUrl, isFriend);
				}
			} else {
				yxHelper.shareText(wxShareModel.getContent(), isFriend, wxShareModel.getTransaction());
			}
		} else {
			yxHelper.shareImage(wxShareModel.getPicFile(), wxShareModel.getTitle(), wxShareModel.getContent(), isFriend, null, false);
		}
	}

	private void shareViaYx(String content, boolean isFriend) {
		if (!StringUtils.isEmpty((CharSequence) wxShareModel.getLogoUrl())) {
			ShareYxLogoTarget target = new ShareYxLogoTarget(this, wxShareModel.getLogoUrl(), content, isFriend);
			imageTargets.add(target);
			ImageLoader.load(AppContext2.getInstance().getAppContext(), wxShareModel.getLogoUrl(), 0).into(target);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_share_default);
			yxHelper.shareWebPage(content, bitmap, wxShareModel.getTitle(), wxShareModel.getContent(), isFriend, wxShareModel.getTransaction());
		}
	}

	/**
	 * The isMoments flag comes from onShareItemSelected, which passes true for mode 1 and false
	 * for mode 2.
	 */
	private void shareWx(boolean isMoments) {
		if (wxShareModel == null) {
			return;
		}

		if (shareType != 3 && shareType != 5 && shareType != 11) {
			wxShareModel.setTransaction(buildShareTag(shareType, shareMode));

			String url = wxShareModel.getUrl();
			if (!TextUtils.isEmpty(wxShareModel.getWapUrl())) {
				url = wxShareModel.getWapUrl();
			}

			String shareUrl = appendShareMode(url, shareMode);

			if (!StringUtils.isEmpty((CharSequence) shareUrl)) {
				if (wxShareModel.getLocalIconId() != -1) {
					Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), wxShareModel.getLocalIconId());
					wxHelper.shareWebPage(shareUrl, bitmap, wxShareModel.getTitle(), wxShareModel.getContent(), isMoments, wxShareModel.getTransaction());
				} else {
					shareViaWx(shareUrl, isMoments);
				}
			} else {
				wxHelper.shareText(wxShareModel.getContent(), isMoments, wxShareModel.getTransaction());
			}
		} else {
			wxHelper.shareImage(wxShareModel.getPicFile(), wxShareModel.getTitle(), wxShareModel.getContent(), isMoments, null, false);
		}
	}

	/**
	 * For link types, the image given to qqHelper is either the logo URL or a local icon written
	 * to Constants.SHARE_DEFAULT_ICON_FILE.
	 */
	private void shareQQ(boolean fromQZone) {
		if (wxShareModel == null) {
			return;
		}

		if (shareType != 3 && shareType != 5 && shareType != 11) {
			String imgPath = null;
			if (StringUtils.isEmpty((CharSequence) wxShareModel.getLogoUrl())) {
				int resourceId = wxShareModel.getLocalIconId();
				// The share uses the app logo when the model has neither a logo URL nor a local
				// icon.
				if (resourceId == -1) {
					resourceId = R.drawable.icon_logo_72px;
				}
				Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resourceId);
				try {
					// If the save returns false, a toast is shown and nothing is shared. If it
					// throws, the stack trace is printed and the share goes on with imgPath still
					// null.
					if (BitmapUtils.saveBitmap(bitmap, Constants.SHARE_DEFAULT_ICON_FILE)) {
						imgPath = Constants.SHARE_DEFAULT_ICON_FILE;
					} else {
						ToastUtil.show(this, getString(R.string.share_qq_save_failure));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				imgPath = wxShareModel.getLogoUrl();
			}

			// URL precedence: the wap URL if set, else the model URL, else a fixed fallback URL.
			String originUrl = wxShareModel.getUrl();
			if (StringUtils.isEmpty((CharSequence) wxShareModel.getUrl())) {
				originUrl = "http://lottery.example";
			}
			if (!TextUtils.isEmpty(wxShareModel.getWapUrl())) {
				originUrl = wxShareModel.getWapUrl();
			}

			String shareUrl = appendShareMode(originUrl, shareMode);

			String title;
			// An empty title is replaced by the app name.
			if (StringUtils.isEmpty((CharSequence) wxShareModel.getTitle())) {
				title = getString(R.string.app_name);
			} else {
				title = wxShareModel.getTitle();
			}

			qqHelper.shareWebPage(this, title, shareUrl, imgPath, wxShareModel.getContent(), fromQZone, this);
		} else {
			// For picture types, fromQZone shares a web page with the picture file as its image;
			// otherwise shareImage sends the file alone and marks picShareSent.
			if (fromQZone) {
				qqHelper.shareWebPage(this, wxShareModel.getTitle(), wxShareModel.getUrl(), wxShareModel.getPicFile(), wxShareModel.getContent(), true, this);
			} else {
				qqHelper.shareImage(this, wxShareModel.getPicFile(), false, this);
				picShareSent = true;
			}
		}
	}

	/**
	 * Inflates the sheet and adds it to the root container. The adapter gets the same shareItems
	 * list that onItemClick later indexes by position.
	 */
	private void showShareGrid() {
		final View panel = View.inflate(this, R.layout.container_share, null);
		// Making the panel clickable stops taps on it from reaching the container, whose click
		// finishes the activity.
		panel.setOnClickListener(this);
		GridView grid = (GridView) panel.findViewById(R.id.share_grid);
		ShareGridAdapter adapter = new ShareGridAdapter(this);
		adapter.setData(shareItems);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		panel.findViewById(R.id.btn_cancel).setOnClickListener(this);
		container.addView(panel);
	}

	/**
	 * Each item map holds share_mode, share_drawable and share_name. The order of the adds below
	 * is the order of the grid, so positions differ depending on which channels are shown.
	 */
	private void buildShareItems() {
		// each share_mode value is also its index in the share_mode_name array
		String[] shareModeNames = getResources().getStringArray(R.array.share_mode_name);
		if (showCircle) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("share_mode", 9);
			item.put("share_drawable", R.drawable.ic_share_circle);
			item.put("share_name", shareModeNames[9]);
			shareItems.add(item);
		}

		if (showWeixin) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("share_mode", 1);
			item.put("share_drawable", R.drawable.ic_share_weixin_friend);
			item.put("share_name", shareModeNames[1]);
			shareItems.add(item);

			item = new HashMap<String, Object>();
			item.put("share_mode", 2);
			item.put("share_drawable", R.drawable.ic_share_weixin);
			item.put("share_name", shareModeNames[2]);
			shareItems.add(item);
		}
		// QQ items also need qqHelper's API to report the app as available, which is why onCreate
		// creates the helpers before calling this method.
		if (qqHelper != null && qqHelper.getApi() != null && qqHelper.getApi().isAvailable(this) && showQQ) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("share_mode", 7);
			item.put("share_drawable", R.drawable.ic_share_qq);
			item.put("share_name", shareModeNames[7]);
			shareItems.add(item);

			item = new HashMap<String, Object>();
			item.put("share_mode", 8);
			item.put("share_drawable", R.drawable.ic_share_qzone);
			item.put("share_name", shareModeNames[8]);
			shareItems.add(item);
		}

		if (showYixin) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("share_mode", 4);
			item.put("share_drawable", R.drawable.ic_share_yixin_friend);
			item.put("share_name", shareModeNames[4]);
			shareItems.add(item);

			item = new HashMap<String, Object>();
			item.put("share_mode", 5);
			item.put("share_drawable", R.drawable.ic_share_yixin);
			item.put("share_name", shareModeNames[5]);
			shareItems.add(item);
		}

		if (showWeibo) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("share_mode", 3);
			item.put("share_drawable", R.drawable.ic_share_weibo);
			item.put("share_name", shareModeNames[3]);
			shareItems.add(item);
		}

		if (showSMS) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("share_mode", 6);
			item.put("share_drawable", R.drawable.ic_share_sms);
			item.put("share_name", shareModeNames[6]);
			shareItems.add(item);
		}

		if (showQRCode) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("share_mode", 10);
			item.put("share_drawable", R.drawable.ic_share_qrcode);
			item.put("share_name", shareModeNames[10]);
			shareItems.add(item);
		}
	}

	/**
	 * Each branch first records the event. A failed install or support check shows a toast and
	 * leaves the sheet open. Every other mode except 9 and 10 finishes right after sharing.
	 */
	private void onShareItemSelected() {
		switch (shareMode) {
		case 1:
			recordShareEvent(1);
			if (!wxHelper.getApi().isInstalled()) {
				ToastUtil.show(this, getString(R.string.wx_not_installed));
				break;
			}
			if (!wxHelper.getApi().isSupported()) {
				ToastUtil.show(this, getString(R.string.wx_not_supported));
				break;
			}
			shareWx(true);
			finish();
			break;
		case 2:
			recordShareEvent(2);
			if (!wxHelper.getApi().isInstalled()) {
				ToastUtil.show(this, getString(R.string.wx_not_installed));
				break;
			}
			if (!wxHelper.getApi().isSupported()) {
				ToastUtil.show(this, getString(R.string.wx_not_supported));
				break;
			}
			shareWx(false);
			finish();
			break;
		case 4:
			recordShareEvent(4);
			if (!yxHelper.getApi().isSupported()) {
				ToastUtil.show(this, getString(R.string.yx_not_supported));
				break;
			}
			shareYx(true);
			finish();
			break;
		case 5:
			recordShareEvent(5);
			if (!yxHelper.getApi().isSupported()) {
				ToastUtil.show(this, getString(R.string.yx_not_supported));
				break;
			}
			shareYx(false);
			finish();
			break;
		// No install check is made here; the QQ items only appear when buildShareItems found the
		// API available. Mode 7 passes fromQZone true, and mode 8 passes false.
		case 7:
			recordShareEvent(7);
			shareQQ(true);
			finish();
			break;
		case 8:
			recordShareEvent(8);
			shareQQ(false);
			finish();
			break;
		case 3:
			recordShareEvent(3);
			shareWeibo();
			finish();
			break;
		case 6:
			recordShareEvent(6);
			shareSms();
			finish();
			break;
		// Does not finish here; CircleShareCallback finishes the activity only after a successful
		// post.
		case 9:
			recordShareEvent(9);
			shareCircle();
			break;
		// The QR dialog opens over the sheet, which stays open behind it.
		case 10:
			recordShareEvent(10);
			showQRCodeDialog();
			break;
		}
	}

	/**
	 * Uses the SMS text, or the weibo text when the SMS text is empty. If both are empty, no SMS
	 * is sent. Unlike the other channels, it reads wxShareModel without a null check.
	 */
	private void shareSms() {
		String content = null;
		if (StringUtils.isEmpty((CharSequence) shareModel.getShareStrSMS())) {
			content = shareModel.getShareStrWeibo();
		} else {
			content = shareModel.getShareStrSMS();
		}
		if (StringUtils.isEmpty((CharSequence) content)) {
			return;
		}

		String url = wxShareModel.getUrl();
		if (!TextUtils.isEmpty(wxShareModel.getWapUrl())) {
			url = wxShareModel.getWapUrl();
		}

		String shareUrl = appendShareMode(url, shareMode);

		// Only share types 1 and 2 append a label and the share URL to the message.
		if (shareType == 1 || shareType == 2) {
			content += " 链接：" + shareUrl;
		}
		StringUtils.sendSms(this, null, content);
	}

	/**
	 * Kept as a field so the anonymous close listener can dismiss it.
	 */
	Dialog qrDialog = null;

	private void showQRCodeDialog() {
		if (wxShareModel == null) {
			return;
		}

		// Encodes the model's plain URL, without the wap URL or the shareMode suffix, at a side of
		// 240 dp converted to pixels. A null bitmap leads to the failure toast.
		Bitmap bitmap = QRCodeUtils.createQRCode(wxShareModel.getUrl(), StringUtils.dip2px(this, 240));
		if (bitmap != null) {
			qrDialog = new Dialog(this, R.style.dialog_with_min_width);
			qrDialog.setContentView(R.layout.container_qrcode);
			ImageView imageView = (ImageView) qrDialog.findViewById(R.id.qrCodeImageView);
			imageView.setImageBitmap(bitmap);

			qrDialog.findViewById(R.id.btn_close_qrcode).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					qrDialog.dismiss();
				}
			});
			Window window = qrDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// A dim amount of zero leaves the sheet behind the dialog undimmed, and the dialog
			// window spans the full width.
			params.dimAmount = 0.0f;
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.CENTER);
			window.setAttributes(params);
			qrDialog.show();
		} else {
			ToastUtil.show(this, "二维码生成失败");
		}
	}

	/**
	 * Picture types 3 and 5 pass shareMode and the picture file. Type 11 passes shareType and the
	 * picture file. All other types pass shareType, the text (with the link appended for types 1
	 * and 2) and no picture.
	 */
	private void shareWeibo() {
		if (shareType == 3 || shareType == 5) {
			if (wxShareModel != null) {
				ShareUtils.shareToWeibo(this, 1, shareMode, shareModel.getShareStrWeibo(), wxShareModel.getPicFile());
			}
		} else if (shareType == 11) {
			if (wxShareModel != null) {
				ShareUtils.shareToWeibo(this, 1, shareType, shareModel.getShareStrWeibo(), wxShareModel.getPicFile());
			}
		} else {
			String shareStr = shareModel.getShareStrWeibo();
			String url = wxShareModel.getUrl();
			if (!TextUtils.isEmpty(wxShareModel.getWapUrl())) {
				url = wxShareModel.getWapUrl();
			}
			if (shareType == 1 || shareType == 2) {
				shareStr += " 链接：" + appendShareMode(url, shareMode);
			}
			ShareUtils.shareToWeibo(this, 1, shareType, shareStr, null);
		}
	}

	/**
	 * Content type 1 posts an image and type 0 posts a link; any other value, or a null model,
	 * posts nothing and leaves the sheet open.
	 */
	private void shareCircle() {
		if (shareModel != null) {
			if (shareModel.getCircleContentType() == 1) {
				shareCircleImage();
			} else if (shareModel.getCircleContentType() == 0) {
				shareCircleLink();
			}
		}
	}

	/**
	 * Reads the nested model through shareModel.getWxShareModel() and does not use the cached
	 * wxShareModel field.
	 */
	private void shareCircleImage() {
		// 社区分享
		ShareData data = new ShareData();
		data.setGameEn(shareModel.getGameEn());
		data.setCategory(shareModel.getCircleCategory());
		data.setType(shareModel.getCircleContentType());
		data.setTitle(shareModel.getWxShareModel().getTitle());
		data.setDefaultContent(shareModel.getDefaultContent());
		data.setPath(shareModel.getWxShareModel().getPicFile());

		// If the plugin is missing, a hint toast is shown. If the plugin is present but the
		// service lookup returns null, nothing happens and the sheet stays open.
		if (ServiceLocator.getPlugin("com.netease.plugin.circle", false) == null) {
			ToastUtil.showResource(this, R.string.need_plugin_hint);
		} else {
			CircleShareService service = (CircleShareService) ServiceLocator.getService(CircleShareService.class.getName());
			if (service != null) {
				service.share(this, data, new CircleShareCallback(this));
			}
		}
	}

	private void shareCircleLink() {
		// 社区分享
		ShareData data = new ShareData();
		data.setGameEn(shareModel.getGameEn());
		data.setCategory(shareModel.getCircleCategory());
		data.setType(shareModel.getCircleContentType());
		data.setTitle(shareModel.getWxShareModel().getTitle());
		data.setDefaultContent(shareModel.getDefaultContent());
		data.setLogoUrl(shareModel.getWxShareModel().getLogoUrl());
		// The native URL, when set, replaces the plain URL as the link.
		if (TextUtils.isEmpty(shareModel.getWxShareModel().getNativeUrl())) {
			data.setLinkUrl(shareModel.getWxShareModel().getUrl());
		} else {
			data.setLinkUrl(shareModel.getWxShareModel().getNativeUrl());
		}
		// The circle-specific description, when set, replaces the share content.
		if (TextUtils.isEmpty(shareModel.getWxShareModel().getCircleShareDesc())) {
			data.setLinkDesc(shareModel.getWxShareModel().getContent());
		} else {
			data.setLinkDesc(shareModel.getWxShareModel().getCircleShareDesc());
		}

		if (ServiceLocator.getPlugin("com.netease.plugin.circle", false) == null) {
			ToastUtil.showResource(this, R.string.need_plugin_hint);
		} else {
			CircleShareService service = (CircleShareService) ServiceLocator.getService(CircleShareService.class.getName());
			if (service != null) {
				service.share(this, data, new CircleShareCallback(this));
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_down_out);
	}

	@Override
	public void onClick(View v) {
		// A tap on the cancel button or on the outer container closes the sheet; any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.ll_share_container:
			finish();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		titleStyle = 0;
		super.theme = R.style.Theme_Transparent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getWindow() != null) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container_sharing);
		container = (LinearLayout) findViewById(R.id.ll_share_container);
		container.setOnClickListener(this);

		Intent intent = getIntent();
		// A missing share_type gives 0, which follows the link branches of each channel.
		shareType = intent.getIntExtra("share_type", 0);
		showCircle = intent.getBooleanExtra("isShowCircle", false);
		showSMS = intent.getBooleanExtra("isShowSMS", false);
		showQRCode = intent.getBooleanExtra("isShowQRCode", false);
		showWeixin = intent.getBooleanExtra("isShowWeixin", true);
		showQQ = intent.getBooleanExtra("isShowQQ", true);
		showWeibo = intent.getBooleanExtra("isShowWeibo", true);
		showYixin = intent.getBooleanExtra("isShowYixin", true);

		String shareData = intent.getStringExtra("share_model");
		// A parse failure finishes the activity and returns before any view or helper is set up.
		if (!TextUtils.isEmpty(shareData)) {
			try {
				shareModel = JsonParser.getInstance().fromJson(shareData, BaseShareModel.class);
			} catch (Exception e) {
				finish();
				return;
			}
		}

		wxShareModel = shareModel.getWxShareModel();
		// The helpers must exist before buildShareItems, which checks qqHelper to decide whether
		// to add the QQ items.
		wxHelper = new WXShareHelper(this);
		yxHelper = new YXShareHelper(this);
		qqHelper = new QQShareHelper(this);
		buildShareItems();
		showShareGrid();
		// The tracker and the names array are set after the grid is built, but before any tap can
		// reach recordShareEvent.
		eventTracker = AppContext2.getInstance().getEventTracker();
		shareTypeNames = getResources().getTextArray(R.array.share_type_name);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same list that the adapter shows, and the stored Integer is
		// unboxed into shareMode.
		shareMode = (Integer) shareItems.get(position).get("share_mode");
		onShareItemSelected();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String shareData = intent.getStringExtra("share_model");
		if (!TextUtils.isEmpty(shareData)) {
			try {
				shareModel = JsonParser.getInstance().fromJson(shareData, BaseShareModel.class);
			} catch (Exception e) {
				finish();
				return;
			}
		}
		wxShareModel = shareModel.getWxShareModel();
		wxHelper = new WXShareHelper(this);
		yxHelper = new YXShareHelper(this);
		qqHelper = new QQShareHelper(this);
		eventTracker = AppContext2.getInstance().getEventTracker();
		shareTypeNames = getResources().getTextArray(R.array.share_type_name);
	}

	@Override
	public void onCancel() {
		if (picShareSent) {
		}
	}

	@Override
	public void onError(UiError error) {
		// Logs the QQ error code and message, then shows a failure toast.
		AppLogger.error("ShareCommonActivity","qq: errorCode = " + error.errorCode + ", errorMessage = " + error.errorMessage);
		ToastUtil.show(this,"分享失败!");
	}

	@Override
	public void onComplete(Object response) {
	}

	/** The circle plugin's answer: a toast, and the sheet closes once the post went out. */
	private static class CircleShareCallback implements CircleShareService.ShareCallback {
		/**
		 * Holds the activity until the plugin reports back, so it can show a toast and finish.
		 */
		private final ShareCommonActivity activity;

		CircleShareCallback(ShareCommonActivity activity) {
			this.activity = activity;
		}

		/**
		 * Shows a toast for either outcome, but finishes only on success, so after a failure the
		 * sheet stays open for another choice.
		 */
		public void onShareResult(boolean success) {
			ToastUtil.show(activity, success ? "分享成功" : "分享失败!");
			if (success) {
				activity.finish();
			}
		}
	}

	/** The web page goes to WeChat with the loaded logo as its thumbnail, or the default icon when it did not load. */
	private static class ShareWxLogoTarget extends ImageLoadTask {
		final ShareCommonActivity activity;
		final String content;
		/**
		 * Here content is the share URL with shareMode already appended, as built by shareWx or
		 * shareYx.
		 */
		final boolean isFriend;

		ShareWxLogoTarget(ShareCommonActivity activity, String url, String content, boolean isFriend) {
			super(url);
			this.activity = activity;
			this.content = content;
			this.isFriend = isFriend;
		}

		/**
		 * Removes this task from the activity's pending list and falls back to the default icon
		 * when the load produced no bitmap.
		 */
		Bitmap thumb(Bitmap bitmap) {
			activity.imageTargets.remove(this);
			return bitmap != null ? bitmap : BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_share_default);
		}

		@Override
		protected void onProcessBitmap(Bitmap bitmap) {
			// Reads the model when the callback runs, so it uses the transaction tag that shareWx
			// set before the load started.
			WXShareModel model = activity.wxShareModel;
			activity.wxHelper.shareWebPage(content, thumb(bitmap), model.getTitle(), model.getContent(), isFriend, model.getTransaction());
		}
	}

	/** As ShareWxLogoTarget, to Yixin. */
	private static class ShareYxLogoTarget extends ShareWxLogoTarget {
		ShareYxLogoTarget(ShareCommonActivity activity, String url, String content, boolean isFriend) {
			super(activity, url, content, isFriend);
		}

		@Override
		protected void onProcessBitmap(Bitmap bitmap) {
			// Uses the inherited thumb, so this task is also removed from the same imageTargets
			// list.
			WXShareModel model = activity.wxShareModel;
			activity.yxHelper.shareWebPage(content, thumb(bitmap), model.getTitle(), model.getContent(), isFriend, model.getTransaction());
		}
	}
}
