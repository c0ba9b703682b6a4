/*
 * Loads the device's phone contacts in the background and reports them to one listener. load
 * stores the listener and starts an asynchronous query over phone numbers sorted by display name.
 * When the query finishes, each row whose number passes the mobile check becomes a Contacts entry,
 * and the listener gets either the list or an empty signal.
 */
package com.meldadex.code.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.meldadex.code.entity.Contacts;

import java.util.ArrayList;

/**
 * 加载通讯录联系人
 */
public class ContactsLoader {

    public interface ContactsListener {
         void onLoaded(ArrayList<Contacts> list);
         void onEmpty(String title);
    }

    private final ContactsQueryHandler queryHandler;
    private ContactsListener listener;

    public ContactsLoader(Context context) {
        queryHandler = new ContactsQueryHandler(context.getContentResolver());
    }

    /**
     * Calling load again replaces the listener, so an earlier query that is still running reports
     * to the new one.
     */
    public void load(ContactsListener listener) {
        this.listener = listener;
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] columns = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID};
        queryHandler.startQuery(0, null, uri, columns, null, null, columns[0] + " ASC");
    }

    private class ContactsQueryHandler extends AsyncQueryHandler {

        public ContactsQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            ArrayList<Contacts> list = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column indices follow the projection order: 0 is the display name and 1 is the
                // number.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    Contacts contacts = new Contacts();
                    contacts.mobilePhone = cursor.getString(1);
                    contacts.penName = cursor.getString(0);
                    // The trim applies only to the check, so the stored number keeps its spaces.
                    // Rows whose number fails either test are dropped, so onLoaded can still
                    // receive an empty list.
                    if (!StringUtils.isEmpty(contacts.mobilePhone)
                            && FormatValidator.isMobile(contacts.mobilePhone.trim())) {
                        list.add(contacts);
                    }
                }
                listener.onLoaded(list);
            } else {
                // onEmpty is reached only for a null or empty cursor, and always with a null
                // title.
                listener.onEmpty(null);
            }
            // The cursor is handed to the superclass and then closed here.
            super.onQueryComplete(token, cookie, cursor);
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
