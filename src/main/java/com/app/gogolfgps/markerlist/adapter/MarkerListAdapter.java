/*
 * Turns a list of MarkerBean entries into rows that show a marker name, a text of distances and an
 * icon. The list is kept by reference, not copied, so the RecyclerView sees changes made by the
 * owner or through remove and setMarkerList. remove notifies the RecyclerView itself;
 * setMarkerList does not, so a list set that way only appears after a notify call.
 */
package com.app.gogolfgps.markerlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.gogolfgps.R;
import com.app.gogolfgps.homefragment.model.MarkerBean;
import com.app.gogolfgps.markerlist.model.Marker;

import java.util.List;

public class MarkerListAdapter extends RecyclerView.Adapter<MarkerListAdapter.ViewHolder> {

    /**
     * Stored by SetOnItemClickListener and checked in ViewHolder.onClick.
     */
    OnItemClickListener mItemClickListener;
    private Context mContext;
    private List<MarkerBean> mDataSet;

    public MarkerListAdapter(Context mContext, List<MarkerBean> mDataSet) {
        this.mContext = mContext;
        this.mDataSet = mDataSet;
    }

    @Override
    public MarkerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater vi = LayoutInflater.from(mContext);
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View itemView = vi.inflate(R.layout.row_marker_item, parent, false);
        return new MarkerListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        //set the data in items
        String strFront = "";
        String strBack = "";
        String strCenter = "";
        // The parts are joined as front, center, back. For example, front 120, center 135 and back
        // 150 give "120 , 135 , 150". A value of -1 or 0 counts as missing, which drops that part
        // with its separator.
        if (mDataSet.size() > 0) {
            strFront = strFront + mDataSet.get(position).frontDistance;
            // Back and center carry a leading separator and front does not, so only a missing
            // front can leave the text starting with a separator.
            strBack = strBack + " , " + mDataSet.get(position).backDistance;
            strCenter = strCenter + " , " + mDataSet.get(position).centerDistance;

            if (mDataSet.get(position).frontDistance == -1 || mDataSet.get(position).frontDistance == 0) {
                strFront = "";
            }
            if (mDataSet.get(position).backDistance == -1 || mDataSet.get(position).backDistance == 0) {
                strBack = "";
            }
            if (mDataSet.get(position).centerDistance == -1 || mDataSet.get(position).centerDistance == 0) {
                strCenter = "";
            }
            // The leading separator is removed here. For example, front 0, center 135 and back 150
            // first give " , 135 , 150", which becomes "135 , 150". If all three are missing, the
            // text is empty.
            holder.txtMarkerValue.setText((strFront + strCenter + strBack).replaceFirst("^ , ", ""));

            holder.txtMarkerType.setText(mDataSet.get(position).markerName);
            // The icon is picked from the description, not from markerName.
            holder.imgMarkerImage.setImageResource(getImageId(mContext,mDataSet.get(position).description));

        }
    }

    /**
     * Tests the description against localized string resources in a fixed order and returns the
     * first match. A description that contains both the Green and the Bunker strings therefore
     * gets the green icon. Fairway start and end share one drawable, and a description that
     * matches nothing gets the help icon.
     */
    private int getImageId(Context context, String desc) {
        if (desc.contains(context.getString(R.string.Green)))
            return R.drawable.green;
        if (desc.contains(context.getString(R.string.Fairwaystart)))
            return R.drawable.fairway;
        if (desc.contains(context.getString(R.string.Fairwayend)))
            return R.drawable.fairway;
        if (desc.contains(context.getString(R.string.Dogleg)))
            return R.drawable.dogleg;
        if (desc.contains(context.getString(R.string.Bunker)))
            return R.drawable.bunker;
        if (desc.contains(context.getString(R.string.Hazard)))
            return R.drawable.hazard;
        return R.drawable.help;
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void remove(int position) {
        // List.remove(Object) drops the first element equal to the one at position. That is the
        // same row unless an equal entry comes earlier. The notify call then rebinds every row.
        mDataSet.remove(mDataSet.get(position));
        notifyDataSetChanged();
    }

    public List<MarkerBean> getMarkerList() {
        // Returns the live list, not a copy.
        return mDataSet;
    }

    public void setMarkerList(List<MarkerBean> mItemList) {
        this.mDataSet = mItemList;
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * interface for item clicks
     */
    public interface OnItemClickListener {
        void onItemClick(View v, Marker marker, int mPosition);
    }

    /**
     * INNER CLASS
     **/
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgMarkerImage;
        public TextView txtMarkerType;
        public TextView txtMarkerValue;

        /**
         * Finds the three views once per holder, so binding a row does not search the view tree
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtMarkerType = (TextView) itemView.findViewById(R.id.frg_row_marker_type);
            txtMarkerValue = (TextView) itemView.findViewById(R.id.frg_row_marker_value);
            imgMarkerImage = (ImageView) itemView.findViewById(R.id.frg_row_marker_image);

        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
            }
        }
    }
}
