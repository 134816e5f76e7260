/*
 * Lets the user pick a resident city for weather from a searchable list. Edits in the action-bar
 * search field update keyword, and each real change calls loadCities, which picks a top-cities or
 * search endpoint and enqueues a CityRequest. On success the shared cities list is rebuilt with
 * the stored current city first, then the parsed results, and the adapter is told to redraw.
 * Tapping a row's name saves that city through CityPrefs, calls WeatherManager to refresh the
 * weather and closes the screen.
 */
package com.talletia.sports.home.weather;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.sports.R;

import com.talletia.sports.utils.ToastUtils;
import com.talletia.sports.utils.LogUtils2;

import net.CityRequest;
import net.CityRequestCallback;

import com.talletia.sports.utils.TaskRunner;
import com.talletia.sports.utils.TaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import city.CityApiUrls;
import city.CityApiUrlsFallback;
import city.CityModel;
import city.CityPrefs;

public class ResidentCityActivity extends Activity {

    /**
     * Backing list for CityAdapter, which casts its entries to CityModel. Index 0 holds the
     * current city from CityPrefs, followed by results from the last response handled.
     */
    private List cities;
    private CityAdapter adapter;
    private ListView listView;

    /**
     * Last search text acted on; an empty keyword means top cities are requested. It starts empty,
     * so an empty field at start-up does not trigger another load.
     */
    private String keyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_city);
        ActionBar mActionBar = null;
        mActionBar = getActionBar();
        mActionBar.setCustomView(R.layout.action_bar_city_search);
        final ImageButton clearButton = (ImageButton)mActionBar.getCustomView().findViewById(R.id.search_clear);
        final EditText searchInput = (EditText)mActionBar.getCustomView().findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                LogUtils2.debug("ResidentCityActivity", "onTextChanged = CharSequence=" + sequence);
                String text = sequence.toString();
                // The case-insensitive comparison skips case-only edits: changing "Par" to "par"
                // leaves keyword as "Par" and sends no request.
                if (keyword != null && keyword.equalsIgnoreCase(text)) {
                    return;
                }
                keyword = text;
                // The clear button is shown only while the field holds text.
                if(TextUtils.isEmpty(searchInput.getText())){
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                loadCities();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                LogUtils2.info("ResidentCityActivity", "onEditorAction,actionId=" + actionId);
                // Returning false leaves the editor action to default handling; searching already
                // happens on each text change.
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clearButton.setVisibility(View.GONE);
                searchInput.setText("");
                // An empty keyword makes loadCities ask for the top-cities list again.
                keyword = "";
                loadCities();
            }
        });
        clearButton.setVisibility(View.GONE);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        listView = findViewById(R.id.city_list);
        listView.setSelector(R.color.list_selector_background);
        adapter = new CityAdapter();
        cities = new ArrayList();
        // The current city is added before the first request, so it is listed even if that request
        // fails.
        addCurrentCity();
        loadCities();
        listView.setAdapter(adapter);
    }

    /**
     * Reads the stored city name and key from CityPrefs and appends them as a model with
     * selectedIndex 0. Callers clear the list first so this model lands at index 0, the position
     * that getView treats as the current city.
     */
    private void addCurrentCity(){
        CityModel cityModel = new CityModel();
        cityModel.name = CityPrefs.getCityName();
        cityModel.key = CityPrefs.getCityKey();
        cityModel.selectedIndex = 0;
        cities.add(cityModel);
    }

    /**
     * The prefs are written first, then refreshWeather is called and the activity finishes,
     * returning to the previous screen.
     */
    private void selectCity(int pos, CityModel cityModel){
        LogUtils2.info("ResidentCityActivity", "city name is:" + cityModel.name + ",locaitonKey=" + cityModel.key);
        CityPrefs.setCityName(cityModel.name);
        CityPrefs.setCityKey(cityModel.key);
        WeatherManager.getInstance().refreshWeather();
        finish();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is held in portrait each time it resumes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * Appends one CityModel per element of a JSON array, taking Key and LocalizedName plus the
     * LocalizedName of the nested Country, Region and AdministrativeArea objects. A missing Region
     * is caught on its own and left unset. Any other missing field throws JSONException, which
     * ends the loop: entries already appended stay and later ones are dropped. Input that is not a
     * JSON array adds nothing.
     */
    private void parseCities(String json){
        try {
            JSONArray dataArray = new JSONArray(json);
            for(int i = 0; i < dataArray.length(); i++){
                JSONObject obj = dataArray.getJSONObject(i);
                String locationKey = obj.getString("Key");
                String locationName = obj.getString("LocalizedName");
                CityModel cityModel = new CityModel();
                cityModel.key = locationKey;
                cityModel.name = locationName;

                JSONObject country = obj.getJSONObject("Country");
                if(country != null){
                    cityModel.country = country.getString("LocalizedName");
                }
                // Region is optional
                try {
                    JSONObject region = obj.getJSONObject("Region");
                    if (region != null) {
                        cityModel.region = region.getString("LocalizedName");
                    }
                }catch (Exception e){

                }
                JSONObject area = obj.getJSONObject("AdministrativeArea");
                if(area != null){
                    cityModel.adminArea = area.getString("LocalizedName");
                }
                cities.add(cityModel);
            }
        }catch (JSONException e){
            LogUtils2.error("ResidentCityActivity", "Get top/search cities exception:" + e.getMessage());
        }
    }

    /**
     * ToastUtils.isDomesticRegion picks the CityApiUrls or CityApiUrlsFallback builders. In either
     * case an empty keyword gives the top-cities URL and any other keyword the search URL. Every
     * call sends a new request, and because each success clears and rebuilds the list, the
     * response handled last decides what is shown.
     */
    private void loadCities(){
        String url = null;
        if(ToastUtils.isDomesticRegion()){
            url = CityApiUrls.topCitiesUrl();
            if(!TextUtils.isEmpty(keyword)){
                url = CityApiUrls.searchUrl(keyword);
            }
        }else{
            url = CityApiUrlsFallback.topCitiesUrl();
            if(!TextUtils.isEmpty(keyword)){
                url = CityApiUrlsFallback.searchUrl(keyword);
            }
        }
        new CityRequest(url).enqueue(new CityRequestCallback(){
            @Override
            public void onSuccess(final String response) {
                // The list rebuild and adapter notification run as one task posted through
                // TaskRunner, not directly in the network callback.
                TaskRunner.post(new TaskCallback("city-update"){
                    @Override
                    public void run(Object param) {
                        // Clearing and then re-adding the current city keeps it at index 0, ahead
                        // of the new results.
                        cities.clear();
                        addCurrentCity();
                        parseCities(response);
                        adapter.notifyDataSetChanged();
                        LogUtils2.info("ResidentCityActivity", "notify ui changed");
                    }
                });
            }

            @Override
            public void onFailure(int code, String error) {
                // On failure the list is left as it was.
                LogUtils2.error("ResidentCityActivity", "Get top cities failure, code="+code+",error="+error);
            }
        });
    }

    /**
     * Holds one row's subviews and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private class CityViewHolder {
        public View container;
        public TextView labelView;
        public ImageView iconView;
        public TextView nameView;
        public View divider;
    }

    private class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public CityModel getItem(int position) {
            return (CityModel) cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; BaseAdapter does not report stable ids by default.
            return 0;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup parent) {
            CityViewHolder viewHolder;
            // A row is inflated only when no recycled view is passed in; otherwise the holder is
            // taken from its tag.
            if ((view == null)) {
                view = getLayoutInflater().inflate(R.layout.item_resident_city, null);
                viewHolder = new CityViewHolder();
                viewHolder.container = view.findViewById(R.id.city_selected_layout);
                viewHolder.labelView = (TextView)view.findViewById(R.id.city_label);
                viewHolder.iconView = (ImageView) view.findViewById(R.id.city_icon);
                viewHolder.nameView = (TextView)view.findViewById(R.id.city_name);
                viewHolder.divider = view.findViewById(R.id.city_divider);
                view.setTag(viewHolder);
            }else {
                viewHolder = (CityViewHolder) view.getTag();
            }
            final CityModel city = getItem(pos);
            // Position 0 is the current-city row; it gets the current-city label and the location
            // icon.
            final boolean isSelected = pos == 0;
            // The listener is replaced on every bind, so a recycled row selects the model now at
            // its position.
            viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    selectCity(pos, city);
                }
            });

            // Prefixes the admin area and then the country, skipping empty parts: name
            // Springfield, adminArea Ohio and country US give "US Ohio Springfield".
            String locationName = city.name;
            if(!TextUtils.isEmpty(city.adminArea)){
                locationName = city.adminArea + " " + locationName;
            }
            if(!TextUtils.isEmpty(city.country)){
                locationName = city.country + " " + locationName;
            }
            viewHolder.nameView.setText(locationName);
            if (isSelected) {
                viewHolder.labelView.setText(R.string.current_city);
            }
            viewHolder.iconView.setVisibility(isSelected ?View.VISIBLE : View.GONE);
            // The container is shown and the divider hidden only when the model's selectedIndex
            // equals the row position; addCurrentCity sets 0 for the head row.
            if (city.selectedIndex == pos) {
                viewHolder.container.setVisibility(View.VISIBLE);
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.container.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            // Colors and the icon are set again on every bind, from resources, rather than once at
            // inflation.
            viewHolder.container.setBackgroundColor(view.getContext().getColor(R.color.city_selected_background));
            viewHolder.labelView.setTextColor(view.getContext().getColor(R.color.city_text));
            viewHolder.nameView.setTextColor(view.getContext().getColor(R.color.city_text));
            viewHolder.nameView.setBackgroundColor(view.getContext().getColor(R.color.city_item_background));
            viewHolder.divider.setBackgroundColor(view.getContext().getColor(R.color.city_divider));
            viewHolder.iconView.setImageDrawable(view.getContext().getDrawable(R.drawable.ic_location));
            return view;
        }
    }
}
