/*
 * Shows a three-page notice screen: a ViewPager holds three fragments, and three tab labels above
 * it act as a segmented selector. The tabs and the pager are kept in step in both directions. A
 * tab tap moves the pager. A swipe reaches onPageSelected, which restyles the tabs. Both paths
 * write the shared index `which`, and exactly one tab shows its selected background at a time.
 * onCreate must run findViews, then init, then addListeners, because the later steps use the view
 * fields that findViews fills.
 */
package com.bm.qimilife.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.qimilife.R;
import com.bm.qimilife.fragment.GovemmentFileFragment;
import com.bm.qimilife.fragment.HouseBookFragment;
import com.bm.qimilife.fragment.HouseNoticeFragment;

import java.util.ArrayList;
import java.util.List;

/***
 * 通知
 *
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private ViewPager vp_notice;
    /**
     * The three tab labels run left, middle, right. Each has its own default and selected drawable
     * pair, so the left tab cannot reuse the middle tab's background.
     */
    private TextView tv_notice_house;
    private TextView tv_notice_book;
    private TextView tv_govemment_file;

    /**
     * Index of the selected tab and page, from 0 to 2. It starts at 0 because the ViewPager first
     * shows page 0. onClick compares against it so that tapping the tab that is already selected
     * does nothing.
     */
    private int which = 0;

    /**
     * The list order fixes the page index: 0 is the house notice, 1 the house book and 2 the
     * government file. Both onClick and onPageSelected rely on this order, and the adapter reads
     * the list directly.
     */
    private List<Fragment> fragments;
    private HouseNoticeFragment noticeFragment;
    private HouseBookFragment bookFragment;
    private GovemmentFileFragment fileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // findViews must come first, because init and addListeners dereference the view fields it
        // assigns.
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        vp_notice = (ViewPager) findViewById(R.id.vp_notice);
        tv_notice_house = (TextView) findViewById(R.id.tv_notice_house);
        tv_notice_book = (TextView) findViewById(R.id.tv_notice_book);
        tv_govemment_file = (TextView) findViewById(R.id.tv_govemment_file);
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("通知公告");

        initViewPager();
    }

    @Override
    public void addListeners() {
        ((ImageView) findViewById(R.id.iv_back_operate))
                .setOnClickListener(this);
        tv_notice_house.setOnClickListener(this);
        tv_notice_book.setOnClickListener(this);
        tv_govemment_file.setOnClickListener(this);

        // Swipes report through onPageSelected. Without this listener the tab backgrounds and
        // `which` would stay on the old page after a swipe.
        vp_notice.setOnPageChangeListener(this);

    }

    public void initViewPager() {
        // The list is filled before the adapter is set. Otherwise the first layout pass would see
        // getCount return 0.
        fragments = new ArrayList<Fragment>();
        noticeFragment = new HouseNoticeFragment();
        bookFragment = new HouseBookFragment();
        fileFragment = new GovemmentFileFragment();
        fragments.add(noticeFragment);
        fragments.add(bookFragment);
        fragments.add(fileFragment);
        NoticeAdapter adapter = new NoticeAdapter(getSupportFragmentManager());
        vp_notice.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every fragment attached once built, so
        // switching pages never tears down and rebuilds a page's view.
        vp_notice.setOffscreenPageLimit(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_notice_house:
                // The guard skips the work on a repeat tap. For example, tapping the left tab
                // while which is 0 changes nothing.
                if (which != 0) {
                    which = 0;
                    // A page change also fires onPageSelected, which applies the same backgrounds
                    // again, so the tap path and the swipe path end in the same state.
                    vp_notice.setCurrentItem(0, true);
                    tv_notice_house
                            .setBackgroundResource(R.drawable.notice_top_title_bg_selected);
                    tv_notice_book
                            .setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
                    tv_govemment_file
                            .setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
                }
                break;
            case R.id.tv_notice_book:
                if (which != 1) {
                    which = 1;
                    vp_notice.setCurrentItem(1, true);
                    tv_notice_house
                            .setBackgroundResource(R.drawable.notice_top_title_bg_default);
                    tv_notice_book
                            .setBackgroundResource(R.drawable.notice_top_title_middle_bg_selected);
                    tv_govemment_file
                            .setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
                }
                break;

            case R.id.tv_govemment_file:
                if (which != 2) {
                    which = 2;
                    vp_notice.setCurrentItem(2, true);
                    tv_notice_house
                            .setBackgroundResource(R.drawable.notice_top_title_bg_default);
                    tv_notice_book
                            .setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
                    tv_govemment_file
                            .setBackgroundResource(R.drawable.notice_top_title_right_bg_selected);
                }
                break;
            case R.id.iv_back_operate:
                finish();
                break;

            default:
                break;
        }
    }

    private final class NoticeAdapter extends FragmentPagerAdapter {

        public NoticeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The adapter reads the activity's list rather than a copy. The null check only covers
            // the time before initViewPager fills it.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Each case sets `which` and the three backgrounds in the same pattern as onClick, but
        // without the guard, because the page has already changed.
        switch (position) {

            case 0:
                which = 0;
                tv_notice_house
                        .setBackgroundResource(R.drawable.notice_top_title_bg_selected);
                tv_notice_book
                        .setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
                tv_govemment_file
                        .setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
                break;
            case 1:
                which = 1;
                tv_notice_house
                        .setBackgroundResource(R.drawable.notice_top_title_bg_default);
                tv_notice_book
                        .setBackgroundResource(R.drawable.notice_top_title_middle_bg_selected);
                tv_govemment_file
                        .setBackgroundResource(R.drawable.notice_top_title_right_bg_default);
                break;
            case 2:
                which = 2;
                tv_notice_house
                        .setBackgroundResource(R.drawable.notice_top_title_bg_default);
                tv_notice_book
                        .setBackgroundResource(R.drawable.notice_top_title_middle_bg_default);
                tv_govemment_file
                        .setBackgroundResource(R.drawable.notice_top_title_right_bg_selected);
                break;

            default:
                break;
        }

    }

}
