/*
 * Completes AutocompleteFragment by filling its injected members: it fetches the place-lookup task
 * during onCreate, keeps the inflated root view, then finds the annotated views, attaches their
 * click handlers and calls setLayout once the view exists. While onCreate runs, its own
 * OnViewChangedNotifier is swapped in so that registration lands on this instance, and
 * onViewCreated fires that notifier.
 */
package hr.valvaza.yuber.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.GoogleGetPlaceByIdTask_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AutocompleteFragment_ extends AutocompleteFragment
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier so that init_ registers here, then puts the previous one
    // back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so googleGetPlaceByIdTask is set before the parent's onCreate.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView or after onDestroyView, so onViewChanged then binds
    // nothing.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Nulling the view fields after destruction is what the parent's null checks, such as in
    // resultReturned, rely on.
    addressAutocomplete = null;
    favoritesList = null;
    progressBar = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    googleGetPlaceByIdTask = GoogleGetPlaceByIdTask_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    addressAutocomplete = (AppCompatAutoCompleteTextView) hasViews.internalFindViewById(R.id.address);
    favoritesList = (ListView) hasViews.internalFindViewById(R.id.favoritesList);
    progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
    {
      View view = hasViews.internalFindViewById(R.id.btnAddToFavorites);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            btnAddToFavoritesClicked();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btnClearEt);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            btnClearEtClicked();
          }
        });
      }
    }
    // Runs last, after every view field and click handler is set.
    setLayout();
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, AutocompleteFragment>
  {


    @Override
    public AutocompleteFragment build() {
      AutocompleteFragment_ fragment_ = new AutocompleteFragment_();
      // The builder's arguments are what onCreateView reads the place and isPickup from.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
