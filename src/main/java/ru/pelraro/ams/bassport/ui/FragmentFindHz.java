/*
 * Works in the other direction from the port-length screen: from box volume, port length, port
 * size and port count it computes a whole-number frequency and shows it in textHz. Tapping either
 * shape image flips isCilinder. changeTypePort then hides any shown result and places a
 * FragmentLengthPort child, passing true for round, in layoutForPortParam. Pressing calculate runs
 * proverkaNaPustotu, which reads the child's fields, then calcResult and then showResult.
 * showResult also asks the host activity for a review dialog.
 */
package ru.pelraro.ams.bassport.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.pelraro.ams.bassport.FragmentInterface;
import ru.pelraro.ams.bassport.R;

public class FragmentFindHz extends Fragment implements View.OnClickListener {
    private ImageView imageCilinder, imageRectangle;
    private TextView textHz;
    private EditText editD, editH, editW, editL, editV;
    private double boxV;
    private double portH;
    private double portW;
    private double portD;
    private double lengthPort;
    private RadioButton radioPort1, radioPort2, radioPort3, radioPort4;
    private Button btnCalculate;
    /**
     * Passed as is to FragmentLengthPort, so true gives the round-port child.
     */
    private boolean isCilinder = true;
    private int countPort = 1;
    /**
     * Holds an int because calcResult floors the square root. For example, 35.51 is shown as 35.
     */
    private int hz;
    private FragmentInterface fragmentInterface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_hz_constrain, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        fragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.item_Find_hz_port));
        imageCilinder = view.findViewById(R.id.imageOval);
        imageRectangle = view.findViewById(R.id.imageSquer);
        imageRectangle.setOnClickListener(this);
        imageCilinder.setOnClickListener(this);
        textHz = view.findViewById(R.id.textResultHz);
        // This must come after textHz is found, because changeTypePort hides it. It uses only
        // views and the interface that are ready at this point.
        changeTypePort();

        editV = view.findViewById(R.id.editV);


        btnCalculate = view.findViewById(R.id.btnCalculate);
        btnCalculate.setOnClickListener(this);
        radioPort1 = view.findViewById(R.id.radioPort1);
        radioPort2 = view.findViewById(R.id.radioPort2);
        radioPort3 = view.findViewById(R.id.radioPort3);
        radioPort4 = view.findViewById(R.id.radioPort4);
        radioPort1.setOnClickListener(this);
        radioPort2.setOnClickListener(this);
        radioPort3.setOnClickListener(this);
        radioPort4.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imageOval: {
                // Tapping the shape already selected is a no-op, which keeps the child fragment
                // and its typed values.
                if (! isCilinder) {
                    changeBoolean();
                changeTypePort();
            }
            break;
        }
        case R.id.imageSquer: {
            if (isCilinder) {
                changeBoolean();
                changeTypePort();
            }
                break;
            }

        case R.id.radioPort1: {
            countPort = 1;
            break;
        }

        case R.id.radioPort2: {
            countPort = 2;
            break;
        }

        case R.id.radioPort3: {
            countPort = 3;
            break;
        }

        case R.id.radioPort4: {
            countPort = 4;
            break;
        }

        case R.id.btnCalculate: {
            try {
                if (proverkaNaPustotu()) {
                    calcResult();
                    showResult();
                    fragmentInterface.sendMetric("User_press_find_hz");
                }
            } catch (NumberFormatException e) {
                // Non-numeric text such as "." is not empty, so only parsing rejects it.
                fragmentInterface.showSnakbarError(R.string.error_number);
            }
            break;
        }
    }
    // This runs after the switch, so the keyboard is hidden on every click, including shape
    // toggles and radio taps.
    fragmentInterface.hideKeybord();
}

    private void showResult(){
        // Each successful calculation overwrites the text. The unit string comes from resources.
        textHz.setText(String.valueOf(hz) + " " + getActivity().getResources().getString(R.string.Hz));
        textHz.setVisibility(View.VISIBLE);
        // The review dialog is requested after every successful calculation, not only the first.
        fragmentInterface.showReviewDialog();
}

    private void calcResult() {
        double squareForRound;
        if (isCilinder) {
            // Uses the same area formula as the port-length screen: diameter squared times pi/4
            // times 0.01 times countPort.
            squareForRound =  Math.pow(portD, 2) * Math.PI * 0.25 * 0.01 * countPort;
        }
        else {
            squareForRound = portH * portW * 0.01 * countPort;
        }
        // Worked example with area 50, boxV 50 and lengthPort 179.1. 1.5^0.12 is about 1.04986, so
        // the numerator is 30000*50*1.04986/50 = 31495.8. The divisor is 17.91 + sqrt(50) =
        // 24.981. The quotient 1260.8 has a square root of 35.51, which floors to 35.
        hz = (int) Math.floor(Math.sqrt((30000 * squareForRound*(Math.pow(1.5, 0.12))/boxV )/(lengthPort/10 + Math.pow(squareForRound, 0.5) ) ));
    }

    private void changeBoolean() {
        isCilinder = ! isCilinder;
    }

    private void changeTypePort() {
        // The old result is hidden because it no longer matches the shape being entered.
        textHz.setVisibility(View.GONE);
        if (isCilinder) {
            imageCilinder.setImageDrawable(getResources().getDrawable(R.drawable.ic_port_oval_choose));
            imageRectangle.setImageDrawable(getResources().getDrawable(R.drawable.ic_port_squer));
        }
        else {
            imageCilinder.setImageDrawable(getResources().getDrawable(R.drawable.ic_port_oval));
            imageRectangle.setImageDrawable(getResources().getDrawable(R.drawable.ic_port_squer_choose));
        }
        // A value of true selects the round layout.
        FragmentLengthPort portFragment = new FragmentLengthPort(isCilinder);
        // This replaces the previous child, so port sizes typed for the other shape are lost.
        fragmentInterface.showFragmentIn(portFragment, R.id.layoutForPortParam);
    }

    private boolean proverkaNaPustotu() {
        // The child is found by container id. editLPort is looked up whichever shape is shown, and
        // only the current shape's size fields are fetched.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment frg = fm.findFragmentById(R.id.layoutForPortParam);
        if (isCilinder) {
            editD = frg.getView().findViewById(R.id.editDPort);
        }
        else {
            editH = frg.getView().findViewById(R.id.editHPort);
            editW = frg.getView().findViewById(R.id.editWPort);
        }
        editL = frg.getView().findViewById(R.id.editLPort);

        // Fields are checked in this order: volume, length, then shape sizes. Checking stops at
        // the first empty one with that field's error. Values parsed before that field stay
        // stored.
        if (editV.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarError(R.string.error_emptyV);
            return false;
        }
        boxV = Double.parseDouble(editV.getText().toString()) ;

        if (editL.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarError(R.string.error_emptyL);
            return false;
        }
        lengthPort = Double.parseDouble(editL.getText().toString()) ;

        if (isCilinder) {
            if (editD.getText().toString().isEmpty()) {
                fragmentInterface.showSnakbarError(R.string.error_emptyD);
                return false;
            }
            portD = Double.parseDouble(editD.getText().toString());
        }
        else {
            if (editH.getText().toString().isEmpty()) {
                fragmentInterface.showSnakbarError(R.string.error_emptyH);
                return false;
            }
            portH = Double.parseDouble(editH.getText().toString());

            if (editW.getText().toString().isEmpty()) {
                fragmentInterface.showSnakbarError(R.string.error_emptyW);
                return false;
            }
            portW = Double.parseDouble(editW.getText().toString());

        }
        return true;
    }
}
