/*
 * Lets the user pick a destination, either a POI from a searchable list or the closest service POI
 * of a tapped category, and hands it back to the calling activity as a result. On start it fetches
 * the POI index, keeps the full list in pois and shows a copy filtered by the search text. A
 * category tap asks for location permission, reads the last known location or uses a fixed site
 * point, and asks the API for the closest service POI. selectedChip marks a running category
 * lookup and is cleared when it ends. Every exit goes through closeWithDelay.
 */
package app.poi.list;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.BackEventCompat;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import co.infinum.mjolnirrecyclerview.MjolnirRecyclerAdapter;

import com.google.android.gms.location.LocationServices;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nex3z.flowlayout.FlowLayout;

import eu.oblalix.skanzen.App;
import eu.oblalix.skanzen.R;
import eu.oblalix.skanzen.api.entities.POI;
import eu.oblalix.skanzen.api.entities.ServicePOI;
import eu.oblalix.skanzen.api.responses.POIsIndexResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import api.SkanzenApi;

import app.model.DestinationPlace;
import app.places.PlaceCategory;
import app.places.PrivateIdentifierStore;
import app.places.SiteLocations;

import binding.ButtonProgressBinding;
import binding.MainToolbarBinding;

import fragment.BaseFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.HttpException;

import logging.ErrorLogger;

public class PoiListFragment extends BaseFragment implements SearchView.OnQueryTextListener, MjolnirRecyclerAdapter.OnClickListener<POI> {

  /**
   * Created in onCreateView; every method that touches views goes through it.
   */
  private MainToolbarBinding binding;
  /**
   * Set in onContentViewCreated and cleared in onDestroyView, so only methods that run while the
   * view exists may use it.
   */
  private PoiAdapter adapter;
  /**
   * Chip whose closest-service lookup is running; while non-null, further chip taps are ignored,
   * and the lookup steps return early when it is null.
   */
  private FilterChip selectedChip;
  /**
   * Current search text, kept across recreation through the saved state; null is treated like an
   * empty query.
   */
  private String searchQuery;
  /**
   * Set by the first closeWithDelay, so later back presses or results do not replay the exit.
   */
  private boolean exitScheduled;
  /**
   * Last known device location, or null when unknown; loadPoisNearby then uses a fixed site point.
   */
  private Location userLocation;
  /**
   * Full unfiltered index from the last successful request or from saved state; null until one of
   * them supplies it.
   */
  private ArrayList<POI> pois;
  /**
   * Index request started in onStart and disposed in onStop.
   */
  private Disposable poisRequest;


  /**
   * The FilterChip is stored as the root view's tag, so the view carries its chip.
   */
  private View createChipView(ViewGroup parent, PlaceCategory category) {
    ButtonProgressBinding chipBinding = ButtonProgressBinding
        .inflate(LayoutInflater.from(parent.getContext()), parent, false);
    FilterChip chip = new FilterChip(chipBinding, category);
    chipBinding.getRoot().setTag(chip);
    return chipBinding.getRoot();
  }

  /**
   * Chips are inflated against the recycler view for layout params but not attached;
   * onContentViewCreated adds the group as an adapter header, so the chips scroll with the list.
   */
  private FlowLayout createChipGroup() {
    ViewGroup parent = binding.recyclerView;
    FlowLayout group = (FlowLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_filter_chip_group, parent, false);
    for (PlaceCategory category : PlaceCategory.getListed()) {
      group.addView(createChipView(group, category));
    }
    return group;
  }

  @Override
  protected String getTitle() {
    return App.getAppInstance().getString(R.string.poi_list_title);
  }

  /**
   * Restores the three values written by onSaveInstanceState under the same keys; on a fresh start
   * they stay null.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      pois = savedInstanceState.getParcelableArrayList("pois");
      searchQuery = savedInstanceState.getString("current_search");
      userLocation = savedInstanceState.getParcelable("last_user_location");
    }
  }

  /**
   * A tap on a list row returns that POI as the result.
   */
  @Override
  public void onClick(int position, POI item) {
    returnResult(item);
  }

