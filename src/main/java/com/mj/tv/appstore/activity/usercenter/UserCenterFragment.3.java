package com.mj.tv.appstore.activity.usercenter;
import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.R;

/**
 * Fragment for the user center screen. It can run a background poll and can show the privacy
 * policy in a dialog.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 轮询任务：pollThread 指向当前线程时持续请求，并把结果交给 handler
     */
    public class PollTask implements Runnable {
        /**
         * Runs until pollThread stops pointing at the thread that is running this task.
         */
        @Override
        public void run() {
            // The thread is captured once so the loop can compare it with pollThread on every
            // pass. Assigning null or another thread to pollThread is how this loop is told to
            // end.
            Thread thisThread = Thread.currentThread(); // 当前线程
            // The check only happens before each request. A fetch already in progress still
            // finishes and its result is still posted before the loop exits. If a new thread is
            // stored in pollThread, the old loop ends and only the new one keeps polling.
            while (pollThread == thisThread) {
                // counter is sent as decimal text. For example, counter 3 becomes "3". The leading
                // "" does not change that text. apkType, channelType and jsessionId are read again
                // on every pass, so changes to them take effect on the next request.
                String response = OttApi.fetchPollResponse(apkType, channelType, "" + String.valueOf(counter), jsessionId);
                // Each response goes to handler with what = 200 and the response as obj. Handling
                // of the result happens on the handler's thread, not on this polling thread.
                handler.obtainMessage(200, response).sendToTarget();
            }
        }

        /**
         * Does not interrupt the thread. It only makes the loop condition false, so the loop exits
         * after the current pass.
         */
        public void stop() {
            pollThread = null; // 停止
        }
    }

    /**
     * Fills the policy title and body inside rootView, then shows rootView as the content of a
     * dialog created from privacyPolicy.
     */
}
