/*
 * Lets the user create a new album, or edit an existing album's title and visibility and delete
 * it. The two static entry points put the mode and data into the intent. onCreate reads them, or
 * the saved bundle, and then initViews wires up the title field, the visibility toggle and the
 * header save button. The save button is enabled only while the trimmed title is non-empty and, in
 * edit mode, differs from the stored title or visibility. saveAlbum and deleteAlbum post form
 * requests and, on success, post an AbstractObject with code 101, 103 or 104 on EventBus and
 * finish; failures re-enable the buttons.
 */
package com.meldadex.code.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.activity.fragment.dialog.SandClockLoadingDialog;
import com.meldadex.code.entity.AbstractObject;
import com.meldadex.code.entity.HotEnshrine;
import com.meldadex.code.entity.eventbus.CollectionEvent;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.network.ApiClient;
import com.meldadex.code.network.FormParams;
import com.meldadex.code.network.ServerConfig;
import com.meldadex.code.task.CollectionToggler;
import com.meldadex.code.util.image.FavoriteToggle;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc: 创建编辑专辑
 */
public class EditAlbumActivity extends BaseActivity {

    /**
     * Album being edited, taken from the intent or the restored bundle; after a successful edit
     * its title and isPrivate are overwritten in place.
     */
    private HotEnshrine album;//专辑
    private boolean isEditMode;//是否为编辑模式
    /**
     * Content id passed by startWithId; when it is set, a successful create also runs a
     * CollectionToggler for this content with the new album's id and title.
     */
    private String albumId;//专辑内容id
    /**
     * Holds -1 when the intent carries no contentType extra.
     */
    private int contentType;//专辑内容类型
    private TextView headerRightText;
    private EditText contentEditText;
    private TextView titleText;
    private String albumTitle;//输入title
    private CheckedTextView permissionCheckView;
    private TextView deleteAlbumView;
    /**
     * Measured height of one line of the title field, used to resize the field as lines are added
     * or removed; it stays 0 until it is measured.
     */
    private int singleLineHeight = 0;//单行Edittext高度

    public static void start(Context context, boolean isEdit, HotEnshrine album) {
        // Edit mode needs an album, so a null album in edit mode returns without starting
        // anything; in create mode a null album is still put into the intent.
        if (isEdit && null == album) {
            return;
        }
        Intent intent = new Intent(context, EditAlbumActivity.class);
        intent.putExtra("isEditAlbum", isEdit);
        intent.putExtra("album", (Parcelable) album);
        context.startActivity(intent);
    }

