/*
 * Computes a volume and a Q value from four typed values named Fs, Qts, Vas and a frequency, and
 * shows both in result fields. A button press first checks that none of the four inputs is empty.
 * calc then parses them, rejects a frequency at or below Fs, writes the two results and reveals
 * their container. Errors reach the user as snackbars through the host's FragmentInterface.
 */
package ru.pelraro.ams.bassport.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.pelraro.ams.bassport.FragmentInterface;
import ru.pelraro.ams.bassport.R;

public class FragmentZya extends Fragment implements View.OnClickListener {

    private EditText editFs, editQts, editHz, editVas, editV, editQ;
    private Button btnCalc;
    private LinearLayout llResult;
    private FragmentInterface fragmentInterface;

    public FragmentZya() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zya_constrain, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.item_zya));
        btnCalc = view.findViewById(R.id.btnCalc);
        editFs = view.findViewById(R.id.editFs);
        editQts = view.findViewById(R.id.editQts);
        editHz = view.findViewById(R.id.editHz);
        editVas = view.findViewById(R.id.editVas);
        editV = view.findViewById(R.id.editResultV);
        editQ = view.findViewById(R.id.editResultQts);
        llResult = view.findViewById(R.id.containerForResult);

        btnCalc.setOnClickListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement FragmentInterface.
        fragmentInterface = (FragmentInterface)context;
    }

    @Override
    public void onClick(View v) {
        try {
            if(proverca()) {
                fragmentInterface.hideKeybord();
                // The metric is sent for any input that passes the emptiness check, before calc
                // may still reject it.
                fragmentInterface.sendMetric("User_press_calc_zya");
                calc();
            }
        } catch (NumberFormatException e) {
            // Non-numeric text such as "." is not empty, so only parsing rejects it.
            fragmentInterface.showSnakbarError(R.string.error_number);
        }
    }

    private void calc() {
        double q = Double.parseDouble(editQts.getText().toString());
        double f = Double.parseDouble(editFs.getText().toString());
        double v = Double.parseDouble(editVas.getText().toString());
        double fa = Double.parseDouble(editHz.getText().toString());
        // If fa equalled Fs, the divisor would be zero, and below Fs negative.
        if (fa <= f) {
            fragmentInterface.showSnakbarError(R.string.error_zya_hz);
            return;
        }
        // vb = Vas / ((fa/Fs)^2 - 1), rounded up to a whole number; for example, Vas 50, Fs 40 and
        // fa 60 give 50 / (2.25 - 1) = 40.
        double vb = Math.ceil(v / (Math.pow((fa / f), 2) - 1));
        // Uses the rounded vb and rounds up to two decimals; with the numbers above and Qts 0.5:
        // 0.5 × sqrt(50/40 + 1) = 0.5 × 1.5 = 0.75.
        double qb = Math.ceil(q * Math.sqrt((v / vb) + 1) * 100) / 100;
        // String.valueOf on a double always keeps a decimal point, so a volume of 40 shows as
        // 40.0.
        editV.setText(String.valueOf(vb));
        editQ.setText(String.valueOf(qb));
        llResult.setVisibility(View.VISIBLE);
    }

    private boolean proverca() {
        // All four inputs share one message, and editV and editQ are outputs, so they are not
        // checked.
        if(editVas.getText().toString().isEmpty() ||
                editQts.getText().toString().isEmpty() ||
                editHz.getText().toString().isEmpty() ||
                editFs.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarError(R.string.toast_empty);
            return false;
        } else {
            return true;
        }
    }
}
