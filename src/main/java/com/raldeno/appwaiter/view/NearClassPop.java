/*
 * Full-width popup that shows NearClass entries in a grid below an anchor view and hands the
 * tapped entry back through ClassBack. The constructor inflates the layout, binds the list through
 * MyNearAdapter and wires two exits. Tapping the outer container just closes the popup, while
 * tapping a grid item reports that item and then closes. show toggles visibility, so two calls in
 * a row open and then close the popup.
 */
package com.raldeno.appwaiter.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.util.WindowSizeUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.main.adapter.MyNearAdapter;
import com.raldeno.appwaiter.main.bean.NearClass;

import java.util.ArrayList;

public class NearClassPop extends PopupWindow {
    private UnSlideGridView gvClass;
    private LinearLayout linAll;
    private LayoutInflater inflater;

    public NearClassPop(final Context context, ArrayList<NearClass> listBean, final ClassBack classBack) {
        inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.pop_near_class, null);
        int w = WindowSizeUtil.getWidth(context);
        setContentView(v);
        setWidth(w);
        // Matching the parent's height lets the outer container fill the space below the anchor,
        // so taps there reach its close listener.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background, together with outside-touchable, lets touches outside the window
        // dismiss the popup. Focusable lets the back key close it.
        setBackgroundDrawable(new BitmapDrawable());
        gvClass = (UnSlideGridView) v.findViewById(R.id.gvClass);
        linAll = (LinearLayout) v.findViewById(R.id.linAll);
        MyNearAdapter myNearAdapter = new MyNearAdapter(context, listBean);
        gvClass.setAdapter(myNearAdapter);
        linAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires the adapter's getItem to return NearClass objects. The
                // callback runs before the popup closes.
                NearClass nearClass = (NearClass) parent.getItemAtPosition(position);
                classBack.choiceClass(nearClass);
                dismiss();
            }
        });
    }

    /**
     * Opens below the anchor with no offset if hidden, and otherwise closes the popup.
     */
    public void show(View v) {
        if (!this.isShowing())
            showAsDropDown(v, 0, 0);
        else
            this.dismiss();
    }

    public interface ClassBack {
        void choiceClass(NearClass nearClass);
    }
}
