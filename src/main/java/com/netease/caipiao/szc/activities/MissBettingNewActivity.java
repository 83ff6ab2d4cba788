package com.netease.caipiao.szc.activities;

import android.os.Bundle;

import com.netease.caipiao.R;
import com.netease.caipiao.common.activities.BaseFragActivity;
import com.netease.caipiao.szc.fragment.NumberMissBettingFragment;

/** Betting by miss statistics: hosts NumberMissBettingFragment for the game and rule the betting page hands over. */
public class MissBettingNewActivity extends BaseFragActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miss_betting);
        setTitle(R.string.miss_betting_title);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            Bundle args = new Bundle();
            args.putString("gameEn", extras.getString("gameEn"));
            args.putInt("ruleCode", extras.getInt("rule"));
            args.putBoolean("from_number_list", extras.getBoolean("from_number_list"));
            args.putString("period", extras.getString("period"));
            // The betting page's checked balls (a JSON list of indexes) are the slots to show checked.
            args.putString("choosed_number", extras.getString("searched_number"));
            NumberMissBettingFragment fragment = new NumberMissBettingFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.miss_fragment_container, fragment).commit();
        }
    }
}
