package ru.pelraro.ams.bassport.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.pelraro.ams.bassport.R;

/**
 * Child holding port-size inputs for the length calculator. Type 0 is round and type 1 is
 * rectangular.
 */
public class FragmentPort extends Fragment {
    private int type ;
    public FragmentPort() {

    }

    @SuppressLint("ValidFragment")
    public FragmentPort(int type) {
        this.type = type;
        // Kept in the arguments too, which the system hands back when it recreates this fragment.
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) type = getArguments().getInt("type");
        switch (type) {
            case 0: return inflater.inflate(R.layout.port_oval_constrain, container, false);
            case 1: return inflater.inflate(R.layout.port_squer_constrain, container, false);
        }
        // Any other type gives no view. The no-arg constructor alone, with no arguments, leaves
        // type 0, which is the round layout.
        return null;

    }
}
