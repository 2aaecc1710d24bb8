package com.app.gogolfgps.Dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.gogolfgps.Listners.SearchGolfListner;
import com.app.gogolfgps.R;

/**
 * Dialog that collects a course name, city and state and hands them to the hosting context through
 * SearchGolfListner when Done is tapped.
 */
public class SearchDialogFragment extends DialogFragment {

    public EditText edtCourseName, edtCityName, edtState;
    private TextView tvCancle;
    private TextView tvDone;
    public static SearchGolfListner searchGolfListner;

    /**
     * The context must implement SearchGolfListner or the cast throws ClassCastException. The
     * listener is static; Done sets it again from the dialog's host activity.
     */
    public static SearchDialogFragment newInstance(Context context) {
        SearchDialogFragment dialogFragment = new SearchDialogFragment();
        searchGolfListner = (SearchGolfListner) context;
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search_dialog, container, false);

        edtCourseName = rootView.findViewById(R.id.edt_course_name);
        edtCityName = rootView.findViewById(R.id.edt_city);
        edtState = rootView.findViewById(R.id.edt_state);
        tvDone = rootView.findViewById(R.id.tv_done);
        tvCancle = rootView.findViewById(R.id.tv_cancle);

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields arrive as empty strings, not null. The dialog closes only after the
                // listener returns. A dialog the framework recreates (e.g. on rotation) comes
                // without newInstance, so the listener is taken from the host again.
                searchGolfListner = (SearchGolfListner) getActivity();
                searchGolfListner.searchGolfOnClick(edtCourseName.getText().toString(),edtCityName.getText().toString(),edtState.getText().toString());
                getDialog().dismiss();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // requestFeature has to run before the dialog's content is set, which DialogFragment does
        // only after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    /**
     * Any dismiss, whether from Done or Cancel, clears the static listener until the next
     * newInstance or Done.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        searchGolfListner =null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
