/*
 * Builds an alphabetical course list in which entries whose name is a single character act as
 * letter headings, and all other entries are course rows showing city, state and country. When the
 * adapter is created it loads the saved courses and their ids from the app database. convert
 * paints any row whose course id is among those ids in red and the rest in black. changeViewColor
 * reloads the ids and rebinds the rows so colours follow database changes, and getLetterPosition
 * finds the first entry for a letter so the list can jump to it. Taps on course rows reach the
 * single item-click listener with the tapped CourseDetails.
 */
package com.app.gogolfgps.loadcourse.mycourselist.adapter;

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

public class NonLocalCourseListAdapter extends BaseTurboAdapter<CourseDetails, BaseViewHolder> {
    OnItemClickListener mItemClickListener;
    List<CourseDetails> mDataSet;
    private SqliteDatabase dbHandler;
    /**
     * Saved courses read from the database, reloaded together with courseIDList in
     * changeViewColor.
     */
    List<Course> courseList;
    /**
     * Ids of saved courses, checked on each bind with contains, which is a linear search of this
     * list.
     */
    private List<String> courseIDList;

    public interface OnItemClickListener {
        void onItemClick(View view, CourseDetails courseDetail, int postion);
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Every position reports type 0, so rows are built as CityHolder; the PinnedHolder branch
        // below serves any other type value.
        return 0;
    }

    public NonLocalCourseListAdapter(Context context, List<CourseDetails> courseList) {
        super(context, courseList);
        this.mDataSet = courseList;
        dbHandler = GoGolfGPSAppSingleton.getInstance(context).getDatabaseHandler();
        this.courseList = dbHandler.retrieveAllCourseInformation();
        courseIDList = dbHandler.retrieveAllCourseInformationIDS();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new CityHolder(inflateItemView(R.layout.row_non_local_course, parent));
        } else {
            return new PinnedHolder(inflateItemView(R.layout.item_pinned_header, parent));
        }

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CourseDetails data) {
        if (baseViewHolder instanceof CityHolder) {       //内容区域
            // A one-character name marks a letter heading: for the entry "b" the heading area
            // shows "B" and the course details are hidden.
            if (data.getCourseName().length() == 1) {
                //如果是Tip项就让内容区域的布局隐藏
                ((CityHolder) baseViewHolder).llHeader2.setVisibility(View.GONE);
                ((CityHolder) baseViewHolder).llHeading.setVisibility(View.VISIBLE);
                ((CityHolder) baseViewHolder).city_tip.setText(data.getCourseName().substring(0, 1).toUpperCase());
            } else {
                //如果不是Tip项就让内容区域的布局显示 并填充内容
                ((CityHolder) baseViewHolder).llHeader2.setVisibility(View.VISIBLE);
                ((CityHolder) baseViewHolder).llHeading.setVisibility(View.GONE);
                ((CityHolder) baseViewHolder).tvCourceName.setText(data.getCourseName());
                ((CityHolder) baseViewHolder).tvCityName.setText(data.getCourse_city() + ",");
                ((CityHolder) baseViewHolder).tvState.setText(data.getCourse_state() + ",");
                ((CityHolder) baseViewHolder).tvCountry.setText(data.getCourse_country());
                // A saved course turns all four text views red. Colours are set in both branches
                // because a recycled holder may keep the previous row's colour.
                if (courseIDList.contains(data.getCourseId())) {
                    ((CityHolder) baseViewHolder).tvCourceName.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                    ((CityHolder) baseViewHolder).tvCityName.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                    ((CityHolder) baseViewHolder).tvState.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                    ((CityHolder) baseViewHolder).tvCountry.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                } else {
                    ((CityHolder) baseViewHolder).tvCourceName.setTextColor(mContext.getResources().getColor(R.color.black));
                    ((CityHolder) baseViewHolder).tvCityName.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    ((CityHolder) baseViewHolder).tvState.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    ((CityHolder) baseViewHolder).tvCountry.setTextColor(mContext.getResources().getColor(android.R.color.black));
                }
            }
        } else {      //Tip区域
            // The header text is the upper-cased first character of the course name.
            String tip = data.getCourseName().substring(0, 1).toUpperCase();
            ((PinnedHolder) baseViewHolder).city_tip.setText(tip);
        }
    }

    class CityHolder extends BaseViewHolder implements View.OnClickListener {
        private LinearLayout llRowView;
        private TextView tvCourceName;
        private TextView tvCityName, tvState, tvCountry;
        private RelativeLayout llHeading;
        private LinearLayout llHeader2;
        private TextView city_tip;

        public CityHolder(View itemView) {
            super(itemView);
            llRowView = findViewById(R.id.ll_row_click);
            tvCourceName = findViewById(R.id.frg_row_my_course_list_item);
            tvCityName = findViewById(R.id.tv_city);
            tvState = findViewById(R.id.tv_state);
            tvCountry = findViewById(R.id.tv_country);
            llHeading = findViewById(R.id.llHeading);
            llHeader2 = findViewById(R.id.llHeader2);
            city_tip = findViewById(R.id.city_tip);
            // Click listeners are attached only when the details area is visible at construction,
            // which depends on the layout's initial visibility rather than on the bound data.
            if (llHeader2.getVisibility() == View.VISIBLE) {
                llRowView.setOnClickListener(this);
                tvCourceName.setOnClickListener(this);
            }
        }


        @Override
        public void onClick(View v) {
            // Taps that arrive while the row has no adapter position are dropped, because
            // mDataSet.get would throw for NO_POSITION.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            switch (v.getId()) {
                case R.id.ll_row_click:
                    // Heading rows, whose names are one character long, do not forward taps.
                    if (getItem(getAdapterPosition()).getCourseName().length() != 1) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(v, mDataSet.get(getAdapterPosition()), getAdapterPosition());
                        }
                    }
                    break;
                case R.id.frg_row_my_course_list_item:
                    if (getItem(getAdapterPosition()).getCourseName().length() != 1) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(v, mDataSet.get(getAdapterPosition()), getAdapterPosition());
                        }
                    }
                    break;
            }


        }
    }

    class PinnedHolder extends BaseViewHolder implements View.OnClickListener {
        TextView city_tip;

        public PinnedHolder(View itemView) {
            super(itemView);
            city_tip = findViewById(R.id.city_tip);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.city_tip:
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, mDataSet.get(getAdapterPosition()), getAdapterPosition());
                    }
                    break;
            }

        }

    }

    /**
     * Reloads the saved courses and their ids, then rebinds every row so that a course saved or
     * removed elsewhere changes colour. Call it after the database changes.
     */
    public void changeViewColor() {
        courseList = dbHandler.retrieveAllCourseInformation();
        courseIDList.clear();
        courseIDList = dbHandler.retrieveAllCourseInformationIDS();
        notifyDataSetChanged();
    }

    /**
     * A linear scan that returns the first index whose name begins with letter, or -1. It compares
     * against the upper-cased first character, so letter must be upper case: with data "a",
     * "Augusta", "b", "Bay Hill", the letter "B" gives 2 and "b" gives -1.
     */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getCourseName().substring(0, 1).toUpperCase().equals(letter)) {
                return i;
            }
        }
        return -1;
    }

}