  /**
   * Plays the out animation, hides the keyboard, and finishes the activity after a delay.
   */
  private void closeWithDelay() {
    if (exitScheduled) {
      // Prevent from double invocation
      return;
    }
    binding.animatorLayout.animateOut();
    WindowCompat.getInsetsController(requireActivity().getWindow(), binding.searchView).hide(WindowInsetsCompat.Type.ime());
    // The 500 ms delay lets animateOut play before finish; finishActivity checks for a null
    // activity because the fragment may be detached by then.
    binding.animatorLayout.postDelayed(this::finishActivity, 500);
    exitScheduled = true;
  }

  /**
   * Failure path of the closest-service lookup: an HTTP 404 gets its own message, every other
   * error the generic search error. Toasts appear only while the view exists.
   */
  private void showPoisLoadError(Throwable throwable) {
    ErrorLogger.logError(throwable);
    if (isViewCreated()) {
      if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
        Toast.makeText(getActivity(), R.string.map_nearby_places_404_error, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(getActivity(), R.string.poi_search_error, Toast.LENGTH_SHORT).show();
      }
    }
    // Clearing the chip ends the running lookup, so the user can tap a category again.
    if (selectedChip != null) {
      selectedChip.showUnselected();
      selectedChip = null;
    }
  }

  /**
   * Success path of the closest-service lookup: the chip is reset before the service POI is
   * returned.
   */
  private void onServicePoiSelected(ServicePOI servicePOI) {
    if (selectedChip != null) {
      selectedChip.showUnselected();
      selectedChip = null;
    }
    returnResult(servicePOI);
  }

