/*
 * Shows a list of holiday records handed to the fragment and narrows it as the user types into a
 * search box. The constructor stores the full list. onCreateView inflates the layout; with an
 * empty list it shows a toast and hides both views, and otherwise it binds an adapter over the
 * full list. Each text change rebuilds a second, filtered list from the full one and binds a fresh
 * adapter over it, so searching never alters the full list. The inner adapter turns each record
 * into a row of four labelled text fields.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class HolidayCalendar_ViewFragment extends Fragment {

    /**
     * The first list holds every record and is only read here; the second is reused as the search
     * result and refilled on each keystroke.
     */
    ArrayList<Pojo_HolidayCalendar> arrPojoHolidayCalendars, et_arrPojoHolidayCalendars;
    EditText etSearch;
    ListView lv_viewHoliday;

    /**
     * Used when the system recreates the fragment; it starts with an empty list.
     */
    public HolidayCalendar_ViewFragment() {
        this(new ArrayList<Pojo_HolidayCalendar>());
    }

    /**
     * The list must be non-null, because onCreateView calls size() on it.
     */
    public HolidayCalendar_ViewFragment(ArrayList<Pojo_HolidayCalendar> arrPojoHolidayCalendars) {
        this.arrPojoHolidayCalendars = arrPojoHolidayCalendars;
        et_arrPojoHolidayCalendars = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.holiday_calendar_view_fragment, container, false);
        etSearch = (EditText) v.findViewById(R.id.etSearch);
        lv_viewHoliday = (ListView) v.findViewById(R.id.lv_viewHoliday);

        // With no records the search box is GONE, so the watcher attached below has no visible
        // field to receive typing.
        if (arrPojoHolidayCalendars.size() == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.str_no_records), Toast.LENGTH_SHORT).show();
            etSearch.setVisibility(View.GONE);
            lv_viewHoliday.setVisibility(View.GONE);
        } else {
            etSearch.setVisibility(View.VISIBLE);
            lv_viewHoliday.setVisibility(View.VISIBLE);

            HolidayAdapter holidayAdapter = new HolidayAdapter(arrPojoHolidayCalendars);
            lv_viewHoliday.setAdapter(holidayAdapter);
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing first stops results from the previous keystroke from piling up in the
                // reused list.
                et_arrPojoHolidayCalendars.clear();
                for (int i = 0; i < arrPojoHolidayCalendars.size(); i++) {

                    // This is a case-insensitive substring match, so an empty query matches every
                    // name and clearing the box restores the whole list; for example, a name
                    // "Spring Break" with query "RING" becomes "spring break" containing "ring",
                    // so it is kept.
                    if (arrPojoHolidayCalendars.get(i).getHolidayName().toLowerCase(Locale.ENGLISH).contains(etSearch.getText().toString().toLowerCase(Locale.ENGLISH))) {
                        et_arrPojoHolidayCalendars.add(arrPojoHolidayCalendars.get(i));
                    }
                }
                // A new adapter is bound on every change instead of notifying the current one,
                // which may be the adapter over the full list.
                HolidayAdapter holidayAdapter = new HolidayAdapter(et_arrPojoHolidayCalendars);
                lv_viewHoliday.setAdapter(holidayAdapter);
            }
        });

        return v;
    }

    class HolidayAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Holder holder;
        ArrayList<Pojo_HolidayCalendar> adapter_arrPojoHolidayCalendars;

        public HolidayAdapter(ArrayList<Pojo_HolidayCalendar> adapter_arrPojoHolidayCalendars) {
            this.adapter_arrPojoHolidayCalendars = adapter_arrPojoHolidayCalendars;
            // getActivity() is used here, so an adapter can only be built while the fragment is
            // attached.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return adapter_arrPojoHolidayCalendars.size();
        }

        @Override
        public Object getItem(int position) {
            return adapter_arrPojoHolidayCalendars.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they shift whenever the filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

                // A row's four text views are looked up once, on inflate, and stored as its tag;
                // recycled rows get them back from the tag instead of searching the view tree
                // again.
                if (convertView == null) {
                    holder = new Holder();
                    convertView = inflater.inflate(R.layout.row_holiday_calendar_list, parent, false);

                    // initialize the view holder
                    holder.tv_holidayName = (TextView) convertView.findViewById(R.id.tv_holidayName);
                    holder.tv_startHoliday = (TextView) convertView.findViewById(R.id.tv_startHoliday);
                    holder.tv_endHoliday = (TextView) convertView.findViewById(R.id.tv_endHoliday);
                    holder.tv_totalHoliday = (TextView) convertView.findViewById(R.id.tv_totalHoliday);

                    convertView.setTag(holder);

                } else {
                    holder = (Holder) convertView.getTag();
                }

                holder.tv_holidayName.setText("Holiday Name: "+adapter_arrPojoHolidayCalendars.get(position).getHolidayName());
            String startHoliday = adapter_arrPojoHolidayCalendars.get(position).getStartHoliday();
                holder.tv_startHoliday.setText("Start Holiday:\n" +startHoliday);
            String endHoliday = adapter_arrPojoHolidayCalendars.get(position).getEndHoliday();

                holder.tv_endHoliday.setText("End Holiday:\n"+endHoliday);
                holder.tv_totalHoliday.setText("Total Day: "+adapter_arrPojoHolidayCalendars.get(position).getTotalDays());


            return convertView;
        }

        class Holder {
            TextView tv_holidayName, tv_startHoliday, tv_endHoliday, tv_totalHoliday;
        }
    }
}
