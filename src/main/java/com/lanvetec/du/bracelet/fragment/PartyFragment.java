/*
 * Shows an auto-scrolling ad banner with up to six page dots above a paged pull-to-refresh
 * activity list, sorted newest-first or by click count. initData wires the views, listeners and
 * cached list first, then requests ads through AdvCallback and the first page through
 * PartyListCallback. The request type is shared with PartyListCallback: 0 builds a new adapter and
 * caches the reply, 1 replaces the rows and 2 appends a page. pageNum, pageSize and total, which
 * the callbacks write back, decide whether a footer pull fetches more. ScrollTask advances
 * currentPage on a scheduler thread, and PageHandler applies it on the UI thread.
 */
package com.lanvetec.du.bracelet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvetec.august.bracelet.R;
import com.lanvetec.du.bracelet.activity.party.PartyDetailsActivity;
import com.lanvetec.du.bracelet.activity.party.ReplayPartyActivity;
import com.lanvetec.du.bracelet.adpter.AdvPageAdper;
import com.lanvetec.du.bracelet.adpter.PartyListAdpter;
import com.lanvetec.du.bracelet.net.BraceletApi;
import com.lanvetec.du.bracelet.base.BaseFragment;
import com.lanvetec.du.bracelet.bean.PartyAdvInfo;
import com.lanvetec.du.bracelet.bean.PartyListInfo;
import com.lanvetec.du.bracelet.utils.ImageLoader2;
import com.lanvetec.du.bracelet.view.MyListView;
import com.lanvetec.du.bracelet.view.PullToRefreshView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 活动界面
 *
 */
