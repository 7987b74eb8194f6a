/*
 * Loads the geocaching question for a code and position, shows its answers, and submits the answer
 * the user taps. The code and coordinates come from the arguments. onStart fetches the question
 * through a session token unless one is already held. The load result sets question and errorCode,
 * and refreshState turns them into either the question view or a footer message. A tap marks the
 * answer as submitting and sends it. On success the items are flagged and a result image appears,
 * while on failure every flag and the answering lock are cleared so the user can tap again.
 */
package app.geocaching.questions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.os.BundleCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import api.SkanzenApi;

import base.BaseContentFragment;

import binding.DetailScreenBinding;

import com.bumptech.glide.Glide;

import eu.oblalix.skanzen.App;
import eu.oblalix.skanzen.R;
import eu.oblalix.skanzen.api.entities.geocaching.GeocachingAnswer;
import eu.oblalix.skanzen.api.entities.geocaching.GeocachingQuestion;
import eu.oblalix.skanzen.api.responses.ErrorResponse;
import eu.oblalix.skanzen.api.responses.geocaching.AnswerGeocachingQuestionResponse;
import eu.oblalix.skanzen.api.responses.geocaching.GetQuestionForCodeResponse;

import host.ContentHost;

import loading.LoadingHelper;

import app.places.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class GeocachingQuestionFragment extends BaseContentFragment implements LoadingHelper.RetryListener, GeocachingQuestionAdapter.OnAnswerClickListener {

    private String code;
    private double latitude;
    private double longitude;
    /**
     * 0 means no error. 1 means the question has no question, 2 comes from HTTP 401 and 3 from
     * HTTP 404. Any nonzero value takes precedence over the question in refreshState.
     */
    private int errorCode;
    private LoadingHelper loadingHelper;
    private GeocachingQuestion question;
    private GeocachingQuestionAdapter answersAdapter;
    /**
     * This is the same list the adapter holds, so in-place flag changes show after
     * notifyAnswersChanged.
     */
    private List<AnswerItem> answers = Collections.emptyList();
    /**
     * Set on the first tap and cleared only in onAnswerError, so after a successful answer further
     * taps are ignored.
     */
    private boolean answering;
    private DetailScreenBinding binding;

    /**
     * The request runs on the IO scheduler and delivers on the main thread, so the callbacks may
     * touch views.
     */
    private SingleSource<GetQuestionForCodeResponse> questionRequest(String token) {
        return SkanzenApi.getInstance()
                .getQuestionForCode(token, code, latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the chosen answer's id with the same code and coordinates used to load the question.
     */
    private SingleSource<AnswerGeocachingQuestionResponse> answerRequest(AnswerItem answerItem, String token) {
        return SkanzenApi.getInstance()
                .answerGeocachingQuestion(token, code, latitude, longitude, answerItem.answer.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static GeocachingQuestionFragment newInstance(String code, double latitude, double longitude) {
        Bundle args = new Bundle();

        // These keys must match the ones read back in onCreate.
        args.putString("code", code);
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);

        GeocachingQuestionFragment fragment = new GeocachingQuestionFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getTitle() {
        return App.getAppInstance().getString(R.string.activity_geocaching_answer_title);
    }

    @Override
    protected Integer getToolbarSubtitleRes() {
        return null;
    }

    @Override
    protected Integer getToolbarMenuRes() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        code = requireArguments().getString("code");
        latitude = requireArguments().getDouble("latitude");
        longitude = requireArguments().getDouble("longitude");
        // If the arguments already carry a question, onStart skips the network load.
        question = BundleCompat.getParcelable(requireArguments(), "geocaching_question", GeocachingQuestion.class);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        binding = DetailScreenBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    protected void onPostViewCreated(View view) {
        super.onPostViewCreated(view);

        attachScrollView(binding.scrollView);
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);

        binding.primaryButton.setOnClickListener(this::onBackClicked);
        binding.secondaryButton.setOnClickListener(this::onCloseClicked);

        trackScrollView(binding.scrollView);

        loadingHelper = new LoadingHelper(binding.includedBinding);
        loadingHelper.setRetryListener(this);
        // The spinner stays up until refreshState has either a question or an error to show.
        loadingHelper.showLoading();

        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(binding.recyclerView.getContext()));

        answersAdapter = new GeocachingQuestionAdapter();
        answersAdapter.setListener(this);

        binding.recyclerView.setAdapter(answersAdapter);
        // The listener removes itself on the first layout, so the host offset is reset to 0 only
        // once.
        binding.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resetHostState();
                binding.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Content stays hidden until refreshState picks a state. The close button and result image
        // stay hidden until an answer succeeds.
        binding.scrollView.setVisibility(View.INVISIBLE);
        binding.footerLayout.setVisibility(View.INVISIBLE);
        binding.secondaryButton.setVisibility(View.GONE);
        binding.imageView2.setVisibility(View.GONE);

        // This shows a question that is already held, for example after the view is recreated.
        // With no question and errorCode 0 it does nothing and the spinner remains.
        refreshState();
    }

    private void onBackClicked(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onCloseClicked(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A failed load leaves question null, so the next start tries again, while a loaded
        // question is not fetched twice.
        if (question == null) {
            loadQuestion();
        }
    }

    private void loadQuestion() {
        loadingHelper.showLoading();

        SessionManager.getInstance().getToken()
                .flatMap(this::questionRequest)
                .subscribe(this::onLoadSuccess, this::onLoadError);
    }

    private void onLoadSuccess(GetQuestionForCodeResponse response) {
        question = response.getQuestion();

        // Assigning 0 here also clears an earlier error, such as a 401 followed by a successful
        // retry.
        if (question.isWithoutQuestion()) {
            errorCode = 1;
        } else {
            errorCode = 0;
        }

        // A fresh list is built for each load, and showQuestion passes it to the adapter.
        answers = new ArrayList<>();

        for (GeocachingAnswer answer : question.getAnswers()) {
            answers.add(new AnswerItem(answer));
        }

        // If the view is gone this does nothing, and onViewReady shows the stored result later.
        refreshState();
    }

    private void onLoadError(Throwable e) {
        Timber.e(e);

        ErrorResponse errorResponse = ErrorResponse.fromThrowable(e);

        // Only 401 and 404 map to messages. Any other failure leaves errorCode unchanged, so with
        // 0 it falls through to the retryable error text below.
        if (errorResponse != null && errorResponse.getStatus() == 401) {
            errorCode = 2;
        } else if (errorResponse != null && errorResponse.getStatus() == 404) {
            errorCode = 3;
        }

        // Mapped errors show a fixed footer message instead of the retry view.
        if (errorCode != 0) {
            refreshState();

            return;
        }

        // loadingHelper works on views from binding, which exist only while the view does.
        if (!isViewAvailable()) {
            return;
        }

        // The server's message is preferred, and the generic prompt is used when none came back.
        if (errorResponse != null && errorResponse.hasMessage()) {
            loadingHelper.showErrorText(errorResponse.getMessage());
        } else {
            loadingHelper.showErrorRes(R.string.unknown_error_prompt);
        }
    }

    @Override
    public void onRetryClick(View view) {
        loadQuestion();
    }

    private void showQuestion() {
        loadingHelper.hideLoading();

        binding.scrollView.setVisibility(View.VISIBLE);
        // The footer carries only error messages, so it is hidden while the question is shown.
        binding.footerLayout.setVisibility(View.INVISIBLE);

        if (question.getMobileImageUrl() != null) {
            binding.imageView1.setVisibility(View.VISIBLE);

            Glide.with(binding.imageView1.getContext())
                    .load(question.getMobileImageUrl())
                    .centerCrop()
                    .into(binding.imageView1);
        } else {
            binding.imageView1.setVisibility(View.GONE);
        }

        binding.headerText.setText(question.getQuestion());

        // The adapter receives the fragment's own list, so later flag changes reach the rows.
        answersAdapter.setAnswers(answers);
    }

    private void refreshState() {
        if (!isViewAvailable()) {
            return;
        }

        // The error check comes first, so a question that is present is not shown while an error
        // code is set.
        if (errorCode != 0) {
            if (errorCode == 1) {
                showMessage(App.getAppInstance().getString(R.string.geocaching_no_question));
            } else if (errorCode == 2) {
                showMessage(App.getAppInstance().getString(R.string.geocaching_unauthorized));
            } else if (errorCode == 3) {
                showMessage(App.getAppInstance().getString(R.string.geocaching_not_found));
            }
        } else if (question != null) {
            showQuestion();
        }
    }

    private void showMessage(String text) {
        loadingHelper.hideLoading();

        // Hides the question content and shows the text in the footer instead.
        binding.scrollView.setVisibility(View.INVISIBLE);
        binding.footerLayout.setVisibility(View.VISIBLE);
        binding.footerText.setText(text);
    }

    @Override
    public void onAnswerClick(AnswerItem answerItem, GeocachingQuestionAdapter.AnswerViewHolder holder) {
        // Only one submission can be in flight. A second tap during a request, or after a success,
        // returns here.
        if (answering) {
            return;
        }

        answering = true;
        // The submitting flag gives the tapped row the submitting icon until the response arrives.
        answerItem.submitting = true;
        answersAdapter.notifyAnswersChanged();

        SessionManager.getInstance().getToken()
                .flatMap(token -> answerRequest(answerItem, token))
                .subscribe(this::onAnswerSuccess, this::onAnswerError);
    }

    private void onAnswerSuccess(AnswerGeocachingQuestionResponse response) {
        // The response names the correct answer, and the items are compared against it by id.
        GeocachingAnswer answer = response.getQuestion().getCorrectAnswer();
        boolean submitted = false;

        // Example: answers A, B and C, where the user tapped B and C is correct. C becomes correct
        // and B becomes incorrect, so submitted stays false and the wrong image is shown. Had C
        // been tapped, it would be both correct and submitting, and submitted would be true.
        for (AnswerItem item : answers) {
            if (item.answer.getId() == answer.getId()) {
                item.correct = true;

                if (item.submitting) {
                    submitted = true;
                }
            } else if (item.submitting) {
                item.incorrect = true;
            }
        }

        // Flags are updated before this check, so a recreated view still shows them when
        // showQuestion rebinds the list.
        if (!isViewAvailable()) {
            return;
        }

        // answering is left true here, which locks the list after a result.
        answersAdapter.notifyAnswersChanged();

        // The secondary button, which finishes the activity, appears only once a result is known.
        binding.secondaryButton.setVisibility(View.VISIBLE);
        binding.imageView2.setVisibility(View.VISIBLE);
        binding.imageView2.setImageResource(submitted ? R.drawable.geocaching_result_correct : R.drawable.geocaching_result_wrong);
    }

    private void onAnswerError(Throwable e) {
        Timber.e(e);

        // Clearing the lock and every flag returns the list to its untouched state, so the same or
        // another answer can be sent again.
        answering = false;

        for (AnswerItem item : answers) {
            item.submitting = false;
            item.incorrect = false;
            item.correct = false;
        }

        if (isViewAvailable()) {
            answersAdapter.notifyAnswersChanged();

            binding.secondaryButton.setVisibility(View.GONE);
            binding.imageView2.setVisibility(View.GONE);
        }
    }

    /**
     * Only hosts that implement ContentHost get their content offset reset to 0; any other
     * activity is left alone.
     */
    private void resetHostState() {
        FragmentActivity activity = getActivity();

        if (!(activity instanceof ContentHost)) {
            return;
        }

        ((ContentHost) activity).setContentOffset(0);
    }
}
