package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.view.View;
import android.widget.TextView;

class FunctionIntroScrollListener5 implements View.OnClickListener {
    final FunctionIntroduceActivity activity;

    FunctionIntroScrollListener5(FunctionIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextView question = (TextView) this.activity.findViewById(R.id.title_5);
        activity.scrollView.scrollTo(0, question.getTop());
    }
}