  /**
   * Failure path of the index request: it only logs and toasts, and pois keeps its previous value.
   */
  private void showPoisError(Throwable throwable) {
    ErrorLogger.logError(throwable);
    if (isViewCreated()) {
      Toast.makeText(getActivity(), R.string.poi_search_error, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Dropping the location makes the following loadPoisNearby use the fixed site point.
   */
  private void clearUserLocation(Throwable throwable) {
    ErrorLogger.logError(throwable);
    this.userLocation = null;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Returning false leaves submit to the SearchView, because filtering already runs on each text
    // change.
    return false;
  }

  /**
   * Used when no location permission was granted; the lookup then uses any location already stored
   * or the site point.
   */
  private void loadPois() {
    if (selectedChip == null) {
      return;
    }
    loadPoisNearby();
  }

  /**
   * Success and failure both continue into loadPoisNearby, so a lookup follows either way.
   */
  private void requestLocation() {
    if (selectedChip == null) {
      return;
    }
    // getLastLocation can deliver a null location when no fix is cached; onLocationReceived
    // handles that.
    LocationServices.getFusedLocationProviderClient(App.getAppInstance()).getLastLocation()
        .addOnSuccessListener(this::onLocationReceived)
        .addOnFailureListener(this::onLocationError);
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    searchQuery = newText;
    filterList();
    // Filters on every keystroke; returning true marks the change as handled.
    return true;
  }

  /**
   * Replaces the whole list with a copy of the response; refreshList filters only while the view
   * exists, otherwise onContentViewCreated does it later.
   */
  private void onPoisLoaded(POIsIndexResponse response) {
    pois = new ArrayList<>(response.getPois());
    refreshList();
  }

  private void setUserLocation(Location location) {
    this.userLocation = location;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelableArrayList("pois", pois);
    outState.putString("current_search", searchQuery);
    outState.putParcelable("last_user_location", userLocation);
  }

  private void finishActivity() {
    Activity activity = getActivity();
    if (activity != null) {
      activity.finish();
    }
  }

  /**
   * A null location keeps the previously stored one instead of clearing it.
   */
  private void onLocationReceived(Location location) {
    if (location != null) {
      setUserLocation(location);
    }
    loadPoisNearby();
  }

  /**
   * Unlike a null location, a failure clears the stored location, so the site point is used.
   */
  private void onLocationError(Exception exception) {
    ErrorLogger.logWarning(exception);
    clearUserLocation(exception);
    loadPoisNearby();
  }

  /**
   * Fetches the index for the stored private identifiers on the io scheduler and delivers on the
   * main thread, so each start replaces restored pois once the request succeeds.
   */
  @Override
  public void onStart() {
    super.onStart();
    poisRequest = SkanzenApi.getInstance().getPoisIndex(PrivateIdentifierStore.getIdentifiers(), null, null)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onPoisLoaded, this::showPoisError);
  }

  @Override
  public void onStop() {
    super.onStop();
    // onStart requests the index again.
    poisRequest.dispose();
  }

  @Override
  protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
    binding = MainToolbarBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  /**
   * The adapter and chips belong to the destroyed view, so references to them are dropped.
   */
  @Override
  protected void onDestroyView(View view) {
    super.onDestroyView(view);
    adapter = null;
    selectedChip = null;
  }

  /**
   * Sets up the close icon, the list with dividers, the adapter with the chip header and the
   * search field, then shows any restored POIs at once.
   */
  @Override
  protected void onContentViewCreated(View view, Bundle savedInstanceState) {
    super.onContentViewCreated(view, savedInstanceState);
    Drawable navigateBack = ContextCompat.getDrawable(binding.toolbar.getContext(), R.drawable.close);
    binding.toolbar.setNavigationIcon(navigateBack);
    binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
    LinearLayoutManager layoutManager = new LinearLayoutManager(binding.recyclerView.getContext());
    binding.recyclerView.setHasFixedSize(true);
    binding.recyclerView.setLayoutManager(layoutManager);
    binding.recyclerView
        .addItemDecoration(new DividerItemDecoration(binding.recyclerView.getContext()
            , LinearLayoutManager.VERTICAL));
    adapter = new PoiAdapter(binding.recyclerView.getContext());
    adapter.setOnClickListener(this);
    binding.recyclerView.setAdapter(adapter);
    FlowLayout filters = createChipGroup();
    adapter.addHeader(filters);
    // Both calls keep the search field expanded instead of collapsing to an icon.
    binding.searchView.setIconified(false);
    binding.searchView.setIconifiedByDefault(false);
    // The restored query is set before the listener is attached, so it does not call
    // onQueryTextChange; refreshList below applies it once.
    binding.searchView.setQuery(searchQuery, false);
    binding.searchView.setOnQueryTextListener(this);
    refreshList();

    // Predictive back callback bound to the view lifecycle: gesture progress drives the animator
    // at half scale (progress 0.6 gives 0.3), a cancel resets it, and a completed back closes.
    requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackCancelled() {
        super.handleOnBackCancelled();
        binding.animatorLayout.resetBackProgress();
      }

      @Override
      public void handleOnBackPressed() {
        closeWithDelay();
      }

      @Override
      public void handleOnBackProgressed(BackEventCompat backEvent) {
        super.handleOnBackProgressed(backEvent);
        binding.animatorLayout.setBackProgress(backEvent.getProgress() * .5f);
      }
    });
  }

  private void onNavigationClick(View view) {
    closeWithDelay();
  }

  /**
   * Ignores taps while another lookup runs; the tapped chip shows its busy state before permission
   * is asked.
   */
  private void selectCategory(FilterChip category) {
    if (this.selectedChip != null) {
      return;
    }
    this.selectedChip = category;
    category.showSelected();
    requestLocationPermission();
  }

  private void refreshList() {
    if (!isViewCreated()) {
      return;
    }
    filterList();
  }

