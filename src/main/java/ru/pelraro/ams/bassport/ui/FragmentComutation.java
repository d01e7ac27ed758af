/*
 * Shows one diagram image chosen by two inputs: a spinner row and which of the four radio buttons
 * din1 to din4 is checked. Each input has a listener that stores its own part of the pair in
 * selectedPosition or countDin. The listener then calls changeImage with both stored values, so
 * the picture always matches the latest pair, whichever control changed last. The host activity
 * must implement FragmentInterface, which receives a metric on each spinner selection.
 */
package ru.pelraro.ams.bassport.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.pelraro.ams.bassport.FragmentInterface;
import ru.pelraro.ams.bassport.R;

public class FragmentComutation extends Fragment implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private Spinner spinnerSoprotivlen;
    private RadioButton din1, din2, din3, din4;
    private ImageView image;
    private FragmentInterface fragmentInterface;
    /**
     * Holds the 1-based spinner row. It starts at 1, the row for position 0, so a radio change
     * before any spinner callback still picks a valid image.
     */
    private int selectedPosition=1;
    /**
     * Holds 1 to 4 for din1 to din4. It starts at 1, so a spinner change before any radio callback
     * uses the first column of images.
     */
    private int countDin=1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commutation_constrain, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() is non-null here because onViewCreated runs only while the fragment is
        // attached.
        getActivity().setTitle(getResources().getString(R.string.item_Comutation));
        image = view.findViewById(R.id.imageSoprotivlenie);
        din1 = view.findViewById(R.id.din1);
        din2 = view.findViewById(R.id.din2);
        din3 = view.findViewById(R.id.din3);
        din4 = view.findViewById(R.id.din4);
        spinnerSoprotivlen = view.findViewById(R.id.spinnerSoprotivlenie);

        din1.setOnCheckedChangeListener(this);
        din2.setOnCheckedChangeListener(this);
        din3.setOnCheckedChangeListener(this);
        din4.setOnCheckedChangeListener(this);
        spinnerSoprotivlen.setOnItemSelectedListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host activity does not
        // implement FragmentInterface, so the failure shows early and not at the first selection.
        fragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragmentInterface.sendMetric("User_select_some_commutation");
        // The spinner position is zero-based but changeImage counts from 1. For example, position
        // 2 becomes numberRes 3, and with countDin 1 that shows i1_1i1.
        selectedPosition=position+1;
        changeImage(position+1, countDin);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // numberRes - выбранное сопротивление (1..5), countDin - количество динамиков (1..4)
    private void changeImage(int numberRes, int countDin) {
        // The outer switch picks the group by count and the inner one picks the drawable by row. A
        // value outside 1..4 or 1..5 matches no case and leaves the current image unchanged.
        switch (countDin) {
            case 1: {
                switch (numberRes) {
                    case 1: image.setImageResource(R.drawable.i1_4i4);
                        break;
                    case 2: image.setImageResource(R.drawable.i1_2i2);
                        break;
                    case 3: image.setImageResource(R.drawable.i1_1i1);
                        break;
                    case 4: image.setImageResource(R.drawable.i1_4);
                        break;
                    case 5: image.setImageResource(R.drawable.i1_2);
                        break;
                }
                break;
            }

            case 2: {
                switch (numberRes) {
                    case 1: image.setImageResource(R.drawable.i2_4i4);
                        break;
                    case 2: image.setImageResource(R.drawable.i2_2i2);
                        break;
                    case 3: image.setImageResource(R.drawable.i2_1i1);
                        break;
                    case 4: image.setImageResource(R.drawable.i2_4);
                        break;
                    case 5: image.setImageResource(R.drawable.i2_2);
                        break;
                }
                break;
            }

            case 3: {
                switch (numberRes) {
                    case 1: image.setImageResource(R.drawable.i3_4i4);
                        break;
                    case 2: image.setImageResource(R.drawable.i3_2i2);
                        break;
                    case 3: image.setImageResource(R.drawable.i3_1i1);
                        break;
                    case 4: image.setImageResource(R.drawable.i3_4);
                        break;
                    case 5: image.setImageResource(R.drawable.i3_2);
                        break;
                }
                break;
            }
            case 4: {
                switch (numberRes) {
                    case 1: image.setImageResource(R.drawable.i4_4i4);
                        break;
                    case 2: image.setImageResource(R.drawable.i4_2i2);
                        break;
                    case 3: image.setImageResource(R.drawable.i4_1i1);
                        break;
                    case 4: image.setImageResource(R.drawable.i4_4);
                        break;
                    case 5: image.setImageResource(R.drawable.i4_2);
                        break;
                }
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one radio button fires this listener for the newly checked button and also for
        // the one losing its check. The isChecked() test makes only the first of these set
        // countDin. The call for the unchecked button keeps the old count and just redraws.
        if (buttonView.equals(din1) && din1.isChecked()) {
            countDin = 1;
        }
        if (buttonView.equals(din2) && din2.isChecked()) {
            countDin = 2;
        }
        if (buttonView.equals(din3) && din3.isChecked()) {
            countDin = 3;
        }
        if (buttonView.equals(din4) && din4.isChecked()) {
            countDin = 4;
        }
        // This redraws on every callback, including the one for the button being unchecked. The
        // final image comes from the call that set the new count.
        changeImage(selectedPosition, countDin);
    }
}
