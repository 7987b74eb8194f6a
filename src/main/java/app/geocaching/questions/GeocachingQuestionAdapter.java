/*
 * Shows answer items as image-and-text rows and passes row taps to one registered listener. Every
 * holder shares a single click handler, which maps the tapped view back to its position and item
 * before calling the listener. setAnswers replaces the whole list. When callers change item flags
 * in place, they call notifyAnswersChanged so every row rebinds its icon. All rows use the same
 * view type, so one kind of holder serves the whole list.
 */
package app.geocaching.questions;

import adapters.BaseRecyclerAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import binding.ImageTextBinding;

import eu.oblalix.skanzen.R;

import java.util.Collections;
import java.util.List;

public class GeocachingQuestionAdapter extends BaseRecyclerAdapter<GeocachingQuestionAdapter.AnswerViewHolder> {

    /**
     * One instance is shared by every holder, so a tap is resolved by looking up the tapped view's
     * position.
     */
    private final AnswerClickListener clickListener = new AnswerClickListener();
    /**
     * Starts empty, so getItemCount is 0 and nothing binds until setAnswers is called.
     */
    private List<AnswerItem> answers = Collections.emptyList();
    private OnAnswerClickListener listener;

    private class AnswerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // With no listener set, taps are ignored.
            if (listener != null) {
                AnswerItem ai = getAnswerForView(view);
                if (ai != null) {
                    listener.onAnswerClick(ai, (AnswerViewHolder) getViewHolderForView(view));
                }
            }
        }
    }

    public static class AnswerViewHolder extends RecyclerView.ViewHolder {

        private final ImageTextBinding binding;

        public AnswerViewHolder(ImageTextBinding binding, View.OnClickListener listener) {
            super(binding.getRoot());
            this.binding = binding;

            binding.getRoot().setOnClickListener(listener);
        }

        public void bind(AnswerItem answerItem) {
            binding.title.setText(answerItem.answer.getAnswer());

            // The first flag that is set wins, so an item that is both submitting and correct
            // shows the correct icon.
            if (answerItem.correct) {
                binding.image.setImageResource(R.drawable.geocaching_answer_correct);
            } else if (answerItem.incorrect) {
                binding.image.setImageResource(R.drawable.geocaching_answer_incorrect);
            } else if (answerItem.submitting) {
                binding.image.setImageResource(R.drawable.geocaching_answer_submitting);
            } else {
                binding.image.setImageResource(R.drawable.geocaching_answer);
            }
        }
    }

    protected AnswerItem getAnswerForView(View view) {
        int position = getPositionForView(view);

        // A view with no adapter position gives null, and the click handler then drops the tap.
        if (position != RecyclerView.NO_POSITION) {
            return answers.get(position);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        holder.bind(answers.get(position));
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnswerViewHolder(ImageTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), clickListener);
    }

    public void setAnswers(List<AnswerItem> answers) {
        // The list is kept by reference, so flag changes the caller makes on its items show up
        // after the next notify call.
        this.answers = answers;

        notifyDataSetChanged();
    }

    public void setListener(OnAnswerClickListener listener) {
        this.listener = listener;
    }

    public void notifyAnswersChanged() {
        // A null payload makes every row rebind fully, which refreshes each item's icon from its
        // current flags.
        notifyItemRangeChanged(0, answers.size(), null);
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the one view type shared by all rows.
        return R.layout.image_text;
    }

    public interface OnAnswerClickListener {

        void onAnswerClick(AnswerItem answerItem, AnswerViewHolder holder);
    }
}
