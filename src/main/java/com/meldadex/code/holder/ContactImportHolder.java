/*
 * Shows a contact-import card. obtain either inflates item_contact_import through the private
 * constructor, which tags the root with the holder, or returns the tag of a recycled view. bind
 * sets the texts and then either hides the friend block or fills up to four avatar slots. Clicks
 * are routed by view id: the import button opens the scheme URL, and so does a tap on the whole
 * card when no friends are shown. The close icon stores a flag in AppConfigStore and posts an
 * SnsEvent carrying the bound position.
 */
package com.meldadex.code.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.cache.AppConfigStore;
import com.meldadex.code.entity.ContactImport;
import com.meldadex.code.entity.eventbus.SnsEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.image.ImageLoader;
import com.meldadex.router.Router;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ContactImportHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	/**
	 * initViews fills this list in layout order, so index i is avatar slot i+1; bind reads exactly
	 * maxAvatars entries from it.
	 */
	ArrayList<ImageView> avatarViews = new ArrayList<>(10);

	private ContactImport contactImport;
	private int position;

	private TextView title1, title2, content1, content2;
	private TextView importButton;
	private ImageView moreIcon;
	private final int maxAvatars = 4;
	private RelativeLayout infoLayout;

	public ContactImportHolder(View itemView) {
		super(itemView);
		initViews();
	}

	/**
	 * Used only by obtain, and the boolean is not read. Unlike the public constructor, it tags
	 * itemView with this holder so that obtain can recover it later.
	 */
	private ContactImportHolder(ViewGroup parent, boolean assertNothing) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_import, parent, false));
		itemView.setTag(this);
		initViews();
	}

	private void initViews() {
		title1 = (TextView) itemView.findViewById(R.id.item_contacts_title1);
		title2 = (TextView) itemView.findViewById(R.id.item_contacts_title2);
		content1 = (TextView) itemView.findViewById(R.id.item_contacts_content1);
		content2 = (TextView) itemView.findViewById(R.id.item_contacts_content2);
		importButton = (TextView) itemView.findViewById(R.id.item_contacts_txt_import_contacts);
		importButton.setOnClickListener(this);
		moreIcon = (ImageView) itemView.findViewById(R.id.item_contacts_img_more);
		avatarViews.add((ImageView) itemView.findViewById(R.id.item_contacts_img1));
		avatarViews.add((ImageView) itemView.findViewById(R.id.item_contacts_img2));
		avatarViews.add((ImageView) itemView.findViewById(R.id.item_contacts_img3));
		avatarViews.add((ImageView) itemView.findViewById(R.id.item_contacts_img4));
		itemView.findViewById(R.id.item_contacts_img_close).setOnClickListener(this);

		infoLayout = (RelativeLayout) itemView.findViewById(R.id.item_contacts_rl_info);
	}

	public void bind(final Context context, ContactImport contactImport, int position) {

		// A null argument, or the very object already bound, returns at once, so rebinding the
		// same instance doesn't reload avatars; in that case position is not updated either.
		if (contactImport == null || this.contactImport == contactImport) return;
		this.contactImport = contactImport;
		this.position = position;
		title1.setText(contactImport.headContent1);
		title2.setText(contactImport.headContent2);
		content1.setText(contactImport.tailContent1);
		content2.setText(contactImport.tailContent2);
		importButton.setText(contactImport.schemeContent);

		if (contactImport.addressFriends == null || contactImport.addressFriendNum == 0) {
			infoLayout.setVisibility(View.GONE);
			itemView.setOnClickListener(this);
		} else {
			itemView.setOnClickListener(null);
			// The more icon appears once the total friend count reaches four: addressFriendNum 4
			// shows it, while 3 hides it.
			moreIcon.setVisibility(contactImport.addressFriendNum < maxAvatars ? View.GONE : View.VISIBLE);
			// Caps the avatars drawn at the smaller of the list size and four, so a list of 2
			// fills slots 0 and 1 and hides slots 2 and 3.
			int size = contactImport.addressFriends.size() >= maxAvatars ? maxAvatars : contactImport.addressFriends.size();
			for (int i = 0; i < maxAvatars; i++) {
				ImageView avatar = avatarViews.get(i);
				if (i < size) {
					avatar.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayWithPlaceholder(context
							, contactImport.addressFriends.get(i).showPicSmallUrl, avatar
							, R.drawable.avatar_m);
				} else {
					avatar.setVisibility(View.GONE);
				}
			}
		}
	}

	public static ContactImportHolder obtain(View contentView, ViewGroup parent) {
		if (contentView == null) {
			return new ContactImportHolder(parent, true);
		}
		// Views built by the public constructor carry no tag, so for them this returns null.
		return (ContactImportHolder) contentView.getTag();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_contacts_txt_import_contacts:
				StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_info_open_contact", "1");
				Router.getInstance().open(v.getContext(), contactImport.schemeUrl, null);
				break;
			case R.id.item_contacts_img_close:
				// The value "0" marks a close and "1" an import within the same tracking event.
				StatisticsManager.getInstance().trackEventWithValue(v.getContext(), "sns_info_open_contact", "0");
				AppConfigStore.getInstance(v.getContext()).setBoolean("shouldShowContactImport", false);
				SnsEvent snsEvent = new SnsEvent();
				snsEvent.type = 21;
				snsEvent.action = 3;
				snsEvent.position = position;
				EventBus.getDefault().post(snsEvent);
				break;
			default:
				Router.getInstance().open(v.getContext(), contactImport.schemeUrl, null);
				break;
		}
	}
}
