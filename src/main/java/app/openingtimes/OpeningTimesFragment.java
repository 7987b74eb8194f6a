/*
 * Builds a scrolling visitor-information page: loadData fetches opening times on an IO thread and
 * delivers them on the main thread to handleResponse, which stores copies and calls showContent.
 * showContent empties the container and appends a fixed sequence of rows through four add methods,
 * each pairing a view binding with a small holder class that fills it. The view binding and the
 * two lists are shared state: the binding exists only between onCreateView and onDestroyView,
 * while the lists outlive the view through the saved-instance Bundle and are drawn again straight
 * from onCreateView. Link rows send taps back to onLinkClick, and retries from the loading helper
 * go back to loadData.
 */
package app.openingtimes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import binding.InsetsScrollBinding;
import binding.TextItemBinding;
import binding.TextLinkBinding;
import binding.TwoTextItemBinding;
import binding.TwoTextRelativeBinding;

import api.SkanzenApi;
import api.TicketLinks;

import main.ScrollPositionListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import loading.LoadingHelper;

import style.LinkStyle;

import eu.oblalix.skanzen.R;
import eu.oblalix.skanzen.api.entities.OpeningTime;
import eu.oblalix.skanzen.api.entities.OpeningTimeNote;
import eu.oblalix.skanzen.api.responses.ErrorResponse;
import eu.oblalix.skanzen.api.responses.OpeningTimesResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Screen listing the opening times from the API, then a fixed set of travel, ticket and service
 * sections. It reports its scroll offset to its activity when that activity implements
 * ScrollPositionListener.
 */
public class OpeningTimesFragment extends Fragment implements NestedScrollView.OnScrollChangeListener, OnLinkClickListener, LoadingHelper.RetryListener {
    /**
     * Set in onCreateView and cleared in onDestroyView. The add methods and updateScrollPosition
     * dereference it without a check, so they must only run while the view exists; showContent's
     * guard covers the add methods.
     */
    private InsetsScrollBinding binding;
    /**
     * Recreated for each view; the loading and error calls are made on it, and its retry taps
     * reach onRetryClick.
     */
    private LoadingHelper loadingHelper;
    /**
     * Null until a response arrives or a saved Bundle supplies it; onCreateView treats non-null as
     * the signal to render at once, so showContent always runs with a non-null list here.
     */
    private ArrayList<OpeningTime> openingTimes;
    /**
     * Set together with openingTimes, both in handleResponse and in the Bundle restore.
     */
    private ArrayList<OpeningTimeNote> openingTimeNotes;

    /**
     * One label and value pair; title is passed as null for rows that show only a value.
     */
    public static class InfoItem {
        public final String title;
        public final String value;

        public InfoItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    /**
     * Puts the item's title into the subtitle view and its value into the title view, so the
     * binding's view names run opposite to the item's field names.
     */
    public static class InfoViewHolder {
        private final TwoTextItemBinding binding;

        public InfoViewHolder(TwoTextItemBinding twoTextItemBinding) {
            this.binding = twoTextItemBinding;
        }

        public void bind(InfoItem infoItem) {
            this.binding.subtitle.setText(infoItem.title);
            // A null or empty title removes the subtitle row from the layout instead of leaving a
            // blank line.
            this.binding.subtitle.setVisibility(TextUtils.isEmpty(infoItem.title) ? View.GONE : View.VISIBLE);
            this.binding.title.setText(infoItem.value);
        }
    }

    /**
     * url is given to Uri.parse on tap; it may be an https address or a geo: URI.
     */
    public static class LinkItem {
        public final String title;
        public final String url;

