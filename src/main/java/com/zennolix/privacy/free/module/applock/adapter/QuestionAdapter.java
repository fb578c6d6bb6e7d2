/*
 * Lists an array of question strings as clickable rows and reports the tapped row's index to an
 * OnQuestionClickListener, if one is set. The row count is the array length, so the array must be
 * non-null before the list is laid out.
 */
package com.zennolix.privacy.free.module.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private String[] questions;
    private QuestionAdapter.OnQuestionClickListener itemClickListener;

    public QuestionAdapter(Context context, String[] list) {
        this.context = context;
        this.questions = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionAdapter.QuestionViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_spinner_ques, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        QuestionAdapter.QuestionViewHolder viewHolder = (QuestionAdapter.QuestionViewHolder) holder;
        // Keeps a position outside the array from indexing it; such a row keeps whatever text it
        // had.
        if (position >= 0 && position < questions.length) {
            viewHolder.contentText.setText(questions[position]);
        }
        // The click listener is replaced on every bind, so a recycled holder reports its current
        // position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Reports the position captured at bind time. No method replaces the array, so
                    // the index stays valid.
                    itemClickListener.onQuestionClicked(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.length;
    }

    public void setItemClickListener(QuestionAdapter.OnQuestionClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnQuestionClickListener {
        /**
         * The adapter does not use the returned value.
         */
        boolean onQuestionClicked(int position);
    }

    static class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;

        public QuestionViewHolder(View view) {
            super(view);
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }
}
