/*
 * Shows the entry from the pred_for_kabel string array at the spinner's selected position,
 * followed by " А", in textA. It sends a metric to the host activity on every selection. The array
 * is loaded in onViewCreated, and the host must implement FragmentInterface.
 */
package ru.pelraro.ams.bassport.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.pelraro.ams.bassport.FragmentInterface;
import ru.pelraro.ams.bassport.R;

public class FragmentPred extends Fragment implements AdapterView.OnItemSelectedListener {
    private Spinner spinner;
    private TextView textA;
    private String[] preds;
    private FragmentInterface fragmentInterface;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmnet_pred, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.item_Predohranitel));
        textA = view.findViewById(R.id.textA);
        // The array is loaded before the listener is set, so every onItemSelected call finds preds
        // filled.
        preds = getResources().getStringArray(R.array.pred_for_kabel);
        spinner = view.findViewById(R.id.spinnerTypeKabel);
        spinner.setOnItemSelectedListener(this);
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host activity does not
        // implement FragmentInterface.
        fragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragmentInterface.sendMetric("User_press_choose_predohranitel");
        // The position indexes preds directly, so the array needs at least as many entries as the
        // spinner has rows. Position 0 shows preds[0] + " А".
        textA.setText(preds[position] + " А");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
