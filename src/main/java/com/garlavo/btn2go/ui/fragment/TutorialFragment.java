/*
 * Shows a paged tutorial, using a phone layout on phones and a fixed-size dialog on other devices.
 * onActivityCreated binds the views and creates the adapter around an empty page list; setupPages
 * then fills that same list, installs the adapter and wires the dot indicators. Swipes reach
 * setSelectedDot through onPageSelected and dot taps through onClick. That method keeps
 * currentPage and the single disabled dot in step, and both paths switch the skip button to a done
 * image on the last page. On phones the host activity must implement OnTutorialDoneListener.
 */
package com.garlavo.btn2go.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.manager.AppSettings;
import com.garlavo.btn2go.util.DeviceUtils;

import java.util.ArrayList;

public class TutorialFragment extends BTNBaseDialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ArrayList<View> pages;
    private ViewPager pager;
    private LinearLayout pointsContainer;
    private Button skipButton;

    private int pageCount;
    private int currentPage;

    private ImageView[] dots;
    private TutorialPagerAdapter pagerAdapter;

    /**
     * The four image arrays are indexed by page number, so pageCount must be at most four or
     * setupPages throws ArrayIndexOutOfBoundsException.
     */
    private int[] mainPictures = {
            R.drawable.tutorialpic01,
            R.drawable.tutorialpic02,
            R.drawable.tutorialpic03,
            R.drawable.tutorialpic04
    };

    private int[] iconPictures = {
            R.drawable.tutorialpic01_logo,
            R.drawable.tutorialpic02_icon,
            R.drawable.tutorialpic03_icon,
            R.drawable.tutorialpic04_icon
    };

    private int[] textPictures = {
            R.drawable.tutorialpic01_text,
            R.drawable.tutorialpic02_text,
            R.drawable.tutorialpic03_text,
            R.drawable.tutorialpic04_text
    };

    private int[] tabletPictures = {
            R.drawable.tutorialpic01_tablet,
            R.drawable.tutorialpic02_tablet,
            R.drawable.tutorialpic03_tablet,
            R.drawable.tutorialpic04_tablet
    };

    OnTutorialDoneListener doneListener;

    public interface OnTutorialDoneListener {
        void onTutorialDone();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setupPages();

        if(!DeviceUtils.isPhone(getActivity())) {
            applyDialogSize();
        }
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(DeviceUtils.isPhone(getActivity())) {
            try {
                // Only phones check for the listener; on other devices doneListener stays null. A
                // host that does not implement it fails here with a ClassCastException naming the
                // activity.
                doneListener = (OnTutorialDoneListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + "must implement OnTutorialDoneListener");
            }
        }
    }

    private void applyDialogSize() {
        Dialog dialog = getDialog();
        // Width and height both come from tablet dimension resources, and touches outside the
        // window do not close the tutorial.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.window_tutorial_width_tablet);
        params.height = getResources().getDimensionPixelSize(R.dimen.window_tutorial_height_tablet);
        window.setAttributes(params);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return DeviceUtils.isPhone(getActivity()) ? inflater.inflate(R.layout.fragment_tutorial, container, false) : inflater.inflate(R.layout.fragment_tutorial_tablet, container, false);
    }

    /**
     * Set the pages in Viewpage
     */
    @SuppressWarnings("deprecation")
    private void setupPages() {
        // The page count is a string resource parsed as an int; a non-numeric value throws
        // NumberFormatException here.
        pageCount = Integer.parseInt(getActivity().getString(R.string.TUTORIAL_NUMBER));

        for (int i = 0; i < pageCount; i++) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // The pager is passed only for layout params; attachToRoot is false because the
            // adapter adds each page when the pager asks for it.
            View page = inflater.inflate(R.layout.item_tutorial, pager, false);
            TutorialItemHolder holder = new TutorialItemHolder(page);
            holder.icon.setImageResource(iconPictures[i]);
            holder.text.setImageResource(textPictures[i]);
            if (DeviceUtils.isPhone(getActivity())) {
                holder.picture.setImageResource(mainPictures[i]);
            } else {
                holder.picture.setImageResource(tabletPictures[i]);
            }

            // pages is the same list the adapter received in bindViews, so filling it here is what
            // the adapter sees; setAdapter comes after the loop so getCount is final when first
            // queried.
            pages.add(i, page);
        }

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        setupIndicators();
    }

    /**
     * Set the indicators
     */

    private void setupIndicators() {
        dots = new ImageView[pageCount];
        // When the last page is hidden in settings, the container's last dot is set GONE; the
        // container still needs at least pageCount children, because the loop reads one per page.
        if(AppSettings.getDefault().isLastTutorialPageHidden()){
            ImageView dot = (ImageView) pointsContainer.getChildAt(pointsContainer.getChildCount()-1);
            dot.setVisibility(View.GONE);
        }
        for (int i = 0; i < pageCount; i++) {
            dots[i] = (ImageView) pointsContainer.getChildAt(i);
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(this);
            // Each dot's tag is its page index, which onClick reads back.
            dots[i].setTag(Integer.valueOf(i));
        }

        currentPage = 0;
        // A disabled dot marks the current page, so the tutorial starts with dot 0 disabled and
        // every other dot enabled.
        dots[currentPage].setEnabled(false);
    }

    private void bindViews() {
        View view = getView();
        pages = new ArrayList<View>();
        pager = (ViewPager) view.findViewById(R.id.tutorial_page);
        pointsContainer = (LinearLayout) view.findViewById(R.id.tutorial_points);
        skipButton = (Button) view.findViewById(R.id.tutorial_btn);
        skipButton.setBackgroundResource(R.drawable.bg_tutorial_skip_btn);
        skipButton.setOnClickListener(new TutorialSkipClickListener(this));

        pagerAdapter = new TutorialPagerAdapter(pages);
    }

    @Override public void onPageScrollStateChanged(int arg0) {
    }

    @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * On the last index, for example 3 when pageCount is 4, the skip button shows the done image;
     * any other page restores the skip image.
     */
    @Override public void onPageSelected(int position) {
        if (position == pageCount - 1)
            skipButton.setBackgroundResource(R.drawable.bg_tutorial_done_btn);
        else
            skipButton.setBackgroundResource(R.drawable.bg_tutorial_skip_btn);

        setSelectedDot(position);
    }

    @Override public void onClick(View view) {
        // Only the dots register this listener, and each carries its Integer index as its tag.
        int item = (Integer) view.getTag();

        if (item == pageCount - 1)
            skipButton.setBackgroundResource(R.drawable.bg_tutorial_done_btn);
        else
            skipButton.setBackgroundResource(R.drawable.bg_tutorial_skip_btn);

        // setCurrentItem calls onPageSelected when the page changes, which already moves the dot,
        // so the next setSelectedDot has no effect because currentPage already equals item.
        goToPage(item);
        setSelectedDot(item);
    }

    /**
     * Out-of-range positions and the current page are ignored. Moving from page 0 to 2 disables
     * dots[2], re-enables dots[0] and sets currentPage to 2.
     */
    private void setSelectedDot(int position) {
        if (position >= 0 && position < pageCount) {
            if (position != currentPage) {
                dots[position].setEnabled(false);
                dots[currentPage].setEnabled(true);
                currentPage = position;
            }
        }
    }

    private void goToPage(int position) {
        if (position >= 0 && position < pageCount) {
            pager.setCurrentItem(position);
        }
    }

    public class TutorialPagerAdapter extends PagerAdapter {
        private ArrayList<View> pages;

        public TutorialPagerAdapter(ArrayList<View> pages) {
            super();
            this.pages = pages;
        }

        @Override public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        /**
         * Pages are built once and reused: the stored view is added to the pager and returned as
         * its own key, isViewFromObject matches it by identity, and destroyItem only detaches it.
         */
        @Override public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }
    }

    /**
     * Looks up the three image views of one page layout so setupPages can set their images.
     */
    private class TutorialItemHolder {
        private ImageView picture;
        private ImageView icon;
        private ImageView text;

        public  TutorialItemHolder(View view) {
            picture = (ImageView) view.findViewById(R.id.tutorial_pic);
            icon = (ImageView) view.findViewById(R.id.tutorial_pic_icon);
            text = (ImageView) view.findViewById(R.id.tutorial_pic_text);
        }
    }
}
