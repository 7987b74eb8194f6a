package loading;

import android.view.View;

import androidx.annotation.StringRes;

import binding.ProgressBinding;

/**
 * Shows the state of a screen's load on the views of a ProgressBinding: the spinner while loading,
 * the error text with the retry button on an error, and nothing once the content is there.
 */
public class LoadingHelper {

  public interface RetryListener {
    void onRetryClick(View view);
  }

  private final ProgressBinding binding;

  public LoadingHelper(ProgressBinding binding) {
    this.binding = binding;
  }

  public void setRetryListener(RetryListener listener) {
    binding.actionButton.setOnClickListener(listener == null ? null : listener::onRetryClick);
  }

  public void showLoading() {
    binding.contentFrame.setVisibility(View.VISIBLE);
    binding.progressBar.setVisibility(View.VISIBLE);
    binding.infoLayout.setVisibility(View.GONE);
  }

  public void hideLoading() {
    binding.contentFrame.setVisibility(View.GONE);
  }

  public void showErrorText(String text) {
    binding.contentFrame.setVisibility(View.VISIBLE);
    binding.progressBar.setVisibility(View.GONE);
    binding.infoLayout.setVisibility(View.VISIBLE);
    binding.titleText.setText(text);
  }

  public void showErrorRes(@StringRes int textRes) {
    showErrorText(binding.titleText.getContext().getString(textRes));
  }
}