  /**
   * Asks for the closest service POI of the selected chip's category key; success and failure both
   * end by clearing selectedChip.
   */
  private void loadPoisNearby() {
    if (selectedChip == null) {
      return;
    }
    // Falls back to the site's default point when the user's location is unknown
    double latitude = userLocation != null ? userLocation.getLatitude() : SiteLocations.SECONDARY_POINT.latitude;
    double longitude = userLocation != null ? userLocation.getLongitude() : SiteLocations.SECONDARY_POINT.longitude;
    SkanzenApi.getInstance()
        .getClosestServicePoi(latitude, longitude,
            selectedChip.category.key)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onServicePoiSelected, this::showPoisLoadError);
  }

  /**
   * Checks fine and coarse location together; a rationale request continues without extra UI. If
   * either is granted the location is read first, otherwise the lookup runs without a fresh
   * location.
   */
  private void requestLocationPermission() {
    Dexter
        .withContext(requireContext())
        .withPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        .withListener(new MultiplePermissionsListener() {
          @Override
          public void onPermissionRationaleShouldBeShown(
              List<PermissionRequest> list,
              PermissionToken token) {
            token.continuePermissionRequest();
          }

          // The location call is reached only after a location grant appears in the report.
          @SuppressLint("MissingPermission")
          @Override
          public void onPermissionsChecked(
              MultiplePermissionsReport report) {
            for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
              if (response.getPermissionName().equals(Manifest.permission.ACCESS_FINE_LOCATION)
                  || response.getPermissionName().equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requestLocation();
                return;
              }
            }
            loadPois();
          }
        })
        .check();
  }

  /**
   * Sets RESULT_OK with the selection under "poi" and a new random UUID under "result_uuid" on
   * every call, then closes; nothing happens without an activity.
   */
  private void returnResult(DestinationPlace selection) {
    Activity activity = getActivity();
    if (activity != null) {
      Intent i = new Intent();
      i.putExtra("result_uuid", UUID.randomUUID().toString());
      i.putExtra("poi", selection);
      activity.setResult(Activity.RESULT_OK, i);
      closeWithDelay();
    }
  }

  /**
   * Case-insensitive substring match on POI title text; an empty or blank query shows all POIs,
   * and untitled POIs drop out of any non-empty query. Example: query " Mill " becomes "mill" and
   * matches "Old Mill".
   */
  private void filterList() {
    if (pois == null) {
      return;
    }
    String query = searchQuery != null ? searchQuery.trim().toLowerCase() : "";
    List<POI> filteredPois = new ArrayList<>();
    if (!query.isEmpty()) {
      for (POI item : pois) {
        if (item.getTitle() != null && item.getTitle().getText().toLowerCase().contains(query)) {
          filteredPois.add(item);
        }
      }
    } else {
      filteredPois.addAll(pois);
    }
    // clear then addAll replaces the whole adapter content with the filtered list.
    adapter.clear();
    adapter.addAll(filteredPois);
  }

  /**
   * Wraps one category button; selected shows a play icon with a visible progress bar, unselected
   * shows the category icon and hides the progress bar. Its label is spoken as the button's
   * content description.
   */
  public class FilterChip
      implements View.OnClickListener {

    private final ButtonProgressBinding binding;

    private final PlaceCategory category;

    public FilterChip(ButtonProgressBinding binding, PlaceCategory category) {
      this.binding = binding;
      this.category = category;
      this.binding.button.setOnClickListener(this);
      this.binding.button.setContentDescription(
          this.binding.button.getContext().getString(category.labelRes));
      // Every chip starts in the unselected state.
      showUnselected();
    }

    public void showUnselected() {
      this.binding.button.setImageResource(category.iconRes);
      // INVISIBLE rather than GONE keeps the progress view's space, so the chip keeps its size.
      this.binding.progress.setVisibility(View.INVISIBLE);
    }

    public void showSelected() {
      this.binding.button.setImageResource(R.drawable.play);
      this.binding.progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
      selectCategory(this);
    }
  }
}
