/*
 * Lets the user pick a province and then a city from the bundled location.json asset, and submits
 * the pair. onCreate starts from the user's saved province and city, replacing any empty or "000"
 * id with a fixed default. loadLocations then builds the province list and the cities of that
 * starting province. Tapping a province refills the cities from the same JSON entry, and tapping a
 * city submits all four values under the "location" info type. The location field carries the
 * current choice throughout, and onInfoSaved writes it to LoginPreferences before finishing.
 */
package com.obletec.bplusc.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obletec.bplusc.personal.adapter.CityAdapter;
import com.obletec.bplusc.personal.adapter.ProvinceAdapter;
import com.obletec.bplusc.personal.model.Region2;
import com.obletec.bplusc.personal.model.LocationSelection;
import com.obletec.bplusc.personal.util.AssetFileReader;
import com.obletec.utils.ActivityUtil.UserAccount;
import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSelectActivity extends PersonalInfoBaseActivity implements
        AdapterView.OnItemClickListener
{
    private List<Region2> provinces;
    private List<Region2> cities;
    private JSONArray locationData;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;

    private ListView provinceListView;
    private ListView cityListView;

    /**
     * Index in provinces of the starting province, set by loadLocations. It stays 0 when no
     * province id matches.
     */
    private int selectedProvinceIndex = 0;

    /** The province and city marked in the lists, and the ones to save. */
    LocationSelection location;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_location_layout);

        String pId = UserAccount.getProvinceId();
        String pName = UserAccount.getProvinceName();
        String cId = UserAccount.getCityId();
        String cName = UserAccount.getCityName();

        // An id of "000" counts as unset, like an empty one. The province and the city are checked
        // separately, so either one can fall back to its default on its own.
        if (TextUtils.isEmpty(pId) || "000".equals(pId))
        {
            pId = "110000";
            pName = "北京市";
        }
        if (TextUtils.isEmpty(cId) || "000".equals(cId))
        {
            cId = "110101";
            cName = "东城区";
        }

        location = new LocationSelection(pId, pName, cId, cName);

        String jstr = AssetFileReader.readAssetText(this, "location.json");
        if (jstr != null)
        {
            try
            {
                locationData = new JSONArray(jstr);

                provinces = new ArrayList<Region2>();
                cities = new ArrayList<Region2>();

                // Must run before the adapters are built, since both read provinces and cities,
                // and it needs location to find the starting province.
                loadLocations();

                provinceListView = (ListView) findViewById(R.id.province_lv);
                provinceAdapter = new ProvinceAdapter(provinces, this);
                provinceAdapter.setSelectedId(location.getProvinceId());
                provinceListView.setAdapter(provinceAdapter);
                provinceListView.setOnItemClickListener(this);

                cityListView = (ListView) findViewById(R.id.city_lv);
                cityAdapter = new CityAdapter(cities, this);
                cityAdapter.setSelectedId(location.getCityId());
                cityListView.setAdapter(cityAdapter);
                cityListView.setOnItemClickListener(this);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // provinceListView stays null when the asset is missing or its JSON fails to parse before
        // the view is looked up, so the scroll is skipped.
        if (provinceListView != null)
        {
            // Scrolls the province list so the starting province, at selectedProvinceIndex, is in
            // view.
            provinceListView.setSelection(selectedProvinceIndex);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // Both lists share this listener and are told apart by the id of the ListView that was
        // tapped.
        switch (parent.getId())
        {
            case R.id.province_lv:
            {
                // position indexes both provinces and locationData. This holds because
                // loadLocations adds one province per JSON entry in the same order; for example,
                // tapping row 3 reads the city array of locationData entry 3.
                Region2 idName = provinces.get(position);
                if (idName != null)
                {
                    provinceAdapter.setSelectedId(idName.getId());
                    // cities is cleared and refilled in place rather than replaced, and
                    // cityAdapter is notified once the loop ends.
                    cities.clear();
                    try
                    {
                        JSONArray arr = locationData.getJSONObject(position)
                                .getJSONArray("city");
                        for (int i = 0; i < arr.length(); i++)
                        {
                            JSONObject obj = arr.getJSONObject(i);
                            Region2 city = new Region2(obj
                                    .getString("cityId"), obj
                                    .getString("cityName"));
                            cities.add(city);
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    provinceAdapter.notifyDataSetChanged();
                    cityAdapter.notifyDataSetChanged();

                    // Only the province part of location changes here, and nothing is submitted.
                    // The city fields keep the earlier city until a city is tapped.
                    location.setProvinceId(idName.getId());
                    location.setProvinceName(idName.getName());
                }
                break;
            }
            case R.id.city_lv:
            {
                // A city tap is what saves: it completes location with this city and submits all
                // four fields, with the values in the same order as their names.
                Region2 idName = cities.get(position);
                if (idName != null)
                {
                    cityAdapter.setSelectedId(idName.getId());
                    cityAdapter.notifyDataSetChanged();

                    location.setCityId(idName.getId());
                    location.setCityName(idName.getName());

                    infoType = "location";
                    String[] paramsName =
                    { "ProvinceId", "ProvinceName", "CityId",
                            "CityName" };
                    String[] paramsValue =
                    { location.getProvinceId(), location.getProvinceName(),
                            location.getCityId(), location.getCityName() };
                    submitInfo(paramsName, paramsValue);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills the province list and the cities of the currently selected province.
     */
    private void loadLocations()
    {
        try
        {
            if (locationData != null)
            {
                for (int i = 0; i < locationData.length(); i++)
                {
                    JSONObject obj = locationData.getJSONObject(i);

                    String pId = obj.getString("provinceId");
                    String pName = obj.getString("provinceName");
                    Region2 idName = new Region2(pId, pName);
                    provinces.add(idName);
                    // Only the entry matching the starting province has its cities loaded. If no
                    // id matches, cities stays empty and selectedProvinceIndex stays 0.
                    if (pId.equals(location.getProvinceId()))
                    {
                        JSONArray cArray = obj.getJSONArray("city");
                        for (int j = 0; j < cArray.length(); j++)
                        {
                            JSONObject cObj = cArray.getJSONObject(j);
                            Region2 city = new Region2(cObj
                                    .getString("cityId"), cObj
                                    .getString("cityName"));
                            cities.add(city);
                        }
                        selectedProvinceIndex = i;
                    }

                }

            }
        }
        catch (JSONException e)
        {
            // A JSONException stops the loop, leaving only the provinces read before it.
            e.printStackTrace();
        }

    }

    /** The server has saved the place: it is kept as the user's and the page closes. */
    @Override
    protected void onInfoSaved(String infoType, Object data)
    {
        LoginPreferences.setProviceId(location.getProvinceId());
        LoginPreferences.setProviceName(location.getProvinceName());
        LoginPreferences.setCityId(location.getCityId());
        LoginPreferences.setCityName(location.getCityName());
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // Releases the lists and the parsed JSON, while the list views and adapters keep their
        // references.
        super.onDestroy();
        if (provinces != null)
        {
            provinces.clear();
            provinces = null;
        }

        if (cities != null)
        {
            cities.clear();
            cities = null;
        }
        locationData = null;
    }
}
