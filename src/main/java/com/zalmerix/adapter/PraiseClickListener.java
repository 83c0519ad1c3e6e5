/*
 * Handles a tap on an answer's praise control. It submits a praise for the answer's id as a
 * string, then records the row position and the current praise count on the adapter.
 */
package com.zalmerix.adapter;

import android.view.View;

import com.zalmerix.bean.Answer;

class PraiseClickListener implements View.OnClickListener {
    final AnswerAdapter adapter;
    private final Answer answer;
    private final int position;

    PraiseClickListener(AnswerAdapter answerAdapter,Answer answer, int position) {
        super();
        this.adapter = answerAdapter;
        this.answer = answer;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.submitPraise(true,answer.getId() + "");
        adapter.praiseIndex = position;
        // getPraiseNum must hold a plain integer, or parseInt throws.
        adapter.praiseCount = Integer.parseInt(answer.getPraiseNum());
    }
}