        public LinkItem(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    /**
     * Keeps the bound item and listener so a click on the root view can report which link was
     * tapped.
     */
    public static class LinkViewHolder implements View.OnClickListener {
        private LinkItem item;
        private OnLinkClickListener listener;
        private final TwoTextRelativeBinding binding;

        public LinkViewHolder(TwoTextRelativeBinding twoTextRelativeBinding) {
            this.binding = twoTextRelativeBinding;
        }

        public void bind(LinkItem linkItem, OnLinkClickListener onLinkClickListener) {
            this.item = linkItem;
            this.listener = onLinkClickListener;
            // Only the subtitle view is shown, holding the link text in the accent color; the
            // title view is hidden.
            this.binding.subtitle.setText(linkItem.title);
            this.binding.subtitle.setVisibility(View.VISIBLE);
            this.binding.title.setVisibility(View.GONE);
            int accentColor = ContextCompat.getColor(this.binding.subtitle.getContext(), R.color.colorAccent);
            this.binding.subtitle.setTextColor(ColorStateList.valueOf(accentColor));
            LinkStyle.apply(this.binding.subtitle);
            this.binding.title.setTextColor(accentColor);
            this.binding.getRoot().setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Null until bind runs, so a click before binding does nothing.
            OnLinkClickListener onLinkClickListener = this.listener;
            if (onLinkClickListener != null) {
                onLinkClickListener.onLinkClick(this.item);
            }
        }
    }

    /**
     * Used for the section headings in showContent.
     */
    public static class TextItem {
        public final String text;

        public TextItem(String text) {
            this.text = text;
        }
    }

    public static class TextViewHolder {
        private final TextItemBinding binding;

        public TextViewHolder(TextItemBinding textItemBinding) {
            this.binding = textItemBinding;
        }

        public void bind(TextItem textItem) {
            this.binding.text.setText(textItem.text);
            this.binding.text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * openingTimes is iterated without a null check, so it must be non-null; openingTimeNotes may
     * be null or empty.
     */
    public static class TimesItem {
        public final String title;
        public final List<OpeningTime> openingTimes;
        public final List<OpeningTimeNote> openingTimeNotes;

        public TimesItem(String title, List<OpeningTime> openingTimes, List<OpeningTimeNote> openingTimeNotes) {
            this.title = title;
            this.openingTimes = openingTimes;
            this.openingTimeNotes = openingTimeNotes;
        }
    }

    public static class TimesViewHolder {
        private final TextLinkBinding binding;

        public TimesViewHolder(TextLinkBinding textLinkBinding) {
            this.binding = textLinkBinding;
        }

        /**
         * Appends rows to binding.layout without clearing it, so each holder must be bound only
         * once; the add methods create a fresh binding and holder per item. Time rows come first,
         * then note rows.
         */
        public void bind(TimesItem timesItem) {
            this.binding.text.setText(timesItem.title);
            this.binding.text.setVisibility(TextUtils.isEmpty(timesItem.title) ? View.GONE : View.VISIBLE);
            // Formatted with a fixed US locale so the digits match the yyyy-MM-dd text compared
            // against getDate(); the date uses the device's default time zone. The comparison is
            // plain string equality, so a date in any other format is never bolded.
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            Iterator<OpeningTime> it = timesItem.openingTimes.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                OpeningTime openingTime = it.next();
                // Inflated with attachToRoot false so the row takes its layout params from the
                // parent, then added explicitly.
                View row = LayoutInflater.from(this.binding.layout.getContext()).inflate(R.layout.layout_two_text, this.binding.layout, false);
                TextView dateView = row.findViewById(R.id.title);
                TextView valueView = row.findViewById(R.id.value);
                this.binding.layout.addView(row);
                dateView.setText(openingTime.formatDisplayDate(dateView.getResources()));
                valueView.setText(openingTime.getValue());
                // Today's row is shown in bold
                if (today.equals(openingTime.getDate())) {
                    dateView.setTypeface(null, Typeface.BOLD);
                    valueView.setTypeface(null, Typeface.BOLD);
                }
            }
            List<OpeningTimeNote> list = timesItem.openingTimeNotes;
            if (list == null || list.isEmpty()) {
                return;
            }
            for (OpeningTimeNote openingTimeNote : timesItem.openingTimeNotes) {
                // Each note gets its own text row, appended after every time row in list order.
                View noteRow = LayoutInflater.from(this.binding.layout.getContext()).inflate(R.layout.layout_text, this.binding.layout, false);
                ((TextView) noteRow.findViewById(R.id.text)).setText(openingTimeNote.getNote());
                this.binding.layout.addView(noteRow);
            }
        }
    }

    /**
     * Returns early when the view is gone (binding is null after onDestroyView()), because an API response
     * can arrive after that point. The layout is cleared before rebuilding, so a reload or retry
     * replaces the rows instead of appending a second copy.
     */
    private void showContent() {
        InsetsScrollBinding insetsScrollBinding = this.binding;
        if (insetsScrollBinding == null) {
            return;
        }
        this.loadingHelper.hideLoading();
        insetsScrollBinding.layout.removeAllViews();
        // getResources needs the fragment attached; a non-null binding means the view, and with it
        // the attachment, still exists.
        Resources resources = getResources();
        // The order of the add calls is the on-screen order: the trip-info heading, the times
        // block, then the travel section with alternating link and info rows, then tickets and
        // services.
        addTextItem(new TextItem(resources.getString(R.string.title_trip_info)));
        // A null title makes TimesViewHolder hide this block's own heading view.
        addTimesItem(new TimesItem(null, this.openingTimes, this.openingTimeNotes));
        addTextItem(new TextItem(resources.getString(R.string.title_ways_of_travelling)));
        addLinkItem(new LinkItem(resources.getString(R.string.link_train), "https://museum.example/hu/jo-tudni/vonat"));
        addInfoItem(new InfoItem(resources.getString(R.string.title_train_from_downtown), resources.getString(R.string.train_from_downtown)));
        addLinkItem(new LinkItem(resources.getString(R.string.link_bus_train), "https://go.bkk.hu/route/BKK_H5?layers=GSVB"));
        addInfoItem(new InfoItem(resources.getString(R.string.title_bus), resources.getString(R.string.bus_stop_info)));
        addLinkItem(new LinkItem(resources.getString(R.string.link_bus), "https://museum.example/hu/jo-tudni/kozlekedes/megkozelii"));
        addInfoItem(new InfoItem(resources.getString(R.string.title_bus_near_entrance), resources.getString(R.string.bus_near_entrance_info)));
        addLinkItem(new LinkItem(resources.getString(R.string.link_bus_train), "https://menetrendek.hu/"));
        addInfoItem(new InfoItem(resources.getString(R.string.title_car), resources.getString(R.string.driving_info)));
        // A geo: URI rather than a web address; onLinkClick opens it the same way.
        addLinkItem(new LinkItem(resources.getString(R.string.link_drive), "geo:47.5,19.0?q=Museum"));
        addLinkItem(new LinkItem(resources.getString(R.string.link_passenger_ship), "https://mahartpassnave.hu/hu/menetrend/budapesti-indulasu-jaratok-a-dunakanyarba/budapest-szentendre-budapest"));
        // Null title, so InfoViewHolder hides the subtitle and leaves only the value.
        addInfoItem(new InfoItem(null, resources.getString(R.string.ship_info)));
        addTextItem(new TextItem(resources.getString(R.string.title_tickets)));
        addInfoItem(new InfoItem(null, resources.getString(R.string.tickets_info)));
        // The ticket URL is read from TicketLinks each time the page is rebuilt.
        addLinkItem(new LinkItem(resources.getString(R.string.link_buy_online), TicketLinks.INSTANCE.getTicketPurchaseUrl()));
        addTextItem(new TextItem(resources.getString(R.string.title_services)));
        addInfoItem(new InfoItem(null, resources.getString(R.string.services_info)));
        // Reports the offset after the rows are replaced, since the content under the scroll view
        // has changed.
        updateScrollPosition();
    }

    private void loadData() {
        this.loadingHelper.showLoading();
        // The request runs on the IO scheduler and its results are observed on the main thread,
        // because both handlers touch views. Each call starts a new request, with the loading
        // state shown first.
        SkanzenApi.getInstance().getOpeningTimes().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> handleResponse(response), error -> showError(error));
    }

    /**
     * No-op when the activity is not a ScrollPositionListener.
     */
    private void updateScrollPosition() {
        FragmentActivity parent = getActivity();
        // The instanceof test is also false for a null activity, so a detached fragment reports
        // nothing.
        if (!(parent instanceof ScrollPositionListener)) {
            return;
        }
        ((ScrollPositionListener) parent).onScrollPositionChanged(this.binding.scrollView.getScrollY());
    }

    private void addTextItem(TextItem textItem) {
        // All four add methods share one pattern: inflate against binding.layout without
        // attaching, wrap the binding in a holder, bind it, store the holder as the root's tag,
        // then append. Rows therefore appear in the order the methods are called.
        TextItemBinding textItemBindingInflate = TextItemBinding.inflate(LayoutInflater.from(getContext()), this.binding.layout, false);
        TextViewHolder holder = new TextViewHolder(textItemBindingInflate);
        holder.bind(textItem);
        textItemBindingInflate.getRoot().setTag(holder);
        this.binding.layout.addView(textItemBindingInflate.getRoot());
    }

    private void addLinkItem(LinkItem linkItem) {
        TwoTextRelativeBinding twoTextRelativeBindingInflate = TwoTextRelativeBinding.inflate(LayoutInflater.from(getContext()), this.binding.layout, false);
        LinkViewHolder holder = new LinkViewHolder(twoTextRelativeBindingInflate);
        // The fragment itself is the listener, so taps arrive at onLinkClick.
        holder.bind(linkItem, this);
        twoTextRelativeBindingInflate.getRoot().setTag(holder);
        this.binding.layout.addView(twoTextRelativeBindingInflate.getRoot());
    }

    private void addTimesItem(TimesItem timesItem) {
        TextLinkBinding textLinkBindingInflate = TextLinkBinding.inflate(LayoutInflater.from(getContext()), this.binding.layout, false);
        TimesViewHolder holder = new TimesViewHolder(textLinkBindingInflate);
        holder.bind(timesItem);
        textLinkBindingInflate.getRoot().setTag(holder);
        this.binding.layout.addView(textLinkBindingInflate.getRoot());
    }

    private void addInfoItem(InfoItem infoItem) {
        TwoTextItemBinding twoTextItemBindingInflate = TwoTextItemBinding.inflate(LayoutInflater.from(getContext()), this.binding.layout, false);
        InfoViewHolder holder = new InfoViewHolder(twoTextItemBindingInflate);
        holder.bind(infoItem);
        twoTextItemBindingInflate.getRoot().setTag(holder);
        this.binding.layout.addView(twoTextItemBindingInflate.getRoot());
    }

    /**
     * The lists are copied into ArrayLists because onSaveInstanceState() saves them with putParcelableArrayList,
     * which only accepts ArrayList.
     */
    private void handleResponse(OpeningTimesResponse openingTimesResponse) {
        // ArrayList's copy constructor throws NullPointerException on null, so the response must
        // supply both lists.
        this.openingTimes = new ArrayList<>(openingTimesResponse.getOpeningTimes());
        this.openingTimeNotes = new ArrayList<>(openingTimesResponse.getNotes());
        showContent();
    }

    /**
     * The error is logged even when the view is gone. The UI is only updated while
     * binding is set. If no error message can be extracted, the generic server error string is
     * shown.
     */
    private void showError(Throwable error) {
        Timber.e(error);
        ErrorResponse errorResponse = ErrorResponse.fromThrowable(error);
        if (this.binding == null) {
            return;
        }
        if (errorResponse == null || !errorResponse.hasMessage()) {
            this.loadingHelper.showErrorRes(R.string.error_server);
        } else {
            this.loadingHelper.showErrorText(errorResponse.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching; the fragment manager attaches the returned root.
        InsetsScrollBinding insetsScrollBindingInflate = InsetsScrollBinding.inflate(layoutInflater, viewGroup, false);
        this.binding = insetsScrollBindingInflate;
        this.loadingHelper = new LoadingHelper(insetsScrollBindingInflate.content);
        this.loadingHelper.setRetryListener(this);
        this.binding.scrollView.setOnScrollChangeListener(this);
        // One-shot listener: after the first layout pass it reports the initial offset, then
        // removes itself so later layouts do not report again.
        this.binding.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                OpeningTimesFragment.this.updateScrollPosition();
                OpeningTimesFragment.this.binding.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // These keys must match the ones written in onSaveInstanceState().
        if (bundle != null) {
            // getParcelableArrayList returns null for a missing key; if nothing had loaded before
            // the save, both lists come back null and no content is drawn until loadData answers.
            this.openingTimes = bundle.getParcelableArrayList("opening_times");
            this.openingTimeNotes = bundle.getParcelableArrayList("opening_time_notes");
        }
        // Restored data is drawn at once so the page is not blank while the reload from onStart is
        // pending.
        if (this.openingTimes != null) {
            showContent();
        }
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding is how late API callbacks learn that the view is gone.
        this.binding = null;
    }

    @Override
    public void onLinkClick(LinkItem linkItem) {
        // ACTION_VIEW opens both the https links and the geo: URI in whichever app handles them;
        // with no such app, the tap does nothing.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkItem.url)));
        } catch (ActivityNotFoundException e) {
            Timber.w(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The lists may be null if no response has arrived yet; onCreateView handles that on
        // restore by skipping showContent.
        bundle.putParcelableArrayList("opening_times", this.openingTimes);
        bundle.putParcelableArrayList("opening_time_notes", this.openingTimeNotes);
    }

    @Override
    public void onRetryClick(View view) {
        // Starts a fresh request; the rows already shown are replaced only when it succeeds.
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data is refetched on every onStart() call, even when restored data is already displayed.
        loadData();
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Ignores the passed coordinates; updateScrollPosition reads the current offset from the
        // scroll view itself.
        updateScrollPosition();
    }
}
