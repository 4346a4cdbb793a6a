package com.letv.tvos.intermodal.base;

import android.app.Fragment;

/**
 * SDK页面的Fragment基类
 */
public class BaseFragment extends Fragment {
}