    /**
     * Opens create mode, because isEditAlbum is absent and reads as false, carrying the content to
     * collect into the new album; an empty id does nothing.
     */
    public static void startWithId(Context context, String albumId, int contentType) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        Intent intent = new Intent(context, EditAlbumActivity.class);
        intent.putExtra("albumId", albumId);
        intent.putExtra("contentType", contentType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_album);
        // A fresh launch reads the intent; after recreation the bundle written by
        // onSaveInstanceState is used instead, so album is restored only in edit mode and albumId
        // and contentType only in create mode.
        if (null == savedInstanceState) {
            isEditMode = getIntent().getBooleanExtra("isEditAlbum", false);
            album = getIntent().getParcelableExtra("album");
            if (!isEditMode) {
                albumId = getIntent().getStringExtra("albumId");
                contentType = getIntent().getIntExtra("contentType", -1);
            }
        } else {
            isEditMode = savedInstanceState.getBoolean("isEditAlbum", false);
            if (isEditMode) {
                album = savedInstanceState.getParcelable("album");
            } else {
                albumId = savedInstanceState.getString("albumId");
                // getInt defaults to 0, not -1, because onSaveInstanceState skips contentType when
                // albumId is empty.
                contentType = savedInstanceState.getInt("contentType");
            }
        }
        initViews();
    }

    private void initViews() {
        contentEditText = (EditText) findViewById(R.id.edit_album_content_et);
        // Together with turning off horizontal scrolling, the title wraps onto new lines instead
        // of scrolling sideways.
        contentEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);//多行输入
        contentEditText.setHorizontallyScrolling(false);//多行显示

        headerRightText = (TextView) findViewById(R.id.header_right_txt);
        titleText = (TextView) findViewById(R.id.header_txt_title);
        if (isEditMode) {
            title = getString(R.string.tips_edit_album_title);
        } else {
            title = getString(R.string.album_create);
        }
        titleText.setText(title);
        permissionCheckView = (CheckedTextView) findViewById(R.id.edit_album_radio_permission);
        permissionCheckView.setOnClickListener(this);
        headerRightText.setOnClickListener(this);

        findViewById(R.id.header_left_back).setOnClickListener(this);

        View deleteContainerView = findViewById(R.id.edit_album_ll_delete_album);
        // From here album must be non-null; in create mode deleteAlbumView is never assigned and
        // stays null, which is why the save error path checks it.
        if (isEditMode) {
            deleteContainerView.setVisibility(View.VISIBLE);
            //填充  原来数据
            if (!TextUtils.isEmpty(album.title)) {
                contentEditText.setText(album.title);
                contentEditText.setSelection(album.title.length());
                //专辑的输入框的自适应
                ViewTreeObserver viewTreeObserver = contentEditText.getViewTreeObserver();
                // Runs once after the first layout, because the listener removes itself. If the
                // prefilled title wraps, the current measured height is kept as one line's height
                // and the field is resized: for example 40 px, 3 lines and 4 px extra spacing give
                // 40*3 + 4*2 = 128 px.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        contentEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int count = contentEditText.getLineCount();
                        if (count > 1) {
                            //获取实际的行数
                            singleLineHeight = contentEditText.getMeasuredHeight();
                            contentEditText.setHeight((int) (contentEditText.getMeasuredHeight() * count + contentEditText.getLineSpacingExtra() * (count - 1)));
                        }
                    }
                });
            }

            deleteAlbumView = (TextView) findViewById(R.id.edit_album_btn_delete_album);
            deleteAlbumView.setOnClickListener(this);

            if (album.isPrivate == 1) {//仅自己可见
                permissionCheckView.setChecked(true);
            } else {
                permissionCheckView.setChecked(false);
            }

        } else {
            deleteContainerView.setVisibility(View.GONE);
        }

        contentEditText.addTextChangedListener(new TextWatcher() {
            // Line count at the last resize; it starts at 1 to match an empty or single-line
            // field.
            private int lineCount = 1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // singleLineHeight is 0 until an edit happens on a one-line field, unless the first
                // layout of a multi-line title already recorded it.
                if (lineCount != contentEditText.getLineCount()) {
                    lineCount = contentEditText.getLineCount();
                    // For example, 2 lines with singleLineHeight 40 and spacing 4 give 2*40 + 4*1
                    // = 84 px.
                    contentEditText.setHeight((int) (lineCount * singleLineHeight + contentEditText.getLineSpacingExtra() * (lineCount - 1)));
                } else {
                    if (singleLineHeight == 0) {
                        singleLineHeight = contentEditText.getHeight();
                    }
                }

                // Trimming means a title of only spaces or newlines disables saving.
                String text = s.toString().trim();
                int length = text.length();
                if (TextUtils.isEmpty(text)) {
                    headerRightText.setEnabled(false);
                } else {
                    if (isEditMode) {
                        int newPermission = permissionCheckView.isChecked() ? 1 : 0;
                        // Compared with the untrimmed text, so adding leading or trailing spaces
                        // still counts as a change and enables save.
                        if (TextUtils.equals(album.title, s) && newPermission == album.isPrivate) {
                            headerRightText.setEnabled(false);
                        } else {
                            headerRightText.setEnabled(true);
                        }
                    } else {
                        headerRightText.setEnabled(true);
                    }
                    // Only a trimmed length of exactly 30 shows the toast.
                    if (length == 30) {
                        showToastById(R.string.cant_input_more_text);
                    }
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_right_txt) {
            String tip = "";
            if (isEditMode) {
                tip = getString(R.string.album_edit_tip);
            } else {
                tip = getString(R.string.album_create_tip);
            }
            // The dialog is kept in a field so that both request callbacks can dismiss it;
            // disabling the buttons blocks a second submit while the request is pending.
            loadingDialog = SandClockLoadingDialog.showLoading(getSupportFragmentManager(), tip);
            headerRightText.setEnabled(false);
            if (isEditMode) {
                deleteAlbumView.setEnabled(false);
                // The tracked value is "visibility,saved": the first digit is 1 when private is
                // checked, and the second is 1 here and 0 when the page is left without saving.
                StatisticsManager.getInstance().trackEventWithValue(this, "collection_edit_page_save", (permissionCheckView.isChecked() ? "1" : "0") + "," + "1");
            } else {
                StatisticsManager.getInstance().trackEventWithValue(this, "collection_create_page_save", (permissionCheckView.isChecked() ? "1" : "0") + "," + "1");
            }
            saveAlbum();
        } else if (id == R.id.header_left_back) {
            if (isEditMode) {
                StatisticsManager.getInstance().trackEventWithValue(this, "collection_edit_page_save", (permissionCheckView.isChecked() ? "1" : "0") + "," + "0");
            } else {
                StatisticsManager.getInstance().trackEventWithValue(this, "collection_create_page_save", (permissionCheckView.isChecked() ? "1" : "0") + "," + "0");
            }
            finish();
        } else if (id == R.id.edit_album_btn_delete_album) {//删除专辑
            // The delete view is only wired in edit mode, so this guard never passes for a real
            // click.
            if (!isEditMode) {
                return;
            }
            StatisticsManager.getInstance().trackEvent(EditAlbumActivity.this, "collection_edit_page_delete_cli");
            new AlertDialog.Builder(this)
                    .setMessage(R.string.tip_delete_album)
                    .setNegativeButton(R.string.app_cancel, null)
                    .setPositiveButton(R.string.delete,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both buttons stay disabled while the delete request runs;
                                    // only the error path turns them back on, because success
                                    // finishes the activity.
                                    headerRightText.setEnabled(false);
                                    deleteAlbumView.setEnabled(false);
                                    deleteAlbum();
                                }
                            })
                    .show();
        } else if (R.id.edit_album_radio_permission == id) {// 公开 or 私有
            // CheckedTextView does not toggle itself on click, so the state is flipped by hand.
            boolean isChecked = permissionCheckView.isChecked();
            permissionCheckView.setChecked(!isChecked);
            if (!isEditMode) {
                return;
            }
            // The new checked state as 1 or 0. Save is only ever enabled here, so toggling back to
            // the stored value leaves it enabled until the next text change re-evaluates it.
            int newPermission = isChecked ? 0 : 1;
            if (album.isPrivate != newPermission) {
                if (!headerRightText.isEnabled()) {
                    headerRightText.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the event logged matches the header back button, with
        // value 0 for not saved.
        super.onBackPressed();
        if (isEditMode) {
            StatisticsManager.getInstance().trackEventWithValue(this, "collection_edit_page_save", (permissionCheckView.isChecked() ? "1" : "0") + "," + "0");
        } else {
            StatisticsManager.getInstance().trackEventWithValue(this, "collection_create_page_save", (permissionCheckView.isChecked() ? "1" : "0") + "," + "0");
        }
    }

    // 删除专辑
    private void deleteAlbum() {
        // On success, code 104 with the album is posted and the page closes; on error the message
        // is shown and both buttons are re-enabled.
        ApiClient.postOnMainThread(ServerConfig.getInstance().getSnsUrl() + "share/delAlbum", new FormParams()
                .add("id", album.id), null, null, new ApiClient.ResultCallback() {
            @Override
            public void onError(int taskId, String error) {
                showToast(error);
                headerRightText.setEnabled(true);
                findViewById(R.id.edit_album_btn_delete_album).setEnabled(true);
            }

            @Override
            public void onSuccess(Object result) {
                EventBus.getDefault().post(new AbstractObject<>(104, album));
                finish();
            }
        });
    }

    // 保存专辑
    private void saveAlbum() {
        // Edit mode posts to editAlbum with the album id and asks for no parsed result; create
        // mode posts to saveAlbum and expects the response parsed as a HotEnshrine.
        FormParams form = new FormParams();
        String url;
        Class<HotEnshrine> extra;
        if (isEditMode) {
            url = ServerConfig.getInstance().getSnsUrl() + "share/editAlbum";
            //求情参数
            form.put("id", album.id);
            extra = null;
        } else {
            url = ServerConfig.getInstance().getSnsUrl() + "share/saveAlbum";
            extra = HotEnshrine.class;
        }
        //公开仅自己可见
        form.put("isPrivate", permissionCheckView.isChecked() ? "1" : "0");
        // Newlines are stripped but the title is not trimmed; the value is kept in albumTitle so
        // that onSuccess writes exactly what was sent into album.
        albumTitle = contentEditText.getText().toString().replace("\n", "");
        form.put("title", albumTitle);
        ApiClient.postOnMainThread(url, form, null, extra, new ApiClient.ResultCallback() {
            @Override
            public void onError(int taskId, String error) {
                // The toast appears only when a message is present; the dialog and the buttons are
                // reset in either case.
                if (!TextUtils.isEmpty(error)) {
                    showToast(error);
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (null != deleteAlbumView) {
                    deleteAlbumView.setEnabled(true);
                }
                headerRightText.setEnabled(true);
            }

            @Override
            public void onSuccess(Object result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (isEditMode) {
                    showToastById(R.string.tips_edit_hobby_success);
                    // The local album is brought in line with the sent values before code 103 is
                    // posted, so listeners receive the updated object.
                    album.isPrivate = permissionCheckView.isChecked() ? 1 : 0;
                    album.title = albumTitle;
                    EventBus.getDefault().post(new AbstractObject<>(103, album));
                } else {
                    // The created album is used only when the response was parsed as a
                    // HotEnshrine; otherwise the page just finishes.
                    if (result instanceof HotEnshrine) {
                        HotEnshrine enshrine = (HotEnshrine) result;
                        EventBus.getDefault().post(new AbstractObject<>(101, result));
                        // Set only when the page was opened through startWithId: the favorite flag
                        // is set, the toggler runs with the new album, and a CollectionEvent marks
                        // the content as collected.
                        if (!TextUtils.isEmpty(albumId)) {
                            FavoriteToggle.getInstance().setFavorite(1);
                            CollectionToggler toggler = new CollectionToggler(albumId, 1, contentType, enshrine.id, enshrine.title);
                            toggler.execute();
                            EventBus.getDefault().post(new CollectionEvent(albumId, 1));
                        }
                    }
                }
                finish();
            }
        });
    }

    /**
     * Mirrors the restore in onCreate. contentType is saved only together with a non-empty
     * albumId.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isEditAlbum", isEditMode);
        if (isEditMode) {
            outState.putParcelable("album", album);
        } else {
            if (!TextUtils.isEmpty(albumId)) {
                outState.putString("albumId", albumId);
                outState.putInt("contentType", contentType);
            }
        }
    }

    /**
     * Assigned when save is tapped and dismissed in both save callbacks; delete does not show it.
     */
    SandClockLoadingDialog loadingDialog;
}
