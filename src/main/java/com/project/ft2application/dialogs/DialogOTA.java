/*
 * Shows a full-width popup that reports over-the-air update progress through a bar and a
 * percentage label above a version description passed at construction. Callers push values with
 * updateProgress; the dialog does no work of its own. The no-argument constructor, also used by
 * the framework on recreation, leaves the description null, which displays as empty text.
 */
package com.project.ft2application.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.project.ft2application.R;

public class DialogOTA extends DialogFragment {

    private ProgressBar mProgressOTA;
    private TextView mTextViewPercentage;
    private final String versionsDesc;

    public DialogOTA() {
        this(null);
    }

    public DialogOTA(String desc) {
        this.versionsDesc = desc;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart since the dialog window exists then; width fills the parent and height is
        // the popup_height dimension.
        int height = getResources().getDimensionPixelSize(R.dimen.popup_height);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_ota_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressOTA = view.findViewById(R.id.progressOTA);
        mTextViewPercentage = view.findViewById(R.id.textViewPercentage);
        TextView textViewVersionDesc = view.findViewById(R.id.textViewVersionName);
        textViewVersionDesc.setText(versionsDesc);

    }


    /**
     * Requires onViewCreated to have run first, otherwise both view fields are null; a value of
     * 100 shows "100%".
     */
    public void updateProgress(int progress) {
        mTextViewPercentage.setText(progress + "%");
        mProgressOTA.setProgress(progress);
    }
}
