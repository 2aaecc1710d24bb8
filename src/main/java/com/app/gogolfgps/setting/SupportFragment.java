/*
 * Shows the support page in a WebView: onCreateView inflates fragment_support, finds the WebView
 * and loads a fixed support URL.
 */
package com.app.gogolfgps.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.app.gogolfgps.R;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class SupportFragment extends Fragment {

    WebView webView;

    public SupportFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        webView = view.findViewById(R.id.webView);
        // No WebView state is saved or restored here, so the page loads again each time the view
        // is created.
        webView.loadUrl("https://fairway-app.example/pages/support");
        return view;
    }
}
