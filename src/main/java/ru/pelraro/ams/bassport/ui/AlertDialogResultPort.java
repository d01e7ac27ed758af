/*
 * Shows four port calculation results in a dialog with an OK button. The four-argument constructor
 * scales the speed value and packs all four values into the arguments bundle. onCreateDialog reads
 * them back, fills the text views from the dialog layout and colours the speed by range. onAttach
 * takes the host as FragmentInterface, and the OK button asks it for the review prompt before
 * dismissing.
 */
package ru.pelraro.ams.bassport.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.pelraro.ams.bassport.FragmentInterface;
import ru.pelraro.ams.bassport.R;

public class AlertDialogResultPort extends DialogFragment implements View.OnClickListener {

    double lengthPort;
    double vPort;
    double speedWind;
    double sPort;

    private FragmentInterface fragmentInterface;

    TextView textResultLength, textResultV, textResultS, textResultSpeed;
    private Button btnDismis;
    private View v;

    public AlertDialogResultPort() {
    }

    public AlertDialogResultPort(double lengthPort, double vPort, double speedWind, double sPort) {
        this.lengthPort = lengthPort;
        this.vPort = vPort;
        // The stored value is the input divided by 10^9, so 8.5e9 becomes 8.5. The bundle below
        // gets this scaled value, not the raw one.
        this.speedWind = speedWind / 1000000000;
        this.sPort = sPort;
        // Kept in the arguments too, which the system hands back when it recreates this dialog.
        Bundle arguments = new Bundle();
        arguments.putDoubleArray("result", new double[]{lengthPort, vPort, this.speedWind, sPort});
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The bundle overwrites the constructor's fields, and it also restores them after
        // recreation. If the no-argument constructor is used and no arguments are set, all four
        // values stay 0.
        if (getArguments() != null) {
            double[] result = getArguments().getDoubleArray("result");
            lengthPort = result[0];
            vPort = result[1];
            speedWind = result[2];
            sPort = result[3];
        }

        v = getActivity().getLayoutInflater().inflate(R.layout.result_fi_dialog_constrain, null);
        btnDismis = v.findViewById(R.id.btnDialogOk);
        btnDismis.setOnClickListener(this);
        textResultLength = v.findViewById(R.id.textResultLength);
        textResultV = v.findViewById(R.id.textResultVPort);
        textResultS = v.findViewById(R.id.textResultSPort);
        textResultSpeed = v.findViewById(R.id.textResultSpeed);

        textResultLength.setText(String.valueOf(lengthPort));
        textResultV.setText(String.valueOf(vPort));
        textResultS.setText(String.valueOf(sPort));
        textResultSpeed.setText(String.format("%.2f", speedWind));
        // Speeds above 9 get badWind and speeds strictly between 7 and 9 get goodWind. Exactly 9,
        // or anything up to 7, keeps the text view's existing colour. For 8.5 the text reads
        // "8.50" in goodWind.
        if (speedWind > 9) textResultSpeed.setTextColor(getResources().getColor(R.color.badWind));
        if (speedWind > 7 && speedWind < 9) textResultSpeed.setTextColor(getResources().getColor(R.color.goodWind));



        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setTitle(getResources().getString(R.string.result));
        adb.setView(v);
        adb.setCancelable(true);

        return adb.create();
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
        // The review prompt is requested before dismiss. Closing the dialog any other way, such as
        // by cancelling it, does not run this method.
        fragmentInterface.showReviewDialog();
        dismiss();
    }

}
