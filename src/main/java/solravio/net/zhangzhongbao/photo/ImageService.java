/*
 * Loads from the server which image types a process instance needs, then uploads the user's
 * selected images one at a time as Base64 JSON. initNeedUpLoadImage fills the shared static lists
 * in SelectImgList and then calls initAlreadyuploadimage, which records the files already uploaded
 * and drops their types from the still-needed list. UploadImg copies selectedDataList into tmpList
 * and sends the first image. Each upload callback then encodes and posts the next one, using
 * uolpadingNum as the shared cursor. All requests go through one FinalHttp client that carries the
 * token header, and one progress dialog spans each sequence.
 */
package solravio.net.zhangzhongbao.photo;

import android.support.design.widget.Snackbar;
import android.view.View;

import solravio.net.zhangzhongbao.activity.SelectUploadTypeActivity;
import solravio.net.zhangzhongbao.tool.Base64Utils;
import solravio.net.zhangzhongbao.tool.ImageUtils;
import solravio.net.zhangzhongbao.tool.Tools;
import solravio.net.zhangzhongbao.ui.ZWProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageService {

	/**
	 * Shared by the fetch chain and the upload chain: it is shown at the start of each and
	 * dismissed only at its end or on an error.
	 */
	private ZWProgressDialog mDialog;
	private FinalHttp finalHttp;
	private SelectUploadTypeActivity selectUploadTypeActivity;
	/**
	 * Holds the images for the current upload run, in the map's iteration order rather than the
	 * order the user picked them; it is read by index through uolpadingNum.
	 */
	List<ImageItem> tmpList = new ArrayList<ImageItem>();
	/**
	 * Index into tmpList of the image being uploaded; every upload callback, on success or
	 * failure, advances it before the next image is sent.
	 */
	int uolpadingNum = 0;
	private String processinstanceid;
	private String token;

	/**
	 * The token is read once here, when the client headers are built, so every request from this
	 * instance carries it.
	 */
	public ImageService(SelectUploadTypeActivity selectUploadTypeActivity,
			String processinstanceid, String token) {
		super();
		this.selectUploadTypeActivity = selectUploadTypeActivity;
		this.processinstanceid = processinstanceid;
		this.token = token;
		mDialog = new ZWProgressDialog(selectUploadTypeActivity, "正在获取数据...",
				false);
		initFinaHttp();
	}

	private void initFinaHttp() {
		finalHttp = new FinalHttp();
		finalHttp.addHeader("token", this.token);
		finalHttp.addHeader("Accept", "application/json, text/plain, */*");
		finalHttp.addHeader("Accept-Encoding", "gzip, deflate");
		// The timeout is given in milliseconds, so each request is allowed 10 seconds.
		finalHttp.configTimeout(10000);
	}

	/**
	 * 获取所需要上传的文件类型
	 */
	public void initNeedUpLoadImage() {
		// The dialog stays up across this request and the follow-up already-uploaded request; only
		// that later request or an error here dismisses it.
		mDialog.show();
		String url = "https://m.app.example/cm/mobile/insured/quote/needuploadimage"
				+ "?processinstanceid=" + processinstanceid;
		finalHttp.get(url, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mDialog.dismiss();
				// The retry action restarts the whole chain from this first request.
				Snackbar
						.make(selectUploadTypeActivity.gridView,
								"获取图片信息失败,请点击[再次尝试]", Snackbar.LENGTH_INDEFINITE)
						.setAction("再次尝试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								initNeedUpLoadImage();
							}
						}).show();
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject job = new JSONObject(s);
					// A missing status key makes job.get throw JSONException, which falls through
					// to the catch block's retry prompt.
					if ("success".equals(job.get("status").toString())) {
						JSONArray array = job.getJSONArray("body");
						// The list is cleared before it is refilled, so a retry does not add
						// duplicate entries.
						SelectImgList.AllNeedUpLoadImageList.clear();
						for (int i = 0; i < array.length(); i++) {
							NeedUpLoadImage needUpLoadImage = new NeedUpLoadImage();
							JSONObject img = array.getJSONObject(i);
							needUpLoadImage
									.setCodetype(img.getString("codetype"));
							needUpLoadImage
									.setRiskimgname(img.getString("riskimgname"));
							needUpLoadImage
									.setRiskimgtype(img.getString("riskimgtype"));
							needUpLoadImage.setRiskimgtypename(img
									.getString("riskimgtypename"));
							SelectImgList.AllNeedUpLoadImageList
									.add(needUpLoadImage);
						}
						// The remaining-types list starts as a full copy of all needed types;
						// initAlreadyuploadimage then removes the ones already uploaded, so this
						// must happen before that call.
						SelectImgList.NeedUpLoadImageList.clear();
						SelectImgList.NeedUpLoadImageList
								.addAll(SelectImgList.AllNeedUpLoadImageList);
						// It is called only after the lists are filled, because its matching loop
						// removes entries from NeedUpLoadImageList.
						initAlreadyuploadimage();
					} else {
						mDialog.dismiss();
						Snackbar
								.make(selectUploadTypeActivity.gridView,
										"获取图片信息失败,请点击[再次尝试]",
										Snackbar.LENGTH_INDEFINITE)
								.setAction("再次尝试", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										initNeedUpLoadImage();
									}
								}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
					Snackbar
							.make(selectUploadTypeActivity.gridView,
									"获取图片信息失败,请点击[再次尝试]",
									Snackbar.LENGTH_INDEFINITE)
							.setAction("再次尝试", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initNeedUpLoadImage();
								}
							}).show();
				}
			}
		});
	}

	/**
	 * 获取已上传文件类型
	 */
	public void initAlreadyuploadimage() {
		String url = "https://m.app.example/cm/mobile/insured/quote/alreadyuploadimage"
				+ "?processinstanceid=" + processinstanceid;
		finalHttp.get(url, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mDialog.dismiss();
				Snackbar
						.make(selectUploadTypeActivity.gridView,
								"获取图片信息失败,请点击[再次尝试]", Snackbar.LENGTH_INDEFINITE)
						.setAction("再次尝试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The retry goes back to the needed-image request rather than
								// repeating this one, because this step depends on the list that
								// request builds.
								initNeedUpLoadImage();
							}
						}).show();
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject job = new JSONObject(s);
					if ("success".equals(job.get("status").toString())) {
						SelectImgList.AlreadyuploadimageList.clear();
						JSONArray array = job.getJSONArray("body");
						for (int i = 0; i < array.length(); i++) {
							AlreadyUpLoadImage needUpLoadImage = new AlreadyUpLoadImage();
							JSONObject img = array.getJSONObject(i);
							needUpLoadImage.setFiletype(img
									.getString("filetype"));
							needUpLoadImage.setId(img.getString("id"));
							needUpLoadImage.setFilepath(img
									.getString("filepath"));
							needUpLoadImage.setFiledescribe(img
									.getString("filedescribe"));
							needUpLoadImage.setFilecodevalue(img
									.getString("filecodevalue"));
							SelectImgList.AlreadyuploadimageList
									.add(needUpLoadImage);
							// At most one needed entry is removed per uploaded file, the first
							// whose codetype equals its filetype. For example, two uploaded files
							// of type X against one needed X remove that X; the second file finds
							// no match.
							for (int j = 0; j < SelectImgList.NeedUpLoadImageList
									.size(); j++) {
								if (SelectImgList.NeedUpLoadImageList.get(j)
										.getCodetype()
										.equals(needUpLoadImage.getFiletype())) {
									SelectImgList.NeedUpLoadImageList.remove(j);
									break;
								}
							}

						}
					} else {
						Snackbar
								.make(selectUploadTypeActivity.gridView,
										"获取图片信息失败,请点击[再次尝试]",
										Snackbar.LENGTH_INDEFINITE)
								.setAction("再次尝试", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										initNeedUpLoadImage();
									}
								}).show();
					}
					// Reached for both a success and a non-success status, so the dialog closes
					// either way.
					mDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
					Snackbar
							.make(selectUploadTypeActivity.gridView,
									"获取图片信息失败,请点击[再次尝试]",
									Snackbar.LENGTH_INDEFINITE)
							.setAction("再次尝试", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initNeedUpLoadImage();
								}
							}).show();
				}
			}
		});
	}

	/**
	 * Does nothing, not even show the dialog, when no image is selected. Only the first image is
	 * sent here; the rest are sent from the upload callbacks.
	 */
	public void UploadImg(final String jobNum,
			final String taskId) {
		uolpadingNum = 0;
		tmpList.clear();
		Iterator<Map.Entry<String, ImageItem>> itr = SelectImgList.selectedDataList
				.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, ImageItem> entry = itr.next();
			tmpList.add(entry.getValue());
		}

		if (uolpadingNum < tmpList.size()) {
			mDialog.show();
			ImageItem imageItem = tmpList.get(uolpadingNum);
			// The file name sent is the last segment of the path after the final slash.
			String[] fileName = imageItem.getImagePath().split("/");
			String base64 = "";
			try {
				base64 = Base64Utils.bitmapToBase64(ImageUtils
						.getBitmapFromFile(
								new File(tmpList.get(uolpadingNum)
										.getImagePath()), 1000, 1000));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			FileUpLoadBase64(jobNum, fileName[fileName.length - 1],
					base64,
					imageItem.getNeedUpLoadImage().getCodetype(),
					taskId, imageItem.getNeedUpLoadImage()
							.getRiskimgtypename());
		}
	}

	/**
	 * base64,上传文件
	 */
	private void FileUpLoadBase64(final String jobNum, String fileName,
			String file, String fileType, final String taskId,
			String fileDescribes) {
		// The counter is shown 1-based: when uolpadingNum is 0, the message reads image 1.
		mDialog.SetMessage("正在上传第 " + (uolpadingNum + 1) + " 张图片");
		final String url = "https://m.app.example/cm/mobile/registered/fileUpLoadBase64";
		StringEntity entity = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("jobNum", jobNum);
			jsonObj.put("fileName", fileName);
			jsonObj.put("file", file);
			jsonObj.put("fileType", fileType);
			// taskId is left out of the payload whenever Tools.isNull reports it as empty.
			if (!Tools.isNull(taskId)) {
				jsonObj.put("taskId", taskId);
			}
			jsonObj.put("fileDescribes", fileDescribes);
			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		finalHttp.post(url, entity, "application/json;charset=UTF-8",
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// The dialog is shown again at the start of each post in the chain.
						mDialog.show();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failed image is not removed from selectedDataList, so it stays
						// selected while the chain moves on to the next image.
						uolpadingNum++;
						if (uolpadingNum < tmpList.size()) {
							ImageItem imageItem = tmpList.get(uolpadingNum);
							String[] fileName = imageItem.getImagePath().split(
									"/");
							String base64 = "";
							try {
								base64 = Base64Utils.bitmapToBase64(ImageUtils
										.getBitmapFromFile(
												new File(tmpList.get(
														uolpadingNum)
														.getImagePath()), 1000,
												1000));
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							FileUpLoadBase64(jobNum, fileName[fileName.length - 1],
									base64,imageItem.getNeedUpLoadImage().getCodetype(),
									taskId, imageItem.getNeedUpLoadImage()
											.getRiskimgtypename());
						} else {
							mDialog.dismiss();
							// The count is the number of entries still in selectedDataList, which
							// covers every failure in this run. For example, with 3 images where
							// the 2nd and 3rd fail, it reports 2.
							Snackbar.make(selectUploadTypeActivity.btn_finish,
									SelectImgList.selectedDataList.size()
											+ " 张图片,上传失败", Snackbar.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject job = new JSONObject(s);
							if ("success".equals(job.get("status").toString())) {
								JSONObject body = job.getJSONObject("body");
								// On a success status, the entry whose key equals this image's
								// path is removed, and the grid is refreshed to match.
								SelectImgList.selectedDataList.remove(tmpList
										.get(uolpadingNum).getImagePath());
								selectUploadTypeActivity.gridImageAdapter
										.notifyDataSetChanged();
								// In insuredAddImage mode, each image's "filetype,filepath,fileid"
								// string is passed on as soon as it is uploaded. Otherwise a
								// single ApptoJSSelectImgSuccess call is made after all images are
								// done.
								if (selectUploadTypeActivity.url
										.contains("insuredAddImage")) {
									String str = body.getString("filetype")
											+ ","
											+ body.getString("filepath")
											+ ","
											+ body.getString("fileid");
									selectUploadTypeActivity
											.ApptoJSSelectImgSuccessInsuredAddImage(str);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs even when the status is not success or the JSON fails to
						// parse, so the chain always continues.
						selectUploadTypeActivity.initSelectedDataNum();
						uolpadingNum++;
						if (uolpadingNum < tmpList.size()) {
							ImageItem imageItem = tmpList.get(uolpadingNum);
							String[] fileName = imageItem.getImagePath().split(
									"/");
							String base64 = "";
							try {
								base64 = Base64Utils.bitmapToBase64(ImageUtils
										.getBitmapFromFile(
												new File(tmpList.get(
														uolpadingNum)
														.getImagePath()), 1000,
												1000));
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							FileUpLoadBase64(jobNum, fileName[fileName.length - 1],
									base64,imageItem.getNeedUpLoadImage().getCodetype(),
									taskId, imageItem.getNeedUpLoadImage()
											.getRiskimgtypename());
						} else {
							mDialog.dismiss();
							// An empty map means every image in this run succeeded; only then does
							// the activity close.
							if (SelectImgList.selectedDataList.size() == 0) {
								Snackbar.make(
										selectUploadTypeActivity.btn_finish,
										"所有图片上传完成", Snackbar.LENGTH_LONG).show();
								if (!selectUploadTypeActivity.url
										.contains("insuredAddImage")) {
									selectUploadTypeActivity
											.ApptoJSSelectImgSuccess();
								}
								selectUploadTypeActivity.finish();
							} else {
								// The cursor is reset, and the images still selected stay in the
								// map for a later UploadImg call, which rebuilds tmpList.
								uolpadingNum = 0;
								Snackbar
										.make(selectUploadTypeActivity.btn_finish,
												SelectImgList.selectedDataList
														.size()
														+ " 张图片,上传失败",
												Snackbar.LENGTH_LONG).show();
							}
						}
					}
				});
	}

}
