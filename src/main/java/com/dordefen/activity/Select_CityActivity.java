/*
 * Builds a city-selection list for a RecyclerView. The list holds a title and a row for the
 * located city passed in the "City" extra, a title and a grid of the hot cities from resources,
 * and then each hot city again as a list row. ButterKnife.bind must run before initview, because
 * initview uses the bound header fields. Tapping an item only shows its city text in a toast, and
 * the close image finishes the activity.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mieboo.R;
import com.dordefen.adapter.CityRecyclerviewAdapter;
import com.dordefen.entity.CityEntity;
import com.dordefen.entity.ViewHolderType;

import java.util.ArrayList;
import java.util.List;

/*
* 选择城市activity
* */
public class Select_CityActivity extends Activity {

    /**
     * Filled by the generated ViewBinder when ButterKnife.bind(this) runs.
     */
    @Bind(R.id.header_textview)
    TextView headertext;

    @Bind(R.id.header_imageview)
    ImageView headerImageView;

    @Bind(R.id.close_imageview)
    ImageView gobackImageView;

    List<CityEntity> citys;

    private String city_location=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        ButterKnife.bind(this);
        initview();
    }

    public void initview(){
        headertext.setText("选择城市");
        gobackImageView.setVisibility(View.VISIBLE);
        headerImageView.setVisibility(View.INVISIBLE);
        // Must be read before getData, which puts it in the located-city row. It is null if the
        // extra is absent.
        city_location=getIntent().getStringExtra("City");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.city_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Fills `citys` before the adapter is built, since the adapter is constructed from that
        // list.
        getData();
        CityRecyclerviewAdapter adapter = new CityRecyclerviewAdapter(citys);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CityRecyclerviewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, CityEntity Data) {
                Toast.makeText(Select_CityActivity.this, Data.getCitytext(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each entry's type picks the view holder. For a hotCity array of 3 names, the list has 7
     * entries: 0 title, 1 located city, 2 title, 3 grid holding all 3 names, and 4–6 one list row
     * per name. The return value is always true, and initview ignores it.
     */
    private boolean getData() {
        citys = new ArrayList<>();

        CityEntity t = new CityEntity();
        t.setCitytype(ViewHolderType.CITY_TITLE_VIEWHOLDER);
        t.setTitle("定位城市");
        citys.add(t);

        CityEntity ti = new CityEntity();
        ti.setCitytype(ViewHolderType.CITY_ITEM_VIEWHOLDER);
        ti.setCitytext(city_location);
        citys.add(ti);



        CityEntity tt = new CityEntity();
        tt.setCitytype(ViewHolderType.CITY_TITLE_VIEWHOLDER);
        tt.setTitle("热门城市");
        citys.add(tt);

        CityEntity t1 = new CityEntity();
        String[] dataset = getResources().getStringArray(R.array.hotCity);

        t1.setCitytype(ViewHolderType.CITY_GRID_VIEWHOLDER);
        t1.setHotCity(dataset);
        citys.add(t1);


        for (int i = 0; i < dataset.length; i++) {
            CityEntity t2 = new CityEntity();
            t2.setCitytype(ViewHolderType.CITY_LIST_VIEWHOLDER);
            t2.setCitytext(dataset[i]);
            citys.add(t2);
        }

        return true;
    }



    /**
     * Bound by the generated ViewBinder through a debouncing listener, in addition to this
     * annotation.
     */
    @OnClick(R.id.close_imageview)
    void goback(){
        finish();
    }
}
