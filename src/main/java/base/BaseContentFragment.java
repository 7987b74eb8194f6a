package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import binding.InsetsToolbarDetailBinding;

/**
 * A screen of a toolbar over a content view. The toolbar shows getTitle() with the subtitle and
 * menu of getToolbarSubtitleRes() and getToolbarMenuRes() (null for none); subclasses give the
 * content view and set it up in onPostViewCreated and onViewReady.
 */
public abstract class BaseContentFragment extends Fragment {

    private static final float TOOLBAR_ELEVATION_DP = 4f;

    private InsetsToolbarDetailBinding shell;

    protected abstract String getTitle();

    protected abstract Integer getToolbarSubtitleRes();

    protected abstract Integer getToolbarMenuRes();

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        shell = InsetsToolbarDetailBinding.inflate(inflater, container, false);
        shell.toolbar.setTitle(getTitle());
        Integer subtitleRes = getToolbarSubtitleRes();
        if (subtitleRes != null) {
            shell.toolbar.setSubtitle(subtitleRes);
        }
        Integer menuRes = getToolbarMenuRes();
        if (menuRes != null) {
            shell.toolbar.inflateMenu(menuRes);
        }
        shell.contentFrame.addView(onCreateContentView(inflater, shell.contentFrame));
        onPostViewCreated(shell.getRoot());
        return shell.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shell = null;
    }

    /**
     * Called once the content view is in the toolbar's shell, before the view is handed out.
     */
    protected void onPostViewCreated(View view) {
    }

    /**
     * Called when the view has been created, with the saved state.
     */
    protected void onViewReady(View view, Bundle savedInstanceState) {
    }

    /**
     * A tap on the toolbar scrolls the content's scroll view back to its top.
     */
    protected void attachScrollView(NestedScrollView scrollView) {
        shell.toolbar.setOnClickListener(v -> scrollView.smoothScrollTo(0, 0));
    }

    /**
     * The toolbar casts a shadow while the scroll view is scrolled away from its top.
     */
    protected void trackScrollView(NestedScrollView scrollView) {
        float elevation = TOOLBAR_ELEVATION_DP * getResources().getDisplayMetrics().density;
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            if (shell != null) {
                shell.toolbarContainer.setElevation(y > 0 ? elevation : 0f);
            }
        });
    }

    /**
     * True while the fragment has its view, between onCreateView and onDestroyView.
     */
    protected boolean isViewAvailable() {
        return shell != null;
    }
}
