/*
 * Shows the content of one system message passed in as the Serializable "message" extra.
 */
package com.raldeno.appwaiter.main;

import android.os.Bundle;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.main.bean.Message;

/**
 * 系统消息
 */
public class MySysMessageActivity extends BaseActivity {
    private TextView txt_content;
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_sysmessage_activity);
        findViewById();
    }

    private void findViewById() {
        setCommonTitle("系统消息");
        // The extra must hold a Message; its content is read at once with no null check.
        message = (Message) getIntent().getSerializableExtra("message");
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_content.setText(message.getContent());
    }
}
