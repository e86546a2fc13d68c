/*
 * Shows the user list in a RecyclerView backed by the shared Global.userAdapter and filters it
 * live from a search box. Each edit rebuilds a matching subset of Global.usersList and passes it
 * to the adapter. The download button calls Global.downloadUserData and stays locked for five
 * seconds afterwards.
 */
package com.galterix.jobs.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.R;

import java.util.ArrayList;

public class UsersFragment extends Fragment implements View.OnClickListener {
    View rootView;
    RecyclerView recyclerView;
    EditText editTextSearch;
    Global global;
    Button btn_download_user;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Global.device_back_tag = "UsersFragment";
        Global.backtrack = "true";
        rootView = inflater.inflate(R.layout.fragment_users, container, false);

        global = new Global();
        btn_download_user = rootView.findViewById(R.id.download_user);
        btn_download_user.setOnClickListener(this);

        //recycler view
        recyclerView = rootView.findViewById(R.id.user_recyclerview);
        editTextSearch = rootView.findViewById(R.id.user_editTextSearch);
        Global.SetView(getActivity(), editTextSearch, false, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Uses the adapter kept on Global, so this list and filter share its state with any other
        // code that uses Global.userAdapter.
        recyclerView.setAdapter(Global.userAdapter);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters after every change to the search text, including deletions.
                filter(s.toString());
            }
        });
        return rootView;
    }

    /**
     * Keeps users whose name, country, phone, email or agency contains the text, ignoring case; an
     * empty search matches every user because contains("") is true. For example, "NY" is
     * lowercased to "ny" and matches the country "Kenya".
     */
    private void filter(String text) {

        ArrayList filteredList = new ArrayList<>();
        for (int i = 0; i <= Global.usersList.size() - 1; i++) {

            if (Global.usersList.get(i).getName().toLowerCase().contains(text.toLowerCase())
                    || Global.usersList.get(i).getCountry().toLowerCase().contains(text.toLowerCase())
                    || Global.usersList.get(i).getPhone().toLowerCase().contains(text.toLowerCase())
                    || Global.usersList.get(i).getEmail().toLowerCase().contains(text.toLowerCase())
                    || Global.usersList.get(i).getAgency().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(Global.usersList.get(i));
            }
        }
        // Hands the subset to the adapter, which displays it in place of the previous list.
        Global.userAdapter.filterList(filteredList);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.download_user:
                // Greys out and disables the button so a repeat download cannot start during the
                // lockout.
                btn_download_user.setClickable(false);
                btn_download_user.setBackgroundColor(Color.GRAY);
                Global.downloadUserData(v.getContext());
                // Restores the button after 5000 ms on the Handler's thread, whether or not the
                // download has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Puts back the button's normal drawable, replacing the grey set above.
                        btn_download_user.setBackgroundResource(R.drawable.button_click);
                        btn_download_user.setClickable(true);
                    }
                }, 5000);
                break;
            default:
                break;
        }

    }
}
