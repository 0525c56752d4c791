/*
 * Builds a list of regions from two parallel resource arrays, names and dialing codes, shows each
 * as a row and returns the tapped one to the caller. The rows and mRegions are filled in the same
 * loop, so a row's position is also its index in mRegions.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.region.RegionCodeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家和地区: a tap on a row returns that region as JSON under "region_json".
 */
public class ChoiceCountryAndRegionActivity extends BaseFragmentActivity {

    public static final String KEY_REGION_JSON = "region_json";

    private List<RegionCodeDTO> mRegions = new ArrayList<>();

    public static void actionActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChoiceCountryAndRegionActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_country_and_region);

        String[] names = getResources().getStringArray(R.array.region_names);
        // codes must hold at least as many entries as names, since each name i reads codes[i].
        int[] codes = getResources().getIntArray(R.array.region_codes);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            RegionCodeDTO region = new RegionCodeDTO();
            region.setName(names[i]);
            region.setCode(codes[i]);
            // For a code of 7 the region code is "+7" and the row reads the name, two spaces, then
            // "+7".
            region.setRegionCode("+" + codes[i]);
            mRegions.add(region);
            rows.add(names[i] + "  " + region.getRegionCode());
        }

        ListView listView = (ListView) findViewById(R.id.list_region);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The whole DTO, name, code and region code, travels as one JSON string under
                // KEY_REGION_JSON.
                data.putExtra(KEY_REGION_JSON, GsonHelper.toJson(mRegions.get(position)));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
