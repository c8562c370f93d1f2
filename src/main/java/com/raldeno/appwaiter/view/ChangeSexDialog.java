/*
 * Bottom-anchored dialog that asks the user to pick a sex and reports the choice through the
 * SexCheck callback. The constructor builds, sizes and wires the whole view, so the dialog is
 * ready to show once it is created. Every button click closes the dialog.
 */
package com.raldeno.appwaiter.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.util.WindowSizeUtil;

public class ChangeSexDialog extends Dialog implements View.OnClickListener {

    private Button btnCancel, btnMan, btnWoman;
    private Activity activity;
    private LinearLayout linAll;
    private SexCheck sexCheck;

    public ChangeSexDialog(Activity activity, SexCheck sexCheck) {
        super(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.activity = activity;
        this.sexCheck = sexCheck;
        // A transparent window background means only the layout's own panel is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_change_sex);
        setCancelable(true);
        getWindow().setGravity(Gravity.BOTTOM);
        int height = WindowSizeUtil.getHeight(activity);
        int width = WindowSizeUtil.getWidth(activity);
        linAll = (LinearLayout) findViewById(R.id.linAll);
        ViewGroup.LayoutParams params = linAll.getLayoutParams();
        // The panel is a quarter of the screen height and the full width. For example, a
        // 1920-pixel-high screen gives a 480-pixel panel. The params object is edited in place
        // before the dialog is shown.
        params.height = (int) (height * 0.25);
        params.width = width;
        // The panel fades from invisible to opaque over 300 ms when it first appears.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        linAll.setAnimation(anim);

        btnMan = (Button) findViewById(R.id.btnMan);
        btnWoman = (Button) findViewById(R.id.btnWomen);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        btnMan.setOnClickListener(this);
        btnWoman.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two sex buttons call back. Cancel and any other id go straight to dismiss
        // without notifying the caller.
        switch (v.getId()) {
            case R.id.btnMan:
                this.sexCheck.SexCheck(SexEnum.MAN);
                break;
            case R.id.btnWomen:
                this.sexCheck.SexCheck(SexEnum.WOMAN);
                break;
        }
        dismiss();
    }

    /**
     * This dialog only ever passes MAN or WOMAN to the callback, never UNKOWN.
     */
    public interface SexCheck {
        public void SexCheck(SexEnum sex);
    }
}
