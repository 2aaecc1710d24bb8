/*
 * Displays a list of MarkerBean rows taken from the fragment arguments, and redraws them whenever
 * the GPS provider reports a new location. onCreateView builds the RecyclerView with a vertical
 * linear layout and dividers. It registers this fragment for GPS updates, reads the serialized
 * list under "INTENT_STORE_DETAILS" and gives it to MarkerListAdapter. Each location callback
 * assigns the list held statically by HomeFragment to listMarker and calls updateDescriptions to
 * rebind the rows. onDestroyView removes the location listener, so each view pairs one request
 * with one removal.
 */
package com.app.gogolfgps.markerlist;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.gogolfgps.MainActivity;
import com.app.gogolfgps.R;
import com.app.gogolfgps.homefragment.HomeFragment;
import com.app.gogolfgps.homefragment.model.MarkerBean;
import com.app.gogolfgps.markerlist.adapter.MarkerListAdapter;
import com.app.gogolfgps.markerlist.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the markers passed in the arguments as a list, and refreshes the rows on each GPS fix
 * while its view lives.
 */
public class MarkerListFragment extends Fragment implements View.OnClickListener, LocationListener {

    ArrayList<View> viewList;
    /**
     * Obtained in onCreateView and used again in onDestroyView to unregister this fragment as a
     * listener.
     */
    LocationManager locationManager;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    MarkerListAdapter mMarkerListAdapter;
    List<Marker> markerList = new ArrayList<>();
    /**
     * Set from the arguments in onCreateView, then replaced on each location fix.
     */
    ArrayList<MarkerBean> listMarker;
    String[] strMarkerName = {"Fairway Start", "GolfDogleg", "Bunker", "Hazard", "GolfDogleg", "Bunker", "Hazard", "GolfDogleg", "Hazard"};

    public MarkerListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_marker_list, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.frg_marker_list_rv_list);
        // The list's size does not depend on its content, so adapter changes do not force a
        // relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // markerList is a field, so it outlives a destroyed view; clearing it keeps entries from
        // an earlier view out of this one.
        markerList.clear();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // A minimum time of 0 ms and a minimum distance of 0 m pass every GPS fix to
        // onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);


        Bundle mBundle = this.getArguments();
        if (mBundle != null) {
            // The cast is unchecked; the list is whatever the caller stored under this key.
            listMarker = (ArrayList<MarkerBean>) mBundle.getSerializable("INTENT_STORE_DETAILS");
        }
        ((MainActivity)getActivity()).setTitle("Markers");
        mMarkerListAdapter = new MarkerListAdapter(getActivity(), listMarker);
        recyclerView.setAdapter(mMarkerListAdapter);

        updateDescriptions();

        return rootView;

    }
    /**
     * Marks every row as changed so the visible rows are bound again. Any exception is swallowed,
     * so a call made before an adapter exists does nothing.
     */
    public void updateDescriptions()
    {
        try
        {
            mMarkerListAdapter.notifyDataSetChanged();
        }catch (Exception e){}
    }

    @Override
    public void onDestroyView() {
        try {
            // Any exception here is ignored. onCreateView asks for updates again for a new view.
            locationManager.removeUpdates(MarkerListFragment.this);
        } catch(Exception e) {}
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("location changed", "location now changed");

        if(listMarker.size() > 0)
        {
            try
            {
                // Reads whatever list HomeFragment holds at the moment of the fix.
                listMarker = HomeFragment.listforlistmarkeractivity;
                viewList = new ArrayList<View>();
                updateDescriptions();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
