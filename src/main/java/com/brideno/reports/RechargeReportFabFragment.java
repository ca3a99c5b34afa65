/*
 * Shows a bottom-sheet filter for the recharge report, built on AAH_FabulousFragment, where each
 * tab holds tappable chips for one filter category and each tap edits a category-to-values map
 * taken from the host RechargeReportActivity. onCreate fetches the map. setupDialog builds the
 * tabs and the two buttons, and SectionsPagerAdapter calls inflateLayoutWithFilters for each page.
 * That method asks the activity for the category's values and marks chips already in the map as
 * selected. Chip taps go through addToSelectedMap and removeFromSelectedMap, refresh clears the
 * map and every chip, and apply closes the sheet with the map; the host must also implement this
 * class's Callbacks and AnimationListener.
 */
package com.brideno.reports;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allattentionhere.fabulousfilter.AAH_FabulousFragment;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.brideno.R;
import com.brideno.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RechargeReportFabFragment extends AAH_FabulousFragment {

    ImageButton imgbtn_refresh, imgbtn_apply;

    TabLayout tabs_types;
    SectionsPagerAdapter mAdapter;
    private DisplayMetrics metrics;


    public static RechargeReportFabFragment newInstance() {
        return new RechargeReportFabFragment();
    }

    /**
     * Maps a category name to its chosen values, for example "service" to a list of service names.
     * onCreate replaces it with the activity's map, and chip taps and refresh then edit that map
     * in place.
     */
    ArrayMap<String, List<String>> applied_filters = new ArrayMap<>();
    /**
     * Holds every chip built by inflateLayoutWithFilters so refresh can reset them all; chips are
     * only ever added to this list, never removed.
     */
    List<TextView> textviews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException unless the host is RechargeReportActivity, and
        // requireNonNull throws if the fragment is not attached. Whatever values this map already
        // holds decide which chips start selected in inflateLayoutWithFilters.
        applied_filters = ((RechargeReportActivity) Objects.requireNonNull(getActivity())).getApplied_filters();
        metrics = getResources().getDisplayMetrics();

        // Logs each category and its values under the "k9res" tag and changes nothing.
        for (Map.Entry<String, List<String>> entry : applied_filters.entrySet()) {
            BaseActivity.WriteLog("k9res", "from activity: " + entry.getKey());

            for (String s : entry.getValue()) {
                BaseActivity.WriteLog("k9res", "from activity val: " + s);
            }

        }

    }

    @Override
    public void setupDialog(Dialog dialog, int style) {

        View contentView = View.inflate(getContext(), R.layout.recharge_report_filter_view, null);
        RelativeLayout rl_content = contentView.findViewById(R.id.rl_content);
        LinearLayout ll_buttons = contentView.findViewById(R.id.ll_buttons);

        imgbtn_refresh = contentView.findViewById(R.id.imgbtn_refresh);
        imgbtn_apply = contentView.findViewById(R.id.imgbtn_apply);

        ViewPager vp_types = contentView.findViewById(R.id.vp_types);

        tabs_types = contentView.findViewById(R.id.tabs_types);




        // Apply passes the current map, with every edit made in this sheet, to closeFilter.
        imgbtn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                closeFilter(applied_filters);
            }
        });
        imgbtn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh resets every chip's tag, background and text color to the unselected
                // look and empties the map, but leaves the sheet open; a later apply then passes
                // an empty map.
                for (TextView textview : textviews) {
                    textview.setTag("unselected");
                    textview.setBackgroundResource(R.drawable.chip_unselected);
                    textview.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.filters_chips));
                }
                applied_filters.clear();
            }
        });

        mAdapter = new SectionsPagerAdapter();

        // A limit of 4 exceeds the 3 pages, so no page is destroyed and rebuilt while swiping.
        // Rebuilding a page would build its chips again and add them to textviews a second time.
        vp_types.setOffscreenPageLimit(4);
        vp_types.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        tabs_types.setupWithViewPager(vp_types);

        //params to set
        setAnimationDuration(400);
        setPeekHeight(400);
        // Both casts need the host activity to implement these interfaces, or a ClassCastException
        // is thrown while the dialog is set up.
        setCallbacks((RechargeReportFabFragment.Callbacks) getActivity());
        setAnimationListener((RechargeReportFabFragment.AnimationListener) getActivity());
        setViewgroupStatic(ll_buttons);
        setViewPager(vp_types);
        setViewMain(rl_content);
        setMainContentView(contentView);
        super.setupDialog(dialog, style); //call super at last


    }

    /**
     * Builds one page per tab from view_filters_sorters and fills the page's FlexboxLayout with
     * chips for the category at that position.
     */
    public class SectionsPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {

            // The page is inflated with attachToRoot false and added by hand below, because
            // instantiateItem must add the page to the container itself and return it as the key
            // that isViewFromObject compares.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_filters_sorters, container, false);
            FlexboxLayout fbl = layout.findViewById(R.id.fbl);

            switch (position) {
                case 0:
                    inflateLayoutWithFilters("date", fbl);
                    break;

                case 1:
                    inflateLayoutWithFilters("service", fbl);
                    break;

                case 2:
                    inflateLayoutWithFilters("status", fbl);
                    break;

                case 3:
                    inflateLayoutWithFilters("quality", fbl);
                    break;

                default:
                    break;

            }


            container.addView(layout);

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Three pages, so positions 0 to 2 (date, service, status) are the ones built and
            // titled.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Date";
                case 1:
                    return "Service";
                case 2:
                    return "Status";
                case 3:
                    return "QUALITY";
                default:
                    return "";
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Asks the host activity for the values of one category and adds one chip per value to fbl.
     * Any category other than date, service or status keeps the empty list and adds no chips.
     */
    private void inflateLayoutWithFilters(String filter_category, FlexboxLayout fbl) {
        List<String> keys = new ArrayList<>();
        switch (filter_category) {
            case "date":
                keys = ((RechargeReportActivity) Objects.requireNonNull(getActivity())).GetDateKey();
                break;
            case "service":
                keys = ((RechargeReportActivity) Objects.requireNonNull(getActivity())).GetServicesKey();
                break;
            case "status":
                keys = ((RechargeReportActivity) Objects.requireNonNull(getActivity())).GetStatusKey();
                break;
            case "quality":
                break;
            default:
        }

        // keys is reassigned in the switch, so this unchanged copy is the one the click listener
        // below captures.
        List<String> finalKeys = keys;
        for (int i = 0; i < finalKeys.size(); i++) {

            View v = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.single_chip, null);

            final TextView tv = v.findViewById(R.id.txt_title);
            tv.setText(finalKeys.get(i));

            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A chip whose tag is null was never selected and is treated as unselected.
                    if (tv.getTag() != null && tv.getTag().equals("selected")) {
                        tv.setTag("unselected");
                        tv.setBackgroundResource(R.drawable.chip_unselected);
                        tv.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.filters_chips));

                        removeFromSelectedMap(filter_category, finalKeys.get(finalI));
                    } else {
                        // Date allows only one value. While the date list holds any value, tapping
                        // a second date chip only shows a toast. For example, with date value A
                        // selected, tapping date value B changes nothing until A is tapped off,
                        // which removes the date key.
                        if (filter_category.equals("date") && applied_filters.get("date") != null && applied_filters.get("date").size() > 0) {
                            Toast.makeText(getContext(), "Only Single Selection Allow", Toast.LENGTH_LONG).show();
                        } else {
                            tv.setTag("selected");
                            tv.setBackgroundResource(R.drawable.chip_selected);
                            tv.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.filters_header));

                            addToSelectedMap(filter_category, finalKeys.get(finalI));
                        }
                    }

                }
            });

            // Debug logging only. When the category has no entry, the last call throws
            // NullPointerException, which is caught here so chip building goes on.
            try {
                BaseActivity.WriteLog("k9res", "key: " + filter_category + " |val:" + finalKeys.get(i));
                BaseActivity.WriteLog("k9res", "applied_filters != null: " + (applied_filters != null));
                BaseActivity.WriteLog("k9res", "applied_filters.get(key) != null: " + (applied_filters.get(filter_category) != null));
                BaseActivity.WriteLog("k9res", "applied_filters.get(key).contains(keys.get(finalI)): " + applied_filters.get(filter_category).contains(finalKeys.get(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Chips whose value is already in the map start selected and carry the "selected" tag.
            // The rest get the unselected colors and keep a null tag.
            if (applied_filters != null && applied_filters.get(filter_category) != null && applied_filters.get(filter_category).contains(finalKeys.get(i))) {
                tv.setTag("selected");
                tv.setBackgroundResource(R.drawable.chip_selected);
                tv.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.filters_header));
            } else {
                tv.setBackgroundResource(R.drawable.chip_unselected);
                tv.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.filters_chips));
            }

            textviews.add(tv);
            fbl.addView(v);
        }


    }

    /**
     * Appends val when the category already has a list without it; in every other case it puts a
     * new one-element list under key. For "service" holding ["A"], adding "B" gives ["A", "B"].
     */
    private void addToSelectedMap(String key, String val) {
        if (applied_filters.get(key) != null && !applied_filters.get(key).contains(val))
            applied_filters.get(key).add(val);
        else {
            List<String> temp = new ArrayList<>();
            temp.add(val);

            applied_filters.put(key, temp);
        }
    }

    /**
     * Called only after a selected chip is tapped, so the key has a list holding val. A one-item
     * list removes the whole key, so an emptied category leaves the map; for example, date holding
     * ["X"] loses its key.
     */
    private void removeFromSelectedMap(String key, String val) {
        if (applied_filters.get(key).size() == 1) {
            applied_filters.remove(key);
        } else {
            applied_filters.get(key).remove(val);
        }
    }
}
