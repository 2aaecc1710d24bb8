/*
 * Shows a list of saved courses as rows of marker names, each with a delete icon. A single flag,
 * toggled through setVisiblity, decides whether the icon shows on every row. The row holder routes
 * taps on the name or the icon to the item-click or delete-click listener, passing the tapped
 * course and its current position. The adapter keeps the caller's list by reference, so remove,
 * getCourseList and setCourseList all act on that same list.
 */
package com.app.gogolfgps.loadcourse.mycourselist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.gogolfgps.R;
import com.app.gogolfgps.loadcourse.mycourselist.model.Course;

import java.util.List;

public class MyCourseListAdapter extends RecyclerView.Adapter<MyCourseListAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy; its order defines row positions.
     */
    private List<Course> mDataSet;

    private Context mContext;

    OnItemClickListener mItemClickListener;

    private OnItemDeleteClickListener mOnItemDeleteClickListener;

    /**
     * One flag for all rows; when false the icons are INVISIBLE, which keeps their layout space so
     * row widths do not shift.
     */
    boolean isVisible ;

    public interface OnItemClickListener {
        void onItemClick(View view, Course course, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setOnItemDeleteClickListener(final OnItemDeleteClickListener mItemDeleteClickListener) {
        this.mOnItemDeleteClickListener = mItemDeleteClickListener;
    }

    public MyCourseListAdapter(Context context, List<Course> courseList) {
        this.mContext = context;
        this.mDataSet = courseList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_my_course, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.txtMyCourseName.setText(mDataSet.get(position).getMarkerName());

        // Visibility is set in both branches because a recycled holder may still carry the
        // previous row's state.
        if(isVisible)
            viewHolder.imgMyCourseImage.setVisibility(View.VISIBLE);
        else
            viewHolder.imgMyCourseImage.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Removes by element rather than by index, then reports only this position, so the remaining
     * rows animate up instead of all being rebound.
     */
    public void remove(final int position) {
        mDataSet.remove(mDataSet.get(position));
        notifyItemRemoved(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtMyCourseName;
        private ImageView imgMyCourseImage;
        public ViewHolder(View v) {
            super(v);
            txtMyCourseName =  v.findViewById(R.id.frg_row_my_course_list_item);
            imgMyCourseImage = v.findViewById(R.id.frg_row_my_course_img_delete);

            imgMyCourseImage.setOnClickListener(this);
            txtMyCourseName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row being removed, or rebound, has no adapter position: its taps are ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            switch (v.getId()) {
                case R.id.frg_row_my_course_list_item:
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, mDataSet.get(getAdapterPosition()), getAdapterPosition());
                    }
                    break;
                // The position passed is the one current at tap time, which the listener can hand
                // straight to remove.
                case R.id.frg_row_my_course_img_delete:
                    if (mOnItemDeleteClickListener != null) {
                        mOnItemDeleteClickListener.onItemDeleteClick(v, mDataSet.get(getAdapterPosition()), getAdapterPosition());
                    }
            }
        }
    }

    public interface OnItemDeleteClickListener {
        void onItemDeleteClick(View view, Course course, int position);
    }

    public List<Course> getCourseList() {
        return mDataSet;
    }

    /**
     * Does not notify RecyclerView, so the caller must call a notify method after swapping lists.
     */
    public void setCourseList(List<Course> courseList) {
        this.mDataSet = courseList;
    }

    /**
     * Rebinds every row so each icon picks up the new flag.
     */
    public void setVisiblity(boolean isVisible) {
        this.isVisible=isVisible;
        notifyDataSetChanged();
    }

    public boolean getVisiblity(){
        return isVisible;
    }

}
