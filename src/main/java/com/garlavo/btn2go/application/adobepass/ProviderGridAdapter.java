/*
 * Backs a grid of TV providers: setMvpds keeps only those flagged to show, and getView draws each
 * as a centered text cell with its name, disabled when not clickable. Positions index this
 * filtered list, not the list passed in.
 */
package com.garlavo.btn2go.application.adobepass;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlavo.android.adobepass.bean.NLMvpd;

import java.util.ArrayList;

/**
 * The provider grid: one cell a provider that shows, with its name.
 */
class ProviderGridAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<NLMvpd> mvpds = new ArrayList<NLMvpd>();

    ProviderGridAdapter(Context context, ArrayList<NLMvpd> mvpds) {
        this.context = context;
        setMvpds(mvpds);
    }

    void setMvpds(ArrayList<NLMvpd> list) {
        // Builds a fresh list on each call, so a null input yields an empty grid.
        mvpds = new ArrayList<NLMvpd>();
        if (list != null) {
            for (NLMvpd mvpd : list) {
                if (mvpd.isShow()) {
                    mvpds.add(mvpd);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mvpds.size();
    }

    @Override
    public NLMvpd getItem(int position) {
        return mvpds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        // This is a 48 dp minimum height in pixels, for example 48 × 2.0 = 96 px on a density 2.0
        // screen; the cast truncates any fraction.
        cell.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        NLMvpd mvpd = getItem(position);
        cell.setText(mvpd.getName());
        cell.setEnabled(mvpd.isClickable());
        return cell;
    }
}
