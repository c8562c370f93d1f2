/*
 * Lets a waiter view and resubmit identity and tour-guide certification details. On creation it
 * binds the form, sets up two picture grids whose slot lists each start with a single null slot,
 * and fetches the current record from the server to prefill the fields and replace those lists
 * with the stored picture values. Tapping a grid slot opens a picture picker sized to the free
 * slots, and the result comes back through onActivityResult, which routes it by request code into
 * initIdPicture or initJobPicture to rebuild the list and adapter. Saving validates the form, then
 * posts the identity data and, only after that succeeds, the guide data, closing the screen when
 * both are done.
 */
package com.raldeno.appwaiter.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.base.view.pickpicture.PicturePickActivity;
import com.raldeno.appwaiter.main.adapter.PictureShowIdAdapter;
import com.raldeno.appwaiter.main.adapter.PictureShowJobAdapter;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.main.bean.Waiter;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterInfo;
import com.raldeno.appwaiter.main.bean.rep.HomeWaiterInfoRep;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.view.ChangeSexDialog;
import com.raldeno.appwaiter.view.SexEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 身份信息认证
 */
public class IdentityActivity extends BaseActivity {
    private TextView vId, vSex, vBirth, vCity, vTime;
    private EditText edName, edPhone, edCard, edType, edNumber;
    private UnSlideGridView gvId, gvJob;
    private Button btnSave;
    /**
     * Set only by the sex dialog; it stays null when the sex text was filled from the server
     * record, and then no sex parameter is sent on save.
     */
    private SexEnum sexChoice;
    /**
     * Captured once in initData at the current time; both date pickers open on this date, not on
     * the date already shown in the field.
     */
    private Calendar calendar;
    /**
     * Maximum picture slots per grid: two for the ID grid, filled from getIdcardPic and
     * getIdcardPicb, and one for the guide grid.
     */
    private int countPictureId, countPictureJob;
    /**
     * Slot contents for each grid, holding local file paths or server URLs; a trailing null marks
     * an unfilled slot, so [null] is empty and [a, null] means one of two ID pictures chosen.
     */
    private ArrayList<String> listId, listJob;
    private PictureShowIdAdapter idAdapter;
    private PictureShowJobAdapter jobAdapter;
    /**
     * Request codes that let onActivityResult tell the two picker results apart; the city picker
     * uses 200.
     */
    private int codeId = 241, codeJob = 242;
    /**
     * Slot index tapped last in each grid, kept until the picker returns so the result lands in
     * that slot.
     */
    private int idPosition, jobPosition;
    /**
     * Server record, set only by the success callback in getHttpId.
     */
    private Waiter waiter;
    /**
     * City chosen in the province picker; null until one is chosen, and only then are cityName and
     * cityId sent on save.
     */
    private Area areacity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is attached before BaseActivity.onCreate runs, and the init steps follow in
        // order: views must be found before initData sets adapters on the grids, and initData also
        // starts the server fetch.
        setContentView(R.layout.activity_identity);
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        vId = (TextView) findViewById(R.id.vId);
        edName = (EditText) findViewById(R.id.edName);
        edPhone = (EditText) findViewById(R.id.edPhone);
        vSex = (TextView) findViewById(R.id.vSex);
        vBirth = (TextView) findViewById(R.id.vBirth);
        vCity = (TextView) findViewById(R.id.vCity);
        edCard = (EditText) findViewById(R.id.edCard);
        gvId = (UnSlideGridView) findViewById(R.id.gvId);
        vTime = (TextView) findViewById(R.id.vTime);
        edType = (EditText) findViewById(R.id.edType);
        edNumber = (EditText) findViewById(R.id.edNumber);
        gvJob = (UnSlideGridView) findViewById(R.id.gvJob);
        btnSave = (Button) findViewById(R.id.btnSave);

