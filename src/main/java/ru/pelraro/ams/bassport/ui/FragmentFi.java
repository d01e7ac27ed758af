/*
 * Computes port length, port volume, rounded port area and an air-speed figure from a diameter,
 * xmax, frequency, box volume, two counts chosen by radio buttons, and a round or rectangular port
 * shape. The shape is held in isCilinder and flipped by tapping two images. changePort then places
 * a matching FragmentPort child in layoutForPortParam, and the size fields are read from that
 * child's view. Pressing calculate runs proverkaNaPustotu, which parses every field into a member,
 * and then calcResult, which derives the results. The dialog opens only for a positive length;
 * otherwise an error snackbar appears.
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
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.pelraro.ams.bassport.FragmentInterface;
import ru.pelraro.ams.bassport.R;

public class FragmentFi extends Fragment implements View.OnClickListener {
    private ImageView portOval, portSquer;
    /**
     * true selects the round port, shown as a FragmentPort of type 0; false selects type 1, the
     * rectangle.
     */
    private boolean isCilinder = true;
    private EditText editD, editH, editW, editDiam, editXmax, editHz, editV;
    private RadioButton radio1, radio2, radio3, radio4, radio5, radio6;
    private RadioButton radioPort1, radioPort2, radioPort3, radioPort4;
    private Button btnCalculate;
    private FragmentInterface fragmentInterface;
    private ScrollView scrollView;
    /**
     * Set to 1..6 by radio1 to radio6 and multiplied into vDifM. It stays 1 if no radio button is
     * clicked.
     */
    double countD = 1;
    /**
     * Set to 1..4 by radioPort1 to radioPort4 and multiplied into the port area, so two ports
     * double the area used everywhere below.
     */
    double countPort = 1;
    /**
     * These members hold the parsed input and the computed results that proverkaNaPustotu,
     * calcResult and showResult pass between each other. They keep their last values across
     * calculations.
     */
    double diam;
    double xmax;
    double hz;
    double portH;
    double portW;
    double portD;
    double boxV;
    double vPort;
    double speedWind;
    double lengthPort;
    double sPort;
    double vDifM;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fi_constrain, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.item_Calculate_fi));
        portOval = view.findViewById(R.id.imageOval);
        portSquer = view.findViewById(R.id.imageSquer);
        // changePort runs before the other views are looked up because it needs only the two
        // images, found just above, and fragmentInterface, which onAttach has already set. It puts
        // the round-port child in place for the first display.
        changePort();
        btnCalculate = view.findViewById(R.id.btnCalculate);
        scrollView = view.findViewById(R.id.scrollView);
        radio1 = view.findViewById(R.id.radio1);
        radio2 = view.findViewById(R.id.radio2);
        radio3 = view.findViewById(R.id.radio3);
        radio4 = view.findViewById(R.id.radio4);
        radio5 = view.findViewById(R.id.radio5);
        radio6 = view.findViewById(R.id.radio6);
        radioPort1 = view.findViewById(R.id.radioPort1);
        radioPort2 = view.findViewById(R.id.radioPort2);
        radioPort3 = view.findViewById(R.id.radioPort3);
        radioPort4 = view.findViewById(R.id.radioPort4);
        editDiam = view.findViewById(R.id.editDiam);
        editXmax = view.findViewById(R.id.editXmax);
        editHz = view.findViewById(R.id.editHz);
        editV = view.findViewById(R.id.editV);
        radio1.setOnClickListener(this);
        radio2.setOnClickListener(this);
        radio3.setOnClickListener(this);
        radio4.setOnClickListener(this);
        radio5.setOnClickListener(this);
        radio6.setOnClickListener(this);
        radioPort1.setOnClickListener(this);
        radioPort2.setOnClickListener(this);
        radioPort3.setOnClickListener(this);
        radioPort4.setOnClickListener(this);
        portOval.setOnClickListener(this);
        portSquer.setOnClickListener(this);
        btnCalculate.setOnClickListener(this);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        fragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the switch, including taps on radio
        // buttons and shape images.
        fragmentInterface.hideKeybord();
        switch (v.getId()) {
            case R.id.radio1: {
                countD = 1;
                break;
            }

            case R.id.radio2: {
                countD = 2;
                break;
            }

            case R.id.radio3: {
                countD = 3;
                break;
            }

            case R.id.radio4: {
                countD = 4;
                break;
            }

            case R.id.radio5: {
                countD = 5;
                break;
            }

            case R.id.radio6: {
                countD = 6;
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

            case R.id.imageOval: {
                // Tapping the shape that is already selected does nothing, so the child fragment
                // and the sizes typed into it are not replaced.
                if (!isCilinder) {
                    changeBoolean();
                    changePort();
                }
                break;
            }

            case R.id.imageSquer: {
                if (isCilinder) {
                    changeBoolean();
                    changePort();
                }
                break;
            }
            case R.id.btnCalculate: {
                try {
                    if (proverkaNaPustotu()) {
                        calcResult();
                        // A non-positive length, for example when the subtracted term outweighs
                        // the first, gives the length error and no dialog. The metric below is
                        // still sent in both cases.
                        if (lengthPort > 0) {
                            showResult();
                        }
                        else {
                            fragmentInterface.showSnakbarError(R.string.errorLengthPort);
                        }
                        fragmentInterface.sendMetric("User_press_calculate_fi_port");
                    }
                } catch (NumberFormatException e) {
                    fragmentInterface.showSnakbarError(R.string.error_number);
                }
                break;
            }
        }
    }

    /**
     * Checks diameter, xmax, Hz, volume, then port size, and stops at the first empty field with
     * that field's error. Values parsed before that field stay stored even when it returns false.
     * Non-numeric text such as "." is not empty, and parseDouble throws NumberFormatException on
     * it, which onClick reports as an error.
     */
    private boolean proverkaNaPustotu() {
        if (editDiam.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarError(R.string.error_emptyDiam);
            return false;
        }
        diam = Double.parseDouble(editDiam.getText().toString());

        if (editXmax.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarError(R.string.error_emptyXmax);
            return false;
        }
        xmax = Double.parseDouble(editXmax.getText().toString());

        if (editHz.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarError(R.string.error_emptyHz);
            return false;
        }
        hz = Double.parseDouble(editHz.getText().toString());


        if (editV.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarError(R.string.error_emptyV);
            return false;
        }
        boxV = Double.parseDouble(editV.getText().toString()) ;

        // The fragment found by container id is the FragmentPort child that changePort placed. Its
        // view must already exist for the lookups below.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment frg = fm.findFragmentById(R.id.layoutForPortParam);

        // Only the current shape's fields are read. Values stored earlier for the other shape stay
        // in their members, but calcResult ignores them.
        if (isCilinder) {
            editD = frg.getView().findViewById(R.id.editDPort);
            if (editD.getText().toString().isEmpty()) {
                fragmentInterface.showSnakbarError(R.string.error_emptyD);
                return false;
            }
            portD = Double.parseDouble(editD.getText().toString());
        }

        if (!isCilinder) {
            editH = frg.getView().findViewById(R.id.editHPort);
            editW = frg.getView().findViewById(R.id.editWPort);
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

    private void changeBoolean() {
        isCilinder = !isCilinder;
    }

    /**
     * Swaps the highlighted image and replaces the child with a new FragmentPort. After every
     * toggle the size fields start empty in a new view.
     */
    private void changePort() {
        if (isCilinder) {
            portOval.setImageDrawable(getResources().getDrawable(R.drawable.ic_port_oval_choose));
            portSquer.setImageDrawable(getResources().getDrawable(R.drawable.ic_port_squer));
            FragmentPort cilinder = new FragmentPort(0);
            fragmentInterface.showFragmentIn(cilinder, R.id.layoutForPortParam);
        } else {
            portOval.setImageDrawable(getResources().getDrawable(R.drawable.ic_port_oval));
            portSquer.setImageDrawable(getResources().getDrawable(R.drawable.ic_port_squer_choose));
            FragmentPort squer = new FragmentPort(1);
            fragmentInterface.showFragmentIn(squer, R.id.layoutForPortParam);
        }
    }

    private void calcResult() {
        // Computes pi/4 times diam squared times xmax times countD. For example, diam 10, xmax 1
        // and countD 1 give about 78.54.
        vDifM = Math.PI / 4 * diam * diam * xmax * countD;
        System.out.println("vDif="+vDifM);
        double squareForRound;
        //нужно посчитать SQUERE
        if (isCilinder) {
            // Computes portD squared times pi/4 times 0.01 times countPort. For example, portD 10
            // with one port gives 0.7854. The rectangle branch below uses portH times portW times
            // 0.01 times countPort.
            squareForRound = Math.pow(portD, 2) * Math.PI * 0.25 * 0.01 * countPort;
        }
        else {
            squareForRound = portH * portW * 0.01 * countPort;
        }
        // Worked example with area 50, hz 35 and boxV 50. First 0.3097*50/(1225*50/1000) =
        // 0.25282. Then sqrt(50/10000/3.1416)*1.7 = 0.06782. The difference 0.18500 times 10000
        // times 0.9682 is 1791.13. Flooring and dividing by 10 gives 179.1, cut to one decimal.
        lengthPort = Math.floor((0.3097 * squareForRound/(Math.pow(hz, 2) * boxV / 1000) - Math.sqrt(squareForRound/10000/3.1416)*1.7)  *10000*0.9682  ) / 10;

        System.out.println("S="+squareForRound);
        System.out.println("boxV="+boxV);

        // Truncated to two decimals. In the example, 179.1*50/100 = 89.55, floored to 89, then
        // divided by 100 gives 0.89.
        vPort = Math.floor((lengthPort * squareForRound) / 100) / 100;
        System.out.println("capacityResultValue="+vPort);

        // The area is cut to one decimal, so 0.7854 becomes 0.7. This rounded value, not the exact
        // area, divides the speed below.
        sPort = Math.floor(squareForRound * 10) / 10;
        System.out.println("squereForRound=" + sPort);

        // Truncated to two decimals. It uses vDifM from the drive inputs and sPort from the port
        // inputs, so a larger port area lowers the speed.
        speedWind =  Math.floor(hz * 2 * Math.PI * vDifM * 10000 / sPort * 100)/100; /*скорость*/
    }

    private void showResult() {
        // The dialog receives the four rounded values as they are. No further rounding happens
        // here.
        AlertDialogResultPort alert = new AlertDialogResultPort(lengthPort, vPort, speedWind, sPort);
        alert.show(getFragmentManager(), "ResultFiPort");
    }
}
