/*
 * Lists videos, optionally narrowed to one school whose id arrives in the arguments. On start it
 * marks that school in the shared school filters, builds the filter query and loads page 1. The
 * filter menu item opens ShowVideoCategoryFilterActivity for a result, and a matching result
 * rebuilds the query and reloads from page 1.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.bean.UIFilterSchool;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.bean.UIProgramDetail;
import com.garlavo.btn2go.ui.activity.ShowVideoCategoryFilterActivity;

import java.util.List;

public class ShowVideosFragment extends ShowVideosFragmentBase {

	private boolean fromSchoolFilter;

	@Override
	public void handleProgramDetail(UIProgramDetail programDetail) {
	}

	/**
	 * Phones show a tapped video on its own screen, beside it the videos of the school this list
	 * was opened for (a school page's videos).
	 */
	@Override
	protected void onProgramSelected(UIProgram program) {
		purchaseHelper.playProgram(this, program, sectionId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_show_videos, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs first so that the school selected here is already in place when the query is built.
		readArguments();
		filterQuery = buildFilterQuery();
		loadVideos(filterQuery, 1, true);
	}

	private void readArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// getInt returns 0 when the key is absent, so only an explicit -1 skips the school
			// lookup.
			int schoolId = arguments.getInt("com.garlavo.btn.intent.extra.ARGUMENTS_FILTER_CATEGORIES");
			fromSchoolFilter = arguments.getBoolean("com.garlavo.btn.intent.extra.ARGUMENTS_FROM_SCHOOL_VIDEO_FILTER", false);
			if (schoolId != -1) {
				List<UIFilterSchool> schools = AppContainer.filterManager.get().getSchoolFilters();
				clearSchoolSelection(schools);
				if (schools != null && schools.size() > 0) {
					for (UIFilterSchool school : schools) {
						// Only the first school with a matching id sets the section and is marked
						// selected; with no match, sectionId is left unchanged.
						if (schoolId == school.getId()) {
							setSectionId(school.getSeoName());
							school.setSelected(true);
							break;
						}
					}

				}
				filterQuery = buildFilterQuery();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.menu_item_media_filter:
				openFilterActivity();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 14 is the request code that openFilterActivity uses; only result code 1 triggers a
		// reload from page 1.
		if (requestCode == 14 && resultCode == 1) {
			filterQuery = buildFilterQuery();
			loadVideos(filterQuery, 1, true);
		}
	}

	private void openFilterActivity() {
		Intent intent = new Intent();
		intent.putExtra("com.garlavo.btn.intent.extra.ARGUMENTS_FROM_SCHOOL_VIDEO_FILTER", fromSchoolFilter);
		intent.setClass(getActivity(), ShowVideoCategoryFilterActivity.class);
		startActivityForResult(intent, 14);
	}
}
