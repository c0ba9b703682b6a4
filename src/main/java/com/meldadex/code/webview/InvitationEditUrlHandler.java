/*
 * Turns a web URL whose host is invitation2-edit into a launch of the invitation card editor.
 * Fields from a JSON "data" query parameter become intent extras, and the template id is added
 * alongside them. parseUrl has to run first, because the host check and the query lookup read the
 * host and uri it fills in.
 */
package com.meldadex.code.webview;

import android.content.Intent;
import android.net.Uri;

import com.meldadex.code.activity.BaseActivity;
import com.meldadex.code.activity.EditInvitationCardActivity;
import com.meldadex.code.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请柬url处理类
 */
public class InvitationEditUrlHandler extends WebUrlHandler {

	public InvitationEditUrlHandler(BaseActivity activity, int requestCode) {
		super(activity, requestCode);
	}

	/**
	 * 是否是请柬编辑
	 *
	 * @return
	 */
	public boolean isInvitationEdit() {
		if (host == null)
			return false;
		return host.equals("invitation2-edit");
	}

	/**
	 * 是否是请柬编辑页面
	 *
	 * @return
	 */
	public boolean isInvitationEditPage() {
		if (host == null)
			return false;
		return host.equals("invitation2-edit");
	}

	/**
	 * 打开请柬编辑页面
	 */
	public void openInvitationEditor(String url, String templateId) {
		parseUrl(url);
		if ("invitation2-edit".equals(host)) {
			if (null != uri) {
				Intent intent = new Intent(activity, EditInvitationCardActivity.class);
				String dataString = uri.getQueryParameter("data");// 获取数据
				// If the data parameter is absent, the extras are skipped. If its JSON is
				// malformed, the error is only logged and the editor still opens with styleId
				// alone.
				if (!StringUtils.isEmpty(dataString)) {
					JSONObject dataObject;
					try {
						dataObject = new JSONObject(dataString);
						// optString returns an empty string for an absent key, so each of these
						// six extras is always set, possibly to "".
						intent.putExtra("name", Uri.decode(dataObject.optString("name")));// 获取data
						intent.putExtra("title", Uri.decode(dataObject.optString("title")));// 获取data
						intent.putExtra("date", Uri.decode(dataObject.optString("date")));// 获取data
						intent.putExtra("address1", Uri.decode(dataObject.optString("address1")));// 获取data
						intent.putExtra("hostId", Uri.decode(dataObject.optString("hostId")));// 获取data
						intent.putExtra("address2", Uri.decode(dataObject.optString("address2")));// 获取data
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				intent.putExtra("styleId", templateId);// 获取模板id
				activity.startActivityForResult(intent, 10);
			}
		}
	}
}
