/*
 * Newer "discover" tab. A location label and four entry rows sit above a collapsible grid of six
 * local-feature tiles. The call chain is onCreateView, then findViewById, then initData, which
 * builds the grid list, then initListener, which first runs setdefaultArea and then attaches every
 * click handler. The butler and private-waiter rows open only for a waiter whose ispass is "1".
 * Grid taps open HomeScenicActivity with a category code, the enum description as the title, and
 * the defaultArea field. That field is filled from TourismApplication and later replaced by
 * location picker results.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseFragment;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.base.util.ToastUtil;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.main.adapter.FindFragmentAdapter;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.FindFragmentBean;
import com.raldeno.appwaiter.newneed.WaiterHouseActivity;
import com.raldeno.appwaiter.newneed.WaiterOrderActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.util.ArrayList;

public class FindFragmentNew extends BaseFragment
{

    private TextView txt_dingwei;

    private LinearLayout linLocal;
    private LinearLayout linHouse;
    private LinearLayout linWaiter;
    private LinearLayout linNear;
    private UnSlideGridView gvLocal;

    private ImageView igNext;

    /**
     * This is a boxed Boolean that stays null until initData sets it to false. The grid toggle
     * unboxes it, so initData must run before any click.
     */
    private Boolean itemShow;

    private View      view;

    private FindFragmentAdapter adapter;

    private ArrayList<FindFragmentBean> listBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // As in FindFragment, this inflates with the application context and leaves attaching the
        // view to the fragment manager.
        view = LayoutInflater.from(TourismApplication.getInstance())
                .inflate(R.layout.fragment_find_new, container, false);
        findViewById();
        return view;
    }

    private void findViewById()
    {
        txt_dingwei = (TextView) view.findViewById(R.id.txt_dingwei);
        linLocal = (LinearLayout) view.findViewById(R.id.linLocal);
        linHouse = (LinearLayout) view.findViewById(R.id.linHouse);
        linWaiter = (LinearLayout) view.findViewById(R.id.linWaiter);
        linNear = (LinearLayout) view.findViewById(R.id.linNear);
        gvLocal = (UnSlideGridView) view.findViewById(R.id.gvLocal);
        igNext = (ImageView) view.findViewById(R.id.igNext);
        initData();
    }

    private void initData()
    {
        itemShow = false;
        listBean = new ArrayList<>();

        FindFragmentBean food = new FindFragmentBean();
        food.setPictureId(R.drawable.icon_food);
        food.setFindEnum(FindEnum.EAT);

        FindFragmentBean scenic = new FindFragmentBean();
        scenic.setPictureId(R.drawable.icon_spot);
        scenic.setFindEnum(FindEnum.AREA);

        FindFragmentBean hotel = new FindFragmentBean();
        hotel.setPictureId(R.drawable.icon_hotel);
        hotel.setFindEnum(FindEnum.HOTEL);

        FindFragmentBean restaurants = new FindFragmentBean();
        restaurants.setPictureId(R.drawable.icon_restaurants);
        restaurants.setFindEnum(FindEnum.RESTAURANT);

        FindFragmentBean shopping = new FindFragmentBean();
        shopping.setPictureId(R.drawable.icon_shopping);
        shopping.setFindEnum(FindEnum.SHOP);

        FindFragmentBean special = new FindFragmentBean();
        special.setPictureId(R.drawable.icon_special);
        special.setFindEnum(FindEnum.GOODS);

        // The add order sets the tile order in the grid: food, scenic, hotel, restaurant,
        // shopping, special goods.
        listBean.add(food);
        listBean.add(scenic);
        listBean.add(hotel);
        listBean.add(restaurants);
        listBean.add(shopping);
        listBean.add(special);

        adapter = new FindFragmentAdapter(getActivity(), listBean);
        gvLocal.setAdapter(adapter);

        initListener();
    }

    private void initListener()
    {
        // Runs before the grid listener is attached, so defaultArea already holds the
        // application's area when the first tile is tapped.
        setdefaultArea();
        // 当地特色按钮点击
        linLocal.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The first click flips false to true, shows the grid and switches the arrow to
                // the expanded icon. The next click sets the grid to GONE, so it takes no space,
                // and restores the arrow.
                itemShow = !itemShow;
                if (itemShow)
                {
                    gvLocal.setVisibility(View.VISIBLE);
                    igNext.setImageResource(R.drawable.zhankai);
                }
                else
                {
                    gvLocal.setVisibility(View.GONE);
                    igNext.setImageResource(R.drawable.next);
                }
            }
        });
        // 管家按钮点击
        linHouse.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // ispass "1" marks a verified waiter. Calling equals on the literal sends a null
                // ispass to the toast branch instead of throwing.
                if ("1".equals(TourismApplication.getInstance().getSysUser().getIspass()))
                {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WaiterHouseActivity.class);
                    startActivity(intent);
                }
                else
                {
                    ToastUtil.showToast(mContext, "您还没有认证");
                }
            }
        });

        // 私人服务员按钮点击
        linWaiter.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Same verification gate as the butler row, leading to WaiterOrderActivity
                // instead.
                if ("1".equals(TourismApplication.getInstance().getSysUser().getIspass()))
                {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WaiterOrderActivity.class);
                    startActivity(intent);
                }
                else
                {
                    ToastUtil.showToast(mContext, "您还没有认证");
                }

            }
        });

        // 身边按钮点击
        linNear.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyNearActivity.class);
                startActivity(intent);
            }
        });

        gvLocal.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Casts the adapter's item for the tapped position back to the FindFragmentBean
                // built in initData.
                FindFragmentBean bean = (FindFragmentBean) adapterView.getItemAtPosition(position);
                Intent intent = new Intent();
                // Each enum value maps to the same category string FindFragment sends: EAT 2, AREA
                // 1, HOTEL 4, RESTAURANT 3, SHOP 5, GOODS 6.
                switch (bean.getFindEnum())
                {
                // 美食
                    case EAT:
                        intent.setClass(getActivity(), HomeScenicActivity.class);
                        intent.putExtra("category", "2");
                        break;
                    // 景区
                    case AREA:
                        intent.setClass(getActivity(), HomeScenicActivity.class);
                        intent.putExtra("category", "1");
                        break;
                    // 酒店
                    case HOTEL:
                        intent.setClass(getActivity(), HomeScenicActivity.class);
                        intent.putExtra("category", "4");
                        break;
                    // 餐厅
                    case RESTAURANT:
                        intent.setClass(getActivity(), HomeScenicActivity.class);
                        intent.putExtra("category", "3");
                        break;
                    // 购物
                    case SHOP:
                        intent.setClass(getActivity(), HomeScenicActivity.class);
                        intent.putExtra("category", "5");
                        break;
                    // 特色商品
                    case GOODS:
                        intent.setClass(getActivity(), HomeScenicActivity.class);
                        intent.putExtra("category", "6");
                        break;
                    default:
                        break;
                }
                // defaultArea is the kept area, taken up each time the title is drawn.
                intent.putExtra("defulArea", defaultArea);
                // Unlike FindFragment's hard-coded titles, the title here comes from the enum's
                // description.
                intent.putExtra("title", bean.getFindEnum().getDescription());
                startActivity(intent);

            }
        });
    }

    public void setdefaultArea()
    {
        // The field is cached before the name check, so grid taps carry the stored area even when
        // the label stays unclickable.
        defaultArea = TourismApplication.getInstance().getDefaultArea();
        // The label shows the area and gets the picker click handler only when the area's name is
        // non-empty.
        if (!TextUtils.isEmpty(TourismApplication.getInstance().getDefaultArea().getAreaName()))
        {
            txt_dingwei.setText(TourismApplication.getInstance().getDefaultArea().getAreaName());
            txt_dingwei.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getActivity(),
                            HomeSelectProvinceActivity.class);
                    startActivityForResult(intent, codedingwei);
                }
            });
        }
    }

    /**
     * Both fields are set at construction, before onCreateView, so codedingwei is 100 at every
     * click. defaultArea is null only until setdefaultArea runs.
     */
    private int                 codedingwei   = 100;
    private DefaultArea         defaultArea   = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data != null)
        {
            if (resultCode == getActivity().RESULT_OK && requestCode == codedingwei)
            {
                // The field is overwritten before validation. A result whose area is null or has
                // no id still replaces what grid taps send, while the label and the application's
                // stored area stay unchanged.
                defaultArea = (DefaultArea) data.getExtras().getSerializable(
                        "defaultArea");
                if (defaultArea != null && !CommonUtil.isNull(defaultArea.getId()))
                {
                    txt_dingwei.setText(defaultArea.getAreaName());
                    // This updates the shared area that FindFragment's setdefaultArea also reads.
                    TourismApplication.getInstance().setDefaultArea(defaultArea);
                }
            }
        }
        // super runs on every path, whatever the request code or data.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
