/*
 * A child fragment that inflates either the round or the rectangular port-size layout, chosen by
 * one boolean. FragmentFindHz places it in its port container.
 */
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

public class FragmentLengthPort extends Fragment {
    /**
     * true means the oval layout and false the rectangle. It is read again from the arguments in
     * onCreateView.
     */
    private boolean type ;
    /**
     * Leaves type false, the rectangular layout, unless the arguments that the system hands back
     * when it recreates a fragment hold the type.
     */
    public FragmentLengthPort() {

    }

    @SuppressLint("ValidFragment")
    public FragmentLengthPort(boolean type) {
        this.type = type;
        // The boolean is also kept in the arguments because the field alone would be lost when the
        // system rebuilds this fragment through the no-arg constructor.
        Bundle arguments = new Bundle();
        arguments.putBoolean("type", type);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         // When arguments are present they override the field. Without them the field keeps
         // whatever value it already had.
         if (getArguments() != null) type = getArguments().getBoolean("type");
         return type ? inflater.inflate(R.layout.port_oval_find_constrain, container, false) :
                 inflater.inflate(R.layout.port_squer_find_constrain, container, false);
    }
}
