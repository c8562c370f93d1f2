/*
 * Home "discover" tab with six category tiles and a location label. Each tile opens
 * HomeScenicActivity with a category code and a display title. The label shows the application's
 * default area and opens HomeSelectProvinceActivity for a result. onActivityResult takes the
 * picked DefaultArea, shows its name and stores it back on TourismApplication. setdefaultArea
 * reads that stored area whenever it runs, so the application instance is the state shared with
 * other screens.
 */
package com.raldeno.appwaiter.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.ui.BaseFragment;
import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.tourism.TourismApplication;

public class FindFragment extends BaseFragment
{
    private LinearLayout lly_dingwei;

    private TextView txt_dingwei;
    private TextView txt_food;
    private TextView txt_area;
    private TextView txt_hotel;
    private TextView txt_resturant;
    private TextView txt_market;
    private TextView txt_products;

    private View   viWholeView;

    private String provinceId;
    private String areaName;

    private DefaultArea defaultArea = null;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundleSavedInstance) {
        // Inflates through an inflater built from the application context rather than the one
        // passed in. attachToRoot is false because the fragment manager adds the returned view
        // itself.
        viWholeView = LayoutInflater.from(TourismApplication.getInstance()).inflate(R.layout.find_home, viewGroup, false);
        // findViewById reads viWholeView, so it must run only after the inflate above has assigned
        // it.
        findViewById();
        return viWholeView;
    }
	
	public void findViewById(){
    	lly_dingwei = (LinearLayout) viWholeView.findViewById(R.id.lly_dingwei);
        txt_dingwei = (TextView) viWholeView.findViewById(R.id.txt_dingwei);
        txt_food = (TextView)viWholeView.findViewById(R.id.txt_food);
        txt_food.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The category codes used by the tiles are 1 scenic, 2 food, 3 restaurant, 4
                // hotel, 5 shopping and 6 special goods. FindFragmentNew sends the same codes.
                Intent intent = new Intent(getActivity(),HomeScenicActivity.class);
                intent.putExtra("category", "2");
                intent.putExtra("title", "美食");
                startActivity(intent);
            }
        });
        txt_area = (TextView)viWholeView.findViewById(R.id.txt_area);
        txt_area.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(),HomeScenicActivity.class);
                intent.putExtra("category", "1");
                intent.putExtra("title", "景区");
                startActivity(intent);
            }
        });
        txt_hotel = (TextView)viWholeView.findViewById(R.id.txt_hotel);
        txt_hotel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(),HomeScenicActivity.class);
                intent.putExtra("category", "4");
                intent.putExtra("title", "酒店");
                startActivity(intent);
            }
        });
        txt_resturant = (TextView)viWholeView.findViewById(R.id.txt_resturant);
        txt_resturant.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(),HomeScenicActivity.class);
                intent.putExtra("category", "3");
                intent.putExtra("title", "餐厅");
                startActivity(intent);
            }
        });
        txt_market = (TextView)viWholeView.findViewById(R.id.txt_market);
        txt_market.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(),HomeScenicActivity.class);
                intent.putExtra("category", "5");
                intent.putExtra("title", "休闲购物中心");
                startActivity(intent);
            }
        });
        txt_products = (TextView)viWholeView.findViewById(R.id.txt_products);
        txt_products.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(),HomeScenicActivity.class);
                intent.putExtra("category", "6");
                intent.putExtra("title", "特色商品");
                startActivity(intent);
            }
        });
        // Runs last, after every tile has its listener.
        setdefaultArea();
    }
    public void setdefaultArea(){
        // The label shows the area and becomes clickable only when the stored area has a non-empty
        // name. With an empty name the label keeps its layout text and has no click handler.
        if (!TextUtils.isEmpty(TourismApplication.getInstance().getDefaultArea().getAreaName())) {
                                        txt_dingwei.setText(TourismApplication
                                                .getInstance().getDefaultArea()
                                                .getAreaName());
        	txt_dingwei.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            HomeSelectProvinceActivity.class);
                    // codedingwei is 100, and onActivityResult matches the result against this
                    // same field.
                    startActivityForResult(intent, codedingwei);
                }
            });
        }
    }
    /**
     * Although it is declared below its use, this field is set when the fragment is constructed,
     * so it already holds 100 before any click.
     */
    private int codedingwei = 100;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data != null)
        {
            // getActivity().RESULT_OK reads the static Activity.RESULT_OK through an instance. A
            // cancelled pick or another request code falls through to super.
            if (resultCode == getActivity().RESULT_OK && requestCode == codedingwei)
            {
                // The picker returns a Serializable DefaultArea under the key "defaultArea".
                defaultArea = (DefaultArea) data.getExtras().getSerializable(
                        "defaultArea");
                // A result without an id is ignored for display, and neither the label nor the
                // application's stored area changes.
                if (defaultArea != null && !CommonUtil.isNull(defaultArea.getId()))
                {
                    txt_dingwei.setText(defaultArea.getAreaName());
                    // Storing the area on the application makes it the area that setdefaultArea
                    // reads here and in FindFragmentNew.
                    TourismApplication.getInstance().setDefaultArea(defaultArea);
                }
            }
        }
        // super is called on every path, including when data is null.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