public class PartyFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, AdvPageAdper.OnAdvPicClickImpl ,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

    @ViewInject(R.id.action_title)
    private TextView actionTitle;
    @ViewInject(R.id.action_right)
    private TextView actionRight;

    @ViewInject(R.id.party_new_btn)
    private Button newButton;

    @ViewInject(R.id.party_hot_btn)
    private Button hotButton;

    /**
     * Package-private so PageHandler can switch its page; ScrollTask also synchronizes on this
     * object.
     */
    @ViewInject(R.id.party_vp)
    ViewPager advPager;

    /**
     * Read by the callbacks and posted runnables to end the header and footer refresh animations.
     */
    @ViewInject(R.id.party_scroll)
    PullToRefreshView pullRefresh;

    @ViewInject(R.id.party_lv)
    MyListView partyListView;// 活动列表

    @ViewInject(R.id.party_dot0)
    private View dot0;

    @ViewInject(R.id.party_dot1)
    private View dot1;

    @ViewInject(R.id.party_dot2)
    private View dot2;

    @ViewInject(R.id.party_dot3)
    private View dot3;

    @ViewInject(R.id.party_dot4)
    private View dot4;

    @ViewInject(R.id.party_dot5)
    private View dot5;

    /**
     * Holds all six dots in page order, filled by initViews. Its size caps how many ads showAdvs
     * displays, and onPageSelected indexes it by page number.
     */
    private List<View> dotViews = new ArrayList<View>();

    private List<View> visibleDots = new ArrayList<View>();

    /**
     * One ImageView per banner page, handed to the pager adapter; its size is the modulus
     * ScrollTask uses to wrap currentPage.
     */
    private List<ImageView> advImages = new ArrayList<ImageView>();

    /**
     * Created by startAutoScroll and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Written both by onPageSelected on a swipe and by ScrollTask on each tick; PageHandler reads
     * it to pick the page.
     */
    int currentPage = 0;
    /**
     * Index of the dot currently drawn as focused, so onPageSelected knows which one to reset.
     */
    private int previousPage = 0;

    private Handler pageHandler = new PageHandler(this);

    /**
     * Replaced by AdvCallback; onAdvClick indexes it with the banner page number.
     */
    List<PartyAdvInfo> advList = new ArrayList<PartyAdvInfo>();
    PartyListAdpter partyListAdapter;

    private int pageSize = 10;//每页数量
    /**
     * One-based; pageNum * pageSize is compared with total to decide whether another page exists.
     */
    private int pageNum = 1;//页码
    private String sortType = "";
    /**
     * Total row count reported by the server, set by restoreCache or PartyListCallback.
     */
    int total;
    /**
     * Holds only the most recently parsed page, replaced on each reply rather than accumulated.
     */
    List<PartyListInfo> partyList = new ArrayList<PartyListInfo>();

    /**
     * Requests page pageNum of size pageSize, both sent as strings, with the current sortType.
     * requestType tells PartyListCallback how to apply the rows: 0 builds a new adapter and caches
     * the reply, 1 refreshes and 2 appends.
     */
    private void loadParties(final int requestType) {
        String token = readString("dubracelet_auth");

        BraceletApi.getPartyList(context, token, pageNum +"",pageSize+"",sortType,new PartyListCallback(this, requestType));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_party;
    }

    @Override
    protected void initData() {
        // initViews must run first because it fills dotViews, which showAdvs and onPageSelected
        // index. The cached list is shown before the network replies arrive and replace it.
        initViews();//初始化控件
        bindListeners();//绑定监听器
        restoreCache();//恢复缓存
        loadAdvs();//加载广告
        loadParties(0);//加载活动
    }

    /**
     * Adds one page and one visible dot per ad; ads beyond the six dots in dotViews are not
     * shown.
     */
    void showAdvs(List<PartyAdvInfo> advData) {

        // With no ads, one placeholder page is added with an empty image path, and only the first
        // dot is shown.
        if (advData.isEmpty()) {
            ImageView tmpAdvImage = new ImageView(context);
            tmpAdvImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.displayImage(context, "", tmpAdvImage);
            advImages.add(tmpAdvImage);
            dotViews.get(0).setVisibility(View.VISIBLE);
            visibleDots.add( dotViews.get(0));

        } else {
            // Stops at the shorter of the two lists. For example, 3 ads give pages 0 to 2 with
            // dots 0 to 2 visible, while dots 3 to 5 keep their layout visibility.
            for (int i = 0; i < advData.size() && i < dotViews.size(); i++) {
                ImageView tmpAdvImage = new ImageView(context);
                String path = advData.get(i).getImgPath();
                ImageLoader2.displayImage(context, path, tmpAdvImage);
                tmpAdvImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                advImages.add(tmpAdvImage);
                dotViews.get(i).setVisibility(View.VISIBLE);
                visibleDots.add( dotViews.get(i));

            }
        }

        // A new adapter is set on each call, while advImages and visibleDots are appended to
        // rather than cleared.
        AdvPageAdper advAdp = new AdvPageAdper(advImages, this);
        advPager.setAdapter(advAdp);
    }

    /**
     * Type 0 highlights the newest tab and type 1 the hot tab. The chosen button gets the pressed
     * shape with black text, the other the unpressed shape with yellow text; any other value
     * changes nothing.
     */
    private void updateTabStyle(int type) {
        switch (type) {
            case 0:
                newButton
                        .setBackgroundResource(R.drawable.party_button_new_press_shape);
                hotButton
                        .setBackgroundResource(R.drawable.party_button_new_notpress_shape);
                hotButton.setTextColor(getResources().getColor(
                        R.color.party_button_yellow_color));
                newButton.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                newButton
                        .setBackgroundResource(R.drawable.party_button_new_notpress_shape);
                hotButton
                        .setBackgroundResource(R.drawable.party_button_new_press_shape);
                newButton.setTextColor(getResources().getColor(
                        R.color.party_button_yellow_color));
                hotButton.setTextColor(getResources().getColor(R.color.black));
                break;
            default:
                break;
        }
    }

    /**
     * 恢复缓存
     */
    private void restoreCache() {
        // Shows the first-page reply that PartyListCallback saved for type 0. If parsing fails,
        // the exception is swallowed and partyListAdapter may stay null until a type 0 reply
        // creates it.
        String cacheData = readString("partycachedata");
        if (!TextUtils.isEmpty(cacheData)) {
            try {
                JSONObject obj = JSON.parseObject(cacheData);
                total = obj.getIntValue("total");
                String partyListString = obj.getString("rows");
                partyList = JSON.parseArray(partyListString, PartyListInfo.class);
                partyListAdapter = new PartyListAdpter(context, partyList);
                partyListView.setAdapter(partyListAdapter);
            } catch (Exception e) {

            }

        }

    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        advPager.setOnPageChangeListener(this);
        pullRefresh.setOnFooterRefreshListener(this);
        pullRefresh.setOnHeaderRefreshListener(this);
        // The two true flags pause image loading while the list scrolls and while it flings.
        partyListView.setOnScrollListener(new PauseOnScrollListener(//滚动加载优化
                ImageLoader.getInstance(), true, true));
    }

    // 初始化控件
    private void initViews() {
        // The ad banner is sized from screenWidth with a 2:1 ratio, e.g. 720 wide gives 360
        // high.
        advPager.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,
                screenWidth / 2));
        partyListView.setFocusable(false);
        actionTitle.setVisibility(View.VISIBLE);
        actionTitle.setText("活动");
        actionRight.setVisibility(View.VISIBLE);
        actionRight.setText("发布活动");

        // The order here fixes the mapping from page index to dot.
        dotViews.add(dot0);
        dotViews.add(dot1);
        dotViews.add(dot2);
        dotViews.add(dot3);
        dotViews.add(dot4);
        dotViews.add(dot5);
    }

    private void loadAdvs() {

        String token = readString("dubracelet_auth");
        BraceletApi.getPartyAdvs(context, token, new AdvCallback(this));
    }

    /**
     * 开启自动轮播
     */
    final void startAutoScroll() {
        // Builds a new single-thread scheduler on each call and overwrites the field; the first
        // tick comes after 1 s, then one every 2 s.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new ScrollTask(), 1L, 2L,
                TimeUnit.SECONDS);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Moves the focus dot. For example, going from page 0 to page 2 resets dot 0 to normal, marks
     * dot 2 focused and remembers 2 for the next change.
     */
    @Override
    public void onPageSelected(int index) {
        currentPage = index;
        dotViews.get(previousPage).setBackgroundResource(R.drawable.dot_normal);
        dotViews.get(index).setBackgroundResource(R.drawable.dot_focused);
        previousPage = currentPage;
    }

    /**
     * Bound through the xUtils annotation for the three listed view ids.
     */
    @OnClick({R.id.action_right, R.id.party_new_btn, R.id.party_hot_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_right:
                openReplay();
                break;

            case R.id.party_new_btn:// 按最新排序
                sortByNew();
                break;
            case R.id.party_hot_btn:// 按最热排序
                sortByHot();
                break;
            default:
                break;
        }

    }



    /**
     * 按最热排序
     */
    private void sortByHot() {
        // Changing the sort restarts at page 1 with type 1, so the existing adapter's rows are
        // replaced instead of appended.
        sortType = "clickNum";
        pageNum = 1;
        loadParties(1);
        updateTabStyle(1);
    }

    /**
     * 最新排序
     */
    private void sortByNew() {
        sortType = "";//默认为新发布
        pageNum = 1;
        loadParties(1);
        updateTabStyle(0);
    }

    /**
     * 打开ReplayPartyActivity
     */
    private void openReplay() {
        openActivity(ReplayPartyActivity.class);
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onAdvClick(int index) {

        // The page index maps straight into advList. When no ads arrived, the placeholder page
        // leads to the toast instead.
        if (!advList.isEmpty()) {
            String partyId = advList.get(index).getBizAdvertisementId();
            Bundle bundle = new Bundle();
            // Uses the same extra key as list items, so PartyDetailsActivity receives an ad's id
            // the same way as an activity id.
            bundle.putString("partydetailedid", partyId);
            openActivity(PartyDetailsActivity.class, bundle);
        } else {

            showToast("暂无活动");
        }

    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads page 1 with the current sort. The header animation is stopped after a fixed
        // second, whether or not the reply has arrived.
        pageNum = 1;
        loadParties(1);
        pullRefresh.postDelayed(new StopRefreshRunnable(this), 1000L);

    }

    @OnItemClick({R.id.party_lv})
    public void onItemonClick(AdapterView<?> parent, View view,
                                    int position, long id) {

        // Taps are ignored until an adapter exists, created from the cache or from the first
        // reply.
        if(partyListAdapter != null){
            PartyListInfo info = partyListAdapter.getItem(position);


            Bundle bundle = new Bundle();
            String partyId = info.getBizActivityId();
            bundle.putString("partydetailedid", partyId);
            openActivity(PartyDetailsActivity.class, bundle);

            String token = readString("dubracelet_auth");
            // The click is also reported to the server; PartyClickCallback only logs the answer.
            BraceletApi.addPartyClick(context, token, partyId, new PartyClickCallback(this));

        }

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With pageNum 2, pageSize 10 and total 25, 20 < 25, so page 3 is requested with type 2.
        // With total 20, nothing is requested and the no-more toast follows after one second.
        if(pageNum*pageSize<total){
            pageNum++;
            loadParties(2);

        }else{
            pullRefresh.postDelayed(new NoMoreDataRunnable(this), 1000L);
        }

    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scheduler exists only once ads have loaded, hence the null check; shutdown stops
        // further ScrollTask ticks.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    /**
     * 轮播广告task
     *
     */
    private class ScrollTask implements Runnable {
        /**
         * Runs on the scheduler thread, so it only computes the next index and leaves the view
         * change to pageHandler on the main thread.
         */
        @Override
        public void run() {
            synchronized (advPager) {
                // Wraps around the banner: with 3 pages, index 2 becomes 0.
                currentPage = (currentPage + 1) % advImages.size();
                pageHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }
}
