/*
 * Builds a home-page tab from the same remote layout config as a leanback VerticalGridView of
 * ListRows. initContentView reads the arguments, shows a toast and stops if no config was passed,
 * and otherwise prepares the grid and a shared rowAdapter. fetchConfigs downloads the layout JSON
 * on a new thread and posts it as message 200. The handler then calls parseRows, which skips the
 * first two array elements and passes each later one to addRow. Each addRow call appends one or
 * two ListRows to rowAdapter, then rebuilds the ItemBridgeAdapter and reconfigures the grid,
 * including a key interceptor that sends focus up to this page's tab RadioButton.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.graphics.Color;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.util.JsonParser;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.c.CardPresenterSelector;
import com.mj.tv.appstore.c.PosterCardPresenter;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.ConfigVO;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description:首页5
 */
public class HomeV5Fragment extends BaseFragment {

    private VerticalGridView gridView;
    private CardPresenterSelector posterPresenter;
    private PosterCardPresenter cardPresenter;
    /**
     * Created once in initContentView; every addRow appends to it, so the grid shows the rows from
     * all calls in order.
     */
    private ArrayObjectAdapter rowAdapter;
    /**
     * Rebuilt at the end of each addRow over the same rowAdapter, so the grid's adapter is
     * replaced once per added block.
     */
    private ItemBridgeAdapter mainAdapter;
    private String apkType;
    private Integer position;
    /**
     * Number of elements in the last parsed array, including the two that parseRows skips.
     */
    private Integer count = 0;
    /**
     * Reassigned in addRow to an ImageButton array sized to the list that the block uses;
     * bindButton fills it by index.
     */
    private ImageView[] buttons;
    private String channelType;
    /**
     * If set before initContentView runs, the grid shares this recycled view pool.
     */
    public RecyclerView.RecycledViewPool recycledPool;
    private String sessionId;
    private Config config;

    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // After the fragment is detached, the message is dropped, because addRow needs the
            // activity and the grid.
            if (getActivity() == null) return;
            if (msg.what == 200) {

                String res = (String) msg.obj;
                parseRows(res);
            }
        }

    };
    @Override
    protected int getLayoutId() {

        return R.layout.fragment_home_v5;
    }

    @Override
    protected void initContentView(View parentView) {
        if (this.getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing, so position defaults to 0.
            position = this.getArguments().getInt("position");
            config = (Config) this.getArguments().getSerializable("config");
            apkType = this.getArguments().getString("apkType");
            channelType = this.getArguments().getString("channelType");
            sessionId = this.getArguments().getString("JSESSIONID");

        }
        // Without a config, the grid and rowAdapter stay null and no fetch starts, so addRow never
        // runs.
        if (config == null) {
            Toast.makeText(mActivity, "加载数据失败。。。", Toast.LENGTH_LONG).show();
            Log.i("TAG", "result:加载数据失败。。。");

            return;
        }
        gridView = (VerticalGridView) findViewById(R.id.fragment_home_v5_recyclerView);
        if (recycledPool != null) {
            gridView.setRecycledViewPool(recycledPool);
        }
        posterPresenter = new CardPresenterSelector(mActivity);
        // Created before the fetch starts, so addRow always has an adapter to append to.
        rowAdapter = new ArrayObjectAdapter(posterPresenter);
        fetchConfigs(config.getEntityId());
    }

    private void fetchConfigs(final String entityId) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                String res = OttApi.fetchConfigV2(entityId, apkType);
                handler.obtainMessage(200, res).sendToTarget();

            }
        }).start();
    }

    /**
     * A null or empty result adds nothing. Example: a 5-element array gives addRow calls for
     * indexes 2, 3 and 4, and those indexes become the row numbers. Any listed exception ends the
     * loop and keeps the rows already added.
     */
    private void parseRows(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONArray jsonArray = new JSONArray(result);
                count = jsonArray.length();

                for (int i = 0; i < count; i++) {
                    if (i > 1) {
                        ConfigVO config = JsonParser.fromJson(jsonArray.getString(i), ConfigVO.class);
                        addRow(config.getTitle(), config.getKind(), config.getLists(), config.getLists2(), i);
                    }
                }
            }
        } catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    /**
     * 增加栏目
     *
     * @param title
     * @param lists
     */
    public void addRow(String title, String kind, final List<Config> lists, List<Config> lists2, Integer row) {

        // A kind containing "_" uses lists2; any other kind uses lists. Whichever list is used, an
        // empty or null one returns before the grid is touched.
        if (kind.contains("_")) {
            if (lists2 == null || lists2.size() == 0) {
                return;
            }
            buttons = new ImageButton[lists2.size()];
        } else {
            if (lists == null || lists.size() == 0) {
                return;
            }
            buttons = new ImageButton[lists.size()];
        }
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linel = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        linel.leftMargin = (int) getResources().getDimension(R.dimen.w_30);
        layout.setLayoutParams(linel);
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        if (!TextUtils.isEmpty(title)) {
            TextView rowTitle = new TextView(mActivity);
            rowTitle.setText(title.toString());
            rowTitle.setTextColor(Color.WHITE);
            // Converts a pixel dimension into the sp value that setTextSize expects: with w_24 =
            // 36 px at densityDpi 240, px = 36 × 160 / 240 = 24.
            float px = getResources().getDimension(R.dimen.w_24) * 160.0F / densityDpi;
            rowTitle.setTextSize(px);
            rowTitle.getPaint().setFakeBoldText(true);
            rowTitle.setPadding((int) getResources().getDimension(R.dimen.w_10), 0, 0, 0);
            layout.addView(rowTitle);
        }

        HorizontalScrollView scrollView = new HorizontalScrollView(mActivity);
        LinearLayout.LayoutParams linearL = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // When there is no title, the strip gets a top margin of h_18 instead.
        if (TextUtils.isEmpty(title)) {
            linearL.topMargin = (int) getResources().getDimension(R.dimen.h_18);
        }
        scrollView.setLayoutParams(linearL);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        scrollView.setNextFocusUpId(2184 + position);
        RelativeLayout rows = new RelativeLayout(getActivity());
        rows.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        rows.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        String[] kinds = kind.split("X");
        if (kind.contains("_")) {
            // Example "1X3_x": kinds[0]="1" gives kind1=1, and kinds[1]="3_x" before "_" gives
            // count=3. A kinds[0] that is not numeric throws, and parseRows catches it. A kind1
            // other than 1 adds no row, but the grid is still reset below.
            Integer kind1 = Integer.valueOf(Integer.parseInt(kinds[0]));
            if (kind1 == 1) {
                String[] kind2 = kind.split("X");
                Integer count = Integer.parseInt(kind2[1].split("_")[0]);
                Integer.parseInt(kind2[0].split("_")[0]);
                if (count == 1) {
                    // Count 1 passes 11 to the presenter and count 3 passes 1; any other count
                    // adds no row.
                    cardPresenter = new PosterCardPresenter(11, row);
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                    for (int i = 0; i < lists2.size(); i++) {
                        listRowAdapter.add(lists2.get(i));
                    }

                    // The header item uses the block index as its id and the block title as its
                    // text.
                    HeaderItem headerItem = new HeaderItem(row, title);
                    ListRow listRow = new ListRow(headerItem, listRowAdapter);
                    rowAdapter.add(listRow);

                } else if (count == 3) {
                    cardPresenter = new PosterCardPresenter(1, row);
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                    for (int i = 0; i < lists2.size(); i++) {
                        listRowAdapter.add(lists2.get(i));
                    }

                    HeaderItem headerItem = new HeaderItem(row, title);
                    ListRow listRow = new ListRow(headerItem, listRowAdapter);
                    rowAdapter.add(listRow);

                }

            }

        } else {

            // Example "2X3" with 5 items: a headed ListRow with presenter (2, row) holds items
            // 0–1, then a headerless ListRow with presenter (3, row) holds items 2–4. A kind with
            // no "X" throws ArrayIndexOutOfBoundsException, and a count1 larger than the list
            // makes subList throw; parseRows catches both.
            Integer count1 = Integer.parseInt(kinds[0]);
            Integer count2 = Integer.parseInt(kinds[1]);

            if (count1 == 1) {
                rows.removeAllViews();
                cardPresenter = new PosterCardPresenter(count1, row);
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                for (int i = 0; i < lists.size(); i++) {
                    listRowAdapter.add(lists.get(i));
                }
                HeaderItem headerItem = new HeaderItem(row, title);
                ListRow listRow = new ListRow(headerItem, listRowAdapter);
                rowAdapter.add(listRow);
            } else {
                List<Config> lists3 = new ArrayList<Config>();
                List<Config> lists4 = new ArrayList<Config>();
                lists3.addAll(lists.subList(0, count1));
                lists4.addAll(lists.subList(count1, lists.size()));
                final RelativeLayout row1 = new RelativeLayout(getActivity());
                // row1 is given an id so that row2's BELOW rule can refer to it.
                row1.setId(4469);
                row1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                cardPresenter = new PosterCardPresenter(count1, row);
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                for (int i = 0; i < lists3.size(); i++) {
                    listRowAdapter.add(lists3.get(i));
                }
                HeaderItem headerItem = new HeaderItem(row, title);
                ListRow listRow = new ListRow(headerItem, listRowAdapter);
                rowAdapter.add(listRow);
                rows.addView(row1);
                RelativeLayout row2 = new RelativeLayout(getActivity());
                RelativeLayout.LayoutParams rls = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rls.addRule(RelativeLayout.BELOW, row1.getId());
                row2.setLayoutParams(rls);
                cardPresenter = new PosterCardPresenter(count2, row);
                ArrayObjectAdapter listRowAdapter2 = new ArrayObjectAdapter(cardPresenter);
                for (int i = 0; i < lists4.size(); i++) {
                    listRowAdapter2.add(lists4.get(i));
                }
                // This second ListRow has no header, so it follows the headed row directly as that
                // block's second line.
                ListRow row2e = new ListRow(null, listRowAdapter2);
                rowAdapter.add(row2e);
                rows.addView(row2);

            }
        }

        // A new adapter and a new setAdapter on every call make the grid rebind all rows
        // accumulated so far.
        mainAdapter = new ItemBridgeAdapter(rowAdapter);
        gridView.setNextFocusUpId(69905);
        gridView.setAdapter(mainAdapter);
        // Set again on every addRow call, each time replacing the previous listener.
        gridView.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {

            @Override
            public boolean onInterceptKeyEvent(KeyEvent event) {


                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Pressing up on grid position 0 focuses and checks the activity's
                            // RadioButton with id position+69905 and consumes the event; the
                            // activity is expected to hold a RadioButton with that id.
                            if (gridView.getSelectedPosition() == 0) {
                                // move focus back to this page's tab button
                                int nextRow = position + 69905;
                                RadioButton nextButton = (RadioButton) getActivity().findViewById(nextRow);
                                nextButton.requestFocus();
                                nextButton.setChecked(true);
                                nextButton.setFocusable(true);
                                nextButton.setFocusableInTouchMode(true);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:

                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:

                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:

                            break;

                    }
                }
                // All other keys and positions are left unconsumed, so the grid's own navigation
                // handles them.
                return false;
            }
        });

        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);
        gridView.setPadding((int) getResources().getDimension(R.dimen.w_20), (int) getResources().getDimension(R.dimen.h_20), (int) getResources().getDimension(R.dimen.w_20), (int) getResources().getDimension(R.dimen.h_20));

        gridView.setVerticalMargin((int) getResources().getDimension(R.dimen.w_20));
        // Keeps up to 100 recycled views of view type 0 in the grid's pool.
        gridView.getRecycledViewPool().setMaxRecycledViews(0, 100);
    }

    /**
     * Sets up buttons[m] with id 1193046+m, focus links to its ±1 neighbours and an uncached Glide
     * image, then adds it to view. It expects buttons to have been sized by addRow past m, view to
     * be a RelativeLayout and m to be a valid index into lists.
     */
    public void bindButton(View view, final Integer m, Integer row, List<Config> lists, Integer rrr) {

        buttons[m].setId(m + 1193046);
        buttons[m].setPadding((int) getResources().getDimension(R.dimen.w_10), (int) getResources().getDimension(R.dimen.w_10), (int) getResources().getDimension(R.dimen.w_10), (int) getResources().getDimension(R.dimen.w_10));
        buttons[m].setFocusable(true);
        buttons[m].setClickable(true);
        buttons[m].setFocusableInTouchMode(false);
        buttons[m].setNextFocusUpId(2184 + position);
        Glide.with(getActivity())
                .load(lists.get(m).getPicture())
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(buttons[m]);
        // The last button gets no right link and the first gets no left link.
        if (m < lists.size() - 1) {
            buttons[m].setNextFocusRightId(1193046 + m + 1);
        }
        if (m > 0) {
            buttons[m].setNextFocusLeftId(1193046 + m - 1);
        }
        buttons[m].setBackgroundResource(0);
        ((RelativeLayout) view).addView(buttons[m]);
    }
}
