package com.meldadex.code.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.entity.ChannelParam;
import com.meldadex.code.task.ShareTagUpdateTask;
import com.meldadex.code.util.StringUtils;

/**
 * Channel management for its admin: edits the channel's description ("id", "title", "description"
 * extras) and saves it; the channel screens update from the ChannelParam the task posts.
 */
public class ChannelManageActivity extends BaseActivity {

    private String channelId;
    private EditText descriptionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_manage);
        channelId = getIntent().getStringExtra("id");
        title = getString(R.string.activity_title_channel_manage);
        ((TextView) findViewById(R.id.header_txt_title)).setText(title);
        ((TextView) findViewById(R.id.channel_manage_name_tv)).setText(getIntent().getStringExtra("title"));
        descriptionEdit = (EditText) findViewById(R.id.channel_manage_description_et);
        descriptionEdit.setText(getIntent().getStringExtra("description"));
        TextView save = (TextView) findViewById(R.id.header_right_txt);
        save.setText(R.string.commit);
        save.setOnClickListener(this);
        findViewById(R.id.header_left_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_left_back) {
            finish();
        } else if (v.getId() == R.id.header_right_txt) {
            // Trimmed first, so a description of only spaces is refused with a toast and nothing
            // is sent.
            String description = descriptionEdit.getText().toString().trim();
            if (StringUtils.isEmpty(description)) {
                showToastById(R.string.channel_description_empty);
                return;
            }
            // The keyboard is hidden before the screen closes.
            StringUtils.hideKeyboard(this, descriptionEdit);
            // The screen closes at once and does not wait for the task. The channel screens pick
            // up the change from what the task posts.
            new ShareTagUpdateTask(channelId, description, ChannelParam.TYPE_MANAGE).start();
            finish();
        }
    }
}
