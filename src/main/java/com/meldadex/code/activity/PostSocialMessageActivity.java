/*
 * Hosts the post-editing fragment and fills its starting data from the launch intent. With a link
 * URI, the "key" parameter is parsed for a bracketed activity key and #keywords#, and host and
 * event fields are copied from other query parameters. Without a link, a ready-made
 * ImageSelectComplete is read from the extras. Back asks for confirmation before closing, and
 * result code 10 removes images by the positions returned.
 */
package com.meldadex.code.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.PostSocialMessageFragment;
import com.meldadex.code.base.BaseAbsImgSelectActivity;
import com.meldadex.code.entity.ImageSelectComplete;
import com.meldadex.code.view.CommDialogFactory;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发布社交信息
 */
public class PostSocialMessageActivity extends BaseAbsImgSelectActivity implements DialogInterface.OnClickListener {

	private Dialog exitDialog;

	private PostSocialMessageFragment fragment;

	private ImageSelectComplete selectComplete;

	@Override
	protected Fragment createFragment() {
		return buildFragmentFromIntent();
	}

	protected PostSocialMessageFragment buildFragmentFromIntent() {
		Uri data = getIntent().getData();
		if (data != null) {
			selectComplete = new ImageSelectComplete();
			String key = data.getQueryParameter("key");
			if (!TextUtils.isEmpty(key)) {
				// Each 『...』 group overwrites the previous one, so the last one wins: for "『A』 hi
				// 『B』" activityKey is "B". substring removes the two single-character brackets.
				Matcher matcher = Pattern.compile("『[^『』]+』").matcher(key);
				while (matcher.find()) {
					String match = matcher.group();
					selectComplete.activityKey = match.substring(1, match.length() - 1);
				}
				// The lazy match between # pairs means "#cat##dog#" yields "cat" and "dog". Text
				// that contains 「」『』 or # between the marks does not match.
				Matcher matcher2 = Pattern.compile("#([^「」『』#]+?)#").matcher(key);
				ArrayList<String> keyWords = new ArrayList<>();
				while (matcher2.find()) {
					String match = matcher2.group();
					keyWords.add(match.substring(1, match.length() - 1));
				}
				// When key is empty, keyWords and activityKey are left unset.
				String[] keyWordsArray = new String[keyWords.size()];
				selectComplete.keyWords = keyWords.toArray(keyWordsArray);
			}
			selectComplete.hasPermissions = false;
			selectComplete.isActive = true;
			selectComplete.defaultText = data.getQueryParameter("defaultText");

			selectComplete.hostType = data.getQueryParameter("hostType");
			selectComplete.hostId = data.getQueryParameter("hostId");
			selectComplete.hostName = data.getQueryParameter("hostName");

			selectComplete.eventId = data.getQueryParameter("eventId");
			selectComplete.eventHostId = data.getQueryParameter("eventHostId");
			selectComplete.eventName = data.getQueryParameter("eventName");
			// A post started from a link begins with an empty image list.
			selectComplete.imgPaths = new ArrayList<>();
		} else {
			// The "imgPaths" extra carries the whole selection object, not just the image paths.
			selectComplete = getIntent().getParcelableExtra("imgPaths");
		}

		fragment = PostSocialMessageFragment.newInstance(selectComplete);
		return fragment;
	}

	@Override
	public void onBackPressed() {
		// The dialog is built once and uses this activity as its click listener.
		if (exitDialog == null) {
			exitDialog = CommDialogFactory.showOneActionDialog(this, getString(R.string.tip_confirm_cancel_post), getString(R.string.tip_yep), getString(R.string.tip_nope), this);
		}
		exitDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Every click that reaches this listener finishes the activity, whichever button was
		// pressed.
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For result code 10, the returned positions are removed one by one in list order. A
		// missing intent or list is caught and only logged.
		if (resultCode == 10) {
			//删除选择的图片
			try {
				ArrayList<Integer> positions = data.getIntegerArrayListExtra("deletePosition");
				for (int position : positions) {
					fragment.removeImageAt(position);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
