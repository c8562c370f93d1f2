/*
 * Collects a real name, phone number, 18-character ID number and pictures, checks them in that
 * order, and posts them with the picture files to the CLIENT_INSERTAUTH server method. On success
 * it shows a toast and closes the screen. The grid and the submit step share listBean. It starts
 * with one empty-path entry, onActivityResult refills it from the picked paths, and the submit
 * step reads it to build the file parts of the request.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.image.ImageUtility;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.base.view.pickpicture.PictureBean;
import com.raldeno.appwaiter.base.view.pickpicture.PicturePickTwoAdatpter;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

import java.util.ArrayList;

/**
 * 提交身份验证
 */
public class HomeAddTravelActivity extends BaseActivity {

	private EditText txt_name, txt_phone, txt_id;
	/**
	 * The signed-in user from the application; its id is sent as the "id" request parameter.
	 */
	private Client userBean;
	private UnSlideGridView grid_select;// 相册

	private ArrayList<PictureBean> listBean;

	private PicturePickTwoAdatpter pickAdapter;// 用于选择的adapter
	private ImageUtility imageUtility;

	private Button btnFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_traveldetailadd);
		super.onCreate(savedInstanceState);
		setCommonTitle("添加游记");
		findViewById();
		initdata();
	}

	public void findViewById() {
		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_phone = (EditText) findViewById(R.id.txt_phone);
		txt_id = (EditText) findViewById(R.id.txt_id);
		grid_select = (UnSlideGridView) findViewById(R.id.grid_select);
		btnFinish = (Button) findViewById(R.id.btnFinish);
	}

	public void initdata() {
		userBean = TourismApplication.getInstance().getSysUser();
		imageUtility = TourismApplication.getInstance().getImageUtility();

		// One empty-path entry, so the grid first shows only the add slot.
		listBean = new ArrayList<PictureBean>();
		PictureBean bean = new PictureBean();
		bean.setUrlPath("");
		listBean.add(bean);

		pickAdapter = new PicturePickTwoAdatpter(mContext, listBean);
		grid_select.setAdapter(pickAdapter);

		btnFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = String.valueOf(txt_name.getText());
				String phone = String.valueOf(txt_phone.getText());
				String id = String.valueOf(txt_id.getText());

				// Checks run in order and only the first failure is shown. An ID passes when it
				// has exactly 18 characters; its content is not checked.
				if (CommonUtil.isNull(name))
					ToastUtil.showToast(mContext, "请输入姓名");
				else if (CommonUtil.isNull(phone))
					ToastUtil.showToast(mContext, "请输入手机号");
				else if (!CommonUtil.isPhoneNumber(phone))
					ToastUtil.showToast(mContext, "请输入正确的手机号码");
				else if (CommonUtil.isNull(id))
					ToastUtil.showToast(mContext, "请输入身份证号");
				else if (id.length() != 18)
					ToastUtil.showToast(mContext, "请输入正确的身份证号");
				else {
					// requestParams and files are inherited fields; both are cleared so values
					// from an earlier submit are not sent again.
					requestParams.clear();
					files.clear();
					String path = ServerUrlConstant.CLIENT_INSERTAUTH
							.getMethod();
					requestParams.put("id", userBean.getId());
					requestParams.put("realname", name);
					requestParams.put("phone", phone);
					requestParams.put("idcard", id);
					if (!TextUtils.isEmpty(listBean.get(0).getUrlPath())) {
						for (int i = 0; i < listBean.size(); i++) {
							if (!TextUtils.isEmpty(listBean.get(i).getUrlPath())) {
								PictureBean bean = listBean.get(i);
								String picturePath = listBean.get(i).getUrlPath()
										.replace("file://", "");
								files.put("imgpath" + i, picturePath);
							}
						}
					}
					// With no picture chosen, the first entry is the add slot, so no request is
					// sent and no message is shown.
					if (!TextUtils.isEmpty(listBean.get(0).getUrlPath())) {
						raldenoAsyncTask.excutePosetRequest(path, requestParams,
								files, new RaldenoAsyncTask.ResultHandler() {

									@Override
									public void callBackForServerSuccess(
											String result) {
										ToastUtil
												.showToast(mContext, "您的身份验证已提交！");
										// Finishing ends the flow here. Both failure callbacks do
										// nothing, so on failure the screen stays open with the
										// entered values.
										finish();
									}

									@Override
									protected void callBackForGetDataFailed(
											String result) {

									}

									@Override
									public void callBackForServerFailed(
											String result) {

									}

								});
					}
				}
			}
		});

	}

	/**
	 * Only the adapter changes. The picture adapter calls it after a deletion with the list it
	 * shares with this screen, so listBean, which the submit step reads, has the deletion too.
	 */
	public void repaint(ArrayList<PictureBean> listBeanParam) {
		pickAdapter = new PicturePickTwoAdatpter(mContext, listBeanParam);
		grid_select.setAdapter(pickAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked. Any returning result whose extras hold a
		// non-empty "listPath" replaces the picture list.
		if (data != null) {
			Bundle bundle = data.getExtras();
			ArrayList<String> reList = new ArrayList<String>();
			reList = bundle.getStringArrayList("listPath");

			if (reList != null && reList.size() > 0) {
				// The old entries, the add slot included, are dropped. The list is cleared in
				// place, so the submit step still reads the same list object.
				listBean.clear();
				for (int i = 0; i < reList.size(); i++) {
					PictureBean bean = new PictureBean();
					bean.setUrlPath("file://" + reList.get(i));
					listBean.add(bean);
				}

				if (listBean.size() < 2) {
					PictureBean bean = new PictureBean();
					bean.setUrlPath("");
					listBean.add(bean);
				}
				// A new adapter is set over the rebuilt list rather than notifying the old one.
				pickAdapter = new PicturePickTwoAdatpter(mContext, listBean);
				grid_select.setAdapter(pickAdapter);
				// After the new grid is set, the image loader's memory and disc caches are cleared
				// and a garbage collection is requested.
				TourismApplication.getInstance().getImageUtility()
						.getImageLoader().clearMemoryCache();
				TourismApplication.getInstance().getImageUtility()
						.getImageLoader().clearDiscCache();
				System.gc();
			}
		}
	}

}
