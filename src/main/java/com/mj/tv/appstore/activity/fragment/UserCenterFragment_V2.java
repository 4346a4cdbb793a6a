/*
 * Shows a TV user-center page with the account code, the current package and its end date, the
 * phone-binding status, and a grid of packages that opens the payment screen. Network calls run on
 * plain threads and post their raw strings to the handler, which parses them on the main thread:
 * code 1 carries the user, code 2 the product list, and code 3 asks for the user again. While no
 * phone is bound and the page is visible, a timer queries the user again every 5 seconds, and
 * binding, hiding, pausing or destroying the page stops it. The reloadNum counter lets the first
 * reply of each cycle draw the header, QR image and products, while later polls only update the
 * binding area.
 */
package com.mj.tv.appstore.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.util.DateHelper;
import com.mj.payment.activity.PaymentActivity;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.sdk.utils.Constans;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.ProductAdapter;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.manager.view.CustomGridView;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.tvkit.base.fragment.BaseFragment;
import com.mj.tv.appstore.util.DeviceAuth;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment_V2 extends BaseFragment {

    /**
     * Session id from the arguments, replaced by authenticateAndRetry after a refused or
     * unreadable user reply; it is written from a worker thread and read by the next query.
     */
    private String JSESSIONID;
    private String apkType;
    private String channelType;
    private DeviceAuth taskUtils;
    /**
     * Comes from the arguments, then is replaced by the days from now until the package end date;
     * it filters XiaoMi products and goes to the payment screen as text.
     */
    private Integer days = 0;
    /**
     * Rises by one on each reply without a bound phone, and is set back to 0 whenever the page
     * hides, pauses or is destroyed, so the next load redraws everything.
     */
    private Integer reloadNum = 0; // 初始 0,防止页面刷新时重复加载未绑定二维码
    protected boolean isVisible = false;  // 标记 碎片是否可见
    /**
     * Polls the user every 5 seconds while no phone is bound; it is null when no poll runs, and
     * that null check is what keeps a second poll from starting.
     */
    private Timer timer;
    private View view;
    private LinearLayout llUserCenterMainlayout;

    private TextView userIdTv;
    private TextView productNameTv;
    private TextView mytimeTv;
    private ImageView bindPhoneIv;
    private LinearLayout noBindPhoneLlayout;
    private TextView noBindPhoneTV01;
    private TextView noBindPhoneTV02;
    private LinearLayout bindPhoneLlayout;
    private TextView bindPhoneNum;
    private TextView bindPhoneTVLogout;
    private TextView bindPhoneTVModify;
    private CustomGridView productGv;
    
    /**
     * Page index from the arguments, used only to pick the view that takes focus when moving up
     * from the grid.
     */
    private int position;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (null != getArguments()) {
            JSESSIONID = getArguments().getString("JSESSIONID");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
            days = getArguments().getInt("days");
            position = getArguments().getInt("position");
        }

        // Keeps the first inflated view across repeated onCreateView calls, so the widget fields
        // found in initView stay tied to the view the pager shows.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_user_center,
                    container,false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Visible only if the pager has already shown the page, so no poll starts before it is
        // actually shown.
        isVisible = getUserVisibleHint();
        // Each new view starts a fresh cycle, so the first reply draws the header and loads the
        // products.
        reloadNum = 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible binds the widgets again and queries the user again. On hiding, clearing
        // reloadNum makes the next showing redraw fully, and the false flag stops the poll at the
        // next unbound reply.
        if(this.getUserVisibleHint()){
            isVisible = true;
            initView();
        } else {
            isVisible = false;
            reloadNum = 0;
        }
    }

    /**
     * setUserVisibleHint can call this before onCreateView, so binding is skipped while no view
     * exists yet.
     */
    public void initView(){

        if(view != null) {
            llUserCenterMainlayout = (LinearLayout) view.findViewById(R.id.ll_user_center_bg);
            userIdTv = (TextView) view.findViewById(R.id.user_center_userId_tv);
            productNameTv = (TextView) view.findViewById(R.id.user_center_productName_tv);
            mytimeTv = (TextView) view.findViewById(R.id.user_center_mytime_tv);
            bindPhoneIv = (ImageView) view.findViewById(R.id.user_center_bind_phone_iv);
            noBindPhoneLlayout = (LinearLayout) view.findViewById(R.id.user_center_no_bind_phone_lLayout);
            noBindPhoneTV01 = (TextView) view.findViewById(R.id.user_center_no_bind_phone_tv_1);
            noBindPhoneTV02 = (TextView) view.findViewById(R.id.user_center_no_bind_phone_tv_2);
            bindPhoneLlayout = (LinearLayout) view.findViewById(R.id.user_center_bind_phone_lLayout);
            bindPhoneNum = (TextView) view.findViewById(R.id.user_center_bind_phone_tv_phone);
            bindPhoneTVLogout = (TextView) view.findViewById(R.id.user_center_bind_phone_tv_logout);
            bindPhoneTVModify = (TextView) view.findViewById(R.id.user_center_bind_phone_tv_modify);
            productGv = (CustomGridView) view.findViewById(R.id.user_center_product_gv);
        }

        taskUtils = new DeviceAuth(getActivity());
        findUserMessage();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the fragment is detached are dropped, since the parsing
            // steps need the activity for strings and image loading.
            if (getActivity() == null) return;
            switch (msg.what) {
                case 1:
                    String userResult = (String) msg.obj;
                    findUserMessageBack(userResult);
                    break;
                case 2:
                    String productResult = (String) msg.obj;
                    findPorductListBack(productResult);
                    break;
                case 3:
                    // Code 3 is the delayed retry posted by authenticateAndRetry after a new
                    // sign-in.
                    findUserMessage();
                    break;
                default:
                    break;
            }
        }
    };

    private void findUserMessage() {

        // Without a session, a sign-in is started in the background, but the query below still
        // goes out at once with the current value; an "unlogined" reply then leads to
        // authenticateAndRetry.
        if (TextUtils.isEmpty(JSESSIONID)) {
            taskUtils.authenticateAsync();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                String userResult = MJsdkManager.user(apkType, channelType,
                        JSESSIONID);

                // The raw reply, which may be null or empty, goes to the handler as code 1, so
                // parsing and all view updates happen on the main thread.
                handler.obtainMessage(1, userResult).sendToTarget();

            }
        }).start();
    }

    private void findUserMessageBack(String result) {

        try {

            // Products are fetched only on the first reply of a cycle, not on every 5-second poll.
            if(reloadNum == 0){
                findPorductList();
            }

            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);

                // A reply carrying an "unlogined" key means the session was refused; anything else
                // is read as a User.
                if (jsonObject.has("unlogined")) {
                    authenticateAndRetry();
                } else {

                    User user = (User) FinalJson
                            .changeToObject(result,
                                    User.class);

                    if(reloadNum == 0){
                        String userString = getString(R.string.user_center_userId_tv_name_01);
                        String uCode = user.getuCode();
                        if(!TextUtils.isEmpty(uCode)){
                            // The code is shown as the number left after removing "MJ": for
                            // example, MJ00042 shows as 42 in red, between the two string
                            // resources.
                            int parseInt = Integer.parseInt(uCode.replace("MJ", ""));
                            userString += "<font color=\"#FF0000\">"+parseInt+"</font>";
                            userString += getString(R.string.user_center_userId_tv_name_02);
                        }
                        userIdTv.setText(Html.fromHtml(userString));
                        String pName = user.getpName();
                        String pEndTime = user.getpEndTime();
                        // The package name and end date are shown only when an end date exists and
                        // parses; on a parse failure, days keeps its earlier value and the texts
                        // stay as they were.
                        if(!TextUtils.isEmpty(pEndTime)){
                            try {

                                days = DateHelper.daysBetween(new Date(),
                                        DateHelper.parseDate(pEndTime));

                                productNameTv.setText(getString(R.string.user_center_productName_tv)+pName);
                                mytimeTv.setText(getString(R.string.user_center_mytime_tv_name)+pEndTime);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    String uPhoneNum = user.getuPhoneNum();
                    // A phone counts as bound only if the number is non-empty and the login state
                    // is 1; then the QR image is hidden and polling stops.
                    if(!TextUtils.isEmpty(uPhoneNum) && user.getuLoginState() == 1) {
                        noBindPhoneLlayout.setVisibility(View.GONE);
                        bindPhoneLlayout.setVisibility(View.VISIBLE);
                        bindPhoneIv.setVisibility(View.GONE);
                        // An 11-digit number keeps its first 3 and last 4 digits, so 12345678901
                        // becomes 123****8901; other lengths are shown as they are.
                        if(uPhoneNum.length() == 11) {
                            uPhoneNum = uPhoneNum.substring(0, 3) + "****"
                                    + uPhoneNum.substring(7, 11);
                        }
                        bindPhoneNum.setText("手机号码为："+uPhoneNum);
                        bindPhoneTVLogout.setVisibility(View.GONE);
                        bindPhoneTVModify.setVisibility(View.GONE);
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } else {

                        // The QR code and the no-binding layout are drawn only on the first
                        // unbound reply, so polls do not reload the image.
                        if (reloadNum == 0) {
                            noBindPhoneLlayout.setVisibility(View.VISIBLE);
                            bindPhoneLlayout.setVisibility(View.GONE);
                            Glide.with(getActivity()).load(user.getBindPhoneImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                            .into(bindPhoneIv);
                        }
                        reloadNum += 1;
                        // Polling starts only while the page is visible, first after 5 s and then
                        // every 5 s; each tick runs findUserMessage on the timer thread, which
                        // only starts another worker.
                        if (isVisible) {
                            // 只启动一次轮询，重复调度会叠加任务
                            if (timer == null) {
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        findUserMessage();
                                    }
                                }, 5 * 1000, 5 * 1000);
                            }
                        } else {
                            // A reply that lands while the page is hidden ends the poll and resets
                            // the cycle.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                reloadNum = 0;
                            }
                        }
                    }
                }
            } else {
                // An empty reply and an unparsable one are both handled like a refused session.
                authenticateAndRetry();
            }
        } catch (JSONException e) {
            authenticateAndRetry();
        }
    }

    /**
     * Signs in again off the main thread, then asks for the user with the new session 5 s later,
     * the polling period, so a server that keeps refusing is not asked again at once.
     */
    private void authenticateAndRetry() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSESSIONID = taskUtils.authenticate();
                // Posting code 3 sends the retry through the handler, which skips it if the
                // fragment has been detached by then.
                handler.sendEmptyMessageDelayed(3, 5000);
            }
        }).start();
    }

    /**
     * Opens the payment screen for the clicked grid position, passing the session, the package
     * name saved in shared preferences and the days left; the result comes back under the pay-cash
     * request code.
     */
    public void toOrderPage(final Integer number){
        new Thread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", JSESSIONID);
                intent.putExtra("number", number);
                String packageName = (String) SharedPrefsUtil.get(getActivity(), "packageName", "");
                intent.putExtra("packageName", packageName);
                // Days go across as a string, so 45 becomes "45".
                intent.putExtra("days",""+String.valueOf(days));
                boolean isOpenPayment = true;
                intent.putExtra("isOpenPayment", isOpenPayment);
                String orderFrom = "userCenterPage";
                intent.putExtra("orderFrom", orderFrom);
                String entityId = "userCenterPageID";
                intent.putExtra("entityId", entityId);
                UserCenterFragment_V2.this.startActivityForResult(intent, Constans.PAY_REQUEST_PAY_CASH_CODE);

            }
        }).start();
    }

    private void findPorductList() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                String productResult = MJsdkManager.findProduct(apkType, channelType);
                // The product reply goes to the handler as code 2 and is parsed on the main thread
                // in findPorductListBack.
                handler.sendMessage(handler.obtainMessage(2, productResult));
            }
        }).start();
    }

    private void findPorductListBack(String result) {
        if (!TextUtils.isEmpty(result) || TextUtils.equals("null", result)) {
            try {
                SetPriceRes setpriceApkList = (SetPriceRes) FinalJson.changeToObject(result, SetPriceRes.class);
                List<String> list = new ArrayList<String>();
                for (SetPriceApk pic : setpriceApkList.getResult()) {
                    // For the XiaoMi channel with more than 31 days left, packages with deadline
                    // "365" are skipped between 32 and 365 days, and every package is skipped
                    // beyond 365. For example, 100 days drops a "365" package but keeps one with
                    // "30". Other channels, or 31 days or fewer, keep all packages.
                    if(TextUtils.equals("XiaoMi", channelType) && days > 31 && !(31 < days && days <= 365 && !TextUtils.equals("365", pic.getDeadline()))){
                        continue;
                    }
                    String bigPic = pic.getV2_setprice_apk_big_prcture();
                    // The list item uses a variant of the big picture with "_setprice" before the
                    // extension, so poster.png becomes poster_setprice.png.
                    String fix = bigPic.substring(bigPic.lastIndexOf(".") + 1, bigPic.length());
                    String f_name = bigPic.replace("."+fix, "");
                    bigPic = f_name + "_setprice."+fix;
                    list.add(bigPic);
                }
                
                // Any parse failure is printed and leaves the grid unchanged.
                initProduct(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void initProduct(List<String> list){
        ProductAdapter orderAdapter = new ProductAdapter(getActivity(), list);
        productGv.setAdapter(orderAdapter);
        productGv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection is forwarded to the grid with the item's image view rather than the
                // whole cell.
                productGv.onItemSelected(parent, view.findViewById(R.id.iv_item_product), position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        productGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked grid position becomes the number passed to the payment screen.
                toOrderPage(position);
            }
        });
        productGv.requestFocus();
        // Moving up from the grid goes to the view whose id is a fixed base plus this page's
        // position.
        productGv.setNextFocusUpId(34952 + position);
    }
    
    @Override
    public void onPause() {
        super.onPause();
		// Pausing ends the poll and resets the cycle, so the next user reply redraws everything.
		if (timer != null) {
			timer.cancel();
			timer = null;
			reloadNum = 0;
		}
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
		// Drops a pending delayed retry, so it does not start a new query after destruction.
		handler.removeMessages(3);
		if (timer != null) {
			timer.cancel();
			timer = null;
			reloadNum = 0;
		}
    }
}
