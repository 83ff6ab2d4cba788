/*
 * Inflates the login prompt layout and makes the fragment itself the login button's listener. A
 * click starts LoginActivity from the hosting activity with a pop_keyboard extra set to true.
 */
package com.netease.caipiao.common.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.LoginActivity;

/** The mine tab while logged out: asks the user to log in and opens LoginActivity. */
public class LogInFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.my_lottery_login, container, false);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("pop_keyboard", true);
        startActivity(intent);
    }
}
