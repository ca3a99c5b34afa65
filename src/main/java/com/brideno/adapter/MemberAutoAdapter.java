/*
 * Backs an AutoCompleteTextView with members. The adapter keeps a full copy and a shown list, and
 * its Filter rebuilds the shown list from the full one for each typed text. performFiltering
 * matches case-insensitively across four fields, and publishResults swaps the result in and
 * refreshes. getCount, getItem, getItemId and getView all read the shown list, so positions follow
 * the current suggestions.
 */
package com.brideno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.brideno.Beans.MemberListGeSe;
import com.brideno.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions of down-line members for an AutoCompleteTextView: the members whose firm, name, mobile number or
 * member code contain the typed text. Positions (getItem) refer to the suggestions shown.
 */
public class MemberAutoAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final int resourceLay;
    private final List<MemberListGeSe> allMembers;
    private List<MemberListGeSe> shown;

    public MemberAutoAdapter(Context context, int resourceLay, List<MemberListGeSe> members) {
        this.context = context;
        this.resourceLay = resourceLay;
        // Both lists are copies, so later changes to the caller's list do not reach the adapter,
        // and allMembers is only ever read after this.
        this.allMembers = new ArrayList<>(members);
        this.shown = new ArrayList<>(members);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public MemberListGeSe getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The member id serves as the row id.
        return shown.get(position).getMEMBERID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(resourceLay, parent, false);
        MemberListGeSe m = getItem(position);
        ((TextView) view.findViewById(R.id.desc)).setText(m.getFIRMNAME() + " (" + m.getMEMBERCODE() + ") " + m.getMOBILENO());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<MemberListGeSe> found = new ArrayList<>();
                // Null or blank text becomes "", and then every member matches. For example, "  AB
                // " becomes "ab" and matches a firm name containing "Ab".
                String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                for (MemberListGeSe m : allMembers) {
                    // A member is kept as soon as one field contains the text. Null fields never
                    // match, and each member is added at most once.
                    if (typed.isEmpty() || contains(m.getFIRMNAME(), typed) || contains(m.getMEMBERNAME(), typed)
                            || contains(m.getMOBILENO(), typed) || contains(m.getMEMBERCODE(), typed)) {
                        found.add(m);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filtering runs off the main thread, but this swap runs on it, so the views only
                // see shown change here.
                shown = (List<MemberListGeSe>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The firm name is what the text box shows once a suggestion is picked.
                return ((MemberListGeSe) resultValue).getFIRMNAME();
            }
        };
    }

    private static boolean contains(String value, String typed) {
        // Lower-cases with Locale.ROOT, as the typed text is, so both sides compare the same way
        // in any device locale.
        return value != null && value.toLowerCase(Locale.ROOT).contains(typed);
    }
}
