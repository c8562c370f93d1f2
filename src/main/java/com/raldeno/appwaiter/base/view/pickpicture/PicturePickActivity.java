/*
 * Shows the device's pictures in a grid and lets the user tick up to a limit of them. onCreate
 * reads the limit, wires the confirm text and the grid, then loads paths from MediaStore into
 * allPaths; each tap toggles a path in pickedPaths, and the adapter draws every cell's tick from
 * that list. The confirm click hands back a copy of pickedPaths, so the result keeps the order in
 * which pictures were ticked.
 */
package com.raldeno.appwaiter.base.view.pickpicture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片：列出设备上的图片（MediaStore），最多可勾选 extra "pictureNumber" 张；
 * 点"确定"时以 RESULT_OK 返回，结果 Intent 的 "listPath" 是所选图片的本地文件路径
 * （ArrayList&lt;String&gt;，不带 "file://"）。返回键不带数据地取消。
 */
public class PicturePickActivity extends BaseActivity {
    private GridView grid_picture;
    private TextView txt_confirm;
    private TextView txt_empty;
    /** Paths of all pictures on the device, newest first. */
    private final ArrayList<String> allPaths = new ArrayList<String>();
    /** Paths picked, in the order they were picked. */
    private final ArrayList<String> pickedPaths = new ArrayList<String>();
    private int maxNumber;
    private PictureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_pick);
        // The limit arrives as a string extra, not an int.
        maxNumber = readMaxNumber(getIntent().getStringExtra("pictureNumber"));
        findViewById();
        // Must run after findViewById(), because it fills the adapter and uses the empty text set
        // up there.
        loadPictures();
    }

    /**
     * Falls back to 1 when CommonUtil.isNull reports the extra or it is not a number, and raises 0
     * or negatives to 1; e.g. "3" gives 3, " 5 " gives 5 after trimming, "0" and "x" give 1.
     */
    private static int readMaxNumber(String number) {
        if (CommonUtil.isNull(number)) {
            return 1;
        }
        try {
            return Math.max(1, Integer.parseInt(number.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public void findViewById() {
        setCommonTitle("选择图片");
        // The text view from getOtherTextView acts as the confirm button and shows the pick count.
        txt_confirm = getOtherTextView();
        txt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // A copy of the picked list goes into the result, not the field itself.
                bundle.putStringArrayList("listPath", new ArrayList<String>(pickedPaths));
                data.putExtras(bundle);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        txt_empty = (TextView) findViewById(R.id.txt_picture_pick_empty);
        grid_picture = (GridView) findViewById(R.id.grid_picture_pick);
        adapter = new PictureAdapter();
        grid_picture.setAdapter(adapter);
        grid_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = allPaths.get(position);
                // Unticking is always allowed; the limit is checked only when adding, e.g. with a
                // limit of 2 and two ticked, a third picture shows the toast and nothing changes.
                if (pickedPaths.contains(path)) {
                    pickedPaths.remove(path);
                } else if (pickedPaths.size() >= maxNumber) {
                    ToastUtil.showToast(mContext, "最多只能选择" + maxNumber + "张图片");
                    return;
                } else {
                    pickedPaths.add(path);
                }
                // Redraws the grid so the check boxes follow pickedPaths.
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        // Shows 0 out of the limit before any picture loads.
        showCount();
    }

    private void showCount() {
        txt_confirm.setText("确定(" + pickedPaths.size() + "/" + maxNumber + ")");
    }

    /** Reads the device's pictures whose files exist, newest first. */
    private void loadPictures() {
        allPaths.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                // Throws if the column is missing; the finally block still closes the cursor.
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    // Skips empty paths and rows whose file no longer exists on disk.
                    if (!CommonUtil.isNull(path) && new File(path).isFile()) {
                        allPaths.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only when no picture was found.
        txt_empty.setVisibility(allPaths.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads allPaths and pickedPaths from the activity directly, so it keeps no data of its own.
     */
    class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allPaths.size();
        }

        @Override
        public String getItem(int position) {
            return allPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.picture_pick_item,
                        parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.img_picture_pick_item);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_picture_pick_item);
            String path = getItem(position);
            // allPaths holds bare file paths, so the file scheme is added for the image loader.
            TourismApplication.getInstance().getImageUtility().showImage("file://" + path, image);
            // Set on every call, because a recycled cell still carries the tick of the picture it
            // showed before.
            check.setChecked(pickedPaths.contains(path));
            return convertView;
        }
    }
}
