package com.app.gogolfgps.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter over the entries of a LinkedHashMap, in the map's order. getItem returns the
 * Map.Entry, and the rows show its value. The layouts must be a TextView, as
 * android.R.layout.simple_spinner_item and simple_spinner_dropdown_item are.
 */
public class LinkedHashMapAdapter<K, V> extends ArrayAdapter<Map.Entry<K, V>> {

    public LinkedHashMapAdapter(Context context, int resource, LinkedHashMap<K, V> data) {
        super(context, resource, new ArrayList<Map.Entry<K, V>>(data.entrySet()));
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(String.valueOf(getItem(position).getValue()));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(String.valueOf(getItem(position).getValue()));
        return view;
    }
}
