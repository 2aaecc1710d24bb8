/*
 * Binds a list of CourseDetails into RecyclerView rows, treating an entry whose name is one
 * character long as an alphabetic section heading and every other entry as a course row showing
 * name, city, state and country. At construction and in changeViewColor it reads course IDs from
 * the app's SQLite handler, and rows whose ID is in that list are tinted dark red instead of
 * black. Taps on non-heading rows go to a listener registered through SetOnItemClickListener, and
 * getLetterPosition finds the index of a heading letter.
 */
package com.app.gogolfgps.loadcourse.getcourselist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;

import com.app.gogolfgps.R;
import com.app.gogolfgps.database.SqliteDatabase;
import com.app.gogolfgps.loadcourse.getcourselist.model.courselist.CourseDetails;
import com.app.gogolfgps.loadcourse.mycourselist.model.Course;
import com.app.gogolfgps.util.GoGolfGPSAppSingleton;

import java.util.List;

/**
 * Adapter for local course list
 * */
public class LocalCourseListAdapter extends BaseTurboAdapter<CourseDetails, BaseViewHolder> {
    List<Course> courseList;
    /**
     * The same list given to the base adapter; the click handlers take the reported item from it
     * by adapter position.
     */
    List<CourseDetails> mDataSet;
    private SqliteDatabase dbHandler;
    /**
     * IDs that convert checks to choose the red tint, using List.contains, so entries must equal
     * the getCourseId() strings exactly.
     */
    private List<String> courseIDList;

    public LocalCourseListAdapter(Context context, List<CourseDetails> data) {
        super(context, data);
        this.mDataSet = data;
        // The handler comes from the app-wide singleton; both lists reflect the stored state at
        // construction and stay as they are until changeViewColor is called.
        dbHandler = GoGolfGPSAppSingleton.getInstance(context).getDatabaseHandler();
        courseList = dbHandler.retrieveAllCourseInformation();
        courseIDList = dbHandler.retrieveAllCourseInformationIDS();
    }

    /**
     * Receives the tapped view, the CourseDetails at that position and the position itself.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, CourseDetails course, int pos);


    }

    OnItemClickListener mItemClickListener;

    /**
     * Every position gets type 0, so onCreateDefViewHolder builds a CityHolder for each row and
     * headings are drawn inside that row layout.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new CityHolder(inflateItemView(R.layout.row_local_course, parent));
        else return new PinnedHolder(inflateItemView(R.layout.item_pinned_header, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseDetails data) {
        if (holder instanceof CityHolder) {
            // A one-character name marks a heading row: the course block is hidden and the
            // uppercased letter is shown, e.g. the name "b" shows "B".
            if (data.getCourseName().length() == 1) {
                ((CityHolder) holder).llHeader2.setVisibility(View.GONE);
                ((CityHolder) holder).llHeading.setVisibility(View.VISIBLE);
                ((CityHolder) holder).city_tip.setText(data.getCourseName().substring(0, 1).toUpperCase());
            } else {
                ((CityHolder) holder).llHeader2.setVisibility(View.VISIBLE);
                ((CityHolder) holder).llHeading.setVisibility(View.GONE);
                ((CityHolder) holder).courseName.setText(data.getCourseName());
                ((CityHolder) holder).tvCityName.setText(data.getCourse_city() + ",");
                ((CityHolder) holder).tvState.setText(data.getCourse_state() + ",");
                ((CityHolder) holder).tvCountry.setText(data.getCourse_country());
                // Both branches set every colour because a recycled holder keeps the colours of
                // the row it last showed.
                if (courseIDList.contains(data.getCourseId())) {
                    ((CityHolder) holder).courseName.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                    ((CityHolder) holder).tvCityName.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                    ((CityHolder) holder).tvState.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                    ((CityHolder) holder).tvCountry.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                } else {
                    ((CityHolder) holder).courseName.setTextColor(mContext.getResources().getColor(R.color.black));
                    ((CityHolder) holder).tvCityName.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    ((CityHolder) holder).tvState.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    ((CityHolder) holder).tvCountry.setTextColor(mContext.getResources().getColor(android.R.color.black));
                }
            }
        } else {
            // Course names must be non-empty here and in getLetterPosition, since substring(0, 1)
            // throws on an empty string.
            String letter = data.getCourseName().substring(0, 1).toUpperCase();
            ((PinnedHolder) holder).city_tip.setText(letter);
        }

    }

    /**
     * Re-reads both lists and calls notifyDataSetChanged so every visible row is rebound and its
     * tint recomputed; call it after the stored course set changes.
     */
    public void changeViewColor() {
        courseList = dbHandler.retrieveAllCourseInformation();
        courseIDList.clear();
        courseIDList = dbHandler.retrieveAllCourseInformationIDS();
        notifyDataSetChanged();

    }


    class CityHolder extends BaseViewHolder implements View.OnClickListener {
        private LinearLayout llRowView;
        private TextView courseName;
        private TextView tvCityName;
        private TextView tvState;
        private TextView tvCountry;
        private RelativeLayout llHeading;
        private LinearLayout llHeader2;
        private TextView city_tip;

        public CityHolder(View view) {
            super(view);
            llRowView = (LinearLayout) findViewById(R.id.ll_row_click);
            courseName = (TextView) findViewById(R.id.frg_row_my_course_list_item);
            tvCityName = (TextView) findViewById(R.id.tv_city);
            tvState = (TextView) findViewById(R.id.tv_state);
            tvCountry = (TextView) findViewById(R.id.tv_country);
            llHeading = (RelativeLayout) findViewById(R.id.llHeading);
            llHeader2 = (LinearLayout) findViewById(R.id.llHeader2);
            city_tip = (TextView) findViewById(R.id.city_tip);
            // Listeners are attached only if llHeader2 is visible in the freshly inflated layout;
            // convert later toggles visibility without touching listeners, so onClick filters
            // heading rows again.
            if (llHeader2.getVisibility() == View.VISIBLE) {
                courseName.setOnClickListener(this);
                llRowView.setOnClickListener(this);
            }

        }

        @Override
        public void onClick(View view) {
            // A holder being removed or not yet laid out reports NO_POSITION, which would make the
            // lookups below fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            switch (view.getId()) {
                case R.id.frg_row_my_course_list_item:
                    // Taps on heading rows are ignored.
                    if (getItem(getAdapterPosition()).getCourseName().length() != 1)
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(view, mDataSet.get(getAdapterPosition()), getAdapterPosition());
                        }
                    break;
                case R.id.ll_row_click:
                    if (getItem(getAdapterPosition()).getCourseName().length() != 1)
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(view, mDataSet.get(getAdapterPosition()), getAdapterPosition());
                        }
                    break;
            }
        }
    }


    class PinnedHolder extends BaseViewHolder implements View.OnClickListener {
        TextView city_tip;

        public PinnedHolder(View view) {
            super(view);
            city_tip = (TextView) findViewById(R.id.city_tip);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.city_tip:
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(view, mDataSet.get(getAdapterPosition()), getAdapterPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Scans in order and returns the index of the first item whose uppercased first character
     * equals letter, or -1; letter must already be uppercase. With names ["A", "Augusta", "B"] and
     * "B" the result is 2.
     */
    public int getLetterPosition(String letter) {
        for (int x = 0; x < getData().size(); x++) {
            if (getData().get(x).getCourseName().substring(0, 1).toUpperCase().equals(letter)) {
                return x;
            }
        }
        return -1;
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
