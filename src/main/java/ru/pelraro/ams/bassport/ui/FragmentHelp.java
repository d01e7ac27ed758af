package ru.pelraro.ams.bassport.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.pelraro.ams.bassport.R;

/**
 * Help dialog for a calculator screen: shows the help layout it was given.
 */
public class FragmentHelp extends DialogFragment {

    public FragmentHelp() {

    }

    @SuppressLint("ValidFragment")
    public FragmentHelp(int idLayout) {
        // Kept in the arguments, which the system hands back when it recreates this dialog.
        Bundle arguments = new Bundle();
        arguments.putInt("idLayout", idLayout);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setView(getActivity().getLayoutInflater().inflate(getArguments().getInt("idLayout"), null));
        adb.setPositiveButton(android.R.string.ok, null);
        return adb.create();
    }
}
