/*
 * Shares a title, text and link through the umeng social share board, offering five platforms. The
 * constructor stores the content and builds a logo image. share() opens the board, and a tap on a
 * platform goes to shareBoardlistener, which starts a separate share for that platform with the
 * same content plus the image. Every outcome reports through the one static umShareListener, which
 * shows a short toast on the application instance rather than on the activity.
 */
package com.raldeno.appwaiter.base.util;

import android.app.Activity;
import android.widget.Toast;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUtil {

	private Activity mContext;
	private String title;// 这里的内容就自定义了
	private String targetUrl;
	private String text;
	private UMImage urlImage;
	private String imageurl;// 网络图片
	private String videourl;
	/**
	 * Static, so one instance serves every ShareUtil; it holds no per-share state and only shows a
	 * toast for success, failure or cancel.
	 */
	public static UMShareListener umShareListener = new UMShareListener() {
		/**
		 * 分享成功的回调
		 *
		 * @param platform
		 *            平台类型
		 */

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(TourismApplication.getInstance(), " 分享成功啦",
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * 分享失败的回调
		 *
		 * @param platform
		 *            平台类型
		 * @param t
		 *            错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(TourismApplication.getInstance(), " 分享失败啦",
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * 分享取消的回调
		 *
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(TourismApplication.getInstance(), " 分享取消了",
					Toast.LENGTH_SHORT).show();
		}
	};

	public ShareUtil(Activity context, String title, String text,
			String targetUrl) {
		this.mContext = context;
		this.title = title;
		this.text = text;
		this.targetUrl = targetUrl;

		// The bundled logo drawable is the only media ever attached, and only the per-platform
		// shares in shareBoardlistener use it.
		urlImage = new UMImage(context, R.drawable.logo);
	}

	public void share() {
		// No image is attached to the content set here; the image is added by the per-platform
		// shares in shareBoardlistener, which the board calls on each platform tap.
		new ShareAction(mContext)
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.WEIXIN)
				.setContentList(new ShareContent(), new ShareContent())
				.setListenerList(umShareListener, umShareListener)
				.withText(text)
				.withTitle(title)
				.withTargetUrl(targetUrl)
				.setShareboardclickCallback(shareBoardlistener).open();// 设置了分享面板上每个平台的点击响应.
	}

	/**
	 * Reads mContext, text, title, targetUrl and urlImage when a platform is tapped, not when the
	 * listener is created. It therefore sees the values the constructor set, even though this
	 * field initializer runs before the constructor body.
	 */
	public ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			switch (share_media) {
			case SINA:
				new ShareAction(mContext)
						.setPlatform(SHARE_MEDIA.SINA)
						.setCallback(umShareListener)
						.setListenerList(umShareListener, umShareListener)
						.withText(text).withTitle(title)
						.withTargetUrl(targetUrl).withMedia(urlImage).share();
				break;
			case QZONE:
				new ShareAction(mContext)
						.setPlatform(SHARE_MEDIA.QZONE)
						.setCallback(umShareListener)
						.setListenerList(umShareListener, umShareListener)
						.withText(text).withTitle(title)
						.withTargetUrl(targetUrl).withMedia(urlImage).share();
				break;
			case WEIXIN_CIRCLE:
				new ShareAction(mContext)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener)
						.setListenerList(umShareListener, umShareListener)
						.withText(text).withTitle(title)
						.withTargetUrl(targetUrl).withMedia(urlImage).share();
				break;
			case WEIXIN:
				new ShareAction(mContext)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(umShareListener)
						.setListenerList(umShareListener, umShareListener)
						.withText(text).withTitle(title)
						.withTargetUrl(targetUrl).withMedia(urlImage).share();
				break;
			case QQ:
				new ShareAction(mContext)
						.setPlatform(SHARE_MEDIA.QQ)
						.setCallback(umShareListener)
						.setListenerList(umShareListener, umShareListener)
						.withText(text).withTitle(title)
						.withTargetUrl(targetUrl).withMedia(urlImage).share();
				break;

			// Any platform other than the five handled cases does nothing on tap.
			default:
				break;
			}
		}
	};
}
