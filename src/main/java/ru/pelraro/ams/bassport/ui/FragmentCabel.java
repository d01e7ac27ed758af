/*
 * Estimates voltage loss along a cable for each of 24 table entries, then shows either an
 * automatic pick or the entry chosen in the spinner. Pressing the button runs three steps in
 * order. proverka validates the inputs and parses voltage, length (metres or feet) and current
 * (amps or watts) into fields. calculate converts units, fills per-entry loss arrays and writes
 * the result views. showResult then sends a metric and asks for the review prompt. Text watchers
 * pair the metre/feet and amp/watt fields so that text in one disables the other.
 */
package ru.pelraro.ams.bassport.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;

import ru.pelraro.ams.bassport.FragmentInterface;
import ru.pelraro.ams.bassport.R;

public class FragmentCabel extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private Button btnCalculate;
    private EditText editValtage, editLengthM, editLengthF, editPowerA, editPowerW;
    private Spinner spinnerCabel;
    private TextView textRecomendedCabel, textLoss, textExitVoltage, textRecomendedFuse;
    private ConstraintLayout llForResult;


    /**
     * Parsed and derived inputs. They persist between presses, and each is replaced only when its
     * own field is parsed or converted again.
     */
    private double mV, mA, mW, mM, mFeet;
    private int nowCabel = 0;
    /**
     * Drop limit in percent used by the automatic pick; at 12 V the loss must stay under 0.48 V.
     */
    private int percentRecommendedDrop = 4;

    private FragmentInterface fragmentInterface;

    /**
     * res, pred and the 24-slot arrays in calculate share indexes 0 to 23. res[i] × mFeet / 1000
     * gives entry i's resistance, and in automatic mode the current must stay below pred[i].
     */
    private float res[] = {0.0500f, 0.0631f, 0.0796f, 0.1003f, 0.1265f, 0.1594f, 0.2009f, 0.2533f, 0.3193f, 0.4023f, 0.5108f, 0.6401f, 0.8090f, 1.0180f, 1.286f, 1.6215f, 2.0470f, 2.5756f, 3.2510f, 4.0843f, 6.5227f, 10.3632f, 16.4592f, 26.1823f};
    private int pred[] = {300, 250, 225, 200, 175, 150, 125, 100, 80, 70, 60, 50, 40, 35, 30, 25, 25, 20, 15, 10, 7, 5, 3, 2};
    /**
     * Loaded in onViewCreated. Its indexes run one ahead of res and pred, so cabels[k] labels
     * table entry k-1.
     */
    private String cabels[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_cabel_constrain, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(getResources().getString(R.string.item_cabel));

        editValtage = view.findViewById(R.id.editValtage);
        editLengthM = view.findViewById(R.id.editLengthM);
        editLengthF = view.findViewById(R.id.editLengthF);
        editPowerA = view.findViewById(R.id.editPowerA);
        editPowerW = view.findViewById(R.id.editPowerW);
        btnCalculate = view.findViewById(R.id.btnCalculate);
        spinnerCabel = view.findViewById(R.id.spinnerNowCabel);
        spinnerCabel.setOnItemSelectedListener(this);
        textExitVoltage = view.findViewById(R.id.textResultExitVoltage);
        textRecomendedCabel = view.findViewById(R.id.textRecomendedCabel);
        textRecomendedFuse = view.findViewById(R.id.textRecomendedFuse);
        textLoss = view.findViewById(R.id.textResultPoteri);

        llForResult = view.findViewById(R.id.llForResult);

        btnCalculate.setOnClickListener(this);

        // Each of the four watchers passes its own field first to hideEdit, so whichever field of
        // a pair holds text locks its partner, and clearing that field unlocks the partner again.
        editLengthF.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hideEdit(editLengthF, editLengthM);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editLengthM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hideEdit(editLengthM, editLengthF);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editPowerA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hideEdit(editPowerA, editPowerW);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editPowerW.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hideEdit(editPowerW, editPowerA);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cabels = getResources().getStringArray(R.array.cabel);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCalculate:
                try {
                    if (proverka()) {
                        fragmentInterface.hideKeybord();
                        // calculate reads the fields proverka has just parsed, so it must run only
                        // after proverka returns true. Spinner position 0 means automatic; any
                        // other position is a manual entry.
                        calculate(spinnerCabel.getSelectedItemPosition());
                        showResult();
                    }
                } catch (NumberFormatException e) {
                    // Non-numeric text such as "." is not empty, so only parsing rejects it.
                    fragmentInterface.showSnakbarError(R.string.error_number);
                }
                break;

        }
    }

    private void showResult() {
        // calculate has already filled the result views, so this step only reports the event and
        // asks the host for the review prompt.
        fragmentInterface.sendMetric("ShowResultCabel");
        fragmentInterface.showReviewDialog();
    }

    private void calculate(int spinnerPosition) {
        // Feet are derived from metres only when the feet field is empty; for example, 10 m gives
        // about 32.81 ft. Otherwise mFeet keeps the parsed feet value.
        if (editLengthF.getText().toString().isEmpty()) mFeet = mM * 3.28084f;
        // Watts are converted to amps only when the watt field has text; for example, 600 W at 12
        // V gives 50 A. Otherwise mA keeps the value parsed from the amp field.
        if (!editPowerW.getText().toString().isEmpty()) mA = mW / mV;

        double mOmBox[] = new double[24];
        double voltageLoss[] = new double[24];
        double exitVoltage[] = new double[24];
        double losProcent[] = new double[24];

        for (int i = 0; i < 24; i++) {
            mOmBox[i] = res[i] * mFeet / 1000;
            // Loss is capped at the supply voltage, so the exit voltage bottoms out at zero and
            // losProcent at 100.
            if (mOmBox[i] * mA > mV) {
                voltageLoss[i] = mV;
            } else {
                voltageLoss[i] = mOmBox[i] * mA;
            }

            exitVoltage[i] = mV - voltageLoss[i];
            // Worked case of 12 V, 10 m and 50 A: entry 7 has resistance ≈ 0.0083, a 0.42 V loss,
            // 11.58 V exit and 3.46 percent. With mV of zero this computes 0/0, so the percentage
            // is NaN, every limit check fails, and the automatic pick falls through to the error
            // branch.
            losProcent[i] = 100.0 * (1.0 - (exitVoltage[i]) / mV);
        }
        System.out.println("Сила тока " + mA);
        if (spinnerPosition == 0) {
            // automatic selection: thinnest cable whose drop and fuse rating fit
            for (int i = 24; i > 0; i--) {
                // Checks table entries 23 down to 0; the first entry with drop under
                // percentRecommendedDrop and fuse rating above the current wins and ends the loop.
                if ((losProcent[i - 1] < percentRecommendedDrop) && (pred[i - 1] > mA)) {
                    // In the worked case, entry 8 fails at 4.36 percent and entry 7 passes first.
                    // The display then shows cabels[8], a rating of 100, a loss of 0.42 and an
                    // exit voltage of 11.58.
                    textRecomendedCabel.setText(cabels[i]);
                    textRecomendedFuse.setText(pred[i - 1] + " \u0410");
                    textLoss.setText(new DecimalFormat("#0.00").format(voltageLoss[i - 1]));
                    textExitVoltage.setText(new DecimalFormat("#0.00").format(exitVoltage[i - 1]));
                    llForResult.setVisibility(View.VISIBLE);
                    break;
                }
                // Runs only on the last pass when entry 0 also failed, because a passing entry
                // breaks out first. The error is shown, but entry 0's figures are still displayed.
                if (i == 1) {
                    fragmentInterface.showSnakbarError(R.string.error_cabel);
                    textRecomendedCabel.setText(cabels[i]);
                    textRecomendedFuse.setText(pred[i - 1] + " \u0410");
                    textLoss.setText(new DecimalFormat("#0.00").format(voltageLoss[i - 1]));
                    textExitVoltage.setText(new DecimalFormat("#0.00").format(exitVoltage[i - 1]));
                    llForResult.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A manual choice skips both limits and shows table entry spinnerPosition-1 whatever its
            // drop or fuse rating.
            textRecomendedCabel.setText(cabels[spinnerPosition]);
            textRecomendedFuse.setText(pred[spinnerPosition - 1] + " \u0410");
            textLoss.setText(new DecimalFormat("#0.00").format(voltageLoss[spinnerPosition - 1]));
            textExitVoltage.setText(new DecimalFormat("#0.00").format(exitVoltage[spinnerPosition - 1]));
            llForResult.setVisibility(View.VISIBLE);
        }
    }


    private boolean proverka() {
        if (editValtage.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarError(R.string.error_emptyValtage);
            return false;
        } else {
            // Voltage is parsed before the length and power checks, so mV is updated even when a
            // later check returns false.
            mV = Float.parseFloat(editValtage.getText().toString());
        }
        if (editLengthM.getText().toString().isEmpty() && editLengthF.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarError(R.string.error_emptyLengthCabel);
            return false;
        } else {
            // Metres win when filled, and feet are parsed only when the metre field is empty. This
            // matches calculate, which converts metres only while the feet field is empty.
            if (!editLengthM.getText().toString().isEmpty()) {
                mM = Float.parseFloat(editLengthM.getText().toString());
            } else {
                mFeet = Float.parseFloat(editLengthF.getText().toString());
            }
        }
        if (editPowerA.getText().toString().isEmpty() && editPowerW.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarError(R.string.error_emptyPowerSystem);
            return false;
        } else {
            // Amps win when filled, and watts are parsed only when the amp field is empty.
            // calculate converts watts only when the watt field holds text.
            if (!editPowerA.getText().toString().isEmpty()) {
                mA = Double.parseDouble(editPowerA.getText().toString());
            } else {
                mW = Float.parseFloat(editPowerW.getText().toString());
            }
        }

        nowCabel = spinnerCabel.getSelectedItemPosition();


        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any spinner change hides the previous result, so figures for another cable choice are
        // not left on screen.
        llForResult.setVisibility(View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Enables edit2 only while edit1 is empty, and swaps edit2's background drawable to match its
     * enabled state.
     */
    private void hideEdit(EditText edit1, EditText edit2) {
        if (!edit1.getText().toString().isEmpty()) {
            edit2.setEnabled(false);
            edit2.setBackground(getResources().getDrawable(R.drawable.background_edit_false));
        } else {
            edit2.setEnabled(true);
            edit2.setBackground(getResources().getDrawable(R.drawable.background_edit));
        }
    }
}
