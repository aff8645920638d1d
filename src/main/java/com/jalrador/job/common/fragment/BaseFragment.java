package com.jalrador.job.common.fragment;

import android.app.Fragment;

/**
 * 页面中各 Fragment 的基类
 */
public class BaseFragment extends Fragment {
}
