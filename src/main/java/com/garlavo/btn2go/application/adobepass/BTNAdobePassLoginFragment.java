/*
 * Adobe Pass sign-in screen where the user picks a TV provider and then sees that provider's login
 * page in a web view. A provider can be picked from a grid, from autocomplete suggestions, or by
 * typing its name. The base fragment drives the flow: it passes the provider list to
 * onMvpdListLoaded, asks for the web view and its client, and switches between showMvpdList and
 * showWebView. The views are looked up in onCreateView and must exist before those calls. Both
 * show methods notify the host activity if it implements AccessManager.FlowListener. A failed
 * login goes back through onBackPressed.
 */
package com.garlavo.btn2go.application.adobepass;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.componet.AdobePassWebViewClient;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.ui.fragment.BaseAdobePassLoginFragment;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer.AccessManager;

import java.util.ArrayList;

public class BTNAdobePassLoginFragment extends BaseAdobePassLoginFragment {

  AutoCompleteTextView searchBox;
  ImageView searchIcon;
  ImageView deleteIcon;
  private View webviewContainer;
  private AdapterView providerGrid;
  private WebView providerWebView;
  private View webviewProgress;
  private LinearLayout providerSearchBlock;
  private ViewGroup noProviderPanel;
  private Button noProviderButton;

  /**
   * The adapter is created on the first list load and reused afterwards.
   */
  private ProviderGridAdapter mvpdAdapter;

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_adobepass, container, false);
    webviewContainer = view.findViewById(R.id.adobepass_container_webview);
    providerGrid = (AdapterView) view.findViewById(R.id.adobepass_provider_grid_view);
    providerWebView = (WebView) view.findViewById(R.id.adobepass_provider_webview);
    webviewProgress = view.findViewById(R.id.adobepass_webview_progress);
    providerSearchBlock = (LinearLayout) view.findViewById(R.id.provider_search_block);
    searchBox = (AutoCompleteTextView) view.findViewById(R.id.search_box);
    searchIcon = (ImageView) view.findViewById(R.id.search_icon);
    deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
    noProviderPanel = (ViewGroup) view.findViewById(R.id.no_provider_panel);
    noProviderButton = (Button) view.findViewById(R.id.no_provider_button);

    // On API 21 and above, the provider web view is drawn with a software layer.
    if (Build.VERSION.SDK_INT >= 21) providerWebView
        .setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    searchBox.setOnEditorActionListener(new ProviderSearchActionListener(this));

    deleteIcon.setOnClickListener(new SearchClearClickListener(this));

    noProviderButton.setOnClickListener(new NoProviderClickListener(this));
    return view;
  }

  @Override public boolean onBackPressed() {
    return super.onBackPressed();
  }

  @Override public void onMvpdListLoaded(ArrayList<NLMvpd> list) {
    // The adapter and the grid click listener are created only here, with the first list. Later
    // loads swap the adapter's data and notify it.
    if (mvpdAdapter == null) {
      mvpdAdapter = new ProviderGridAdapter(getActivity(), list);
      providerGrid.setAdapter(mvpdAdapter);
      providerGrid.setOnItemClickListener(new ProviderGridClickListener(this, list));
    } else {
      mvpdAdapter.setMvpds(list);
      mvpdAdapter.notifyDataSetChanged();
    }
    // The search suggestions are rebuilt on every load, unlike the grid adapter.
    populateSearchBox(list);
  }

  private void populateSearchBox(ArrayList<NLMvpd> list) {
    // The array keeps list order, so a list of three providers gives three names in the same
    // positions.
    String[] arr = new String[list.size()];
    for (int i = 0; i < list.size(); i++) {
      arr[i] = list.get(i).getName();
    }
    ArrayAdapter<String> mvpdSearchAdapter =
        new ArrayAdapter<String>(getActivity(), R.layout.item_search_box_dropdown, arr);
    searchBox.setAdapter(mvpdSearchAdapter);
    // The suggestion click listener is given the same list the suggestions were built from.
    searchBox.setOnItemClickListener(new ProviderSuggestionClickListener(this, list));
  }

  /**
   * Signs in with the provider whose name (ignoring case) was typed, if one is listed.
   */
  void selectProviderNamed(String name) {
    // Before the first list load there is nothing to match, so the call returns without action.
    if (mvpdAdapter == null) {
      return;
    }
    for (int i = 0; i < mvpdAdapter.getCount(); i++) {
      NLMvpd mvpd = mvpdAdapter.getItem(i);
      // Only the typed text is trimmed. For example, '  north cable ' matches a provider named
      // 'North Cable'. The first match wins.
      if (mvpd.getName() != null && mvpd.getName().equalsIgnoreCase(name.trim())) {
        notifySelectedMvpd(mvpd.getId());
        return;
      }
    }
  }

  public void hideKeyboard() {
    // Hides the soft keyboard using the window token of the view that currently has focus.
    InputMethodManager inputManager = (InputMethodManager) getActivity()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
        InputMethodManager.HIDE_NOT_ALWAYS);
  }

  @Override public void onReset() {
    super.onReset();
  }

  @Override
  public void onLoginSuccess() {
  }

  @Override
  public void onLoginFailed(AdobeFailedSupporter.AdobeError error) {
    // A failed login takes the same path as the back button.
    onBackPressed();
  }

  /**
   * A new client is built on each call and given the progress view.
   */
  @Override
  public AdobePassWebViewClient getLoginWebViewClient() {
    // implement a custom AdobePassWebViewClient to extends the Basic one
    return new LoginWebViewClient(webviewProgress);
  }

  @Override
  public WebView getLoginWebView() {
    return providerWebView;
  }

  @Override
  public void showMvpdList() {
    // The grid, the no-provider panel and the search block are shown, and the web view container
    // is hidden. showWebView does the reverse.
    providerGrid.setVisibility(View.VISIBLE);
    noProviderPanel.setVisibility(View.VISIBLE);
    providerSearchBlock.setVisibility(View.VISIBLE);
    webviewContainer.setVisibility(View.GONE);
    FragmentActivity activity = getActivity();
    // If the fragment has no activity, or the host is not a FlowListener, the notification is
    // skipped.
    if (activity != null
        && activity instanceof AccessManager.FlowListener) {
      ((AccessManager.FlowListener) activity).onMvpdListShown();
    }
  }

  @Override
  public void showWebView() {
    webviewContainer.setVisibility(View.VISIBLE);
    providerSearchBlock.setVisibility(View.GONE);
    providerGrid.setVisibility(View.GONE);
    noProviderPanel.setVisibility(View.GONE);
    FragmentActivity activity = getActivity();
    // The same host check as in showMvpdList applies before reporting that the web view is shown.
    if (activity != null
        && activity instanceof AccessManager.FlowListener) {
      ((AccessManager.FlowListener) activity).onWebViewShown();
    }
  }
}
