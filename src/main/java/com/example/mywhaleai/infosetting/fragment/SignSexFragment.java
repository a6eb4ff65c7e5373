/*
 * Sex step of the sign-up flow: tapping either option image shows its selection mark, hides the
 * other one, and reports "1" or "2" to the host through setSex. "0" is reported when the step is
 * first shown. The views are found in onCreateView, callback is set in onAttach, and both are used
 * in onActivityCreated.
 */
package com.example.mywhaleai.infosetting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.mywhaleai.R;
import app.infosign.InfoSignView;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class SignSexFragment extends Fragment {

    private ImageView firstOption;
    private ImageView secondOption;

    private ImageView firstSelected;
    private ImageView secondSelected;

    private InfoSignView callback;

    public SignSexFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sent before any tap, so the host holds "0" until an option is chosen; the marks'
        // starting visibility comes from the layout.
        callback.setSex("0");

        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After any tap exactly one mark is visible; INVISIBLE keeps the hidden mark's
                // space, so the layout does not shift.
                firstSelected.setVisibility(View.VISIBLE);
                secondSelected.setVisibility(View.INVISIBLE);

                callback.setSex("1");
            }
        });

        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstSelected.setVisibility(View.INVISIBLE);
                secondSelected.setVisibility(View.VISIBLE);

                callback.setSex("2");
            }
        });

    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        // The host activity must implement InfoSignView, or this cast throws.
        callback = (InfoSignView) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_sex, container, false);

        firstOption = view.findViewById(R.id.iv_first);
        secondOption = view.findViewById(R.id.iv_second);

        secondSelected = view.findViewById(R.id.iv_second_selected);
        firstSelected = view.findViewById(R.id.iv_first_selected);

        return view;
    }
}
