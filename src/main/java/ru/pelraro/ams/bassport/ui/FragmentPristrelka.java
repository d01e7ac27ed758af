/*
 * Keeps a list of Zamer entries that the user types in, shows it in a RecyclerView, and stores it
 * as JSON in shared preferences. onCreateView loads the list before the view is inflated, and
 * onViewCreated hands that same list object to the ZamerAdapter. The add and clear actions change
 * that object in place and then notify the adapter. onPause writes the whole list back under the
 * key "zamer". The clear link is visible only while the list has entries.
 */
package ru.pelraro.ams.bassport.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.ams.bassport.FragmentInterface;
import ru.pelraro.ams.bassport.MainActivity;
import ru.pelraro.ams.bassport.R;
import ru.pelraro.ams.bassport.item.Zamer;
import ru.pelraro.ams.bassport.item.ZamerAdapter;

public class FragmentPristrelka extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ZamerAdapter zamerAdapter;
    private EditText editA, editV, editDb, editKomm;
    private Button btnAdd;
    private TextView textClear;
    private FragmentInterface fragmentInterface;

    /**
     * Set by loadAllZamer before the adapter is built; after that, add and clear mutate this
     * object rather than replace it, so the adapter and saveAllZamer see the same entries.
     */
    private List<Zamer> zamerList;

    private SharedPreferences sharedPreferences;
    private Gson gson;

    public FragmentPristrelka() { }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before onViewCreated builds the adapter; loadAllZamer calls run() on its
        // Thread, so the load finishes on this thread before inflation.
        loadAllZamer();
        return inflater.inflate(R.layout.fragment_zamer_constrain, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface or this cast throws
        // ClassCastException; keyboard, snackbar and review-dialog calls all go through it.
        fragmentInterface = (FragmentInterface)context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.item_Power));
        recyclerView = view.findViewById(R.id.recyclerViewPower);
        zamerAdapter = new ZamerAdapter(zamerList, getContext());
        recyclerView.setAdapter(zamerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        editKomm = view.findViewById(R.id.editComment);
        editA = view.findViewById(R.id.editA);
        editV = view.findViewById(R.id.editV);
        editDb = view.findViewById(R.id.editDb);
        btnAdd = view.findViewById(R.id.btnAdd);
        textClear = view.findViewById(R.id.textClear);
        textClear.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        editKomm.setOnClickListener(this);
        // Sets the clear link for the list as loaded, so it is hidden when no entries were saved.
        hideOrShowClear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                try {
                    // proverka only checks editV, editA and editKomm for emptiness, so editDb may
                    // stay blank and is stored as an empty string.
                    if(proverka()) {
                        fragmentInterface.hideKeybord();
                        // The parsing inside addItemInList throws before zamerList.add runs, so on
                        // bad input clearEdits and the review dialog are skipped and the typed
                        // text stays for correction.
                        addItemInList();
                        clearEdits();
                        fragmentInterface.showReviewDialog();
                    }
                } catch (NumberFormatException e) {
                    // Non-numeric text such as "." is not empty, so only parsing rejects it, before
                    // anything is added.
                    fragmentInterface.showSnakbarError(R.string.error_number);
                }
                break;
            case R.id.textClear:
                // Empties only the in-memory list; the stored JSON still holds the old entries
                // until onPause saves the now empty list.
                zamerList.clear();
                zamerAdapter.notifyDataSetChanged();
                hideOrShowClear();
                break;
        }
    }

    private void addItemInList() {
        // run() rather than start() executes the body on the calling UI thread, so the adapter is
        // notified there and hideOrShowClear below already sees the new entry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Comment and dB stay text while A and V become doubles; for example, A "2.5" and
                // V "14" are stored as 2.5 and 14.0.
                zamerList.add(new Zamer(editKomm.getText().toString(),
                        Double.parseDouble(editA.getText().toString()),
                        Double.parseDouble(editV.getText().toString()),
                        editDb.getText().toString()));
                zamerAdapter.notifyDataSetChanged();
            }
        }).run();
        hideOrShowClear();
    }

    private void hideOrShowClear() {
        if(zamerList.size() != 0)
            textClear.setVisibility(View.VISIBLE);
        else
            textClear.setVisibility(View.GONE);
    }

    private void clearEdits() {
        editA.setText("");
        editKomm.setText("");
        editV.setText("");
        editDb.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        saveAllZamer();
    }

    private void loadAllZamer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                zamerList = new ArrayList<>();
                // getActivity() is usable here because onCreateView is only called after onAttach.
                sharedPreferences = getActivity().getSharedPreferences(MainActivity.NAMEPREFERENCE, Context.MODE_PRIVATE);
                gson = new Gson();
                // With no saved key, the list stays the empty ArrayList made above; otherwise Gson
                // replaces it, and the TypeToken keeps the element type as Zamer.
                if(sharedPreferences.contains("zamer")) {
                    String json = sharedPreferences.getString("zamer", null);
                    Type arrayType = new TypeToken<ArrayList<Zamer>>(){}.getType();
                    zamerList = gson.fromJson(json, arrayType);
                }
            }
        }).run();
    }

    private void saveAllZamer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Relies on gson and sharedPreferences having been set by loadAllZamer; each pause
                // rewrites the whole list, and apply() does the disk write in the background.
                String json = gson.toJson(zamerList);
                sharedPreferences.edit().putString("zamer", json).apply();
            }
        }).run();
    }

    private boolean proverka() {
        // Fields are checked in the order V, A, comment, and only the first empty one is reported;
        // the message is isEmptyField, then the field's title, then a closing quote mark.
        if(editV.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarString(getString(R.string.isEmptyField) + getString(R.string.titleFieldValtage) + "\"");
            return false;
        } else if (editA.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarString(getString(R.string.isEmptyField) + getString(R.string.titleFieldPower) + "\"");
            return false;
        } else if (editKomm.getText().toString().isEmpty()) {
            fragmentInterface.showSnakbarString(getString(R.string.isEmptyField) + getString(R.string.textTitleComment) + "\"");
            return false;
        }
        return true;
    }
}
