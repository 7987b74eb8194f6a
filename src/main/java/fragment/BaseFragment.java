package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A screen whose subclass gives its title and content view, sets the view up in
 * onContentViewCreated and lets it go in onDestroyView(View).
 */
public abstract class BaseFragment extends Fragment {

  private boolean viewCreated;

  protected abstract String getTitle();

  protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return onCreateView(inflater, container);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewCreated = true;
    requireActivity().setTitle(getTitle());
    onContentViewCreated(view, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    View view = getView();
    viewCreated = false;
    super.onDestroyView();
    onDestroyView(view);
  }

  protected void onContentViewCreated(View view, Bundle savedInstanceState) {
  }

  protected void onDestroyView(View view) {
  }

  /**
   * True while the fragment has its view, between onViewCreated and onDestroyView.
   */
  protected boolean isViewCreated() {
    return viewCreated;
  }
}
