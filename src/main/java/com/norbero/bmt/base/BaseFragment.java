/*
 * Fragment base whose initTitle sets title_txt inside its own view, so it works only after
 * onCreateView has returned a layout with that id; onClick does nothing here.
 */
package com.norbero.bmt.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.norbero.bmt.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    public void initTitle(String title){
        View rootView=  getView();
        TextView titleTxt=      (TextView)rootView.findViewById(R.id.title_txt);
        titleTxt.setText(title);
    }

    @Override
    public void onClick(View v) {

    }
}