        setCommonTitle("身份认证");
        // Focus starts on vId rather than on the first edit field.
        vId.setFocusable(true);
        vId.requestFocus();
    }

    private void initData() {
        calendar = Calendar.getInstance();

        countPictureId = 2;
        countPictureJob = 1;

        listId = new ArrayList<String>();
        // One null entry so each grid starts with a single unfilled slot.
        listId.add(null);
        // The adapter reports the tapped slot as an Object; it is turned into an int through its
        // string form.
        idAdapter = new PictureShowIdAdapter(mContext, listId, new PictureShowIdAdapter.AdapterItemCallBack() {
            @Override
            public void ItemReplyClick(Object position) {
                initIdPosition(Integer.valueOf(String.valueOf(position)));
            }
        });
        gvId.setAdapter(idAdapter);

        listJob = new ArrayList<String>();
        listJob.add(null);
        jobAdapter = new PictureShowJobAdapter(mContext, listJob, new PictureShowJobAdapter.AdapterItemCallBack() {
            @Override
            public void ItemReplyClick(Object position) {
                initJobPosition(Integer.valueOf(String.valueOf(position)));
            }
        });
        gvJob.setAdapter(jobAdapter);

        // The fetch is asynchronous; when the record arrives, its callback overwrites the slot
        // lists built above.
        getHttpId();
    }

    private void initListener() {
        vBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date held in calendar, not on the text already in
                // vBirth.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePack = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so monthOfYear + 1 gives the calendar
                        // month; the text has no zero padding, so the third month on the fifth day
                        // reads year-3-5.
                        int nowMonth = monthOfYear + 1;
                        vBirth.setText(year + "-" + nowMonth + "-" + dayOfMonth);
                    }
                }, year, month, day);
                datePack.show();
            }
        });
        vTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePack = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int nowMonth = monthOfYear + 1;
                        vTime.setText(year + "-" + nowMonth + "-" + dayOfMonth);
                    }
                }, year, month, day);
                datePack.show();
            }
        });
        vCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoSelectProvinceActivity.class);
                // The result comes back with request code 200 and an Area extra named area.
                startActivityForResult(intent,200);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }
        });
        vSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the chosen SexEnum as well as its text; only sexChoice is sent on save.
                ChangeSexDialog dialog = new ChangeSexDialog(mContext, new ChangeSexDialog.SexCheck() {
                    @Override
                    public void SexCheck(SexEnum sexenum) {
                        vSex.setText(sexenum.getDescription());
                        sexChoice = sexenum;
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Works out how many new pictures the picker may return for the ID grid. With a trailing null
     * the filled count is size - 1, so free = countPictureId - (size - 1): [null] gives 2 and [a,
     * null] gives 1. With no null the grid is full and free = 2 - 2 = 0, so the picker is asked
     * for one picture, which replaces the tapped slot.
     */
    private void initIdPosition(int count) {
        idPosition = count;
        int nowCount;
        if (listId.get(listId.size() - 1) == null) {
            nowCount = countPictureId - listId.size() + 1;
        } else {
            nowCount = countPictureId - listId.size();
        }

        if (nowCount == 0) {
            Intent intent = new Intent();
            intent.setClass(mContext, PicturePickActivity.class);
            intent.putExtra("pictureNumber", "1");//最多可以选择图片的数量
            startActivityForResult(intent, codeId);
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, PicturePickActivity.class);
            intent.putExtra("pictureNumber", String.valueOf(nowCount));//最多可以选择图片的数量
            startActivityForResult(intent, codeId);
        }
    }

    /**
     * Same count as initIdPosition for the one-slot guide grid: [null] gives 1 - 1 + 1 = 1, and a
     * full [x] gives 0, so one picture is requested to replace it.
     */
    private void initJobPosition(int count) {
        jobPosition = count;
        int nowCount;
        if (listJob.get(listJob.size() - 1) == null) {
            nowCount = countPictureJob - listJob.size() + 1;
        } else {
            nowCount = countPictureJob - listJob.size();
        }

        if (nowCount == 0) {
            Intent intent = new Intent();
            intent.setClass(mContext, PicturePickActivity.class);
            intent.putExtra("pictureNumber", "1");//最多可以选择图片的数量
            startActivityForResult(intent, codeJob);
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, PicturePickActivity.class);
            intent.putExtra("pictureNumber", String.valueOf(nowCount));//最多可以选择图片的数量
            startActivityForResult(intent, codeJob);
        }
    }

    /**
     * Merges picker results into listId at idPosition, then sets a new adapter so the grid redraws
     * with the changed list.
     */
    private void initIdPicture(Intent data) {
        ArrayList<String> listResult = new ArrayList<String>();
        ArrayList<String> listpath = data.getStringArrayListExtra("listPath");
        // Empty paths are removed in place, and i steps back after each removal so the element
        // that slid into index i is checked too.
        for (int i = 0 ; i < listpath.size() ; i++){
            if (TextUtils.isEmpty(listpath.get(i))) {
                listpath.remove(i);
                i--;
            }
        }

        for (int n = 0; n < listpath.size(); n++) {
            String path = listpath.get(n);
            if (!TextUtils.isEmpty(path)) {
                listResult.add(path);
            }
        }

        // Inserting at the tapped slot pushes the null to the end, and removing the last entry
        // drops it: [null] at 0 with [a] becomes [a, null], then [a]; with [a, b] it ends as [a,
        // b].
        if (listId.get(listId.size() - 1) == null && listResult.size() > 0) {
            listId.addAll(idPosition, listResult);
            listId.remove(listId.size() - 1);
        }

        // Restores an unfilled slot while the grid has room, so [a] becomes [a, null]; a full grid
        // gets no null.
        if (listId.get(listId.size() - 1) != null && listId.size() < countPictureId) {
            listId.add(null);
        }
        // When the grid is full, the tapped slot takes the first result. In replace mode, [a, b]
        // with idPosition 1 and result [c] skips the steps above and becomes [a, c]; after an
        // insert, this rewrites the path already placed there.
        if (listId.size() == countPictureId) {
            listId.set(idPosition, listResult.get(0));
        }

        idAdapter = new PictureShowIdAdapter(mContext, listId, new PictureShowIdAdapter.AdapterItemCallBack() {
            @Override
            public void ItemReplyClick(Object position) {
                initIdPosition(Integer.valueOf(String.valueOf(position)));
            }
        });
        gvId.setAdapter(idAdapter);
    }

    /**
     * Same merge as initIdPicture for the one-slot listJob: [null] with [x] becomes [x, null],
     * then [x], and the final set writes x at index 0; a full [x] with result [y] becomes [y].
     */
    private void initJobPicture(Intent data) {
        ArrayList<String> listResult = new ArrayList<String>();
        ArrayList<String> listpath = data.getStringArrayListExtra("listPath");
        for (int i = 0 ; i < listpath.size() ; i++){
            if (TextUtils.isEmpty(listpath.get(i))) {
                listpath.remove(i);
                i--;
            }
        }

        for (int n = 0; n < listpath.size(); n++) {
            String path = listpath.get(n);
            if (!TextUtils.isEmpty(path)) {
                listResult.add(path);
            }
        }

        if (listJob.get(listJob.size() - 1) == null && listResult.size() > 0) {
            listJob.addAll(jobPosition, listResult);
            listJob.remove(listJob.size() - 1);
        }

        if (listJob.get(listJob.size() - 1) != null && listJob.size() < countPictureJob) {
            listJob.add(null);
        }
        if (listJob.size() == countPictureJob) {
            listJob.set(jobPosition, listResult.get(0));
        }

        jobAdapter = new PictureShowJobAdapter(mContext, listJob, new PictureShowJobAdapter.AdapterItemCallBack() {
            @Override
            public void ItemReplyClick(Object position) {
                initJobPosition(Integer.valueOf(String.valueOf(position)));
            }
        });
        gvJob.setAdapter(jobAdapter);
    }

    /**
     * Asks the server for the current user's waiter record; if the response does not parse or
     * carries no info, the form is left blank.
     */
    private void getHttpId() {
        HashMap<String, String> idMap = new HashMap<String, String>();
        idMap.put("id", TourismApplication.getInstance().getSysUser().getId());
        RaldenoAsyncTask httptask = new RaldenoAsyncTask(mContext);
        httptask.excutePosetRequest(ServerUrlConstant.WAITER_SELECTWAITER.getMethod(), idMap, new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerSuccess(String result) {
                HomeWaiterInfoRep rep = JsonUtility.fromJson(result, HomeWaiterInfoRep.class);
                if (rep != null) {
                    HomeWaiterInfo info = rep.getInfo();
                    if (info != null) {
                        waiter = info.getWaiter();
                        initWaiter();
                    }
                }
            }
        });
    }

    /**
     * Fills every field from waiter and replaces both slot lists with the stored picture values,
     * with no trailing null, so both grids count as full and later taps replace a picture.
     */
    private void initWaiter() {
        edName.setText(waiter.getRealname());
        edPhone.setText(waiter.getPhone());

        // Any sex value other than 1 is shown as 女; sexChoice is not set here.
        if ("1".equals(waiter.getSex())) {
            vSex.setText("男");
        } else {
            vSex.setText("女");
        }

        vBirth.setText(waiter.getBirthday());
        vCity.setText(waiter.getCityName());
        edCard.setText(waiter.getIdcard());
        ArrayList<String> listPath = new ArrayList<String>();
        listPath.add(waiter.getIdcardPic());
        listPath.add(waiter.getIdcardPicb());
        listId.clear();
        listId.addAll(listPath);
        idAdapter = new PictureShowIdAdapter(mContext, listId, new PictureShowIdAdapter.AdapterItemCallBack() {
            @Override
            public void ItemReplyClick(Object position) {
                initIdPosition(Integer.valueOf(String.valueOf(position)));
            }
        });
        gvId.setAdapter(idAdapter);

        vTime.setText(waiter.getGetTime());
        edType.setText(waiter.getMajor());
        edNumber.setText(waiter.getGuideNum());
        listJob.clear();
        listJob.add(waiter.getGuidePic());
        jobAdapter = new PictureShowJobAdapter(mContext, listJob, new PictureShowJobAdapter.AdapterItemCallBack() {
            @Override
            public void ItemReplyClick(Object position) {
                initJobPosition(Integer.valueOf(String.valueOf(position)));
            }
        });
        gvJob.setAdapter(jobAdapter);
    }

    /**
     * Checks fields in form order and stops at the first failure with a toast; getHttpSaveId is
     * called only when all checks pass. The ID card number and the guide type are not required,
     * and the phone check rejects only values shorter than 11 characters.
     */
    private void checkInput() {
        String name = edName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mContext, "请输入姓名");
        } else {
            String phone = edPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(mContext, "手机号码不能为空");
            } else if (phone.length() < 11) {
                ToastUtil.showToast(mContext, "手机号码长度过短");
            } else {
                // Sex is judged by the visible text, so a value filled from the server passes even
                // though sexChoice is null.
                String sex = vSex.getText().toString().trim();
                if (TextUtils.isEmpty(sex)) {
                    ToastUtil.showToast(mContext, "请选择性别");
                } else {
                    String birthday = vBirth.getText().toString().trim();
                    if (TextUtils.isEmpty(birthday)) {
                        ToastUtil.showToast(mContext, "请选择生日");
                    } else {
                        String city = vCity.getText().toString().trim();
                        if (TextUtils.isEmpty(city)) {
                            ToastUtil.showToast(mContext, "请选择居住城市");
                        } else {
                            String card = edCard.getText().toString().trim();
                            String time = vTime.getText().toString().trim();
                            if (TextUtils.isEmpty(time)) {
                                ToastUtil.showToast(mContext, "请选择取证时间");
                            }  else {
                                String type = edType.getText().toString();
                                String number = edNumber.getText().toString().trim();
                                if (TextUtils.isEmpty(number)) {
                                    ToastUtil.showToast(mContext, "请输入导游证号");
                                } else {
                                    getHttpSaveId(name, phone, birthday, card, time, type, number);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * First of two chained posts, carrying the identity fields plus any locally picked ID
     * pictures. time, type and number are final because the anonymous callback passes them on to
     * getHttpSaveJob, which runs only after this post succeeds.
     */
    private void getHttpSaveId(String name, String phone, String birthday, String card, final String time, final String type, final String number) {
        raldenoAsyncTask = new RaldenoAsyncTask(mContext);
        HashMap<String, String> mapNormal = new HashMap<String, String>();
        mapNormal.put("id", TourismApplication.getInstance().getSysUser().getId());
        mapNormal.put("realname", name);
        mapNormal.put("phone", phone);
        mapNormal.put("birthday", birthday);
        mapNormal.put("idcard", card);
        if (sexChoice != null) {
            mapNormal.put("sex", sexChoice.getType());
        }
        if (areacity != null) {
            mapNormal.put("cityName", areacity.getAreaName());
            mapNormal.put("cityId", areacity.getId());
        }
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.WAITER_RENZHENG.getMethod(), mapNormal, picked(listId), new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerSuccess(String result) {
                getHttpSaveJob(time, type, number);
            }
        });
    }

    /**
     * Second post, carrying the guide certificate fields and its picked picture; on success the
     * user is told the submission awaits review and the screen closes.
     */
    private void getHttpSaveJob(String time, String type, String number) {
        raldenoAsyncTask = new RaldenoAsyncTask(mContext);
        HashMap<String, String> mapNormal = new HashMap<String, String>();
        mapNormal.put("id", TourismApplication.getInstance().getSysUser().getId());
        mapNormal.put("getTime", time);
        mapNormal.put("major", type);
        mapNormal.put("guideNum", number);
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.WAITER_DYRENZHENG.getMethod(), mapNormal, picked(listJob), new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerSuccess(String result) {
                ToastUtil.showToast(mContext, "您的认证信息已经提交，请耐心等待审核");
                finish();
            }
        });
    }

    /** The pictures picked on this device, as upload parts imgpath + slot; those from the server stay there. */
    private HashMap<String, String> picked(ArrayList<String> list) {
        // Keys use the list index, so a listId holding a server URL at 0 and a local path at 1
        // sends only imgpath1; null slots and URLs add no entry.
        HashMap<String, String> pictures = new HashMap<String, String>();
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i)) && !list.get(i).startsWith("http")) {
                pictures.put("imgpath" + i, list.get(i));
            }
        }
        return pictures;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when data is present; resultCode is not checked, so any
        // returned intent with one of these request codes is processed.
        if (data != null) {
            if (requestCode == codeId) {
                initIdPicture(data);
            }
            if (requestCode == codeJob) {
                initJobPicture(data);
            }
            if (requestCode == 200) {
                // The whole Area is kept so getHttpSaveId can send both its name and its id.
                areacity = (Area) data.getExtras().getSerializable("area");
                vCity.setText(areacity.getAreaName());
            }
        }
    }
}
