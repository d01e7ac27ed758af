/*
 * Sizes a port and a box from a diameter and an Hz value. onViewCreated binds the views and routes
 * the button and the six radio buttons to onClick, and the seek bar to onProgressChanged. The
 * radios set countDin and the seek bar sets ratio; both are read the next time the button runs
 * proverca and then showResult. showResult parses the two inputs, writes port length, volume and
 * area into the output fields, reveals their panel and asks the host for the review prompt.
 */
package ru.pelraro.ams.bassport.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import ru.pelraro.ams.bassport.FragmentInterface;
import ru.pelraro.ams.bassport.R;

public class FragmentCV extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Button btnCalculate;
    private EditText editDiam, editHz, editS, editLPort, editV;
    private TextView editRatio;
    private RadioButton radio1, radio2, radio3, radio4, radio5, radio6;
    private ConstraintLayout llResult;
    private SeekBar seekCv;


    private double d, lPort, sd, vBox, hz;
    /**
     * Area multiplier set to 1 through 6 by the radio buttons. It keeps the last choice until
     * another radio is clicked.
     */
    private int countDin = 1;
    /**
     * Starts at 1.3 and becomes 1.0 plus 0.1 per seek bar step once the bar moves.
     */
    private double ratio = 1.3;
    private FragmentInterface fragmentInterface;


    public FragmentCV() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cv_constrain, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.item_cv));


        editDiam = view.findViewById(R.id.editDiam);
        editHz = view.findViewById(R.id.editHz);
        editRatio = view.findViewById(R.id.editCV);
        editS = view.findViewById(R.id.editS);
        seekCv = view.findViewById(R.id.seekCV);
        btnCalculate = view.findViewById(R.id.btnCalculate);
        btnCalculate.setOnClickListener(this);
        llResult = view.findViewById(R.id.llForResult);
        editLPort = view.findViewById(R.id.editLPort);
        editV = view.findViewById(R.id.editV);
        radio1 = view.findViewById(R.id.radio1);
        radio2 = view.findViewById(R.id.radio2);
        radio3 = view.findViewById(R.id.radio3);
        radio4 = view.findViewById(R.id.radio4);
        radio5 = view.findViewById(R.id.radio5);
        radio6 = view.findViewById(R.id.radio6);
        radio1.setOnClickListener(this);
        radio2.setOnClickListener(this);
        radio3.setOnClickListener(this);
        radio4.setOnClickListener(this);
        radio5.setOnClickListener(this);
        radio6.setOnClickListener(this);

        seekCv.setOnSeekBarChangeListener(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface, or this cast throws
        // ClassCastException.
        fragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnCalculate:
                // proverca rejects only empty fields; non-numeric text such as "." makes parseDouble
                // in showResult throw, and that is reported as an error.
                try {
                    if (proverca()) {
                        fragmentInterface.hideKeybord();
                        showResult();
                    }
                } catch (NumberFormatException e) {
                    fragmentInterface.showSnakbarError(R.string.error_number);
                }
                break;
            case R.id.radio1:
                countDin = 1;
                break;
            case R.id.radio2:
                countDin = 2;
                break;
            case R.id.radio3:
                countDin = 3;
                break;
            case R.id.radio4:
                countDin = 4;
                break;
            case R.id.radio5:
                countDin = 5;
                break;
            case R.id.radio6:
                countDin = 6;
                break;
            default:
                break;
        }
    }

    private void showResult() {
        hz = Double.parseDouble(editHz.getText().toString());
        d = Double.parseDouble(editDiam.getText().toString());
        // The input is divided by 10 before use, so 300 becomes 30, and only the scaled value
        // enters the area formula.
        d = d / 10;
        // Worked case: d of 30, ratio 1.3 and countDin 1 give 1.3 × π × 15² ≈ 918.9.
        sd = ratio * Math.PI * Math.pow((d / 2), 2.0) * countDin;
        // With hz of 40 this is 344/40/4×100 = 215. An hz of zero yields Infinity rather than an
        // exception, because the arithmetic is in doubles.
        lPort = 344 / hz / 4 * 100;
        // With the numbers above, 918.9 × 215 × 0.001 ≈ 197.6.
        vBox = sd * lPort * 0.001;

        // Port length is displayed multiplied by 10, so 215 appears as "2150.0".
        editLPort.setText(String.format("%.1f", lPort * 10) + " " + getResources().getString(R.string.Mm));
        editV.setText(String.format("%.1f", vBox) + " " + getResources().getString(R.string.L));
        editS.setText(String.format("%.1f", sd) + " " + getResources().getString(R.string.hint_sm2));
        llResult.setVisibility(View.VISIBLE);

        // The review prompt is requested after every successful calculation, once the results are
        // visible.
        fragmentInterface.showReviewDialog();

    }

    /**
     * Checks only for empty text, diameter first and then Hz, and reports the first one missing.
     * Content that is present but not numeric is caught later by parsing.
     */
    private boolean proverca() {
        if (editDiam.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarError(R.string.error_emptyDiam);
            return false;
        }
        if (editHz.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarError(R.string.error_emptyHz);
            return false;
        }

        return true;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress p maps to 1.0 + 0.1p; for example, 7 gives 1.7000000000000002 in double
        // arithmetic.
        ratio = 1.0 + (progress * 0.1);
        // %.3s keeps only the first three characters, so that value shows as "1.7". Any ratio of
        // 10 or more loses its decimal digit, so 10.0 would show as "10.".
        editRatio.setText(String.format("%.3s", String.valueOf(ratio)));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
